/*
 * Derives a display name from a resource path and gives the path of its preview picture; toString
 * returns the name, so a list shows it directly.
 */
package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.constants.ApplicationConstants;

/*
 * One entry of the resource chooser: the path of its file, its type (the folder below the base
 * path) and its name (the file name without extension), shown in the list
 */
class ChoiceItem{

	private String path;
	private String type;
	private String name;

	public ChoiceItem(String path, String type){

		this.path = path;
		this.type = type;
		// For example, "ressources/models/Heli/a.obj" gives the name "a".
		name = path.substring(path.lastIndexOf("/") + 1);
		// A dot at index 0, as in ".hidden", is kept so such a name isn't emptied, and a name
		// without a dot stays whole.
		if(name.lastIndexOf(".") > 0)
			name = name.substring(0, name.lastIndexOf("."));
	}

	public String getPath(){

		return path;
	}

	public void setPath(String path){

		this.path = path;
	}

	public String getType(){

		return type;
	}

	public String getName(){

		return name;
	}

	public void setName(String name){

		this.name = name;
	}

	/**
	 * The preview picture lies next to the item's file.
	 */
	public String getPreviewImagePath(){

		// Only "/" is searched for, so a path with no "/" yields just the preview name.
		return path.substring(0, path.lastIndexOf("/") + 1) + ApplicationConstants.PREVIEW_NAME;
	}

	@Override
	public String toString(){

		return name;
	}
}

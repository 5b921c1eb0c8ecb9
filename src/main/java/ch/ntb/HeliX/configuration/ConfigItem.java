/*
 * Holds one setting as a tag and data pair fixed in the constructor, plus an id and a translation
 * that are filled in later through their setters.
 */
package ch.ntb.HeliX.configuration;

/**
 * One setting of a resource's XML file as shown in the edit window: its tag, its value, whether
 * it may be edited, its id in document order and the translated label of its tag.
 */
public class ConfigItem {
	
	/**
	 * Stays 0 until setId is called, because the constructor leaves it unset.
	 */
	private int id;
	private String tag;
	private String data;
	private boolean editable;
	/** Empty until a translation is set. */
	private String translation = "";
	
	public ConfigItem(String tag, String data, boolean editable) {
		this.tag = tag;
		this.data = data;
		this.editable = editable;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getData() {
		return data;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public String getTranslation() {
		return translation;
	}
	
	public void setTranslation(String translation) {
		this.translation = translation;
	}
}

/*
 * Copies the selected ChoiceItem's preview image and path into the preview and author panels. It
 * reacts only to events flagged as adjusting; RessourceChoiceWindow sets that flag on arrow keys.
 */
package ch.ntb.HeliX.menu.simulation;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectionListener implements ListSelectionListener{

	private PreviewPicture panel_Preview;
	private JList list;
	private AuthorInfos authorInfos;

	public ItemSelectionListener(JList list, PreviewPicture panel_Preview, AuthorInfos authorInfos){
		this.list = list;
		this.panel_Preview = panel_Preview;
		this.authorInfos = authorInfos;
	}

	@Override
	public void valueChanged(ListSelectionEvent e){
		// The final non-adjusting event of a selection change is ignored, so each change is
		// handled only during the adjusting phase.
		if(e.getValueIsAdjusting()){
			panel_Preview.setPicture(((ChoiceItem) list.getSelectedValue()).getPreviewImagePath());
			authorInfos.setNewItem(((ChoiceItem) list.getSelectedValue()).getPath());
		}
	}
}

/*
 * Filters the scanned items by the type picked in the combo box and replaces the list's data with
 * the matches, keeping their scan order.
 */
package ch.ntb.HeliX.menu.simulation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

class TypeItemListener implements ItemListener{

	JComboBox comboBox;
	JList list;
	ChoiceItem[] items;

	public TypeItemListener(JComboBox comboBox, JList list, ChoiceItem[] items){
		this.comboBox = comboBox;
		this.list = list;
		this.items = items;
	}

	@Override
	public void itemStateChanged(ItemEvent e){

		// A combo change fires DESELECTED for the old entry and SELECTED for the new one. Handling
		// only SELECTED rebuilds the list once per change.
		if(e.getStateChange() == ItemEvent.SELECTED){

			String type = comboBox.getSelectedItem().toString();

			//get actual items of specified type
			Vector<ChoiceItem> newItems = new Vector<ChoiceItem>();
			for(int i = 0; i < items.length; i++){
				// "All types", added first by getTypes, acts as a wildcard that keeps every item.
				if(items[i].getType().equals(type) || type.equals("All types")){
					newItems.add(items[i]);
				}
			}

			//create array
			int n = newItems.size();
			ChoiceItem[] newItemArray = new ChoiceItem[n];

			for(int i = 0; i < n; i++){
				newItemArray[i] = newItems.elementAt(i);
			}

			//update list
			list.setListData(newItemArray);
		}
	}
}

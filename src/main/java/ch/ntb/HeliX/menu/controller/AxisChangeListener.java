/*
 * Switches an AxisAreaThread to the AxisConfig whose index matches the entry just chosen in the
 * combo box.
 */
package ch.ntb.HeliX.menu.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class AxisChangeListener implements ActionListener {
	AxisAreaThread axisArea;
	JComboBox comboBox;
	AxisConfig[] axisConfig;
	
	public AxisChangeListener(AxisConfig[] axisConfig, JComboBox comboBox, AxisAreaThread axisArea) {
		this.comboBox = comboBox;
		this.axisArea = axisArea;		
		this.axisConfig = axisConfig;
		
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if(actionEvent.getSource() instanceof JComboBox) {
			// The combo box entries must line up with axisConfig by index.
			int ix = comboBox.getSelectedIndex();
			axisArea.setAxisConfig(axisConfig[ix]);
		}
	}
}

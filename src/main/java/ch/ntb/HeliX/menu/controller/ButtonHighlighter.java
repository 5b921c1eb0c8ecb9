/*
 * Shows which of up to six digital controller inputs are active. The non-analog components are
 * collected once when the thread starts; the loop then polls them and colors each matching label
 * red when the input counts as active and black otherwise. Each check box inverts its button's
 * test. The constructor starts the thread, and setStop(true) ends the loop.
 */
package ch.ntb.HeliX.menu.controller;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.java.games.input.Component;
import net.java.games.input.Controller;

class ButtonHighlighter extends Thread {
	
	private JLabel label_Button1;
	
	private JLabel label_Button2;
	
	private JLabel label_Button3;
	
	private JLabel label_Button4;
	
	private JLabel label_Button5;
	
	private JLabel label_Button6;
	
	private JCheckBox checkBox_invertButton1;
	
	private JCheckBox checkBox_invertButton2;
	
	private JCheckBox checkBox_invertButton3;
	
	private JCheckBox checkBox_invertButton4;
	
	private JCheckBox checkBox_invertButton5;
	
	private JCheckBox checkBox_invertButton6;
	
	private Controller flightController;
	
	/**
	 * volatile so that the loop sees a setStop call made from another thread.
	 */
	private volatile boolean stop;
	
	public ButtonHighlighter(Controller flightController, JLabel label_Button1, JLabel label_Button2, JLabel label_Button3, JLabel label_Button4,
			JLabel label_Button5, JLabel label_Button6, JCheckBox checkBox_invertButton1, JCheckBox checkBox_invertButton2, JCheckBox checkBox_invertButton3,
			JCheckBox checkBox_invertButton4, JCheckBox checkBox_invertButton5, JCheckBox checkBox_invertButton6) {
		this.flightController = flightController;
		this.label_Button1 = label_Button1;
		this.label_Button2 = label_Button2;
		this.label_Button3 = label_Button3;
		this.label_Button4 = label_Button4;
		this.label_Button5 = label_Button5;
		this.label_Button6 = label_Button6;
		this.checkBox_invertButton1 = checkBox_invertButton1;
		this.checkBox_invertButton2 = checkBox_invertButton2;
		this.checkBox_invertButton3 = checkBox_invertButton3;
		this.checkBox_invertButton4 = checkBox_invertButton4;
		this.checkBox_invertButton5 = checkBox_invertButton5;
		this.checkBox_invertButton6 = checkBox_invertButton6;
		
		stop = false;
		start();
	}

	public void setStop(boolean stop) {
		this.stop = stop;		
	}
	
	@Override
	public void run() {
		// The list is built once, so its order, taken from getComponents, decides which label each
		// input drives for the whole run.
		Vector<Component> buttons = getButtons();
				
		while(!stop) {
			// Each check by size means that with fewer than six inputs the remaining labels are
			// left as they are; inputs beyond the sixth are ignored.
			if(buttons.size() > 0) {
				// Any nonzero poll counts as pressed, and XOR with the box gives the result:
				// pressed with the box ticked is black, and released with the box ticked is red.
				if((buttons.elementAt(0).getPollData() != 0f) ^ checkBox_invertButton1.isSelected()) {
					label_Button1.setForeground(Color.RED);
				} else {
					label_Button1.setForeground(Color.BLACK);
				}
			}
			if(buttons.size() > 1) {
				if((buttons.elementAt(1).getPollData() != 0f) ^ checkBox_invertButton2.isSelected()) {
					label_Button2.setForeground(Color.RED);
				} else {
					label_Button2.setForeground(Color.BLACK);
				}
			}
			if(buttons.size() > 2) {		
				if((buttons.elementAt(2).getPollData() != 0f) ^ checkBox_invertButton3.isSelected()) {
					label_Button3.setForeground(Color.RED);
				} else {
					label_Button3.setForeground(Color.BLACK);
				}
			}
			if(buttons.size() > 3) {				
				if((buttons.elementAt(3).getPollData() != 0f) ^ checkBox_invertButton4.isSelected()) {
					label_Button4.setForeground(Color.RED);
				} else {
					label_Button4.setForeground(Color.BLACK);
				}
			}
			if(buttons.size() > 4) {				
				if((buttons.elementAt(4).getPollData() != 0f) ^ checkBox_invertButton5.isSelected()) {
					label_Button5.setForeground(Color.RED);
				} else {
					label_Button5.setForeground(Color.BLACK);
				}
			}
			if(buttons.size() > 5) {
				if((buttons.elementAt(5).getPollData() != 0f) ^ checkBox_invertButton6.isSelected()) {
					label_Button6.setForeground(Color.RED);
				} else {
					label_Button6.setForeground(Color.BLACK);
				}
			}
		}
	}
		
	/**
	 * scan all components for buttons. This
	 * function searches all input buttons.
	 * @return vector of input buttons
	 */
	private Vector<Component> getButtons() {
		Vector<Component> buttons = new Vector<Component>();
		Component[] components = flightController.getComponents();
		
		for(int i = 0; i < components.length; i++) {
			// Every component that is not analog goes into the list, so the first six of these
			// fill the six labels.
			if(!components[i].isAnalog()) {
				// a digital input (button)
				buttons.add(components[i]);
			}
		}
		return buttons;
	}
}

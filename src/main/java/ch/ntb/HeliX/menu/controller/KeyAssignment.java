/*
 * Pairs a function name with its KeyItem; toString shows the key text, an arrow, then the
 * function, as in "F1    >>    Start".
 */
package ch.ntb.HeliX.menu.controller;

public class KeyAssignment {
	String function;
	KeyItem keyItem;
	
	public KeyAssignment(String function, KeyItem keyItem) {
		this.function = function;
		this.keyItem = keyItem;
	}
	
	public String getFunction() {
		return function;
	}
	
	public KeyItem getKeyItem() {
		return keyItem;
	}
	
	@Override
	public String toString() {
		return keyItem.getKeyText() + "    >>    " + function;
	}
}

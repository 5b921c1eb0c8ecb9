/*
 * Holds a key code with its display text; toString returns only the text, so lists show the
 * readable name.
 */
package ch.ntb.HeliX.menu.controller;

public class KeyItem {
	int keyCode;
	
	String keyText;
	
	public KeyItem(int keyCode, String keyText) {
		this.keyCode = keyCode;
		this.keyText = keyText;		
	}
	
	public int getKeyCode() {
		return keyCode;
	}
	
	public String getKeyText() {
		return keyText;
	}
	
	@Override
	public String toString() {
		return keyText;
	}
}

// Stand-in for the HIAL input library (net.jtank.input): names of key codes (AWT KeyEvent.VK_* codes).
package net.jtank.input;

import java.awt.event.KeyEvent;

public class KeyCode {

	public static String getKeyName(int keyCode) {
		return KeyEvent.getKeyText(keyCode);
	}
}

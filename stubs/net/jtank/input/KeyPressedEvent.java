// Stand-in for the HIAL input library (net.jtank.input): a key went down; the code is an AWT KeyEvent.VK_* code.
package net.jtank.input;

public class KeyPressedEvent {
	private final int keyCode;

	public KeyPressedEvent(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}

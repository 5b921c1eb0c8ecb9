// Stand-in for the HIAL input library (net.jtank.input): a key went up; the code is an AWT KeyEvent.VK_* code.
package net.jtank.input;

public class KeyReleasedEvent {
	private final int keyCode;

	public KeyReleasedEvent(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}

// Stand-in for the HIAL input library (net.jtank.input): a mouse button went down at (x, y) on the canvas.
package net.jtank.input;

public class MousePressedEvent {
	private final int button, x, y;

	public MousePressedEvent(int button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}

	public int getButton() { return button; }
	public int getX() { return x; }
	public int getY() { return y; }
}

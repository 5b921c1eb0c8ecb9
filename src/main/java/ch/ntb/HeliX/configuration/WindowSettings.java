/*
 * Holds the window's width, height and position, built either from four separate ints or from an
 * int array in that order, and writes them back as one comma-separated string.
 */
package ch.ntb.HeliX.configuration;

/**
 * Size and position of the main window, as stored in the application settings.
 */
public class WindowSettings {
	
	private int width;
	private int height;
	private int posX;
	private int posY;
	
	/**
	 * @param values width, height, posX, posY
	 */
	public WindowSettings(int[] values) {
		// Needs at least four entries: fewer throw ArrayIndexOutOfBoundsException, and any extra
		// ones are ignored.
		this(values[0], values[1], values[2], values[3]);
	}
	
	public WindowSettings(int width, int height, int posX, int posY) {
		this.width = width;
		this.height = height;
		this.posX = posX;
		this.posY = posY;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getPosX() {
		return posX;
	}
	
	public int getPosY() {
		return posY;
	}
	
	/**
	 * Encoded as "width,height,posX,posY", the form readIntegerSequence splits on ",".
	 */
	public String toDescriptionString() {
		return width + "," + height + "," + posX + "," + posY;
	}
}

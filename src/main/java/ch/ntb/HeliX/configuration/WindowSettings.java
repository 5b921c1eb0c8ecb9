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
	 * @param values width, height, posX, posY; a shorter sequence keeps the default (800, 600, 0, 0)
	 * for each missing value
	 */
	public WindowSettings(int[] values) {
		int[] v = {800, 600, 0, 0};
		for (int i = 0; i < values.length && i < v.length; i++) {
			v[i] = values[i];
		}
		this.width = v[0];
		this.height = v[1];
		this.posX = v[2];
		this.posY = v[3];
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

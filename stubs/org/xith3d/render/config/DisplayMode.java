/*
 * Stand-in for the Xith3D engine, which can't be had here: one display mode of the screen
 * (size, bits per pixel, refresh rate; 0 when the screen doesn't tell).
 */
package org.xith3d.render.config;

public class DisplayMode {

	public static boolean FULLSCREEN = false;

	private final int width, height, bpp, frequency;

	DisplayMode(int width, int height, int bpp, int frequency) {
		this.width = width;
		this.height = height;
		this.bpp = bpp;
		this.frequency = frequency;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBPP() {
		return bpp;
	}

	public int getFrequency() {
		return frequency;
	}

	/** @return e.g. "1024x768x32 60Hz" */
	public String toLightString() {
		return width + "x" + height + "x" + bpp + " " + frequency + "Hz";
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: lists the display modes of this
 * machine's screens through java.awt. A screen that lists none gives its current mode; without
 * any screen (headless) the list is empty.
 */
package org.xith3d.render.config;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

public class DisplayModeSelector {

	/**
	 * The layer is ignored and a fresh selector is built each time; Xith3D picks its selector by
	 * OpenGL layer.
	 */
	public static DisplayModeSelector getImplementation(OpenGLLayer layer) {
		return new DisplayModeSelector();
	}

	public DisplayMode[] getAvailableModes() {
		List<DisplayMode> modes = new ArrayList<DisplayMode>();
		if (GraphicsEnvironment.isHeadless())
			return new DisplayMode[0];
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			java.awt.DisplayMode[] awtModes = device.getDisplayModes();
			if (awtModes.length == 0)
				awtModes = new java.awt.DisplayMode[] { device.getDisplayMode() };
			int screenBPP = device.getDefaultConfiguration().getColorModel().getPixelSize();
			for (java.awt.DisplayMode m : awtModes) {
				int bpp = m.getBitDepth() > 0 ? m.getBitDepth() : screenBPP;
				int freq = Math.max(m.getRefreshRate(), 0);
				if (!contains(modes, m.getWidth(), m.getHeight(), bpp, freq))
					modes.add(new DisplayMode(m.getWidth(), m.getHeight(), bpp, freq));
			}
		}
		return modes.toArray(new DisplayMode[0]);
	}

	/**
	 * @return the available mode whose size is nearest to w x h (the most bits per pixel, then the
	 *         highest refresh rate among equals), or null when there is none
	 */
	public DisplayMode getBestMode(int w, int h) {
		DisplayMode best = null;
		for (DisplayMode m : getAvailableModes()) {
			if (best == null || distance(m, w, h) < distance(best, w, h) || distance(m, w, h) == distance(best, w, h)
					&& (m.getBPP() > best.getBPP() || m.getBPP() == best.getBPP() && m.getFrequency() > best.getFrequency()))
				best = m;
		}
		return best;
	}

	private static int distance(DisplayMode m, int w, int h) {
		return Math.abs(m.getWidth() - w) + Math.abs(m.getHeight() - h);
	}

	private static boolean contains(List<DisplayMode> modes, int w, int h, int bpp, int freq) {
		for (DisplayMode m : modes) {
			if (m.getWidth() == w && m.getHeight() == h && m.getBPP() == bpp && m.getFrequency() == freq)
				return true;
		}
		return false;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a HUD widget that would show the frame
 * rate. It keeps only its size; nothing is drawn.
 */
package org.xith3d.ui.hud.widgets.assemblies;

import org.openmali.vecmath2.Colorf;

public class FPSCounter {

	private final float width, height;

	public FPSCounter(float width, float height, String background) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setFontColor(Colorf color) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a HUD widget that shows the frame rate
 * the render loop tells it. It keeps its size, colour and text; nothing is drawn.
 */
package org.xith3d.ui.hud.widgets.assemblies;

import org.openmali.vecmath2.Colorf;

public class FPSCounter {

	private final float width, height;
	private final String background;
	private Colorf fontColor;
	private volatile String text = "";

	public FPSCounter(float width, float height, String background) {
		this.width = width;
		this.height = height;
		this.background = background;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setFontColor(Colorf color) {
		this.fontColor = color;
	}

	/** Called by the render loop about once a second. */
	public void onFPSCountIntervalHit(float fps) {
		text = "FPS: " + Math.round(fps);
	}
}

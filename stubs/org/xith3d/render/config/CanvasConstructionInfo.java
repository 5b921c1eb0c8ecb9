/*
 * Stand-in for the Xith3D engine, which can't be had here: the settings a canvas is built with.
 * Only the display mode (for the panel's size) and the title are kept; the other settings change nothing.
 */
package org.xith3d.render.config;

public class CanvasConstructionInfo {

	private DisplayMode displayMode;
	private String title = "";

	public CanvasConstructionInfo() {
	}

	public CanvasConstructionInfo(DisplayMode displayMode, boolean fullscreen, String title) {
		this.displayMode = displayMode;
		this.title = title;
	}

	/** @return the title of the canvas' own window */
	public String getTitle() {
		return title;
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setOpenGLLayer(OpenGLLayer layer) {
	}

	public void setFullscreen(boolean fullscreen) {
	}

	public void setVSyncEnabled(boolean enabled) {
	}

	public void setFSAAMode(FSAA mode) {
	}
}

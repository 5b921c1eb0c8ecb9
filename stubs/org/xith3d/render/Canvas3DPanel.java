/*
 * Stand-in for the Xith3D engine, which can't be had here: the AWT panel that shows the 3D view.
 * Nothing is drawn; it is a plain focusable panel, as large as the chosen display mode.
 */
package org.xith3d.render;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Panel;

import org.xith3d.render.config.CanvasConstructionInfo;
import org.xith3d.render.config.DisplayMode;

public class Canvas3DPanel extends Panel {

	private static final long serialVersionUID = 1L;

	private final Canvas3D canvas = new Canvas3D(this);

	public Canvas3DPanel(CanvasConstructionInfo info) {
		DisplayMode mode = info.getDisplayMode();
		if (mode != null)
			setPreferredSize(new Dimension(mode.getWidth(), mode.getHeight()));
		setBackground(Color.DARK_GRAY);
		setFocusable(true);
	}

	public Canvas3D getCanvas() {
		return canvas;
	}
}

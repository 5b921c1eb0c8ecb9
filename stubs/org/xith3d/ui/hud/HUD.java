/*
 * Stand-in for the Xith3D engine, which can't be had here: a head-up display over a canvas, resX
 * units wide and as high as the canvas' aspect gives. It keeps its widgets and their places;
 * nothing is drawn.
 */
package org.xith3d.ui.hud;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.render.Canvas3D;
import org.xith3d.ui.hud.widgets.assemblies.FPSCounter;

public class HUD {

	private final float resX, resY;
	private final Map<FPSCounter, float[]> widgets = new LinkedHashMap<FPSCounter, float[]>();

	public HUD(Canvas3D canvas, int resX, OperationScheduler scheduler) {
		Component c = (Component) canvas.getCanvasPeer().getComponent();
		this.resX = resX;
		this.resY = (float) resX * c.getHeight() / c.getWidth();
	}

	public float getResX() {
		return resX;
	}

	public float getResY() {
		return resY;
	}

	/** Places the widget's upper left corner at (x, y) in HUD units. */
	public void addWidget(FPSCounter widget, float x, float y) {
		widgets.put(widget, new float[] { x, y });
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a head-up display over a canvas, resX
 * units wide and as high as the canvas' aspect gives. Nothing is drawn, so its widgets are not kept.
 */
package org.xith3d.ui.hud;

import java.awt.Component;

import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.render.Canvas3D;
import org.xith3d.ui.hud.widgets.assemblies.FPSCounter;

public class HUD {

	private final float resX, resY;

	public HUD(Canvas3D canvas, int resX, OperationScheduler scheduler) {
		Component c = canvas.getCanvasPeer().getComponent();
		this.resX = resX;
		this.resY = (float) resX * c.getHeight() / c.getWidth();
	}

	public float getResX() {
		return resX;
	}

	public float getResY() {
		return resY;
	}

	public void addWidget(FPSCounter widget, float x, float y) {
	}
}

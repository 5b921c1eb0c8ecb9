/*
 * Stand-in for the Xith3D engine, which can't be had here: the canvas of a Canvas3DPanel. Its
 * peer hands out the AWT component that is in the frame and takes the keyboard focus.
 */
package org.xith3d.render;

import java.awt.Component;

public class Canvas3D {

	/** The peer of the canvas: the AWT component behind it. */
	public static class CanvasPeer {
		private final Component component;

		CanvasPeer(Component component) {
			this.component = component;
		}

		public Component getComponent() {
			return component;
		}
	}

	private final CanvasPeer peer;

	Canvas3D(Component component) {
		this.peer = new CanvasPeer(component);
	}

	public CanvasPeer getCanvasPeer() {
		return peer;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: clipping planes of a group. It only
 * holds its planes and switches; nothing is drawn.
 */
package org.xith3d.render;

import org.openmali.spatial.bodies.Plane;

public class Clipper {

	private final Plane[] planes = new Plane[6];
	private final boolean[] enabled = new boolean[6];
	private boolean worldCoordinates;

	public void setPlane(int index, Plane plane) {
		planes[index] = plane;
	}

	public void setPlaneEnabled(int index, boolean enabled) {
		this.enabled[index] = enabled;
	}

	public void setUseWorldCoordinateSystem(boolean world) {
		this.worldCoordinates = world;
	}
}

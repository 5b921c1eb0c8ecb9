/*
 * Stand-in for the Xith3D engine, which can't be had here: clipping planes of a group. Nothing is
 * drawn, so its planes and switches change nothing.
 */
package org.xith3d.render;

import org.openmali.spatial.bodies.Plane;

public class Clipper {

	public void setPlane(int index, Plane plane) {
	}

	public void setPlaneEnabled(int index, boolean enabled) {
	}

	public void setUseWorldCoordinateSystem(boolean world) {
	}
}

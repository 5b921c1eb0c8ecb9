/*
 * Stand-in for the Xith3D engine, which can't be had here: light from all sides.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public class AmbientLight extends Light {

	public AmbientLight(boolean enabled, Colorf color) {
		super(enabled, color);
	}
}

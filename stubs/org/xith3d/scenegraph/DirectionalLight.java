/*
 * Stand-in for the Xith3D engine, which can't be had here: light from one direction (the sun).
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Vector3f;

public class DirectionalLight extends Light {

	public DirectionalLight(Colorf color, Vector3f direction) {
		this(true, color, direction);
	}

	public DirectionalLight(boolean enabled, Colorf color, Vector3f direction) {
		super(enabled, color);
	}
}

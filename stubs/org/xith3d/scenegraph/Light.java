/*
 * Stand-in for the Xith3D engine, which can't be had here: a light in the scene graph. Nothing is
 * lit, so its settings change nothing.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public abstract class Light extends Node {

	protected Light(boolean enabled, Colorf color) {
	}

	public void setColor(Colorf color) {
	}
}

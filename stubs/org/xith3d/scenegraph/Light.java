/*
 * Stand-in for the Xith3D engine, which can't be had here: a light in the scene graph. It only
 * holds its values; nothing is lit.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public abstract class Light extends Node {

	private final boolean enabled;
	private Colorf color;

	protected Light(boolean enabled, Colorf color) {
		this.enabled = enabled;
		this.color = color;
	}

	public void setColor(Colorf color) {
		this.color = color;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the material of a shape. Nothing is
 * drawn, so its settings change nothing.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public class Material {

	/** Color target: the vertex colors replace none of the material's colors. */
	public static final int NONE = 0;

	public void setAmbientColor(Colorf color) {
	}

	public void setDiffuseColor(Colorf color) {
	}

	public void setSpecularColor(Colorf color) {
	}

	public void setEmissiveColor(Colorf color) {
	}

	public void setShininess(float shininess) {
	}

	public void setLightingEnabled(boolean enabled) {
	}

	public void setColorTarget(int target) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the material of a shape. It only
 * holds its values; nothing is drawn.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public class Material {

	/** Color target: the vertex colors replace none of the material's colors. */
	public static final int NONE = 0;

	private int colorTarget = NONE;
	private Colorf ambientColor, diffuseColor, specularColor, emissiveColor;
	private float shininess;
	private boolean lightingEnabled = true;

	public void setAmbientColor(Colorf color) {
		this.ambientColor = color;
	}

	public void setDiffuseColor(Colorf color) {
		this.diffuseColor = color;
	}

	public void setSpecularColor(Colorf color) {
		this.specularColor = color;
	}

	public void setEmissiveColor(Colorf color) {
		this.emissiveColor = color;
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public void setLightingEnabled(boolean enabled) {
		this.lightingEnabled = enabled;
	}

	public void setColorTarget(int target) {
		this.colorTarget = target;
	}
}

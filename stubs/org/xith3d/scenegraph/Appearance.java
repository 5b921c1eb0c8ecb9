/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would look. It holds its
 * material (there always is one); nothing is drawn, so its attributes change nothing.
 */
package org.xith3d.scenegraph;

public class Appearance {

	private Material material = new Material();

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public void setTransparencyAttributes(TransparencyAttributes attributes) {
	}

	public void setTextureAttributes(TextureAttributes attributes) {
	}
}

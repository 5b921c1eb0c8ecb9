/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would look. It holds its
 * material (there always is one) and attributes; nothing is drawn.
 */
package org.xith3d.scenegraph;

public class Appearance {

	private Material material = new Material();
	private TransparencyAttributes transparencyAttributes;
	private TextureAttributes textureAttributes;

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public void setTransparencyAttributes(TransparencyAttributes attributes) {
		this.transparencyAttributes = attributes;
	}

	public void setTextureAttributes(TextureAttributes attributes) {
		this.textureAttributes = attributes;
	}
}

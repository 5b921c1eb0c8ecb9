/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape's texture would be
 * applied. It only holds its values; nothing is drawn.
 */
package org.xith3d.scenegraph;

public class TextureAttributes {

	public static final int MODULATE = 1;
	public static final int NICEST = 1;

	private int textureMode = MODULATE;
	private int perspectiveCorrectionMode = NICEST;

	public void setTextureMode(int mode) {
		this.textureMode = mode;
	}

	public void setPerspectiveCorrectionMode(int mode) {
		this.perspectiveCorrectionMode = mode;
	}
}

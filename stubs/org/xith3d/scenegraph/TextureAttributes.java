/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape's texture would be
 * applied. Nothing is drawn, so its settings change nothing.
 */
package org.xith3d.scenegraph;

public class TextureAttributes {

	public static final int MODULATE = 1;
	public static final int NICEST = 1;

	public void setTextureMode(int mode) {
	}

	public void setPerspectiveCorrectionMode(int mode) {
	}
}

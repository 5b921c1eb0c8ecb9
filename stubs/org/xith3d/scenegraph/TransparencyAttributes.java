/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would be blended. Nothing
 * is drawn, so its settings change nothing.
 */
package org.xith3d.scenegraph;

public class TransparencyAttributes {

	public static final int BLENDED = 1;
	public static final int BLEND_ONE = 1;
	public static final int BLEND_SRC_ALPHA = 2;

	/**
	 * All four values are dropped; Xith3D keeps them for blending.
	 */
	public TransparencyAttributes(int mode, float transparency, int srcBlendFunction, int dstBlendFunction) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would be blended. It only
 * holds its values; nothing is drawn.
 */
package org.xith3d.scenegraph;

public class TransparencyAttributes {

	public static final int BLENDED = 1;
	public static final int BLEND_ONE = 1;
	public static final int BLEND_SRC_ALPHA = 2;

	private final int mode, srcBlendFunction, dstBlendFunction;
	private final float transparency;

	public TransparencyAttributes(int mode, float transparency, int srcBlendFunction, int dstBlendFunction) {
		this.mode = mode;
		this.transparency = transparency;
		this.srcBlendFunction = srcBlendFunction;
		this.dstBlendFunction = dstBlendFunction;
	}
}

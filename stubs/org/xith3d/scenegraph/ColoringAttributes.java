/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would be shaded. It only
 * holds its value; nothing is drawn.
 */
package org.xith3d.scenegraph;

public class ColoringAttributes {

	public static final int NICEST = 1;

	private int shadeModel = NICEST;

	public void setShadeModel(int shadeModel) {
		this.shadeModel = shadeModel;
	}
}

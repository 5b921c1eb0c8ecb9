/*
 * Stand-in for the Xith3D engine, which can't be had here: how a shape would be shaded. Nothing
 * is drawn, so its setting changes nothing.
 */
package org.xith3d.scenegraph;

public class ColoringAttributes {

	public static final int NICEST = 1;

	public void setShadeModel(int shadeModel) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a leaf of the scene graph with its
 * geometry and appearance.
 */
package org.xith3d.scenegraph;

public class Shape3D extends Node {

	private final Geometry geometry;
	private final Appearance appearance;

	public Shape3D(Geometry geometry, Appearance appearance) {
		this.geometry = geometry;
		this.appearance = appearance;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Appearance getAppearance() {
		return appearance;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the vertices of a shape, in model
 * coordinates.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Vector3f;

public class Geometry {

	/** x, y, z of each vertex in turn */
	private final float[] coordinates;

	public Geometry(float[] coordinates) {
		this.coordinates = coordinates;
	}

	public int getVertexCount() {
		return coordinates.length / 3;
	}

	public void getVertex(int index, Vector3f out) {
		out.set(coordinates[3 * index], coordinates[3 * index + 1], coordinates[3 * index + 2]);
	}
}

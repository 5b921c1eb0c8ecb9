/*
 * Stand-in for the Xith3D engine, which can't be had here: a sphere around the origin, its
 * vertices on rings from pole to pole. The texture is not loaded (nothing is drawn).
 */
package org.xith3d.scenegraph.primitives;

import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Geometry;
import org.xith3d.scenegraph.Shape3D;

public class Sphere extends Shape3D {

	/**
	 * Only vertex positions are built, without the normals and texture coordinates that Xith3D's
	 * sphere makes.
	 */
	public Sphere(float radius, int slices, int stacks, String texture) {
		super(new Geometry(vertices(radius, slices, stacks)), new Appearance());
	}

	private static float[] vertices(float radius, int slices, int stacks) {
		float[] c = new float[3 * slices * (stacks + 1)];
		int k = 0;
		for (int i = 0; i <= stacks; i++) {
			double lat = Math.PI * i / stacks;
			for (int j = 0; j < slices; j++) {
				double lon = 2 * Math.PI * j / slices;
				c[k++] = (float) (radius * Math.sin(lat) * Math.cos(lon));
				c[k++] = (float) (radius * Math.cos(lat));
				c[k++] = (float) (radius * Math.sin(lat) * Math.sin(lon));
			}
		}
		return c;
	}
}

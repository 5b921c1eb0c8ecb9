// Stand-in for the OpenMali spatial library (org.openmali.spatial.bounds): a sphere given by centre and radius.
package org.openmali.spatial.bounds;

import org.openmali.vecmath2.Point3f;

public class BoundingSphere extends Bounds {
	private final Point3f center;
	private final float radius;

	public BoundingSphere(Point3f center, float radius) {
		this.center = center;
		this.radius = radius;
	}
}

// Stand-in for the OpenMali spatial library (org.openmali.spatial.bounds): a sphere given by centre and
// radius. Nothing reads it back, so its values are not kept.
package org.openmali.spatial.bounds;

import org.openmali.vecmath2.Point3f;

public class BoundingSphere extends Bounds {

	/**
	 * OpenMali's BoundingSphere keeps its centre and radius; this one drops both.
	 */
	public BoundingSphere(Point3f center, float radius) {
	}
}

// Stand-in for the OpenMali math library (org.openmali.vecmath2): a 3D point.
package org.openmali.vecmath2;

public class Point3f extends Tuple3f {

	public Point3f(float x, float y, float z) {
		super(x, y, z);
	}
}

// Stand-in for the OpenMali math library (org.openmali.vecmath2): a 3D vector.
package org.openmali.vecmath2;

public class Vector3f extends Tuple3f {

	public Vector3f() {
		super(0f, 0f, 0f);
	}

	public Vector3f(float x, float y, float z) {
		super(x, y, z);
	}

	/** Sets this vector to (-x, -y, -z). */
	public void negate() {
		set(-x, -y, -z);
	}

	/** Divides this vector by its length. */
	public void normalize() {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		set(x / len, y / len, z / len);
	}
}

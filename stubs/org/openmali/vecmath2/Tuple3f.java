// Stand-in for the OpenMali math library (org.openmali.vecmath2): three float components,
// the common base of Vector3f and Point3f.
package org.openmali.vecmath2;

public class Tuple3f {
	protected float x, y, z;

	public Tuple3f(float x, float y, float z) {
		set(x, y, z);
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getZ() { return z; }

	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setZ(float z) { this.z = z; }

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

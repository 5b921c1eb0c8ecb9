// Stand-in for the OpenMali math library (org.openmali.vecmath2): a rotation by an angle
// (radians, right-handed) about an axis that need not be unit length.
package org.openmali.vecmath2;

public class AxisAngle3f {
	private final float x, y, z;
	private float angle;

	public AxisAngle3f(Vector3f axis, float angle) {
		this.x = axis.getX();
		this.y = axis.getY();
		this.z = axis.getZ();
		this.angle = angle;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getZ() { return z; }
	public float getAngle() { return angle; }

	/** Changes the angle and keeps the axis. */
	public void setAngle(float angle) {
		this.angle = angle;
	}
}

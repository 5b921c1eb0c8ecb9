// Stand-in for the OpenMali math library (org.openmali.vecmath2): a 3x3 float matrix,
// element (row i, column j) kept at index 3*i+j; vectors are columns.
package org.openmali.vecmath2;

public class Matrix3f {
	private final float[] m = new float[9];

	public Matrix3f() {
	}

	/** @param rowMajor nine values, element (i,j) = rowMajor[3*i+j] */
	public Matrix3f(float[] rowMajor) {
		setRowMajor(rowMajor);
	}

	public Matrix3f(Matrix3f other) {
		setRowMajor(other.m);
	}

	public float get(int row, int col) {
		return m[3 * row + col];
	}

	public void set(int row, int col, float v) {
		m[3 * row + col] = v;
	}

	public void setRowMajor(float[] rowMajor) {
		System.arraycopy(rowMajor, 0, m, 0, 9);
	}

	/** Sets this matrix to a right-handed rotation by angle (radians) about the X axis. */
	public void rotX(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		setRowMajor(new float[] { 1, 0, 0, 0, c, -s, 0, s, c });
	}

	/** Sets this matrix to a right-handed rotation by angle (radians) about the Y axis. */
	public void rotY(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		setRowMajor(new float[] { c, 0, s, 0, 1, 0, -s, 0, c });
	}

	/** this = this * other */
	public void mul(Matrix3f other) {
		float[] r = new float[9];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				r[3 * i + j] = get(i, 0) * other.get(0, j) + get(i, 1) * other.get(1, j) + get(i, 2) * other.get(2, j);
		setRowMajor(r);
	}

	/** v = this * v, in place. */
	public void transform(Vector3f v) {
		float x = v.getX(), y = v.getY(), z = v.getZ();
		v.set(m[0] * x + m[1] * y + m[2] * z,
				m[3] * x + m[4] * y + m[5] * z,
				m[6] * x + m[7] * y + m[8] * z);
	}
}

// Stand-in for the OpenMali math library (org.openmali.vecmath2): a 4x4 float matrix,
// element (row i, column j) kept at index 4*i+j; vectors are columns (x,y,z,1).
package org.openmali.vecmath2;

public class Matrix4f {
	private final float[] m = new float[16];

	public float get(int row, int col) {
		return m[4 * row + col];
	}

	public void set(int row, int col, float v) {
		m[4 * row + col] = v;
	}

	/** Overwrites all sixteen elements, given row by row. */
	public void set(float m00, float m01, float m02, float m03,
			float m10, float m11, float m12, float m13,
			float m20, float m21, float m22, float m23,
			float m30, float m31, float m32, float m33) {
		float[] v = { m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33 };
		System.arraycopy(v, 0, m, 0, 16);
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a 4x4 affine transform of column
 * vectors (x,y,z,1), rotation times uniform scale in the upper 3x3, translation in the last
 * column. getMatrix4f() is the live backing matrix.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.AxisAngle3f;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Matrix4f;
import org.openmali.vecmath2.Vector3f;

public class Transform3D {

	private final Matrix4f m = new Matrix4f();
	/** the uniform scale last set */
	private float scale = 1f;

	public Transform3D() {
		setIdentity();
	}

	public Matrix4f getMatrix4f() {
		return m;
	}

	public void setIdentity() {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m.set(i, j, i == j ? 1f : 0f);
		scale = 1f;
	}

	void set(Transform3D t) {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m.set(i, j, t.m.get(i, j));
		scale = t.scale;
	}

	public Transform3D getCopy() {
		Transform3D t = new Transform3D();
		t.set(this);
		return t;
	}

	/** Sets the upper 3x3 to m3, the rest to identity; getScale() still gives the scale last set. */
	public void set(Matrix3f m3) {
		float s = scale;
		setIdentity();
		setUpper(m3, 1f);
		scale = s;
	}

	private void setUpper(Matrix3f m3, float s) {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				m.set(i, j, m3.get(i, j) * s);
	}

	public void setTranslation(float x, float y, float z) {
		m.set(0, 3, x);
		m.set(1, 3, y);
		m.set(2, 3, z);
	}

	public void setTranslation(Vector3f v) {
		setTranslation(v.getX(), v.getY(), v.getZ());
	}

	/** @return a new vector holding the translation */
	public Vector3f getTranslation() {
		return new Vector3f(m.get(0, 3), m.get(1, 3), m.get(2, 3));
	}

	/** Writes the translation into out. */
	public void get(Vector3f out) {
		out.set(m.get(0, 3), m.get(1, 3), m.get(2, 3));
	}

	/** Replaces the rotation; translation and scale stay. */
	public void setRotation(Matrix3f rotation) {
		setUpper(rotation, scale);
	}

	/** Replaces the rotation by a right-handed turn about the (normalised) axis; translation and scale stay. */
	public void setRotation(AxisAngle3f a) {
		float len = (float) Math.sqrt(a.getX() * a.getX() + a.getY() * a.getY() + a.getZ() * a.getZ());
		Matrix3f r = new Matrix3f();
		if (len == 0f) {
			r.setRowMajor(new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 });
		} else {
			float x = a.getX() / len, y = a.getY() / len, z = a.getZ() / len;
			float c = (float) Math.cos(a.getAngle()), s = (float) Math.sin(a.getAngle()), t = 1 - c;
			r.setRowMajor(new float[] {
					t * x * x + c, t * x * y - s * z, t * x * z + s * y,
					t * x * y + s * z, t * y * y + c, t * y * z - s * x,
					t * x * z - s * y, t * y * z + s * x, t * z * z + c });
		}
		setRotation(r);
	}

	/** Writes the rotation (the upper 3x3 without its scale) into out. */
	public void getRotation(Matrix3f out) {
		for (int j = 0; j < 3; j++) {
			float len = columnLength(j);
			for (int i = 0; i < 3; i++)
				out.set(i, j, len == 0f ? (i == j ? 1f : 0f) : m.get(i, j) / len);
		}
	}

	private float columnLength(int j) {
		return (float) Math.sqrt(m.get(0, j) * m.get(0, j) + m.get(1, j) * m.get(1, j) + m.get(2, j) * m.get(2, j));
	}

	public float getScale() {
		return scale;
	}

	/** Sets the uniform scale; rotation and translation stay (a scale of 0 gives a zero 3x3, no NaN). */
	public void setScale(float s) {
		Matrix3f r = new Matrix3f();
		getRotation(r);
		setUpper(r, s);
		scale = s;
	}

	/** Sets this transform to a rotation about the X axis (radians). */
	public void rotX(float angle) {
		Matrix3f r = new Matrix3f();
		r.rotX(angle);
		setRotationOnly(r);
	}

	public void rotY(float angle) {
		Matrix3f r = new Matrix3f();
		r.rotY(angle);
		setRotationOnly(r);
	}

	public void rotZ(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		setRotationOnly(new Matrix3f(new float[] { c, -s, 0, s, c, 0, 0, 0, 1 }));
	}

	private void setRotationOnly(Matrix3f rotation) {
		setIdentity();
		setRotation(rotation);
	}

	/** this = this * t */
	public void mul(Transform3D t) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[4 * i + j] += m.get(i, k) * t.m.get(k, j);
		for (int i = 0; i < 16; i++)
			m.set(i / 4, i % 4, r[i]);
		scale *= t.scale;
	}

	/** Sets this transform to the inverse of src. */
	public void invert(Transform3D src) {
		set(src);
		invert();
	}

	/** Inverts this transform (Gauss-Jordan); a singular matrix is left as it is. */
	public void invert() {
		double[][] a = new double[4][8];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++)
				a[i][j] = m.get(i, j);
			a[i][4 + i] = 1;
		}
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int i = col + 1; i < 4; i++)
				if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
					pivot = i;
			if (Math.abs(a[pivot][col]) < 1e-12)
				return;
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			double p = a[col][col];
			for (int j = 0; j < 8; j++)
				a[col][j] /= p;
			for (int i = 0; i < 4; i++) {
				if (i != col) {
					double f = a[i][col];
					for (int j = 0; j < 8; j++)
						a[i][j] -= f * a[col][j];
				}
			}
		}
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m.set(i, j, (float) a[i][4 + j]);
		scale = scale == 0f ? 0f : 1f / scale;
	}

	/** v = (upper 3x3) * v, in place: v is a direction, the translation doesn't apply. */
	public void transform(Vector3f v) {
		float x = v.getX(), y = v.getY(), z = v.getZ();
		v.set(m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 2) * z,
				m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 2) * z,
				m.get(2, 0) * x + m.get(2, 1) * y + m.get(2, 2) * z);
	}
}

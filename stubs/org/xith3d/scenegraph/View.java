/*
 * Stand-in for the Xith3D engine, which can't be had here: the camera. Its transform is the live
 * camera-to-world transform (translation = eye, the camera looks along its -Z axis); the field
 * of view is the full vertical opening angle in radians.
 */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Matrix3f;

public class View {

	private final Transform3D transform = new Transform3D();
	private float fieldOfView = (float) (Math.PI / 4);
	private float frontClipDistance = 0.1f;
	private float backClipDistance = 100f;

	public Transform3D getTransform() {
		return transform;
	}

	/** Places the eye and turns the camera towards the center point, its +Y axis as near to up as can be. */
	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
			float upX, float upY, float upZ) {
		float[] f = normalized(centerX - eyeX, centerY - eyeY, centerZ - eyeZ);
		float[] s = f == null ? null : normalized(f[1] * upZ - f[2] * upY, f[2] * upX - f[0] * upZ, f[0] * upY - f[1] * upX);
		if (s != null) {
			float[] u = { s[1] * f[2] - s[2] * f[1], s[2] * f[0] - s[0] * f[2], s[0] * f[1] - s[1] * f[0] };
			// columns: camera X = s, camera Y = u, camera Z = -f
			transform.setRotation(new Matrix3f(new float[] { s[0], u[0], -f[0], s[1], u[1], -f[1], s[2], u[2], -f[2] }));
		}
		transform.setTranslation(eyeX, eyeY, eyeZ);
	}

	/** @return the unit vector, or null for a zero vector */
	private static float[] normalized(float x, float y, float z) {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		return len == 0f || Float.isNaN(len) ? null : new float[] { x / len, y / len, z / len };
	}

	public void setPosition(float x, float y, float z) {
		transform.setTranslation(x, y, z);
	}

	public float getFieldOfView() {
		return fieldOfView;
	}

	public void setFieldOfView(float fieldOfView) {
		this.fieldOfView = fieldOfView;
	}

	public void setFrontClipDistance(float distance) {
		this.frontClipDistance = distance;
	}

	public void setBackClipDistance(float distance) {
		this.backClipDistance = distance;
	}

	/** @return a new perspective projection (square aspect): points in front of the camera get z > 0 */
	public Transform3D getProjection() {
		float f = (float) (1 / Math.tan(fieldOfView / 2));
		float n = frontClipDistance, b = backClipDistance;
		Transform3D p = new Transform3D();
		p.getMatrix4f().set(f, 0, 0, 0,
				0, f, 0, 0,
				0, 0, (b + n) / (n - b), 2 * b * n / (n - b),
				0, 0, -1, 0);
		return p;
	}
}

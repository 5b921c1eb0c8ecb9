package org.openmali.vecmath2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The camera turns its view axis with Ry*Rx (Simulation.lookAround) and turns the forward axis
 * (0,0,-1) with it for the sound listener (ViewerAndListenerBehavior); PhysicalModel and
 * SimulationObject hand orientations over as row-major arrays.
 */
class Matrix3fTest {

	@Test
	void viewAxisTurnsForwardAndRowMajorLayout() {
		float pitch = 0.3f, yaw = 0.5f;
		Matrix3f vertical = new Matrix3f();
		vertical.rotX(pitch);
		Matrix3f horizontal = new Matrix3f();
		horizontal.rotY(yaw);
		Matrix3f viewAxis = new Matrix3f(horizontal);
		viewAxis.mul(vertical);
		Vector3f forward = new Vector3f();
		forward.set(0, 0, -1);
		viewAxis.transform(forward);
		// pitch up by 0.3, then turn left by 0.5 about the vertical axis
		assertEquals(-Math.sin(yaw) * Math.cos(pitch), forward.getX(), 1e-6);
		assertEquals(Math.sin(pitch), forward.getY(), 1e-6);
		assertEquals(-Math.cos(yaw) * Math.cos(pitch), forward.getZ(), 1e-6);

		Vector3f v = new Vector3f(1, 10, 100);
		new Matrix3f(new float[] { 0, 1, 0, 0, 0, 1, 1, 0, 0 }).transform(v);
		assertEquals(10f, v.getX());
		assertEquals(100f, v.getY());
		assertEquals(1f, v.getZ());
	}
}

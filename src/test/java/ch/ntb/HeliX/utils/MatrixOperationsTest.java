/*
 * Checks FaceModel's local torque for one face against a cross product worked out by hand.
 */
package ch.ntb.HeliX.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import Jama.Matrix;

import ch.ntb.HeliX.physics.Helicopter_V1_1.FaceModel;

import org.junit.jupiter.api.Test;

/**
 * The face drag torque, through the vector product that the physics rests on.
 */
public class MatrixOperationsTest {

	private static Matrix v(double x, double y, double z) {
		// Matrix(double[], 3) packs the three values by column into a 3×1 column vector.
		return new Matrix(new double[] {x, y, z}, 3);
	}

	@Test
	public void faceDragTorqueIsArmCrossForce() {
		// A face right of the centre, facing forward (+z): its drag force -n gives the torque r x F.
		FaceModel face = new FaceModel(v(1, 0, 0), 0.1, 1.2, v(0, 0, 1));
		// With r = (1, 0, 0) and F = (0, 0, -1), r × F = (0·(-1) - 0·0, 0·0 - 1·(-1), 1·0 - 0·0) =
		// (0, 1, 0).
		assertArrayEquals(new double[] {0, 1, 0}, face.getLocalTorque().getColumnPackedCopy(), 1e-12);
	}
}

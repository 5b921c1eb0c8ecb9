package ch.ntb.HeliX.utils;

import static org.junit.jupiter.api.Assertions.*;

import Jama.Matrix;

import ch.ntb.HeliX.physics.Helicopter_V1_1.FaceModel;

import org.junit.jupiter.api.Test;

/**
 * The vector products that the whole physics rests on.
 */
public class MatrixOperationsTest {

	private static Matrix v(double x, double y, double z) {
		return new Matrix(new double[] {x, y, z}, 3);
	}

	@Test
	public void crossProductIsRightHandedAndLeavesItsInputsAlone() {
		Matrix a = v(1, 2, 3);
		Matrix b = v(-4, 5, 0.5);
		Matrix c = MatrixOperations.crossProduct(a, b);
		assertArrayEquals(new double[] {2 * 0.5 - 3 * 5, 3 * -4 - 1 * 0.5, 1 * 5 - 2 * -4}, c.getColumnPackedCopy(), 1e-12);
		assertArrayEquals(new double[] {1, 2, 3}, a.getColumnPackedCopy());
		assertArrayEquals(new double[] {-4, 5, 0.5}, b.getColumnPackedCopy());
	}

	@Test
	public void faceDragTorqueIsArmCrossForce() {
		// A face right of the centre, facing forward (+z): its drag force -n gives the torque r x F.
		FaceModel face = new FaceModel(v(1, 0, 0), 0.1, 1.2, v(0, 0, 1));
		assertArrayEquals(new double[] {0, 1, 0}, face.getLocalTorque().getColumnPackedCopy(), 1e-12);
	}

	@Test
	public void scalarProductSumsTheThreeComponents() {
		assertEquals(1 * -4 + 2 * 5 + 3 * 0.5, MatrixOperations.scalarProduct(v(1, 2, 3), v(-4, 5, 0.5)), 1e-12);
	}
}

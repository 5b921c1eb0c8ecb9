/*
 * Treats 3x1 Jama matrices as vectors, reading rows 0 to 2 of column 0, and computes their cross
 * and scalar products; both methods need at least three rows.
 */
package ch.ntb.HeliX.utils;

import Jama.Matrix;

/*
 * Utilities class for vector operations on 3x1 Jama matrices
 */

public class MatrixOperations {
	
	/**
	 * Calculates the right-handed cross product a x b of two 3x1 vectors.
	 * The inputs are left unchanged.
	 * 
	 * @param a first vector
	 * @param b second vector
	 * @return a new 3x1 matrix holding a x b
	 */
	public static Matrix crossProduct(Matrix a, Matrix b) {
		Matrix result = new Matrix(3, 1);
		// Example: a = (1, 0, 0) and b = (0, 1, 0) give (0, 0, 1).
		result.set(0, 0, a.get(1, 0) * b.get(2, 0) - a.get(2, 0) * b.get(1, 0));
		result.set(1, 0, a.get(2, 0) * b.get(0, 0) - a.get(0, 0) * b.get(2, 0));
		result.set(2, 0, a.get(0, 0) * b.get(1, 0) - a.get(1, 0) * b.get(0, 0));
		return result;
	}
	
	/**
	 * Calculates the scalar product a . b of two 3x1 vectors.
	 * 
	 * @param a first vector
	 * @param b second vector
	 * @return sum of a(i)*b(i) for i = 0..2
	 */
	public static double scalarProduct(Matrix a, Matrix b) {
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			// Example: (1, 2, 3) . (4, 5, 6) = 4 + 10 + 18 = 32.
			sum += a.get(i, 0) * b.get(i, 0);
		}
		return sum;
	}
}

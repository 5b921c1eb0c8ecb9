package ch.ntb.HeliX.utils;

import Jama.Matrix;

import java.util.Vector;

import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Geometry;
import org.xith3d.scenegraph.Shape3D;

/*
 * Utilities class for handling Shape3D scaling operations
 */

public class ScaleOperations {
	
	/**
	 * Calculates the size of the given {@link Shape3D}.
	 * The size is the largest distance between the vertices with the
	 * minimal and maximal x and z coordinates of the {@link Shape3D}.
	 * 
	 * @param part shape
	 * @return size of the shape
	 */
	public static float calculateSize(Shape3D part) {
		Geometry geometry = part.getGeometry();
		float xMin = Float.MAX_VALUE;
		float xMax = - Float.MAX_VALUE;
		float zMin = Float.MAX_VALUE;
		float zMax = - Float.MAX_VALUE;
		
		// Utility variables
		int nVertices;
		int i;
		Vector3f v = new Vector3f();
			
		// Indices 0-3 hold the vertices at min x, max x, min z and max z. Strict comparisons keep
		// the first vertex on ties.
		Vector3f[] determinantVertices = new Vector3f[4]; // Vertices with border values
		
		nVertices = geometry.getVertexCount();
		for(i = 0; i < nVertices; i++) {
			// v is refilled on every pass, so each extreme is stored as a copy; otherwise all
			// entries would alias one vector.
			geometry.getVertex(i, v);
			if(v.getX() < xMin) {
				xMin = v.getX();
				determinantVertices[0] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getX() > xMax) {
				xMax = v.getX();
				determinantVertices[1] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getZ() < zMin) {
				zMin = v.getZ();
				determinantVertices[2] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getZ() > zMax) {
				zMax = v.getZ();
				determinantVertices[3] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
		}
		
		// Only x and z choose the four vertices, but the distance also counts y. Example: vertices
		// (0,0,0), (2,0,0), (0,0,1) give max distance sqrt(5) ≈ 2.236.
		return calculateMaxDistance(determinantVertices);
	}
	
	/**
	 * Calculates the scale factor that gives the {@link Shape3D} the desired size.
	 * The current size is measured as in {@link #calculateSize(Shape3D)}.
	 * 
	 * @param part shape
	 * @param sizeOfPart desired size of the shape
	 * @return scale factor (sizeOfPart divided by the current size)
	 */
	public static float calculateScale(Shape3D part, float sizeOfPart) {
		Geometry geometry = part.getGeometry();
		float xMin = Float.MAX_VALUE;
		float xMax = - Float.MAX_VALUE;
		float zMin = Float.MAX_VALUE;
		float zMax = - Float.MAX_VALUE;
		
		// Utility variables
		int nVertices;
		int i;
		Vector3f v = new Vector3f();
			
		Vector3f[] determinantVertices = new Vector3f[4]; // Vertices with border values
		
		nVertices = geometry.getVertexCount();
		for(i = 0; i < nVertices; i++) {
			geometry.getVertex(i, v);
			if(v.getX() < xMin) {
				xMin = v.getX();
				determinantVertices[0] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getX() > xMax) {
				xMax = v.getX();
				determinantVertices[1] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getZ() < zMin) {
				zMin = v.getZ();
				determinantVertices[2] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			if(v.getZ() > zMax) {
				zMax = v.getZ();
				determinantVertices[3] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
		}
		
		float dist = calculateMaxDistance(determinantVertices);
		
		// Example: current size 2.236 and sizeOfPart 4.472 give scale 2.0. If the size is 0, the
		// result is Infinity, or NaN when sizeOfPart is also 0.
		return sizeOfPart / dist;
	}
		
	/**
	 * Calculates the bounding box for given object of type {@link Shape3D} 
	 * 
	 * @param part
	 * @return float[] with 6 values of bounding box:
	 * xMin, xMax, yMin, yMax, zMin, zMax
	 */
	public static float[] calculateBoundingBox(Shape3D part) {
		Geometry geometry = part.getGeometry();
		float xMin = Float.MAX_VALUE;
		float xMax = - Float.MAX_VALUE;
		float yMin = Float.MAX_VALUE;
		float yMax = - Float.MAX_VALUE;
		float zMin = Float.MAX_VALUE;
		float zMax = - Float.MAX_VALUE;
		
		// Utility variables
		int nVertices;
		int i;
		Vector3f v = new Vector3f();
		
		nVertices = geometry.getVertexCount();
		for(i = 0; i < nVertices; i++) {
			geometry.getVertex(i, v);
			
			// Setting min and max values
			if(v.getX() < xMin) {
				xMin = v.getX();
			}
			if(v.getX() > xMax) {
				xMax = v.getX();
			}
			if(v.getY() < yMin) {
				yMin = v.getY();
			}
			if(v.getY() > yMax) {
				yMax = v.getY();
			}
			if(v.getZ() < zMin) {
				zMin = v.getZ();
			}
			if(v.getZ() > zMax) {
				zMax = v.getZ();
			}
		}
		
		// With no vertices, every min stays Float.MAX_VALUE and every max stays -Float.MAX_VALUE,
		// so the box is inverted.
		return new float[] {xMin, xMax, yMin, yMax, zMin, zMax};
		
	}

	/**
	 * Calculates the bounding box of the points given in the contactPoints matrix vector.
	 * 
	 * @param contactPoints points as column matrices (x, y, z)
	 * @return bounding box: [0]: xMin, [1]: xMax, [2]: yMin, [3]: yMax, [4]: zMin, [5]: zMax
	 */
	public static float[] calculateBoundingBox(Vector<Matrix> contactPoints) {
		float xMin = Float.MAX_VALUE;
		float xMax = - Float.MAX_VALUE;
		float yMin = Float.MAX_VALUE;
		float yMax = - Float.MAX_VALUE;
		float zMin = Float.MAX_VALUE;
		float zMax = - Float.MAX_VALUE;
		
		// Utility variables
		int nVertices;
		int i;
		Matrix m;
		
		nVertices = contactPoints.size(); // Vector size
		for(i = 0; i < nVertices; i++) {
			// Each matrix is read as a column (rows 0, 1, 2 of column 0), so it needs at least
			// three rows. The double values are narrowed to float.
			m = contactPoints.elementAt(i);
			
			// Setting min and max values
			if(m.get(0, 0) < xMin) {
				xMin = (float)m.get(0, 0);
			}
			if(m.get(0, 0) > xMax) {
				xMax = (float)m.get(0, 0);
			}
			if(m.get(1, 0) < yMin) {
				yMin = (float)m.get(1, 0);
			}
			if(m.get(1, 0) > yMax) {
				yMax = (float)m.get(1, 0);
			}
			if(m.get(2, 0) < zMin) {
				zMin = (float)m.get(2, 0);
			}
			if(m.get(2, 0) > zMax) {
				zMax = (float)m.get(2, 0);
			}
		}
		
		return new float[] {xMin, xMax, yMin, yMax, zMin, zMax};
	}

	/**
	 * Checks every unordered pair once: 4 points give 6 pairs. Starting from 0, the result is
	 * never negative.
	 */
	private static float calculateMaxDistance(Vector3f[] points) {
		float maxDist = 0.0f;
		float currentDist;
		int nPoints = points.length;
		for(int i = 0; i < nPoints; i++) {
			for(int j = i + 1; j < nPoints; j++) {
				currentDist = getDistanceBetweenVectors(points[i], points[j]);
				if(currentDist > maxDist) {
					maxDist = currentDist;
				}
			}
		}
		return maxDist;
	}
	
	/** 
	 * Calculates the Euclid distance between two {@link Vector3f} objects.
	 * 
	 * @param v1
	 * @param v2
	 * @return Euclid distance between two vectors.
	 */
	public static float getDistanceBetweenVectors(Vector3f v1, Vector3f v2) {
		// Computed in double, then narrowed to float.
		return (float)Math.sqrt(Math.pow(v1.getX() - v2.getX(), 2) + Math.pow(v1.getY() - v2.getY(), 2) + Math.pow(v1.getZ() - v2.getZ(), 2));
	}
	
}

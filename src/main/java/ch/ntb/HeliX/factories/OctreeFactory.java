package ch.ntb.HeliX.factories;

import Jama.Matrix;

import ch.ntb.HeliX.interfaces.OctreeListener;
import ch.ntb.HeliX.physics.ContactPoint;
import ch.ntb.HeliX.physics.OctreeBox;
import ch.ntb.HeliX.physics.PhysicalModel;

import java.util.Vector;

/**
 *  The OctreeFactory for creating the octree structure.
 */
public class OctreeFactory {
	
	/**
	 * A box holding at most this many contact points becomes a leaf. With one more point it is
	 * split into eight children.
	 */
	private static final int MAX_NUM_OF_POINTS = 50;
	/**
	 * Per-axis tolerance for treating two contact points as the same point when a child's list is
	 * deduplicated.
	 */
	private static final float CONTACT_EPS = 0.001f;
	
	/**
	 * Creates an OtreeBox with all its children. The eight points of the space of the OctreeBox, 
	 * all leaves and all ContactPoints are calculated.
	 * @param physicalModel the physical model ot the Helicopter.
	 * @param contactPoints the ContactPoints of the model.
	 * @param xMin the minimal x value.
	 * @param xMax the maximal x value.
	 * @param yMin the minimal y value.
	 * @param yMax the maximal y value.
	 * @param zMin the minimal z value.
	 * @param zMax the maximal z value.
	 * @param listeners to add to the leaves.
	 * @return  the new OctreeBox.
	 */
	public static OctreeBox createOctree(PhysicalModel physicalModel, 
										 Vector<Matrix> contactPoints, 
										 float xMin, 
										 float xMax, 
										 float yMin, 
										 float yMax, 
										 float zMin, 
										 float zMax,
										 Vector<OctreeListener> listeners) {
		// Each point is wrapped with its index in the input vector, so index i always refers back
		// to contactPoints.elementAt(i).
		Vector<ContactPoint> allContactPoints = getContactPoints(contactPoints);
		
		return createOctree(true, physicalModel, xMin, xMax, yMin, yMax, zMin, zMax, allContactPoints, listeners);
	}
	/**
	 * Helper method for the recursive creation of the octree structure.
	 * @param isRoot the information whether the OctreeBox is the root node.
	 * @param physicalModel the physical model ot the Helicopter.
	 * @param xMin the minimal x value.
	 * @param xMax the maximal x value.
	 * @param yMin the minimal y value.
	 * @param yMax the maximal y value.
	 * @param zMin the minimal z value.
	 * @param zMax the maximal z value.
	 * @param listeners to add to the leaves.
	 * @return  the new OctreeBox.
	 */
	private static OctreeBox createOctree(boolean isRoot,
										  PhysicalModel physicalModel, 
										  float xMin, 
										  float xMax, 
										  float yMin, 
										  float yMax, 
										  float zMin, 
										  float zMax,
										  Vector<ContactPoint> contactPoints,
										  Vector<OctreeListener> listeners) {
		
		// The box keeps the vector it was given. The splitting below removes every point it hands
		// to a child from that same vector.
		OctreeBox octree = new OctreeBox(isRoot, xMin, xMax, yMin, yMax, zMin, zMax);
		octree.setPhysicalModel(physicalModel);
		octree.setContactPoints(contactPoints);
		
		// Only the root stores its eight corner points; inner boxes and leaves never do.
		if (isRoot) octree.setRootPoints(getPoints(xMin, xMax, yMin, yMax, zMin, zMax));

		boolean isLeaf;
		
		// An empty list also makes a leaf, so the recursion ends once a box holds 50 or fewer
		// points.
		if (contactPoints.size() <= MAX_NUM_OF_POINTS) isLeaf = true;
		else isLeaf = false;
		// The array is allocated in every case but only filled and attached when the box is split.
		OctreeBox[] children = new OctreeBox[8];
		
		if (!isLeaf) {
			// create children and all children of children
			
			Vector<ContactPoint> contactPointsForChild = getContactPointsForChild(contactPoints, xMin, (xMax + xMin)/2, yMin, (yMax + yMin)/2, zMin, (zMax + zMin)/2);
			// Child index bits: bit 0 selects the upper x half, bit 1 the upper y half, bit 2 the
			// upper z half. For example, child 5 is upper x, lower y, upper z. Bounds are closed,
			// so xMin 0 and xMax 10 give halves [0,5] and [5,10]. Points are taken from
			// contactPoints in this order, so a point on a shared face goes only to the
			// lowest-numbered child containing it.
			children[0] = createOctree(false, physicalModel, xMin, (xMax + xMin)/2, yMin, (yMax + yMin)/2, zMin, (zMax + zMin)/2, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, (xMax + xMin)/2, xMax, yMin, (yMax + yMin)/2, zMin, (zMax + zMin)/2);
			children[1] = createOctree(false, physicalModel, (xMax + xMin)/2, xMax, yMin, (yMax + yMin)/2, zMin, (zMax + zMin)/2, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, xMin, (xMax + xMin)/2, (yMax + yMin)/2, yMax, zMin, (zMax + zMin)/2);
			children[2] = createOctree(false, physicalModel, xMin, (xMax + xMin)/2, (yMax + yMin)/2, yMax, zMin, (zMax + zMin)/2, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, (xMax + xMin)/2, xMax, (yMax + yMin)/2, yMax, zMin, (zMax + zMin)/2);
			children[3] = createOctree(false, physicalModel, (xMax + xMin)/2, xMax, (yMax + yMin)/2, yMax, zMin, (zMax + zMin)/2, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, xMin, (xMax + xMin)/2, yMin, (yMax + yMin)/2, (zMax + zMin)/2, zMax);
			children[4] = createOctree(false, physicalModel, xMin, (xMax + xMin)/2, yMin, (yMax + yMin)/2, (zMax + zMin)/2, zMax, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, (xMax + xMin)/2, xMax, yMin, (yMax + yMin)/2, (zMax + zMin)/2, zMax);
			children[5] = createOctree(false, physicalModel, (xMax + xMin)/2, xMax, yMin, (yMax + yMin)/2, (zMax + zMin)/2, zMax, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, xMin, (xMax + xMin)/2, (yMax + yMin)/2, yMax, (zMax + zMin)/2, zMax);
			children[6] = createOctree(false, physicalModel, xMin, (xMax + xMin)/2, (yMax + yMin)/2, yMax, (zMax + zMin)/2, zMax, contactPointsForChild, listeners);
			contactPointsForChild = getContactPointsForChild(contactPoints, (xMax + xMin)/2, xMax, (yMax + yMin)/2, yMax, (zMax + zMin)/2, zMax);
			children[7] = createOctree(false, physicalModel, (xMax + xMin)/2, xMax, (yMax + yMin)/2, yMax, (zMax + zMin)/2, zMax, contactPointsForChild, listeners);
		
			octree.setChildren(children);
		} else {
			// Only leaves get the listeners.
			octree.setListeners(listeners);
		}
		octree.setLeaf(isLeaf);
		return octree;
	}

	/**
	 * This method calculates all eight points in space of the octree cube.
	 * @param xMin the minimal x value.
	 * @param xMax the maximal x value.
	 * @param yMin the minimal y value.
	 * @param yMax the maximal y value.
	 * @param zMin the minimal z value.
	 * @param zMax the maximal z value.
	 * @return one matrix including all eight points of the octree structure.
	 */
	private static Matrix[] getPoints(float xMin, float xMax, float yMin, float yMax, float zMin, float zMax) {
		// Corners use the same bit layout as the children: bit 0 means xMax, bit 1 yMax, bit 2
		// zMax.
		Matrix pointsOfOctreeBox[] = new Matrix[8];
		pointsOfOctreeBox[0] = createPoint(xMin, yMin, zMin);
		pointsOfOctreeBox[1] = createPoint(xMax, yMin, zMin);
		pointsOfOctreeBox[2] = createPoint(xMin, yMax, zMin);
		pointsOfOctreeBox[3] = createPoint(xMax, yMax, zMin);
		pointsOfOctreeBox[4] = createPoint(xMin, yMin, zMax);
		pointsOfOctreeBox[5] = createPoint(xMax, yMin, zMax);
		pointsOfOctreeBox[6] = createPoint(xMin, yMax, zMax);
		pointsOfOctreeBox[7] = createPoint(xMax, yMax, zMax);
		return pointsOfOctreeBox;
	}
	
	/**
	 * This method creates a Matrix of the size 3x1. 
	 * @param x the x value.
	 * @param y the y value.
	 * @param z the z value.
	 * @return the Matrix of the size 3x1 with the values x, y and z.
	 */
	private static Matrix createPoint(float x, float y, float z) {
		// Column vector (x, y, z). The float values are stored as Jama doubles.
		Matrix point = new Matrix(3, 1);
		point.set(0, 0, x);
		point.set(1, 0, y);
		point.set(2, 0, z);
		return point;
	}
	
	/**
	 * This method creates a vector of points to check out of a vector of all points of the helicopter.
	 * @param contactPoints the vector of all points of the helicopter.
	 * @return a vector of points to check out of a vector of all points of the helicopter.
	 */
	private static Vector<ContactPoint> getContactPoints(Vector<Matrix> contactPoints) {
		Vector<ContactPoint> points = new Vector<ContactPoint>();
	
		for (int i = 0; i < contactPoints.size(); i++) {
			points.add(new ContactPoint(contactPoints.elementAt(i), i));
		}
		return points;
	}
	
	/**
	 * One point of the contact point vector can be more than two times in
	 * the vector of points to check if points are on border.
	 * This method tests if a point is already in the vector and, if it is already there,
	 * return true, otherwise false.
	 * @param x the x value.
	 * @param y the y value.
	 * @param z the z value.
	 * @param contactPoints the test vector holding all points to be tested.
	 * @return true if point is already in vector, otherwise false.
	 */
	private static boolean testIfAlreadyInBox(float x, float y, float z, Vector<ContactPoint> contactPoints) {
		for (int i = 0; i < contactPoints.size(); i++) {
			Matrix cp = contactPoints.elementAt(i).getOriginalPoint();
			// The match is per axis, not Euclidean. (1.0, 2.0, 3.0) and (1.0005, 2.0, 3.0) count
			// as the same point. The scan is linear, so building a child costs O(n²).
			if (Math.abs(x - cp.get(0,0)) <= CONTACT_EPS && Math.abs(y - cp.get(1, 0)) <= CONTACT_EPS && Math.abs(z - cp.get(2, 0)) <= CONTACT_EPS) return true;
		}
		return false;
	}
	
	/**
	 * Get a vector of points for the child leaf of an octree.
	 * All points from the parent one are tested and, if they lie inside the new box, 
	 * they are added and deleted from the vector.
	 * @param contactPoints all contactPoints to be tested.
	 * @param xMin the minimal x value.
	 * @param xMax the maximal x value.
	 * @param yMin the minimal y value.
	 * @param yMax the maximal y value.
	 * @param zMin the minimal z value.
	 * @param zMax the maximal z value.
	 * @return a vector of points for the child of an octree.
	 */
	public static Vector<ContactPoint> getContactPointsForChild(Vector<ContactPoint> contactPoints, float xMin, float xMax, float yMin, float yMax, float zMin, float zMax) {
		// The given vector is modified: every point inside the bounds is removed from it, even
		// when it is not added here.
		Vector<ContactPoint> contactPointsForChild = new Vector<ContactPoint>();
		for (int i = 0; i < contactPoints.size(); i++) {
			Matrix point = contactPoints.elementAt(i).getOriginalPoint();
			// Coordinates are narrowed to float before being compared with the float bounds.
			float x = (float) point.get(0, 0);
			float y = (float) point.get(1, 0);
			float z = (float) point.get(2, 0);
			if (xMin <= x && xMax >= x && yMin <= y && yMax >= y && zMin <= z && zMax >= z) {
				// Only points already taken by this child are checked, so a near-duplicate is
				// dropped here and is lost from both lists.
				boolean alreadyInBox = testIfAlreadyInBox(x, y, z, contactPointsForChild);
				// point is not already in checklist but on edge of two or more new boxes
				if (!alreadyInBox) contactPointsForChild.add(contactPoints.elementAt(i));
				contactPoints.remove(contactPoints.elementAt(i));
				// remove shifts the later elements left, so the same index must be examined again.
				i--;
			}
		}
		return contactPointsForChild;
	}
}

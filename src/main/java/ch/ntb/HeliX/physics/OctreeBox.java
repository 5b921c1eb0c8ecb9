/*
 * Finds which helicopter contact points touch an obstacle box or the terrain by descending a tree
 * of nested boxes that cover the body. Each node is described by eight global corner points. The
 * root computes its corners from rootPoints with transformToGlobalPoints, and each inner node
 * splits its corners into a 3x3x3 grid with subdividePoints and hands eight of them to each child.
 * A subtree is entered only when a corner hits the obstacle or lies below the ground. A leaf then
 * tests its own contact points, records the penetration axis and face position on them, and passes
 * the hits to every listener.
 */
package ch.ntb.HeliX.physics;

import Jama.Matrix;

import ch.ntb.HeliX.interfaces.OctreeListener;

import java.util.Vector;

/**
 * data structure for octrees.
 */
public class OctreeBox {

	/**
	 * The constructor leaves these eight slots null, so setChildren must be called on every
	 * non-leaf node before a check.
	 */
	private OctreeBox[] children;
	/**
	 * Node bounds are stored at construction and only returned by the getters; the checks use the
	 * corner points, not these values.
	 */
	private float xMin;
	private float xMax;
	private float yMin;
	private float yMax;
	private float zMin;
	private float zMax;
	/**
	 * Body-frame contact points assigned to this node; a leaf with none is skipped by both checks.
	 */
	private Vector contactPoints;
	private Matrix[] globalPoints;
	/**
	 * Body-frame corners of the root box, in the corner order that subdividePoints expects.
	 */
	private Matrix[] rootPoints;
	private boolean leaf;
	private boolean root;
	private Vector listeners;
	private PhysicalModel physicalModel;

	public OctreeBox(boolean root, float xMin, float xMax, float yMin,
			float yMax, float zMin, float zMax) {
		this.root = root;
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.zMin = zMin;
		this.zMax = zMax;
		globalPoints = new Matrix[8];
		for (int i = 0; i < 8; i++) {
			globalPoints[i] = new Matrix(3, 1);
		}
		children = new OctreeBox[8];
		contactPoints = new Vector();
		listeners = new Vector();
	}

	public void setChildren(OctreeBox[] children) {
		this.children = children;
	}

	public Vector getContactPoints() {
		return contactPoints;
	}

	public void setContactPoints(Vector contactPoints) {
		this.contactPoints = contactPoints;
	}

	public void setListeners(Vector listeners) {
		this.listeners = listeners;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setRootPoints(Matrix[] points) {
		this.rootPoints = points;
	}

	/**
	 * Must run before each check on the root, since the root ignores its points argument and reads
	 * globalPoints. physicalModel must be set, and rootPoints must hold at least eight corners.
	 */
	public void transformToGlobalPoints() {
		for (int i = 0; i < globalPoints.length; i++) {
			globalPoints[i] = physicalModel.toGlobalPosition(rootPoints[i]);
		}
	}

	/**
	 * Refreshes each point's global position from its body-frame point through the physical model,
	 * so the leaf tests use the current pose.
	 */
	public void calcGlobalContactPoints(Vector contactPoints) {
		ContactPoint contactPoint;
		for (int i = 0; i < contactPoints.size(); i++) {
			contactPoint = ((ContactPoint) contactPoints.elementAt(i));
			contactPoint.setCurrentPoint(physicalModel
					.toGlobalPosition(contactPoint.getOriginalPoint()));
		}
	}

	/**
	 * boxPoints holds the obstacle bounds as xMin, xMax, yMin, yMax, zMin, zMax; all comparisons
	 * are strict, so a point exactly on a face does not count.
	 */
	public void checkIfInBox(float[] boxPoints, Matrix[] points) {
		if (root) {
			points = globalPoints;
		}
		if (leaf && contactPoints.size() == 0) {
			return;
		}
		boolean inBox = false;
		boolean xTest = false;
		boolean yTest = false;
		Matrix globalCoord;
		float x;
		float y;
		float z;
		// xTest and yTest persist across corners. The node counts as hit once some corner lies
		// inside the x and z range and some corner, not necessarily the same one, lies inside the
		// y range.
		for (int i = 0; i < points.length && !inBox; i++) {
			globalCoord = points[i];
			x = (float) globalCoord.get(0, 0);
			y = (float) globalCoord.get(1, 0);
			z = (float) globalCoord.get(2, 0);
			if (x > boxPoints[0] && x < boxPoints[1]) {
				if (z > boxPoints[4] && z < boxPoints[5]) {
					xTest = true;
				}
			}
			if (y > boxPoints[2] && y < boxPoints[3]) {
				yTest = true;
			}
			inBox = xTest & yTest;
		}
		if (inBox) {
			if (!leaf) {
				// Each child receives the eight grid points of its octant, listed in the same
				// corner order as points, so the recursion can repeat the split.
				Matrix[] octreePoints = subdividePoints(points);
				children[0].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[0], octreePoints[1], octreePoints[3],
						octreePoints[4], octreePoints[9], octreePoints[10],
						octreePoints[12], octreePoints[13] });
				children[1].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[1], octreePoints[2], octreePoints[4],
						octreePoints[5], octreePoints[10], octreePoints[11],
						octreePoints[13], octreePoints[14] });
				children[2].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[3], octreePoints[4], octreePoints[6],
						octreePoints[7], octreePoints[12], octreePoints[13],
						octreePoints[15], octreePoints[16] });
				children[3].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[4], octreePoints[5], octreePoints[7],
						octreePoints[8], octreePoints[13], octreePoints[14],
						octreePoints[16], octreePoints[17] });

				children[4].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[9], octreePoints[10], octreePoints[12],
						octreePoints[13], octreePoints[18], octreePoints[19],
						octreePoints[21], octreePoints[22] });
				children[5].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[10], octreePoints[11], octreePoints[13],
						octreePoints[14], octreePoints[19], octreePoints[20],
						octreePoints[22], octreePoints[23] });
				children[6].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[12], octreePoints[13], octreePoints[15],
						octreePoints[16], octreePoints[21], octreePoints[22],
						octreePoints[24], octreePoints[25] });
				children[7].checkIfInBox(boxPoints, new Matrix[] {
						octreePoints[13], octreePoints[14], octreePoints[16],
						octreePoints[17], octreePoints[22], octreePoints[23],
						octreePoints[25], octreePoints[26] });
			} else {
				float dx0;
				float dx1;
				float dy0;
				float dy1;
				float dz0;
				float dz1;
				int axis;
				float pointx;
				float pointy;
				float pointz;
				float dp;
				float penetrationDepth;
				float penetrationAxisPos;
				Vector pointsInBox = new Vector();
				ContactPoint contactPoint;
				calcGlobalContactPoints(contactPoints);
				for (int i = 0; i < contactPoints.size(); i++) {
					contactPoint = ((ContactPoint) contactPoints.elementAt(i));
					globalCoord = contactPoint.getCurrentPoint();
					pointx = (float) globalCoord.get(0, 0);
					pointy = (float) globalCoord.get(1, 0);
					pointz = (float) globalCoord.get(2, 0);

					// Distances from the point to each of the six faces; all are positive only
					// when the point is strictly inside the box.
					dx0 = pointx - boxPoints[0];
					dx1 = boxPoints[1] - pointx;
					dy0 = pointy - boxPoints[2];
					dy1 = boxPoints[3] - pointy;
					dz0 = pointz - boxPoints[4];
					dz1 = boxPoints[5] - pointz;
					if (dx0 > 0 && dx1 > 0 && dy0 > 0 && dy1 > 0 && dz0 > 0
							&& dz1 > 0) {
						// The nearest face wins, with earlier checks winning ties, and the axis
						// code names the outward direction through that face. Example: a box with
						// x from 0 to 10 and the point at x 1, with every other distance larger,
						// gives dx0 = 1, axis 1 (negative x) and face position 0.
						axis = 0;
						penetrationDepth = Float.MAX_VALUE;
						penetrationAxisPos = 0;
						if ((dp = dx0) < penetrationDepth) {
							penetrationAxisPos = boxPoints[0];
							axis = 1;
							penetrationDepth = dp;
						}
						if ((dp = dx1) < penetrationDepth) {
							penetrationAxisPos = boxPoints[1];
							axis = 0;
							penetrationDepth = dp;
						}
						if ((dp = dy0) < penetrationDepth) {
							penetrationAxisPos = boxPoints[2];
							axis = 3;
							penetrationDepth = dp;
						}
						if ((dp = dy1) < penetrationDepth) {
							penetrationAxisPos = boxPoints[3];
							axis = 2;
							penetrationDepth = dp;
						}
						if ((dp = dz0) < penetrationDepth) {
							penetrationAxisPos = boxPoints[4];
							axis = 5;
							penetrationDepth = dp;
						}
						if ((dp = dz1) < penetrationDepth) {
							penetrationAxisPos = boxPoints[5];
							axis = 4;
						}
						// The box array itself is stored, not a copy; ContactManager uses it to
						// test whether the point is still inside.
						contactPoint.setAxisOfPenetration(axis);
						contactPoint.setAxisPosition(penetrationAxisPos);
						contactPoint.setBox(boxPoints);
						contactPoint.pointInBox();
						// Listeners are notified even when this list is empty.
						pointsInBox.add(contactPoint);
					}
				}
				// Each hit leaf reports its own list separately; ContactManager ignores points it
				// has already queued.
				for (int i = 0; i < listeners.size(); i++) {
					((OctreeListener) listeners.elementAt(i))
							.setContactPointsToCheck(pointsInBox);
				}
			}
		}
	}

	/**
	 * Same descent as checkIfInBox but against the terrain, with y as height: a node is entered
	 * when any corner lies below Topography.getHeight at that corner's x and z.
	 */
	public void checkIfAboveGround(Matrix[] points) {
		if (root) {
			points = globalPoints;
		}
		if (leaf && contactPoints.size() == 0) {
			return;
		}
		boolean belowGround = false;
		Matrix globalCoord;
		float x, y;
		for (int i = 0; i < points.length; i++) {
			globalCoord = points[i];
			if ((y = (float) globalCoord.get(1, 0)) < Topography
					.getHeight((x = (float) globalCoord.get(0, 0)), (float) globalCoord
							.get(2, 0))) {
				belowGround = true;
				break;
			}
		}
		if (belowGround) {
			if (!leaf) {
				Matrix[] octreePoints = subdividePoints(points);
				children[0].checkIfAboveGround(new Matrix[] { octreePoints[0],
						octreePoints[1], octreePoints[3], octreePoints[4],
						octreePoints[9], octreePoints[10], octreePoints[12],
						octreePoints[13] });
				children[1].checkIfAboveGround(new Matrix[] { octreePoints[1],
						octreePoints[2], octreePoints[4], octreePoints[5],
						octreePoints[10], octreePoints[11], octreePoints[13],
						octreePoints[14] });
				children[2].checkIfAboveGround(new Matrix[] { octreePoints[3],
						octreePoints[4], octreePoints[6], octreePoints[7],
						octreePoints[12], octreePoints[13], octreePoints[15],
						octreePoints[16] });
				children[3].checkIfAboveGround(new Matrix[] { octreePoints[4],
						octreePoints[5], octreePoints[7], octreePoints[8],
						octreePoints[13], octreePoints[14], octreePoints[16],
						octreePoints[17] });

				children[4].checkIfAboveGround(new Matrix[] { octreePoints[9],
						octreePoints[10], octreePoints[12], octreePoints[13],
						octreePoints[18], octreePoints[19], octreePoints[21],
						octreePoints[22] });
				children[5].checkIfAboveGround(new Matrix[] {
						octreePoints[10], octreePoints[11], octreePoints[13],
						octreePoints[14], octreePoints[19], octreePoints[20],
						octreePoints[22], octreePoints[23] });
				children[6].checkIfAboveGround(new Matrix[] {
						octreePoints[12], octreePoints[13], octreePoints[15],
						octreePoints[16], octreePoints[21], octreePoints[22],
						octreePoints[24], octreePoints[25] });
				children[7].checkIfAboveGround(new Matrix[] {
						octreePoints[13], octreePoints[14], octreePoints[16],
						octreePoints[17], octreePoints[22], octreePoints[23],
						octreePoints[25], octreePoints[26] });
			} else {
				float penetrationAxisPos;
				Vector pointsBelowGround = new Vector();
				ContactPoint contactPoint;
				float y0;
				float x0;
				float z0;
				calcGlobalContactPoints(contactPoints);
				for (int i = 0; i < contactPoints.size(); i++) {
					contactPoint = ((ContactPoint) contactPoints.elementAt(i));
					globalCoord = contactPoint.getCurrentPoint();
					x0 = (float) globalCoord.get(0, 0);
					y0 = (float) globalCoord.get(1, 0);
					z0 = (float) globalCoord.get(2, 0);
					// A point below the terrain gets axis 2 (positive y) and the ground height as
					// face position, so ContactManager pushes it up by height - y. pointBehindFace
					// makes ContactManager skip the box bounds test.
					if (y0 < (penetrationAxisPos = Topography.getHeight(x0, z0))) {
						contactPoint.setAxisOfPenetration(2);
						contactPoint.setAxisPosition(penetrationAxisPos);
						contactPoint.pointBehindFace();
						pointsBelowGround.add(contactPoint);
					}
				}
				for (int i = 0; i < listeners.size(); i++) {
					((OctreeListener) listeners.elementAt(i))
							.setContactPointsToCheck(pointsBelowGround);
				}
			}
		}
	}

	/**
	 * Builds a 3x3x3 grid indexed a + 3b + 9c, where a, b and c step along the directions from
	 * corner 0 to corners 1, 2 and 4. Corners land at grid ends (corner 3 at 8, corner 7 at 26),
	 * and every other point is a midpoint of two corners. For example, 4 = (1,1,0) is the middle
	 * of corners 0 and 3, and 13 = 1+3+9 is the middle of corners 0 and 7. These diagonal
	 * midpoints are true face and body centres when the corners form a parallelepiped, as a
	 * rigidly moved box does.
	 */
	private static Matrix[] subdividePoints(Matrix[] points) {
		Matrix[] octreePoints = new Matrix[27];
		// ROOT POINTS
		octreePoints[0] = points[0].copy();
		octreePoints[2] = points[1].copy();
		octreePoints[6] = points[2].copy();
		octreePoints[8] = points[3].copy();
		octreePoints[18] = points[4].copy();
		octreePoints[20] = points[5].copy();
		octreePoints[24] = points[6].copy();
		octreePoints[26] = points[7].copy();
		// MIDDLE POINTS
		octreePoints[1] = points[0].copy();
		octreePoints[1].plusEquals(points[1]).timesEquals(0.5);
		octreePoints[3] = points[0].copy();
		octreePoints[3].plusEquals(points[2]).timesEquals(0.5);
		octreePoints[4] = points[0].copy();
		octreePoints[4].plusEquals(points[3]).timesEquals(0.5);
		octreePoints[5] = points[1].copy();
		octreePoints[5].plusEquals(points[3]).timesEquals(0.5);
		octreePoints[7] = points[2].copy();
		octreePoints[7].plusEquals(points[3]).timesEquals(0.5);
		octreePoints[9] = points[0].copy();
		octreePoints[9].plusEquals(points[4]).timesEquals(0.5);
		octreePoints[10] = points[0].copy();
		octreePoints[10].plusEquals(points[5]).timesEquals(0.5);
		octreePoints[11] = points[1].copy();
		octreePoints[11].plusEquals(points[5]).timesEquals(0.5);
		octreePoints[12] = points[0].copy();
		octreePoints[12].plusEquals(points[6]).timesEquals(0.5);
		octreePoints[13] = points[0].copy();
		octreePoints[13].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[14] = points[1].copy();
		octreePoints[14].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[15] = points[2].copy();
		octreePoints[15].plusEquals(points[6]).timesEquals(0.5);
		octreePoints[16] = points[2].copy();
		octreePoints[16].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[17] = points[3].copy();
		octreePoints[17].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[19] = points[4].copy();
		octreePoints[19].plusEquals(points[5]).timesEquals(0.5);
		octreePoints[21] = points[4].copy();
		octreePoints[21].plusEquals(points[6]).timesEquals(0.5);
		octreePoints[22] = points[4].copy();
		octreePoints[22].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[23] = points[5].copy();
		octreePoints[23].plusEquals(points[7]).timesEquals(0.5);
		octreePoints[25] = points[6].copy();
		octreePoints[25].plusEquals(points[7]).timesEquals(0.5);
		return octreePoints;
	}

	/**
	 * physicalModel supplies the body-to-global transform used by transformToGlobalPoints and
	 * calcGlobalContactPoints.
	 */
	public void setPhysicalModel(PhysicalModel physicalModel) {
		this.physicalModel = physicalModel;
	}

	public float getXMax() {
		return xMax;
	}

	public float getXMin() {
		return xMin;
	}

	public float getYMax() {
		return yMax;
	}

	public float getYMin() {
		return yMin;
	}

	public float getZMax() {
		return zMax;
	}

	public float getZMin() {
		return zMin;
	}
}

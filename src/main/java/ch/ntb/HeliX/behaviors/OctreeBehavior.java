package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.physics.OctreeBox;
import ch.ntb.HeliX.physics.Topography;

import java.util.Vector;

import org.xith3d.loop.UpdatingThread.TimingMode;

public class OctreeBehavior extends Behavior {

	private OctreeBox root;

	public OctreeBehavior(OctreeBox root) {
		this.root = root;
	}


	public boolean isPersistent() {
		return true;
	}


	@Override
	public void reset() {

	}


	public void update(long gameTime, long frameTime, TimingMode timingMode) {
		// transform the octree to global coordinates, then check it against
		// the bounding boxes of the topography and the ground


		root.transformToGlobalPoints();
		Vector<float[]> boundingBoxesOfUtilities = Topography.getBoundingBoxes();
		// An empty list skips the box checks; the ground check below still runs every frame.
		for (int i = 0; i < boundingBoxesOfUtilities.size(); i++) {
			float[] boundingBox = boundingBoxesOfUtilities.elementAt(i);
			// Every box is checked against the same freshly transformed octree, and the ground
			// check follows only after all boxes.
			root.checkIfInBox(boundingBox, null);
		}

		root.checkIfAboveGround(null);
	}

}

package org.xith3d.scenegraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.AxisAngle3f;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

/**
 * The transforms the project reads back: the rotor pivot (HelicopterFactory: rotation about a
 * displaced point), the shadow groups (world transform, invert twice), the physics pose (rotation,
 * translation and a kept scale written into the live group transform) and the camera (lookAt,
 * whose rotation turns the forward axis for the sound listener).
 */
class TransformTest {

	private static void assertVector(float x, float y, float z, Vector3f v) {
		assertEquals(x, v.getX(), 1e-5);
		assertEquals(y, v.getY(), 1e-5);
		assertEquals(z, v.getZ(), 1e-5);
	}

	@Test
	void rotorPivotKeepsTheDisplacedPointFixed() {
		Vector3f d = new Vector3f(0, 0.5f, 0.1f);
		TransformGroup rotator = new TransformGroup(), displacement = new TransformGroup(), leaf = new TransformGroup();
		rotator.addChild(displacement);
		displacement.addChild(leaf);
		Transform3D rot = new Transform3D();
		rot.setRotation(new AxisAngle3f(new Vector3f(0, 2, 0), (float) Math.PI / 2));
		rot.setTranslation(d);
		rotator.setTransform(rot);
		displacement.getTransform().setTranslation(-d.getX(), -d.getY(), -d.getZ());
		// a point p at the leaf lands at R(p - d) + d
		leaf.getTransform().setTranslation(1, 0.5f, 0.1f);
		assertVector(0, 0.5f, -0.9f, leaf.getWorldTransform().getTranslation());
		leaf.getTransform().setTranslation(d);
		assertVector(0, 0.5f, 0.1f, leaf.getWorldTransform().getTranslation());
	}

	@Test
	void inverseUndoesRotationTranslationAndScale() {
		Transform3D t = new Transform3D();
		t.rotZ(0.7f);
		Transform3D tilt = new Transform3D();
		tilt.rotX(-0.3f);
		t.mul(tilt);
		t.setTranslation(3, -2, 5);
		t.setScale(2);
		Transform3D inverse = t.getCopy();
		inverse.invert();
		Transform3D product = inverse.getCopy();
		product.mul(t);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				assertEquals(i == j ? 1f : 0f, product.getMatrix4f().get(i, j), 1e-5);
		inverse.invert();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				assertEquals(t.getMatrix4f().get(i, j), inverse.getMatrix4f().get(i, j), 1e-5);
	}

	@Test
	void poseWrittenIntoTheLiveGroupTransformKeepsItsScale() {
		TransformGroup objectTG = new TransformGroup();
		Transform3D live = objectTG.getTransform();
		live.setScale(0.5f);
		// as PhysicalModel.stepAndApplyTransform: read the scale, set orientation and position, restore
		float oldScale = live.getScale();
		Matrix3f r = new Matrix3f();
		r.rotY((float) Math.PI / 2);
		live.set(r);
		live.setTranslation(new Vector3f(1, 2, 3));
		live.setScale(oldScale);
		objectTG.setTransform(live);
		assertSame(live, objectTG.getTransform());
		assertEquals(0.5f, objectTG.getTransform().getScale());
		Vector3f x = new Vector3f(1, 0, 0);
		live.transform(x);
		assertVector(0, 0, -0.5f, x);
		assertVector(1, 2, 3, live.getTranslation());

		// setTransform copies: later changes of the argument don't reach the group
		Transform3D other = new Transform3D();
		objectTG.setTransform(other);
		other.setTranslation(7, 7, 7);
		assertVector(0, 0, 0, objectTG.getTransform().getTranslation());
		// the backing matrix is live (ShadowBehavior writes it in place)
		live.getMatrix4f().set(1, 0, 0, 4, 0, 1, 0, 5, 0, 0, 1, 6, 0, 0, 0, 1);
		assertVector(4, 5, 6, objectTG.getTransform().getTranslation());
	}

	@Test
	void lookAtTurnsTheCameraTowardsTheTarget() {
		View view = new View();
		view.lookAt(0, 2, 0, 3, 2, 0, 0, 1, 0);
		Matrix3f rotation = new Matrix3f();
		view.getTransform().getRotation(rotation);
		Vector3f forward = new Vector3f(0, 0, -1);
		rotation.transform(forward);
		assertVector(1, 0, 0, forward);
		Vector3f up = new Vector3f(0, 1, 0);
		rotation.transform(up);
		assertVector(0, 1, 0, up);
		assertVector(0, 2, 0, view.getTransform().getTranslation());
	}
}

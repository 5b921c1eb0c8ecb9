/*
 * Stand-in for the Xith3D engine, which can't be had here: a group whose children are placed by
 * its transform. getTransform() is the group's own live transform; setTransform copies values.
 */
package org.xith3d.scenegraph;

import org.xith3d.render.Clipper;

public class TransformGroup extends Group {

	private final Transform3D transform = new Transform3D();

	public Transform3D getTransform() {
		return transform;
	}

	/** Copies the values of t into this group's transform (t may be that transform itself). */
	public void setTransform(Transform3D t) {
		transform.set(t);
	}

	/** @return a new transform: the ancestor groups' transforms times this one's, outermost first */
	public Transform3D getWorldTransform() {
		Transform3D world = transform.getCopy();
		for (GroupNode g = getParent(); g != null; g = g.getParent()) {
			if (g instanceof TransformGroup) {
				Transform3D t = ((TransformGroup) g).transform.getCopy();
				t.mul(world);
				world = t;
			}
		}
		return world;
	}

	/** Nothing is drawn, so the clipper changes nothing. */
	public void setClipper(Clipper clipper) {
	}
}

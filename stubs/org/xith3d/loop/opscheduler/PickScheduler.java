/*
 * Stand-in for the Xith3D engine, which can't be had here: picks shapes with the mouse. The ray
 * from the eye through the clicked pixel (the view's field of view and transform, the canvas
 * size) is tested against the bounding sphere of each shape under the group, in world space.
 */
package org.xith3d.loop.opscheduler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.openmali.vecmath2.Vector3f;
import org.xith3d.picking.NearestPickListener;
import org.xith3d.picking.PickResult;
import org.xith3d.render.Canvas3D;
import org.xith3d.scenegraph.GroupNode;
import org.xith3d.scenegraph.Node;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.View;

public class PickScheduler {

	private final View view;
	private Canvas3D canvas;

	public PickScheduler(View view) {
		this.view = view;
	}

	/** The canvas whose pixels are picked. */
	public void setCanvas(Canvas3D canvas) {
		this.canvas = canvas;
	}

	/**
	 * Tells the listener the nearest shape under group whose bounding sphere the ray through pixel
	 * (x, y) of the canvas meets in front of the eye, or that there is none. Any button picks; the
	 * pick time is in milliseconds.
	 */
	public void pickNearest(GroupNode group, int button, int x, int y, NearestPickListener listener, Object userObject) {
		long start = System.nanoTime();
		Component c = canvas.getCanvasPeer().getComponent();
		float tan = (float) Math.tan(view.getFieldOfView() / 2);
		Vector3f dir = new Vector3f((2f * x / c.getWidth() - 1f) * tan * c.getWidth() / c.getHeight(),
				(1f - 2f * y / c.getHeight()) * tan, -1f);
		view.getTransform().transform(dir);
		dir.normalize();
		Vector3f eye = view.getTransform().getTranslation();
		Node nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		for (Shape3D shape : shapes(group, new ArrayList<Shape3D>())) {
			float[] s = worldBoundingSphere(shape);
			float ox = s[0] - eye.getX(), oy = s[1] - eye.getY(), oz = s[2] - eye.getZ();
			float along = ox * dir.getX() + oy * dir.getY() + oz * dir.getZ();
			float off2 = ox * ox + oy * oy + oz * oz - along * along;
			if (off2 > s[3] * s[3])
				continue;
			float distance = along - (float) Math.sqrt(s[3] * s[3] - off2);
			if (distance < 0f)
				distance = along + (float) Math.sqrt(s[3] * s[3] - off2);
			if (distance >= 0f && distance < nearestDistance) {
				nearest = shape;
				nearestDistance = distance;
			}
		}
		long pickTime = (System.nanoTime() - start) / 1000000L;
		if (nearest != null)
			listener.onObjectPicked(new PickResult(nearest), userObject, pickTime);
		else
			listener.onPickingMissed(userObject, pickTime);
	}

	private static List<Shape3D> shapes(GroupNode group, List<Shape3D> out) {
		for (Node n : group.getChildren()) {
			if (n instanceof Shape3D)
				out.add((Shape3D) n);
			else if (n instanceof GroupNode)
				shapes((GroupNode) n, out);
		}
		return out;
	}

	/** @return center x, y, z and radius of the sphere around the shape's vertices placed in the world */
	private static float[] worldBoundingSphere(Shape3D shape) {
		Transform3D world = new Transform3D();
		for (GroupNode g = shape.getParent(); g != null; g = g.getParent()) {
			if (g instanceof TransformGroup) {
				world = ((TransformGroup) g).getWorldTransform();
				break;
			}
		}
		int n = shape.getGeometry().getVertexCount();
		float[][] p = new float[n][3];
		float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
		float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		Vector3f v = new Vector3f();
		for (int i = 0; i < n; i++) {
			shape.getGeometry().getVertex(i, v);
			float[] xyz = { v.getX(), v.getY(), v.getZ() };
			for (int r = 0; r < 3; r++) {
				p[i][r] = world.getMatrix4f().get(r, 3);
				for (int k = 0; k < 3; k++)
					p[i][r] += world.getMatrix4f().get(r, k) * xyz[k];
				min[r] = Math.min(min[r], p[i][r]);
				max[r] = Math.max(max[r], p[i][r]);
			}
		}
		float[] s = { (min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2, 0f };
		for (float[] q : p)
			s[3] = Math.max(s[3], (float) Math.sqrt((q[0] - s[0]) * (q[0] - s[0]) + (q[1] - s[1]) * (q[1] - s[1]) + (q[2] - s[2]) * (q[2] - s[2])));
		return s;
	}
}

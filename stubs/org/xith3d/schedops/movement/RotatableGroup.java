/*
 * Stand-in for the Xith3D engine, which can't be had here: a transform group that the Animator
 * turns with game time as its directives say. It turns from its first update; stopped, it keeps
 * its angles, and started again it goes on from them at the given game time.
 */
package org.xith3d.schedops.movement;

import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;

public class RotatableGroup extends TransformGroup {

	private final float[] speeds;
	/** angles (radians) reached at lastTime */
	private final float[] angles = new float[3];
	private boolean animating = true;
	/** game time of the last update or restart; -1 until the first update */
	private long lastTime = -1;

	public RotatableGroup(TransformationDirectives directives) {
		this.speeds = directives.getSpeeds();
	}

	public synchronized boolean isAnimating() {
		return animating;
	}

	public synchronized void startAnimation(long gameTime, TimingMode timingMode) {
		animating = true;
		lastTime = gameTime;
	}

	/** Keeps the angles reached at the last update. */
	public synchronized void stopAnimation() {
		animating = false;
	}

	/** Called by the Animator each frame: turns the group to the angles of gameTime (X, then Y, then Z). */
	public synchronized void update(long gameTime, TimingMode timingMode) {
		if (!animating)
			return;
		if (lastTime < 0)
			lastTime = gameTime;
		float seconds = timingMode.getSecondsAsFloat(gameTime - lastTime);
		for (int i = 0; i < 3; i++)
			angles[i] += speeds[i] * seconds;
		lastTime = gameTime;
		Transform3D t = new Transform3D(), r = new Transform3D();
		t.rotX(angles[0]);
		r.rotY(angles[1]);
		t.mul(r);
		r.rotZ(angles[2]);
		t.mul(r);
		setTransform(t);
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the render loop's animator. Every frame
 * it updates the objects added to it (the rotating groups of the demo); the simulator only hands
 * it out.
 */
package org.xith3d.loop.opscheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.schedops.movement.RotatableGroup;

public class Animator {

	private final List<RotatableGroup> animatables = new CopyOnWriteArrayList<RotatableGroup>();

	public void addAnimatableObject(RotatableGroup group) {
		animatables.add(group);
	}

	/** Called by the render loop once per frame. */
	public void update(long gameTime, long frameTime, TimingMode timingMode) {
		for (RotatableGroup group : animatables)
			group.update(gameTime, timingMode);
	}
}

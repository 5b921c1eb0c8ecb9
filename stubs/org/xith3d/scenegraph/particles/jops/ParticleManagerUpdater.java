/*
 * Stand-in for the Xith3D engine, which can't be had here: the scheduled operation that would
 * advance the particles of a manager each frame (only the project's unused particle code refers
 * to it; nothing is drawn, so it does nothing).
 */
package org.xith3d.scenegraph.particles.jops;

import org.softmed.jops.ParticleManager;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.ScheduledOperation;

public class ParticleManagerUpdater implements ScheduledOperation {

	private boolean alive = true;

	/**
	 * The manager is dropped; Xith3D's updater keeps it and advances it each frame.
	 */
	public ParticleManagerUpdater(ParticleManager manager) {
	}

	public boolean isPersistent() {
		return true;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void update(long gameTime, long frameTime, TimingMode timingMode) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: an operation that the render loop's
 * OperationScheduler calls once per frame while it is alive.
 */
package org.xith3d.loop.opscheduler;

import org.xith3d.loop.UpdatingThread;

public interface ScheduledOperation {

	boolean isPersistent();

	boolean isAlive();

	void setAlive(boolean alive);

	void update(long gameTime, long frameTime, UpdatingThread.TimingMode timingMode);
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: told by the OperationScheduler each
 * time one of its intervals has passed.
 */
package org.xith3d.loop.opscheduler;

import org.xith3d.loop.UpdatingThread.TimingMode;

public interface IntervalListener {

	void onIntervalHit(Interval interval, long gameTime, long frameTime, TimingMode timingMode);
}

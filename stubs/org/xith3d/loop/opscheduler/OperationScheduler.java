/*
 * Stand-in for the Xith3D engine, which can't be had here: keeps the scheduled operations in
 * scheduling order (an instance scheduled twice is kept once) and runs the live ones each frame;
 * tells its interval listeners when one of its intervals has passed.
 */
package org.xith3d.loop.opscheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xith3d.loop.UpdatingThread.TimingMode;

public class OperationScheduler {

	private final List<ScheduledOperation> operations = new ArrayList<ScheduledOperation>();
	private final List<Interval> intervals = new CopyOnWriteArrayList<Interval>();
	private final List<IntervalListener> intervalListeners = new CopyOnWriteArrayList<IntervalListener>();

	public synchronized void scheduleOperation(ScheduledOperation operation) {
		for (ScheduledOperation op : operations) {
			if (op == operation)
				return;
		}
		operations.add(operation);
	}

	public void addInterval(Interval interval) {
		intervals.add(interval);
	}

	public void addIntervalListener(IntervalListener listener) {
		intervalListeners.add(listener);
	}

	/**
	 * Called by the render loop once per frame: tells the listeners of each interval that has
	 * passed, drops dead operations, updates the others and drops
	 * a non-persistent one after its run. An exception is logged, so one operation can't end the loop.
	 */
	public void update(long gameTime, long frameTime, TimingMode timingMode) {
		for (Interval interval : intervals) {
			if (interval.check(gameTime)) {
				for (IntervalListener listener : intervalListeners)
					listener.onIntervalHit(interval, gameTime, frameTime, timingMode);
			}
		}
		ScheduledOperation[] ops;
		synchronized (this) {
			ops = operations.toArray(new ScheduledOperation[0]);
		}
		for (ScheduledOperation op : ops) {
			if (op.isAlive()) {
				try {
					op.update(gameTime, frameTime, timingMode);
				} catch (RuntimeException e) {
					System.err.println("Scheduled operation " + op + " failed:");
					e.printStackTrace();
				}
			}
			if (!op.isAlive() || !op.isPersistent())
				remove(op);
		}
	}

	private synchronized void remove(ScheduledOperation operation) {
		operations.removeIf(op -> op == operation);
	}
}

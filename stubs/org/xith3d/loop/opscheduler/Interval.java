/*
 * Stand-in for the Xith3D engine, which can't be had here: a named period of game time (in the
 * units of the loop's timing mode). The OperationScheduler tells its interval listeners each time
 * one passes, counted from the first frame after the interval was added.
 */
package org.xith3d.loop.opscheduler;

public class Interval {

	private final long length;
	private final String name;
	/** game time of the next hit; -1 until the first frame */
	private long next = -1;

	public Interval(long length, String name) {
		this.length = length;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return whether the interval has passed by gameTime; then the next one starts */
	boolean check(long gameTime) {
		if (next < 0) {
			next = gameTime + length;
			return false;
		}
		if (gameTime < next)
			return false;
		next += length;
		if (next <= gameTime)
			next = gameTime + length;
		return true;
	}
}

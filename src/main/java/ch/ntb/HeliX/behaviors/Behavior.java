/*
 * Shared base for scheduled behaviors: a live flag that starts true, can be cleared through
 * stopBehavior, and is read back through isAlive, while subclasses supply reset to return to their
 * start state.
 */
package ch.ntb.HeliX.behaviors;

import org.xith3d.loop.opscheduler.ScheduledOperation;

/**
 * Base of every behavior: an operation that the simulation schedules on the engine's operation
 * scheduler, whose update is called before each redraw while the behavior is alive.
 */
public abstract class Behavior implements ScheduledOperation {
	
	/**
	 * True until stopBehavior or setAlive(false) clears it.
	 */
	private boolean isAlive;
	
	public Behavior() {
		// Alive from the start, else the scheduler drops it on the first frame.
		this.setAlive(true);
	}
	
	public boolean isAlive() {
		return isAlive;
	}

	public void setAlive(boolean alive) {
		this.isAlive = alive;
	}
	
	/**
	 * Sets the behavior back to its initial state.
	 */
	public abstract void reset();
	
	/**
	 * Ends the behavior; the scheduler drops it at its next update.
	 */
	public void stopBehavior() {
		setAlive(false);
	}
}

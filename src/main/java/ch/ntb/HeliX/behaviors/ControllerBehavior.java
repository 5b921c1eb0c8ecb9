/*
 * Keeps one shared behavior that forwards every loop update to the controller last passed to
 * setController. setController must run before the first update, because update calls the field
 * without a null check.
 */
package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.interfaces.ControllerInterface;

import org.xith3d.loop.UpdatingThread.TimingMode;

public class ControllerBehavior extends Behavior {

	private ControllerInterface controller;
	private static ControllerBehavior instance;

	private ControllerBehavior ()
	    {
	        super();
	    }

	public static ControllerBehavior getInstance()
	{
		if (instance == null) instance = new ControllerBehavior();
		return instance;
	}

	public void setController(ControllerInterface controller)
	{
		this.controller = controller;
	}

	public boolean isPersistent() {

		return true;
	}

	@Override
	public void reset() {

	}

	public void update(long gameTime, long frameTime, TimingMode timingMode) {
        this.controller.update();
	}

}

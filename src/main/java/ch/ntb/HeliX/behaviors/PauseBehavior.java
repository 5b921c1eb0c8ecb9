/*
 * Singleton behavior that asks the simulation to check for pause on each loop update.
 */
package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.simulation.Simulation;

import org.xith3d.loop.UpdatingThread.TimingMode;

/** 
 * This behaviour lets the {@link Simulation} check for pause on every update
 */
public class PauseBehavior extends Behavior
{

    private static PauseBehavior instance;
    private Simulation simulation;

    private PauseBehavior(Simulation simulation)
    {
        super();
        this.simulation = simulation;
    }

    /**
     * Only the simulation given on the first call is stored. Later calls return the same instance
     * and ignore their argument.
     */
    public static PauseBehavior getInstance(Simulation simulation)
    {
        if (instance == null) instance = new PauseBehavior(simulation);
        return instance;
    }

    public boolean isPersistent()
    {

        return true;
    }

    public void update(long gameTime, long frameTime, TimingMode timingMode)
    {
        this.simulation.checkForPause();
    }

	@Override
	public void reset() {
		
	}
}

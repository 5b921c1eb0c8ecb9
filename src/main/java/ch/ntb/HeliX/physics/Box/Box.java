/*
 * Provides a physical model that does nothing of its own. Each hook inherited from PhysicalModel
 * is either empty or returns 0 or null, so the box's own time step changes nothing.
 */
package ch.ntb.HeliX.physics.Box;

import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.interfaces.OctreeListener;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.physics.ContactManager;
import ch.ntb.HeliX.physics.PhysicalModel;

import javax.swing.JTextField;

/**
 * Creates a physical box. In fact, it's the physical model of a box, and not a
 * real physical box.
 *
 */
public class Box extends PhysicalModel {
    /**
     * Passes all arguments on unchanged; the box adds no state of its own.
     */
    public Box(String configFileName, int simulationMillis, SimulationObject simulationObject, boolean withoutOctree) {
        super(configFileName, simulationMillis, simulationObject, withoutOctree);
    }

    @Override
    public void readObjectSpecificData(ConfigReader configReader) {
    }

    @Override
    public double getLowestLocalY() {
        // The lowest local y is fixed at 0.
        return 0;
    }

    @Override
    public void setController(ControllerInterface controller) {
    }

    public OctreeListener getOctreeListener() {
        // Returns null, so the box supplies no listener for octree events.
        return null;
    }

    @Override
    public void physicalTimeStep(boolean largeStep) {
    }

    @Override
    public float getRelativeMotorThrust() {
        // Reports zero thrust, as the box has no motor.
        return 0;
    }

    @Override
    public void setStatusLine(JTextField statusLine) {
    }

    @Override
    public void printStatus() {
    }

    @Override
    public void setYmin(float yMin) {
    }

    @Override
    protected ContactManager getContactManager() {
        // Returns null, so the box has no contact manager.
        return null;
    }

    @Override
    public void addCrashListener(CrashListener cl) {
    }
}

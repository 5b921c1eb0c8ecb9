/*
 * Refreshes remote objects once per loop update. It walks the simulation's current object list and
 * applies the received remote data of each object flagged as remote.
 */
package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.object.SimulationObject;

import java.util.Vector;

import org.xith3d.loop.UpdatingThread.TimingMode;

/**
 * uses received remote data (position, rotation, etc.) of all remote objects
 */
public class RemoteObjectsBehavior extends Behavior{

    private SimulationInterface simulation;

    private static RemoteObjectsBehavior instance;

    private RemoteObjectsBehavior(SimulationInterface simulation){
        this.simulation = simulation;
    }

    /**
     * Only the simulation passed on the first call is kept; later arguments are ignored.
     */
    public static RemoteObjectsBehavior getInstance(SimulationInterface simulation){
        if (instance == null){
            instance = new RemoteObjectsBehavior(simulation);
        }
        return instance;
    }

    public boolean isPersistent(){
        return true;
    }

    @Override
    public void reset(){

    }

    public void update(long gameTime, long frameTime, TimingMode timingMode){
        Vector<SimulationObject> objects = this.simulation.getSimulationObjects();
        // The size is read again on every pass, so the loop follows the list's length at that
        // moment.
        for (int i = 0; i < objects.size(); i++){
            if (objects.elementAt(i).isRemote()){
                objects.elementAt(i).useRemoteData();
            }
        }
    }
}

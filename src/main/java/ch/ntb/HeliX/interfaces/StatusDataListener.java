package ch.ntb.HeliX.interfaces;

/**
 *  Update Interface for a StatusListener like a DataOutputCollectors, HUDs or a Utility. This interface
 *  can be implemented for all classes that want to get information out of the simulator.
 */
public interface StatusDataListener {

    /**
     * Position, orientation and velocity are passed as double arrays; the relative motor thrust is
     * a float.
     */
    void update( 
    		double[] position, 
    		double[] orientation, 
    		double[] velocity,
    		float relativeMotorThrust  
    );
    
}

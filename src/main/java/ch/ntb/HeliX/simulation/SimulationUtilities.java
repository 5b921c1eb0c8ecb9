/*
 * Keeps the simulation interface handed to its constructor in a private field.
 */
package ch.ntb.HeliX.simulation;

import ch.ntb.HeliX.interfaces.SimulationInterface;

public class SimulationUtilities {
	
	@SuppressWarnings("unused")
    private SimulationInterface simulation;

	public SimulationUtilities(SimulationInterface simulation) {
		this.simulation = simulation;
		
	}
	
	
	

}

/*
 * Starts a networked simulation on its own thread. It schedules the RemoteObjectsBehavior with the
 * simulation's operation scheduler, then lets the NetworkSimulationLoader load everything it has
 * collected, so whoever calls start is not blocked.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.behaviors.RemoteObjectsBehavior;
import ch.ntb.HeliX.interfaces.SimulationInterface;

/**
 * Launches the simulation in a separate thread
 */
public class NetworkSimulationLauncher extends Thread {
	private NetworkSimulationLoader networkSimulationLoader;
	private SimulationInterface simulation;
	
	/**
	 * Constructs a new instance of this class
	 * @param networkSimulationLoader network simulation loader, responsible for loading local and remote simulation objects, utilities and environments
	 * @param simulation a reference to the simulation
	 */
	public NetworkSimulationLauncher(NetworkSimulationLoader networkSimulationLoader, SimulationInterface simulation) {
		super();
		this.networkSimulationLoader = networkSimulationLoader;
		this.simulation = simulation;
	}
	@Override
	public void run() {
		//Add remoteObjectBehavior
		RemoteObjectsBehavior remoteObjectBehavior = RemoteObjectsBehavior.getInstance(simulation);
		// Scheduled before loading begins.
		simulation.getSimulationOperationScheduler().scheduleOperation(remoteObjectBehavior);
		networkSimulationLoader.loadSimulation();
	}
}

/*
 * Declares what a network peer offers: its name, the known SimulatorPeer entries, shutdown, output
 * to a Swing text area, and sending chat, setup, readiness and object status messages.
 */
package ch.ntb.HeliX.interfaces;

import ch.ntb.HeliX.network_V2.SimulatorPeer;

import javax.swing.JTextArea;

public interface PeerInterface {
	String getName();
	SimulatorPeer[] getPeers();
	
	void shutdown();
	void setTextArea(JTextArea textArea);
	
	void launchSimulation();
	void showMessage(String message);
	void sendChatMessage(String text);
	void sendAirportMessage(String name, String description);
	void sendObjectMessage(String name, String meshFile, long uniqueId, boolean ownedByLocalClient);
	void sendReadyMessage(boolean ready);
	/**
	 * Position and orientation are sent as float arrays for the object with this long id.
	 */
	void sendObjectDataStatusMessage(long objectId, float[] position, float[] orientation);
	
	void setEnvironment(String name, String meshFile);
	void setLocalPeerObject(String name, String meshFile, long uniqueId, boolean ownedByLocalClient);
}

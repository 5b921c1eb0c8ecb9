/*
 * Adds a display name, a host flag fixed at construction and a ready flag to the JGN peer, which
 * holds the id, address and UDP and TCP ports. The transceiver reads isHost when it reports a
 * disconnect. ready starts false and changes only through setReady.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.p2p.Peer;

public class SimulatorPeer extends Peer {
	private String name;
	private boolean ready;
	private boolean isHost;
	
	public SimulatorPeer(long peerId, IP address, String name, boolean isHost, int portUDP, int portTCP) {
		super(peerId, address, portUDP, portTCP);
		this.name = name;
		this.isHost = isHost;
		ready = false;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Gives the name followed by the address in brackets.
	 */
	public String toString() {
		return name + " [" + getAddress().toString() + "]";		
	}
	
	public boolean isHost() {
		return isHost;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}

// Stands in for the JGN networking library: a known peer and when it was last heard from.
package com.captiveimagination.jgn.p2p;

import com.captiveimagination.jgn.IP;

public class Peer {
	private final long peerId;
	private final IP address;
	private final int portUDP;
	private final int portTCP;
	/** System.currentTimeMillis() of the last sign of life; a new peer counts as just heard. */
	private volatile long lastHeardFrom;

	public Peer(long peerId, IP address, int portUDP, int portTCP) {
		this.peerId = peerId;
		this.address = address;
		this.portUDP = portUDP;
		this.portTCP = portTCP;
		lastHeardFrom = System.currentTimeMillis();
	}

	public long getPeerId() {
		return peerId;
	}

	public IP getAddress() {
		return address;
	}

	public int getPortUDP() {
		return portUDP;
	}

	public int getPortTCP() {
		return portTCP;
	}

	public void heardFrom() {
		lastHeardFrom = System.currentTimeMillis();
	}

	public long getLastHeardFrom() {
		return lastHeardFrom;
	}
}

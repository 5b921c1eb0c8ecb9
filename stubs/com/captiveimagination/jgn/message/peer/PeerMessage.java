// Stands in for the JGN networking library: a message carrying a peer id and its servers' ports.
package com.captiveimagination.jgn.message.peer;

import com.captiveimagination.jgn.message.Message;

public class PeerMessage extends Message {
	private long peerId;
	/** -1 means the peer has no such server. */
	private int portUDP = -1;
	private int portTCP = -1;

	public long getPeerId() {
		return peerId;
	}

	public void setPeerId(long peerId) {
		this.peerId = peerId;
	}

	public int getPortUDP() {
		return portUDP;
	}

	public void setPortUDP(int portUDP) {
		this.portUDP = portUDP;
	}

	public int getPortTCP() {
		return portTCP;
	}

	public void setPortTCP(int portTCP) {
		this.portTCP = portTCP;
	}
}

// Stands in for the JGN networking library: tells a peer about another peer.
package com.captiveimagination.jgn.message.peer;

public class PeerStatusMessage extends PeerMessage {
	private long statusPeerId;
	private byte[] statusPeerAddress;
	private int statusPeerPortTCP = -1;

	public long getStatusPeerId() {
		return statusPeerId;
	}

	public void setStatusPeerId(long statusPeerId) {
		this.statusPeerId = statusPeerId;
	}

	public byte[] getStatusPeerAddress() {
		return statusPeerAddress;
	}

	public void setStatusPeerAddress(byte[] statusPeerAddress) {
		this.statusPeerAddress = statusPeerAddress;
	}

	/**
	 * The value is dropped here, unlike JGN's class, which keeps it in the message.
	 */
	public void setStatusPeerPortUDP(int statusPeerPortUDP) {
	}

	public int getStatusPeerPortTCP() {
		return statusPeerPortTCP;
	}

	public void setStatusPeerPortTCP(int statusPeerPortTCP) {
		this.statusPeerPortTCP = statusPeerPortTCP;
	}
}

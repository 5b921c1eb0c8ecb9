/*
 * Peer status message that adds a display name, filled by MessageReceiver when it tells a
 * requester about the other known peers.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerStatusMessage;

public class SimulatorPeerStatusMessage extends PeerStatusMessage {
	private String name;
	
	public String getStatusPeerName() {
		return name;
	}
	
	public void setStatusPeerName(String name) {
		this.name = name;
	}
}

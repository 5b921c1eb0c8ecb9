/*
 * Carries one boolean, true when the sending peer is ready and false when it is not, so a peer can
 * also take its readiness back.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used to inform the other peers whether a peer is ready to start the simulation.
 */
public class ReadyMessage extends PeerMessage {
	private boolean ready;

	/**
	 * @return the ready status
	 */
	public boolean getReady() {
		return ready;
	}

	/**
	 * @param ready the ready status to set
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}
}

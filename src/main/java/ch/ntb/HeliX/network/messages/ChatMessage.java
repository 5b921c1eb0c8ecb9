/*
 * Carries one chat line as a single text property, set by the sender and read by the receiver.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message carries a line of chat text to the other peers.
 */
public class ChatMessage extends PeerMessage {
	private String text;

	/**
	 * @return the chat text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the chat text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
}

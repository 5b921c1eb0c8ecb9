/*
 * One queued send, not changed after construction: the target peer id (ALL_PEERS for every peer),
 * the message, and the UDP or TCP method byte. SendMailBox builds it and the transmitter thread
 * reads it.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.message.Message;

public class SendUnit {
	private long peerId;
	private byte method;
	private Message message;
	
	public SendUnit(long peerId, Message message, byte method) {
		this.peerId = peerId;
		this.message = message;
		this.method = method;
	}
	
	public long getPeerId() {
		return peerId;
	}
	
	public Message getMessage() {
		return message;
	}
	
	public byte getMethod() {
		return method;
	}
}

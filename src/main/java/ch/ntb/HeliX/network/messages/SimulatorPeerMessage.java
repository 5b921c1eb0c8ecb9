/*
 * Carries the sender's name, whether it hosts, and a one-byte request type, all plain properties;
 * the receiver picks its reaction from the request type.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used for the session handshake between peers and for the peers' signs of life.
 * The request type tells the receiver what to do: 1 connect, 2 answer, 3 ask for the peer list,
 * 4 keep-alive, 5 disconnect, 6 join the host, 7 start the simulation.
 */
public class SimulatorPeerMessage extends PeerMessage {
	private String name;
	/**
	 * Not checked here, so any byte value, 0 included, can be set and sent.
	 */
	private byte requestType;
	/**
	 * Lets receivers tell the session's host apart from the peers that join it.
	 */
	private boolean host;

	/**
	 * @return the sending peer's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the sending peer's name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the request type
	 */
	public byte getRequestType() {
		return requestType;
	}

	/**
	 * @param requestType the request type to set
	 */
	public void setRequestType(byte requestType) {
		this.requestType = requestType;
	}

	/**
	 * @return if the sending peer hosts the session
	 */
	public boolean getHost() {
		return host;
	}

	/**
	 * @param host if the sending peer hosts the session
	 */
	public void setHost(boolean host) {
		this.host = host;
	}
}

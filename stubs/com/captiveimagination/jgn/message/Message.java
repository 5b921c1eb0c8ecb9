// Stands in for the JGN networking library: base of every message sent.
package com.captiveimagination.jgn.message;

import com.captiveimagination.jgn.IP;

import java.io.Serializable;

public abstract class Message implements Serializable {
	private transient IP remoteAddress;
	private transient int remotePort;

	/**
	 * @return the address the message came from, set by the receiving server
	 */
	public IP getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(IP remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	/**
	 * @return the port the message came from, set by the receiving server
	 */
	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}
}

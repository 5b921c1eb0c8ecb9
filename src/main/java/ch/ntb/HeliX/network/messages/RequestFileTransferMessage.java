/*
 * Carries a single path, relative to the working directory, naming what the sender lacks and wants
 * the receiving peer to send.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message asks a peer for the files of a directory the local peer lacks.
 */
public class RequestFileTransferMessage extends PeerMessage {
	private String file;

	/**
	 * @return the missing file, a path relative to the working directory
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file the missing file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}
}

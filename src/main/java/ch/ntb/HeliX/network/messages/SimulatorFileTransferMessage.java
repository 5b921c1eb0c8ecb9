/*
 * Carries one piece of a file transfer, its bytes with the file's name and relative path, plus two
 * flags: lastMessage ends one file, and lastFile marks the file that ends the whole transfer.
 * FileTransfer fills these, one message per chunk.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message carries one chunk of a transferred file.
 */
public class SimulatorFileTransferMessage extends PeerMessage {
	private String fileName;
	private String filePath;
	/**
	 * At most the sender's chunk size; an empty file goes out as one message with zero bytes and
	 * lastMessage true.
	 */
	private byte[] bytes;
	private boolean lastMessage;
	/**
	 * Set the same on every chunk of a file, so a transfer is complete only once a chunk has both
	 * flags.
	 */
	private boolean lastFile;

	/**
	 * @return the file's name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the file's name to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the file's path relative to the working directory, separated by "/"
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the file's relative path to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the chunk's bytes
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * @param bytes the chunk's bytes to set
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * @return if this is the file's last chunk
	 */
	public boolean getLastMessage() {
		return lastMessage;
	}

	/**
	 * @param lastMessage if this is the file's last chunk
	 */
	public void setLastMessage(boolean lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * @return if this file is the last one of the transfer
	 */
	public boolean getLastFile() {
		return lastFile;
	}

	/**
	 * @param lastFile if this file is the last one of the transfer
	 */
	public void setLastFile(boolean lastFile) {
		this.lastFile = lastFile;
	}
}

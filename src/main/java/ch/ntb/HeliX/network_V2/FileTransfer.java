/*
 * Reads the whole file into memory and sends it through a NetworkTransceiver as
 * SimulatorFileTransferMessage chunks, each stamped with the local peer id.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.network.messages.SimulatorFileTransferMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sends one file to a peer, cut into chunks of the given size, over TCP so the chunks arrive in
 * order. The receiver writes it under the same relative path.
 */
public class FileTransfer {
	private File file;
	private int bufferSize;
	private boolean lastFile;
	
	/**
	 * @param file the file to send, relative to the working directory
	 * @param bufferSize the chunk size in bytes
	 * @param lastFile if this is the last file of the transfer
	 */
	public FileTransfer(File file, int bufferSize, boolean lastFile) {
		this.file = file;
		this.bufferSize = bufferSize;
		this.lastFile = lastFile;
	}
	
	/**
	 * Queues the file's chunks for the peer; an empty file is one empty chunk.
	 * @param networkTransceiver the transceiver sending them
	 * @param peerId the receiving peer's ID
	 * @throws IOException if the file can't be read
	 */
	public void transfer(NetworkTransceiver networkTransceiver, long peerId) throws IOException {
		byte[] content = Files.readAllBytes(file.toPath());
		int offset = 0;
		// A do-while sends at least once, so an empty file still goes out as one zero-byte chunk.
		// Example: 2500 bytes with bufferSize 1000 give chunks of 1000, 1000 and 500, and only the
		// last one brings offset up to the length.
		do {
			int length = Math.min(bufferSize, content.length - offset);
			SimulatorFileTransferMessage message = new SimulatorFileTransferMessage();
			message.setFileName(file.getName());
			// Separators become "/" so the path reads the same whatever system the sender runs on.
			message.setFilePath(file.getPath().replace(File.separatorChar, '/'));
			message.setBytes(Arrays.copyOfRange(content, offset, offset + length));
			offset += length;
			message.setLastMessage(offset == content.length);
			// Copied onto every chunk of this file, not only the final one.
			message.setLastFile(lastFile);
			message.setPeerId(networkTransceiver.getPeerId());
			networkTransceiver.sendMessage(peerId, message, NetworkTransceiver.TCP);
		} while (offset < content.length);
	}
}

/*
 * Sends a list of files to one peer, one after another on its own thread, and reports the start,
 * end or failure of each as a chat message. Each file goes through a FileTransfer with the given
 * buffer size, and only the final file is created with the last-file flag.
 */
package ch.ntb.HeliX.network_V2;

import java.io.File;
import java.io.IOException;

public class FileTransferThread extends Thread {
	private File[] files;
	private int bufferSize;
	private long peerId;
	private NetworkInterface networkInterface;
	private NetworkTransceiver networkTransceiver;
	
	public FileTransferThread(NetworkInterface networkInterface, NetworkTransceiver networkTransceiver, long peerId, File[] files, int bufferSize) {
		this.networkInterface = networkInterface;
		this.networkTransceiver = networkTransceiver;
		this.peerId = peerId;
		this.files = files;
		this.bufferSize = bufferSize;
	}
	
	public void run() {
		for (int i = 0; i < files.length; i++) {
			networkInterface.sendChatMessage("Started transfer of file \"" + files[i].getPath() + "\"");
			boolean lastFile = false;
			if (i == files.length - 1) {
				lastFile = true;
			}
			FileTransfer transfer = new FileTransfer(files[i], bufferSize, lastFile);
			try {
				transfer.transfer(networkTransceiver, peerId);
				networkInterface.sendChatMessage("Transfer of file \"" + files[i].getPath() + "\" finished");
			} catch (IOException e) {
				e.printStackTrace();
				networkInterface.sendChatMessage("Transfer of file \"" + files[i].getPath() + "\" failed");
			}
			try {
				// A one-second pause follows every file, including the last.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

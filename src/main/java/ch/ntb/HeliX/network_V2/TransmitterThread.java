package ch.ntb.HeliX.network_V2;

class TransmitterThread extends Thread {
	private NetworkTransceiver networkTransceiver;
	private SendMailBox sendMailBox;
	private volatile boolean keepAlive;
	
	public TransmitterThread(NetworkTransceiver networkTransceiver, SendMailBox sendMailBox) {
		this.networkTransceiver = networkTransceiver;
		this.sendMailBox = sendMailBox;
		keepAlive = true;
	}
	
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	/**
	 * Blocks in removeMessage until a unit arrives; a unit dequeued after keepAlive was cleared is
	 * not sent and the thread ends. ALL_PEERS fans out to every peer.
	 */
	public void run() {
		while (keepAlive) {
			SendUnit sendUnit = sendMailBox.removeMessage();
			if (!keepAlive)
				break;
			if (sendUnit.getPeerId() == NetworkTransceiver.ALL_PEERS)
				networkTransceiver.sendToPeers(sendUnit.getMessage(), sendUnit.getMethod());
			else
				networkTransceiver.sendToPeer(sendUnit.getPeerId(), sendUnit.getMessage(), sendUnit.getMethod());				
		}
	}

	
	
}

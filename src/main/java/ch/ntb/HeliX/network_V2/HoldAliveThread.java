package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.network.messages.SimulatorPeerMessage;

public class HoldAliveThread extends Thread {
	private NetworkTransceiver networkTransceiver;
	private SendMailBox sendMailBox; 
	
	private volatile boolean keepAlive;
	
	public HoldAliveThread(NetworkTransceiver networkTransceiver, SendMailBox sendMailBox) {
		this.networkTransceiver = networkTransceiver;
		this.sendMailBox = sendMailBox;
		
		keepAlive = true;
	}
	
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	public void run() {
		// Clearing keepAlive ends the loop only after the current sleep, so one more message may
		// be queued (the stopped transmitter no longer sends it).
		while(keepAlive) {
			try {
				Thread.sleep(NetworkTransceiver.NOOP_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			SimulatorPeerMessage message = new SimulatorPeerMessage();
			message.setPeerId(networkTransceiver.getPeerId());
			// MessageReceiver treats request type 4 only as a sign of life and takes no further
			// action.
			message.setRequestType((byte) 4);
			sendMailBox.addMessage(NetworkTransceiver.ALL_PEERS, message, NetworkTransceiver.UDP);
			
			networkTransceiver.checkIfPeersAlive();
		}
	}
}

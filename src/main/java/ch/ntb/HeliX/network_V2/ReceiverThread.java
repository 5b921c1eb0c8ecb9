/*
 * Polls the UDP server and then the TCP server into the shared receive mailbox, sleeping 1 ms
 * between rounds until setKeepAlive(false) is called. keepAlive is volatile so that a stop set by
 * shutdown on another thread is seen by this loop.
 */
package ch.ntb.HeliX.network_V2;

class ReceiverThread extends Thread {
	private NetworkTransceiver networkTransceiver;
	private ReceiveMailBox receiveMailBox;
	private volatile boolean keepAlive;
	
	public ReceiverThread(NetworkTransceiver networkTransceiver, ReceiveMailBox receiveMailBox) {
		this.networkTransceiver = networkTransceiver;
		this.receiveMailBox = receiveMailBox;
		keepAlive = true;
	}
	
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	public void run() {
		while (keepAlive) {
			networkTransceiver.receiveUDP(receiveMailBox);
			networkTransceiver.receiveTCP(receiveMailBox);
			try {
				Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
		}
	}	
}

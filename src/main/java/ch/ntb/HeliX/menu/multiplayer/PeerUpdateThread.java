package ch.ntb.HeliX.menu.multiplayer;

import ch.ntb.HeliX.network_V2.NetworkInterface;
import ch.ntb.HeliX.network_V2.SimulatorPeer;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This thread updates the peer list in the <tt>CreatedSessionWindow</tt>.
 * @see CreatedSessionWindow
 */
class PeerUpdateThread extends Thread {
	/** Flag for stopping the thread. */
	private volatile boolean stop;
	/** JList window of the peers. */
	private JList peerList;
	/** Reference to the network interface. */ 
	private NetworkInterface networkInterface;
	/** Flag specifying if this host should act as host (server) of the network session. */
	private boolean host;
	/** Reference to the <tt>CreatedSessionWindow</tt>. */
	private CreatedSessionWindow sessionWindow;

	public PeerUpdateThread(NetworkInterface networkInterface, CreatedSessionWindow sessionWindow, boolean host) {
		this.networkInterface = networkInterface;
		this.sessionWindow = sessionWindow;
		this.peerList = sessionWindow.getPeerList();
		this.host = host;
		stop = false;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * Polls once per second until setStop(true), mirroring the network's peers into the list
	 * model.
	 */
	public void run() {
		DefaultListModel listModel = (DefaultListModel) peerList.getModel();
		while (!stop) {
			//add peers of the network to the displayed list
	        boolean allPeersReady = true;
			SimulatorPeer peer;
	        SimulatorPeer[] peers = networkInterface.getPeers();
			for (int i = 0; i < peers.length; i++) {
				peer = peers[i];
				// Adding tests with contains (equals), while removal below compares by identity.
				if (!listModel.contains(peer)) 
					listModel.addElement(peers[i]);
				// Only the host tracks readiness; a client never updates the ready state.
				if (host && !peers[i].isReady())
					allPeersReady = false;					
			}  
			// remove displayed peers which are no longer in the network
			SimulatorPeer[] listPeers = new SimulatorPeer[listModel.size()];
			for (int i = 0; i < listPeers.length; i++) {
				listPeers[i] = (SimulatorPeer) listModel.getElementAt(i);
			}
			for (int i = 0; i < listPeers.length; i++) {
				boolean stillAlive = false;
				peer = listPeers[i];
				for (int j = 0; j < peers.length; j++) {
					if (peers[j] == peer) {
						stillAlive = true;
						break;
					}
				}
				if (!stillAlive)
					listModel.removeElement(peer);
			}
			if (host) {
				sessionWindow.setAllPeersReady(allPeersReady);
				sessionWindow.checkIfReady();
			}
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

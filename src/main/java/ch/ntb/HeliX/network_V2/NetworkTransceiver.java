/*
 * Links this node to other simulator peers over a UDP server, a TCP server or both, and either
 * server may be null. Outgoing messages go through sendMessage into a send mailbox, which a
 * transmitter thread drains into sendToPeer or sendToPeers. A receiver thread polls both servers
 * into a receive mailbox that receiveMessage reads, and a third thread is started with the send
 * mailbox and this transceiver. The peer list is shared by these threads and outside callers:
 * peers arrive via addNetworkPeer and leave via disconnectPeer on timeout, send failure or
 * request. shutdown stops the threads before closing the servers.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.network.messages.AddObjectMessage;
import ch.ntb.HeliX.network.messages.AddUtilityMessage;
import ch.ntb.HeliX.network.messages.AirportMessage;
import ch.ntb.HeliX.network.messages.ChatMessage;
import ch.ntb.HeliX.network.messages.ObjectStatusDataMessage;
import ch.ntb.HeliX.network.messages.ReadyMessage;
import ch.ntb.HeliX.network.messages.RemoveObjectMessage;
import ch.ntb.HeliX.network.messages.RemoveUtilityMessage;
import ch.ntb.HeliX.network.messages.RequestFileTransferMessage;
import ch.ntb.HeliX.network.messages.SimulatorFileTransferMessage;
import ch.ntb.HeliX.network.messages.SimulatorPeerMessage;
import ch.ntb.HeliX.network.messages.SimulatorPeerStatusMessage;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.JGN;
import com.captiveimagination.jgn.MessageServer;
import com.captiveimagination.jgn.message.Message;
import com.captiveimagination.jgn.message.peer.PeerMessage;
import com.captiveimagination.jgn.p2p.Peer;

import java.io.IOException;
import java.util.Vector;

public class NetworkTransceiver {
	/**
	 * Milliseconds of silence, measured from each peer's last-heard time, after which
	 * checkIfPeersAlive drops the peer; 100000 ms is 100 seconds.
	 */
	public static final int PEER_TIMEOUT = 100000;
	public static final long NOOP_DELAY = 5000;
	/**
	 * Peer id that the transmitter thread treats as a broadcast to every known peer instead of a
	 * single peer.
	 */
	public static final long ALL_PEERS = 0;

	/**
	 * Values for the method argument of the send calls. TCP falls back to UDP in sendToPeer when
	 * no TCP server exists.
	 */
	public static final byte UDP = 0;
	public static final byte TCP = 1;
	
	/**
	 * Stamped as the sender on every PeerMessage this node sends.
	 */
	private long peerId;
	private Vector<SimulatorPeer> peers;
	private NetworkInterface networkInterface;
	
	private SimulatorUDPServer messageServerUDP;
	private SimulatorTCPServer messageServerTCP;
	
	private SendMailBox sendMailBox;
	private ReceiveMailBox receiveMailBox;
	
	private TransmitterThread transmitterThread;
	private ReceiverThread receiverThread;
	private HoldAliveThread holdAliveThread;
		
	public NetworkTransceiver(SimulatorUDPServer messageServerUDP, SimulatorTCPServer messageServerTCP, NetworkInterface networkInterface) {
		this.messageServerUDP = messageServerUDP;
		this.messageServerTCP = messageServerTCP;
		this.networkInterface = networkInterface;
		peerId = JGN.getUniqueLong();
		peers = new Vector<SimulatorPeer>();
		sendMailBox = new SendMailBox(UDP);
		receiveMailBox = new ReceiveMailBox();
		
		// Message classes are registered before the threads start, so neither thread sees a
		// message of an unregistered class.
		init();
		
		transmitterThread = new TransmitterThread(this, sendMailBox);
		transmitterThread.start();
		holdAliveThread = new HoldAliveThread(this, sendMailBox);		
		holdAliveThread.start();
		receiverThread = new ReceiverThread(this, receiveMailBox);
		receiverThread.start();
	}
	
	/**
	 * Pairs each of twelve message classes with its own fixed short id in JGN, using consecutive
	 * ids.
	 */
	public void init() {
		JGN.registerMessage(SimulatorPeerMessage.class, (short) -32668);
		JGN.registerMessage(SimulatorPeerStatusMessage.class, (short) -32667);
		JGN.registerMessage(ChatMessage.class, (short) -32666);
		JGN.registerMessage(AirportMessage.class, (short) -32665);
		JGN.registerMessage(AddObjectMessage.class, (short) -32664);
		JGN.registerMessage(RemoveObjectMessage.class, (short) -32663);
		JGN.registerMessage(ReadyMessage.class, (short) -32662);
		JGN.registerMessage(ObjectStatusDataMessage.class, (short) -32661);
		JGN.registerMessage(RequestFileTransferMessage.class, (short) -32660);
		JGN.registerMessage(SimulatorFileTransferMessage.class, (short) -32659);
		JGN.registerMessage(AddUtilityMessage.class, (short) -32658);
		JGN.registerMessage(RemoveUtilityMessage.class, (short) -32657);
	}
	
	/**
	 * Works on an array copy because disconnectPeer removes from the peer list during the loop.
	 * For example, a peer last heard at t = 0 is dropped on the first check after t = 100000 ms.
	 */
	public void checkIfPeersAlive() {
		SimulatorPeer[] peers = getNetworkPeers();
		for (int i = 0; i < peers.length; i++) {
			if (peers[i].getLastHeardFrom() + PEER_TIMEOUT < System.currentTimeMillis())
				disconnectPeer(peers[i].getPeerId());
		}
	}
	
	public long getPeerId() {
		return peerId;
	}
	
	/**
	 * Linear scan by id. It returns null for an unknown peer, and both sendToPeer and
	 * disconnectPeer check for that.
	 */
	public SimulatorPeer getNetworkPeer(long peerId) {
		for (int i = 0; i < peers.size(); i++)
			if (peers.elementAt(i).getPeerId() == peerId) return peers.elementAt(i);
		return null;
	}
	
	public void addNetworkPeer(SimulatorPeer peer) {
		// Duplicates are found with the peer class's equals and are only reported on stderr.
		if (!peers.contains(peer)) peers.add(peer);
		else System.err.println("peer already exists");
	}
	
	public void removeNetworkPeer(SimulatorPeer peer) {
		peers.remove(peer);
	}
	
	public SimulatorPeer[] getNetworkPeers() {
		SimulatorPeer[] networkPeers = new SimulatorPeer[peers.size()];
		for (int i = 0; i < peers.size(); i++)
			networkPeers[i] = peers.elementAt(i);
		return networkPeers;
	}
	
	/**
	 * Sends a request of type 6 carrying this node's id, name and server ports. It returns once
	 * the message is handed to the server and does not wait for an answer.
	 */
	public void connectToHost(IP remoteAddress, int remotePort) throws IOException {
		SimulatorPeerMessage simulatorPeerMsg = new SimulatorPeerMessage();
		simulatorPeerMsg.setPeerId(getPeerId());
		simulatorPeerMsg.setName(networkInterface.getName());
		simulatorPeerMsg.setRequestType((byte) 6);
		if (messageServerUDP != null)
			simulatorPeerMsg.setPortUDP(messageServerUDP.getPort());
		if (messageServerTCP != null) {
			// With a TCP server the request goes over TCP to the next port, so remotePort 5000
			// becomes 5001, because getPeerMessageServer then returns the TCP server.
			remotePort = remotePort + 1;
			simulatorPeerMsg.setPortTCP(messageServerTCP.getPort());
		}
		
		getPeerMessageServer().sendMessage(simulatorPeerMsg, remoteAddress, remotePort);
	}
	
	/**
	 * Returns true once the peer list is non-empty, which another thread must bring about. The
	 * list is polled in a loop until maxWait milliseconds pass, and then the method returns false.
	 * A peer already known before the call makes it return true at once.
	 */
	public boolean connectToHostAndWait(IP remoteAddress, int remotePort, long maxWait) throws IOException {
		connectToHost(remoteAddress, remotePort);
		
		long time = System.currentTimeMillis();
		while (peers.size() == 0) {
			if (System.currentTimeMillis() - time > maxWait) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same as connectToHost except that it uses request type 1.
	 */
	public void connect(IP remoteAddress, int remotePort) throws IOException {
		SimulatorPeerMessage simulatorPeerMsg = new SimulatorPeerMessage();
		simulatorPeerMsg.setPeerId(getPeerId());
		simulatorPeerMsg.setName(networkInterface.getName());
		simulatorPeerMsg.setRequestType((byte) 1);
		if (messageServerUDP != null)
			simulatorPeerMsg.setPortUDP(messageServerUDP.getPort());
		if (messageServerTCP != null) {
			remotePort = remotePort + 1;
			simulatorPeerMsg.setPortTCP(messageServerTCP.getPort());
		}
		
		getPeerMessageServer().sendMessage(simulatorPeerMsg, remoteAddress, remotePort);
	}
	
	public boolean connectAndWait(IP remoteAddress, int remotePort, long maxWait) throws IOException {
		connect(remoteAddress, remotePort);
		
		long time = System.currentTimeMillis();
		while (peers.size() == 0) {
			if (System.currentTimeMillis() - time > maxWait) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * An unknown id only prints to stderr. Otherwise the peer leaves the list first, then its TCP
	 * link is closed if TCP is in use, then networkInterface is told whether the lost peer was a
	 * host.
	 */
	public void disconnectPeer(long peerId) {
		SimulatorPeer peer = getNetworkPeer(peerId);
		if (peer != null) {
			removeNetworkPeer(peer);
			if (messageServerTCP != null)
				messageServerTCP.disconnect(peer.getAddress(), peer.getPortTCP());
			networkInterface.peerDisconnected(peer.getPeerId(), peer.isHost());
			
		} else System.err.println("Peer to disconnect not found");
	}
	
	/**
	 * The receiver thread calls both receive methods in turn. Each does nothing when its server is
	 * absent.
	 */
	public void receiveUDP(ReceiveMailBox receiveMailBox) {
		if (messageServerUDP != null)
			messageServerUDP.update(receiveMailBox);
	}
	
	public void receiveTCP(ReceiveMailBox receiveMailBox) {
		if (messageServerTCP != null)
			messageServerTCP.update(receiveMailBox);
	}
	
	/**
	 * Iterates a copy, so a peer removed by a failing send does not disturb the loop. The same
	 * message object is restamped for each peer.
	 */
	public void sendToPeers(Message message, byte method) {
		SimulatorPeer[] netPeers = getNetworkPeers();
		for (int j=0; j < netPeers.length; j++)
			sendToPeer(netPeers[j].getPeerId(), message, method);
	}
	
	public void sendToPeer(long peerId, Message message, byte method) {
		try {
			// The message names this node as its sender. Ports are reset to -1 and then filled only
			// for servers that exist, so -1 marks a missing transport.
			if (message instanceof PeerMessage) {
				((PeerMessage) message).setPeerId(this.peerId);
				((PeerMessage) message).setPortUDP(-1);
				((PeerMessage) message).setPortTCP(-1);
				if (messageServerUDP != null)
					((PeerMessage) message).setPortUDP(messageServerUDP.getPort());
				if (messageServerTCP != null)
					((PeerMessage) message).setPortTCP(messageServerTCP.getPort());
			}

			Peer peer = getNetworkPeer(peerId);
			// A peer dropped since the send was queued gets nothing.
			if (peer == null)
				return;
			// Example: method TCP with messageServerTCP null becomes UDP. After this step, any
			// method value other than UDP is sent over TCP.
			if (method == TCP)
				if (messageServerTCP != null)
					method = TCP;
				else
					method = UDP;
			if (method == UDP) 
				messageServerUDP.sendMessage(message, peer.getAddress(), peer.getPortUDP());
			else
				messageServerTCP.sendMessage(message, peer.getAddress(), peer.getPortTCP());				
		} catch (IOException exc) {
			exc.printStackTrace();
			System.err.println("Disconnecting peer " + peerId);
			disconnectPeer(peerId);
		}
	}
	
	/**
	 * Connection requests use TCP when both servers exist.
	 */
	public MessageServer getPeerMessageServer() {
		if (messageServerTCP != null) return messageServerTCP;
		else return messageServerUDP;
	}
	
	public SimulatorUDPServer getUDPMessageServer() {
		return messageServerUDP;
	}
	
	public SimulatorTCPServer getTCPMessageServer() {
		return messageServerTCP;
	}
	
	/**
	 * The threads are signalled first and given 10 ms to see their flags. Then TCP links to all
	 * remaining peers are closed, and then the servers are shut down.
	 */
	public void shutdown() {
		transmitterThread.setKeepAlive(false);
		receiverThread.setKeepAlive(false);
		holdAliveThread.setKeepAlive(false);	
		try {			
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (messageServerTCP != null)
			for (int i=0; i<peers.size(); i++)
				messageServerTCP.disconnect(peers.elementAt(i).getAddress(), peers.elementAt(i).getPortTCP());
			
		if (messageServerUDP != null)
			messageServerUDP.shutdown();
		if (messageServerTCP != null)
			messageServerTCP.shutdown();
	}
	
	/**
	 * Queues the message and returns at once. The send happens later on the transmitter thread, so
	 * an IO error shows up there as a disconnect rather than reaching the caller. Pass ALL_PEERS
	 * to reach every peer.
	 */
	public void sendMessage(long peerId, Message message, byte method) {
		sendMailBox.addMessage(peerId, message, method);
	}
	
	/**
	 * Reads from the receive mailbox that the receiver thread fills.
	 */
	public Message receiveMessage() {
		return receiveMailBox.removeMessage();
	}
}

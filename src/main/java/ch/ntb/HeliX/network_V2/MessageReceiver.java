/*
 * Runs a receive loop that takes each message from NetworkTransceiver, refreshes the sender's
 * liveness, and dispatches by message class and, for SimulatorPeerMessage, by request type. Peer
 * messages build the mesh: senders are registered, join requests answered, a new peer is told of
 * the other known peers, and this peer connects to peers it learns of from status messages. Game
 * messages go to NetworkInterface unchanged. File chunks are appended to one open stream per path
 * and name until the last chunk closes it, and paths that resolve outside the working directory
 * are rejected.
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
import ch.ntb.HeliX.utils.ErrorMessageBox;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.message.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MessageReceiver extends Thread {
	private NetworkTransceiver transceiver;
	private NetworkInterface networkInterface;
	
	/**
	 * Decides whether request type 6 is answered; it is also echoed in every reply.
	 */
	private boolean isHost;
	private volatile boolean keepAlive;
	
	/**
	 * Open output streams of incoming files, keyed by path + ":" + name; an entry lives from the
	 * first chunk to the last.
	 */
	private HashMap transfers;
	
	public MessageReceiver(NetworkTransceiver transceiver, NetworkInterface networkInterface, boolean isHost) {
		this.transceiver = transceiver;
		this.networkInterface = networkInterface;
		this.isHost = isHost;
				
		transfers = new HashMap();
		
		keepAlive = true;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	/**
	 * Waits for new messages and handles them
	 */
	public void run() {
		// keepAlive is checked once per received message, so clearing it takes effect only after
		// the current message has been handled.
		while (keepAlive) {
			Message message = transceiver.receiveMessage();
			
			if (message instanceof SimulatorPeerMessage) {
				SimulatorPeerMessage peerMessage = (SimulatorPeerMessage) message;
				// Any known sender counts as heard from, whatever the request type; an unknown
				// sender yields null and is skipped.
				SimulatorPeer peer = transceiver.getNetworkPeer(peerMessage.getPeerId());				
				if (peer != null) {
					peer.heardFrom();
				}
				
				// Type 4 is the periodic message HoldAliveThread sends to all peers; the liveness
				// refresh above is all it needs.
				if (peerMessage.getRequestType() == 4) {
					continue;
				}
				
				// Only the host answers type 6: it registers the sender at the message's remote
				// address, replies with type 2 over TCP, then sends the newcomer the airport and
				// object descriptions and the ready states.
				if (peerMessage.getRequestType() == 6) {
					if (isHost) {
						peer = new SimulatorPeer(
								peerMessage.getPeerId(),
								message.getRemoteAddress(),
								peerMessage.getName(),
								peerMessage.getHost(),
								peerMessage.getPortUDP(),
								peerMessage.getPortTCP()
						);
						transceiver.addNetworkPeer(peer);
						
						SimulatorPeerMessage answerMessage = new SimulatorPeerMessage();
						answerMessage.setName(networkInterface.getName());
						answerMessage.setHost(isHost);
						answerMessage.setRequestType((byte) 2);
						
						transceiver.sendMessage(peerMessage.getPeerId(), answerMessage, NetworkTransceiver.TCP);
						
						try {
							// While this one-second pause lasts, the thread handles no other
							// incoming message.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						networkInterface.updatePeersAirportAndObjectDescriptions(peerMessage.getPeerId());
						networkInterface.udpatePeersReadyStatus(peerMessage.getPeerId());
					}
					
				} else if (peerMessage.getRequestType() == 1) {
					// Any peer answers type 1: it registers the sender and replies with type 2 so
					// that the sender registers this peer in turn.
					peer = new SimulatorPeer(
							peerMessage.getPeerId(),
							peerMessage.getRemoteAddress(),
							peerMessage.getName(),
							peerMessage.getHost(),
							peerMessage.getPortUDP(),
							peerMessage.getPortTCP()
					);
					transceiver.addNetworkPeer(peer);
					
					SimulatorPeerMessage answer = new SimulatorPeerMessage();
					answer.setName(networkInterface.getName());
					answer.setHost(isHost);
					answer.setRequestType((byte) 2);
					transceiver.sendMessage(peerMessage.getPeerId(), answer, NetworkTransceiver.TCP);
					
				} else if (peerMessage.getRequestType() == 2) {
					peer = new SimulatorPeer(
							peerMessage.getPeerId(),
							peerMessage.getRemoteAddress(),
							peerMessage.getName(),
							peerMessage.getHost(),
							peerMessage.getPortUDP(),
							peerMessage.getPortTCP()
							);
					// The sender is added before the count, so a length of 1 means it is the only
					// known peer; a later type 2 from another peer sends no request.
					transceiver.addNetworkPeer(peer);
					
					// only the first known peer is asked for the other peers
					if (transceiver.getNetworkPeers().length == 1) {
						SimulatorPeerMessage answer = new SimulatorPeerMessage();
						answer.setName(networkInterface.getName());
						answer.setHost(isHost);
						answer.setRequestType((byte) 3);
						transceiver.sendMessage(peer.getPeerId(), answer, NetworkTransceiver.TCP);
					}
				} else if (peerMessage.getRequestType() == 5) {
					System.err.println("Received disconnect message");
					transceiver.disconnectPeer(peerMessage.getPeerId());
				} else if (peerMessage.getRequestType() == 3) {
					// Type 3: send one status message per known peer other than the requester;
					// with peers A, B and C known and A asking, A receives statuses for B and C.
					SimulatorPeer[] peers = transceiver.getNetworkPeers();
					for (int i = 0; i < peers.length; i++) {
						if (peers[i].getPeerId() != peerMessage.getPeerId()) {
							SimulatorPeerStatusMessage status = new SimulatorPeerStatusMessage();
							status.setStatusPeerName(peers[i].getName());
							status.setStatusPeerId(peers[i].getPeerId());
							status.setStatusPeerAddress(peers[i].getAddress().getBytes());
							status.setStatusPeerPortUDP(peers[i].getPortUDP());
							status.setStatusPeerPortTCP(peers[i].getPortTCP());
							transceiver.sendMessage(peerMessage.getPeerId(), status, NetworkTransceiver.TCP);
						}
					}
				} else if (peerMessage.getRequestType() == 7) {
					networkInterface.launchSimulation();
				}
			} else if (message instanceof SimulatorPeerStatusMessage) {
				SimulatorPeerStatusMessage peerStatusMessage = (SimulatorPeerStatusMessage) message;
				// A status about a peer that is already known is ignored; only unknown peers are
				// connected to.
				SimulatorPeer peer = transceiver.getNetworkPeer(peerStatusMessage.getStatusPeerId());
				if (peer == null) {
					try {
						// connect adds one to the port for the TCP server, so the reported TCP port less one
						// reaches it.
						transceiver.connect(new IP(peerStatusMessage.getStatusPeerAddress()), peerStatusMessage.getStatusPeerPortTCP() - 1);
					} catch (IOException exc) {
						exc.printStackTrace();
						System.err.println("Unable to connect to peer " + peerStatusMessage.getPeerId());
					}
				}
			} else if (message instanceof ObjectStatusDataMessage) {
				// The remaining types are unpacked and forwarded to NetworkInterface, one call per
				// message.
				ObjectStatusDataMessage objectStatusDataMessage= (ObjectStatusDataMessage)message;
				networkInterface.receivedObjectDataStatusMessage(objectStatusDataMessage.getObjId(), objectStatusDataMessage.getPosition(), objectStatusDataMessage.getOrientation(), objectStatusDataMessage.getVelocity(), objectStatusDataMessage.getRelativeMotorThrust());
			} else if (message instanceof ChatMessage) {
				ChatMessage chatMessage = (ChatMessage)message;
				networkInterface.receivedChatMessage(chatMessage.getPeerId(), chatMessage.getText());
			} else if (message instanceof AirportMessage) {
				AirportMessage airportMessage = (AirportMessage)message;
				networkInterface.receivedAirportMessage(airportMessage.getPeerId(), airportMessage.getAirport(), airportMessage.getAirportType());
			} else if (message instanceof AddObjectMessage) {
				AddObjectMessage addObjectMessage = (AddObjectMessage)message;
				networkInterface.receivedAddObjectMessage(addObjectMessage.getPeerId(), addObjectMessage.getObjectId(), addObjectMessage.getObject(), addObjectMessage.getObjectType());
			} else if (message instanceof RemoveObjectMessage) {
				RemoveObjectMessage removeObjectMessage = (RemoveObjectMessage)message;
				networkInterface.receivedRemoveObjectMessage(removeObjectMessage.getObjectId());
			} else if (message instanceof ReadyMessage) {
				ReadyMessage readyMessage = (ReadyMessage)message;
				networkInterface.receivedReadyMessage(readyMessage.getPeerId(), readyMessage.getReady());
			} else if (message instanceof RequestFileTransferMessage) {
				RequestFileTransferMessage transferMessage = (RequestFileTransferMessage)message;
				networkInterface.receivedRequestFileTransferMessage(transferMessage.getPeerId(), transferMessage.getFile());
			} else if (message instanceof AddUtilityMessage) {
				AddUtilityMessage addUtilityMessage = (AddUtilityMessage)message;
				networkInterface.receivedAddUtilityMessage(addUtilityMessage.getPeerId(), addUtilityMessage.getObjectId(), addUtilityMessage.getObject(), addUtilityMessage.getObjectType(), addUtilityMessage.getPosition());
			} else if (message instanceof RemoveUtilityMessage) {
				RemoveUtilityMessage removeUtilityMessage = (RemoveUtilityMessage)message;
				networkInterface.receivedRemoveUtilityMessage(removeUtilityMessage.getObjectId());
			} else if (message instanceof SimulatorFileTransferMessage) {
				SimulatorFileTransferMessage fileTransferMessage = (SimulatorFileTransferMessage) message;
				try {
					// Chunks are appended in arrival order; the first chunk for a key creates the
					// directories and opens the stream.
					FileOutputStream fos = (FileOutputStream) transfers.get(fileTransferMessage.getFilePath() + ":" + fileTransferMessage.getFileName());
					if (fos == null) {
						File file = startFileTransfer(fileTransferMessage.getFileName(), fileTransferMessage.getFilePath());
						if (file == null) {
							return;
						}
						fos = new FileOutputStream(file);							
						transfers.put(fileTransferMessage.getFilePath() + ":" + fileTransferMessage.getFileName(), fos);
					}
					fos.write(fileTransferMessage.getBytes());
					// Closing and removing the entry on the last chunk lets a later transfer under
					// the same key start a fresh file.
					if (fileTransferMessage.getLastMessage()) {
						fos.flush();
						fos.close();
						transfers.remove(fileTransferMessage.getFilePath() + ":" + fileTransferMessage.getFileName());
						endFileTransfer(fileTransferMessage.getFileName(), fileTransferMessage.getFilePath());
						// After the last chunk of the last file, the ready state is sent again if
						// the local peer is already ready.
						if (fileTransferMessage.getLastFile()) {
							if (networkInterface.isLocalPeerReady()) {
								networkInterface.sendReadyMessage(true);
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including startFileTransfer rejecting a path outside the
					// working directory, is shown in an error box, and the loop goes on with the
					// next message.
					new ErrorMessageBox(null,  "Couldn't transfer file \"" + fileTransferMessage.getFileName() + "\"");
				}
			}
		}
	}
	
	/**
	 * The saved file is filePath itself, and fileName only appears in messages. Parent folders
	 * come from the text before the last '/', so "maps/a/b.xml" creates "maps/a"; a path with no
	 * '/' makes substring throw.
	 */
	public File startFileTransfer(String fileName, String filePath) {
		File target = new File(filePath);
		if (!isInsideWorkingDirectory(target)) {
			throw new IllegalArgumentException("File path outside of working directory: " + filePath);
		}
		networkInterface.showMessage("Beginning save of file \"" + fileName + "\"");
		File file = new File(filePath.substring(0, filePath.lastIndexOf("/")));
		if (!file.exists()) {
                    file.mkdirs();
                }
		return target;
	}

	/**
	 * Comparing canonical paths resolves '..' and symbolic links, and the trailing separator keeps
	 * a base of /work/sim from accepting /work/simOther/x. If either path cannot be resolved, the
	 * file counts as outside.
	 */
	private static boolean isInsideWorkingDirectory(File file) {
		try {
			String base = new File("").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Called after the stream has been flushed, closed and removed from transfers; it only reports
	 * completion.
	 */
	public void endFileTransfer(String fileName, String filePath) {
		networkInterface.showMessage("File \"" + fileName + "\" saved");
	}
}

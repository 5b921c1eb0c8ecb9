/*
 * Ties a multiplayer session together: it opens a UDP server on the given port and a TCP server on
 * the next one, wraps both in a NetworkTransceiver, and starts a MessageReceiver that is given a
 * reference to this object. Local actions go out through the send methods, which put this peer's
 * ID on each message, while the received methods record what other peers declare in the
 * NetworkSimulationLoader and the CreatedSessionWindow. Before launch, peers exchange environment,
 * object and utility descriptions and ready flags. launchSimulation hands the loader to a launcher
 * thread, object status updates then travel over UDP, and shutdown ends the session.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.behaviors.RemoteObjectsBehavior;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.menu.multiplayer.CreatedSessionWindow;
import ch.ntb.HeliX.network.messages.AddObjectMessage;
import ch.ntb.HeliX.network.messages.AddUtilityMessage;
import ch.ntb.HeliX.network.messages.AirportMessage;
import ch.ntb.HeliX.network.messages.ChatMessage;
import ch.ntb.HeliX.network.messages.ObjectStatusDataMessage;
import ch.ntb.HeliX.network.messages.ReadyMessage;
import ch.ntb.HeliX.network.messages.RemoveObjectMessage;
import ch.ntb.HeliX.network.messages.RemoveUtilityMessage;
import ch.ntb.HeliX.network.messages.RequestFileTransferMessage;
import ch.ntb.HeliX.network.messages.SimulatorPeerMessage;
import ch.ntb.HeliX.object.ObjectDescription;
import ch.ntb.HeliX.object.RemoteObject;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.object.UtilityDescription;
import ch.ntb.HeliX.resources.ResourcePathLocator;
import ch.ntb.HeliX.utils.InfoMessageBox;

import com.captiveimagination.jgn.IP;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextArea;

import org.xith3d.scenegraph.Node;

/**
 * This class is responsible for starting the server and for setting up a communication interface,
 * so that it's possible to use it to communicate with other peers.
 */
public class NetworkInterface {
	private int udpPort;
	/**
	 * Always udpPort + 1, as set by the constructor.
	 */
	private int tcpPort;
	private IP hostIP;
	private String name;
	private boolean isHost;
	/**
	 * Becomes true only when init completes; shutdown sets it to false, including when a failed
	 * join makes init call shutdown.
	 */
	private boolean isActive;
	/**
	 * Stays null until setTextArea is called, which launchSimulation does; while it is null,
	 * showMessage drops every message.
	 */
	private JTextArea textArea;									
	/**
	 * Set by launchSimulation; it decides which branch peerDisconnected takes.
	 */
	private boolean simulationStarted;
	private SimulatorUDPServer udpServer;
	private SimulatorTCPServer tcpServer;
	private SimulationInterface simulation;
	private CreatedSessionWindow sessionWindow;
	private NetworkTransceiver networkTransceiver;
	/**
	 * Holds the environment, object and utility descriptions gathered before launch; the same
	 * instance is handed to NetworkSimulationLauncher.
	 */
	private NetworkSimulationLoader networkSimulationLoader;
	private MessageReceiver messageListener;
	

	/**
	 * Constructs a new instance of this network interface
	 * @param name the player's name
	 * @param hostIP the host's IP
	 * @param port the port number used for the UDP connection; the TCP connection uses the next port
	 * @param host if this is the host
	 * @param sessionWindow a reference to the session window
	 * @param simulation a reference to the simulation
	 * @throws IOException an exception is thrown in case of an I/O error
	 */
	public NetworkInterface(String name, IP hostIP, int port, boolean host, CreatedSessionWindow sessionWindow, SimulationInterface simulation) throws IOException {
		super();
		this.name = name;
		this.hostIP = hostIP;
		this.isHost = host;
		this.sessionWindow = sessionWindow;
		this.simulation = simulation;
		this.udpPort = port;
		// The two servers use consecutive ports, e.g. port 5000 gives UDP 5000 and TCP 5001.
		this.tcpPort = port + 1;
		// init opens the servers and, for a non-host, joins the session; if joining fails the
		// IOException propagates out of the constructor.
		init();
	}
	/**
	 * initializes the interface;
	 * @throws IOException if a non-host peer couldn't join the session
	 */
	private void init() throws IOException {
		udpServer = new SimulatorUDPServer(null, udpPort);
		tcpServer = new SimulatorTCPServer(null, tcpPort);
		// The transceiver needs both servers and the receiver needs the transceiver, so this
		// construction order cannot change.
		networkTransceiver = new NetworkTransceiver(udpServer, tcpServer, this);
		messageListener = new MessageReceiver(networkTransceiver, this, isHost);
		// The receiver is started before a non-host tries to connect, so it is already running
		// while the connection is awaited.
		messageListener.start();
		networkSimulationLoader = new NetworkSimulationLoader(simulation);
		if (!isHost) {
			System.out.println("Connecting to peer " + hostIP.toString());
			// Only non-hosts connect; they reach the host on the same UDP port number they use
			// locally, passing 10000L as the wait limit.
			boolean connected = networkTransceiver.connectToHostAndWait(hostIP, udpPort, 10000L);
			System.out.println("Connected: "+connected);
			if (!connected) {
				// shutdown releases the transceiver and receiver started above and leaves isActive
				// false before the exception reaches the caller.
				shutdown();
				throw new IOException("Couldn't join session");
			}
		}
		isActive = true;
		simulationStarted = false;
	}
	/**
	 * returns the player's name
	 * @return the player's name
	 */
	public String getName() {
		return name;
	}
	/**
	 * Launches the simulation: Loads all the objects and environments and starts the simulation
	 */
	public void launchSimulation() {
		// Only the host announces the launch: it sends a SimulatorPeerMessage with request type 7
		// to every peer over TCP before starting its own simulation.
		if (isHost) {
			SimulatorPeerMessage simulatorPeerMessage = new SimulatorPeerMessage();
			simulatorPeerMessage.setPeerId(networkTransceiver.getPeerId());
			simulatorPeerMessage.setRequestType((byte) 7);
			networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, simulatorPeerMessage, NetworkTransceiver.TCP);
		}
		sessionWindow.close(false);
		// From here on showMessage writes to the text area returned by simulation.setChatOutput;
		// the cast throws ClassCastException if that is not a JTextArea.
		setTextArea((JTextArea)simulation.setChatOutput());
		//Starts the simulation in a separate thread
		NetworkSimulationLauncher networkSimulationLauncher = new NetworkSimulationLauncher(networkSimulationLoader, simulation);
		// Loading runs on the launcher thread, so this method returns without waiting for it.
		networkSimulationLauncher.start();
		// Set right after the thread starts, not when loading finishes, so peerDisconnected
		// switches to removing scene graph nodes at once.
		simulationStarted = true;
	}
	/**
	 * sets the output text area where the received and sent messages are displayed
	 * @param textArea the text area where the "chat" messages are sent
	 */
	public void setTextArea(JTextArea textArea) {
		this.textArea = textArea;
	}
	/**
	 * displays a message in the message window
	 * @param message the message to display
	 */
	public void showMessage(String message) {
		// Without a text area the message is silently discarded. A missing trailing newline is
		// appended so lines do not run together, e.g. "Pilot: hi" becomes "Pilot: hi\n".
		if (textArea != null) {
			if (!message.endsWith("\n"))
				message += "\n";
			textArea.append(message);
		}
	}
	/**
	 * Displays the name of the environment and sets the environment to be loaded
	 * */
	public void setEnvironment(String envName, String envType) {
		// Shows the name in the session window and records both values in the loader, which
		// updatePeersAirportAndObjectDescriptions later reads back.
		sessionWindow.showAirport(envName);
		networkSimulationLoader.setEnvironment(envName, envType);
	}
	/**
	 * adds the object description of the local peer's own object to the local list of descriptions
	 * @param objectId the object ID
	 * @param objectFile the path to the object file
	 */
	public void addLocalPeerObjectDescription(long objectId, String objectFile, String objectType) {
		// The owner ID is always this peer's own transceiver ID, so callers only supply the
		// object's data.
		networkSimulationLoader.addLocalPeerObjectDescription(networkTransceiver.getPeerId(), objectId, objectFile, objectType);
	}
	/**
	 * removes the object description of the local peer's own object from the local list of descriptions
	 * @param objectId the object ID for which the object description is to be removed
	 */
	public void removeLocalPeerObjectDescription(long objectId) {
		networkSimulationLoader.removeLocalPeerObjectDescription(objectId);
	}
	/**
	 * 
	 * @return the list of object descriptions of the object owned by the local peer
	 */
	public ObjectDescription[] getLocalPeerObjectDescriptions() {
		return networkSimulationLoader.getLocalPeerObjectDescriptions();
	}
	/**
	 * adds the object description of another peer's object to the local list of descriptions
	 * @param peerId the other peer's ID
	 * @param objectId the object ID
	 * @param objectFile object file path
	 */
	public void addRemotePeerObjectDescription(long peerId, long objectId, String objectFile, String modelType) {
		networkSimulationLoader.addRemotePeerObject(peerId, objectId, objectFile, modelType);
	}
	/**
	 * removes the object description of another peer's object from the local list of descriptions
	 * @param objectId the object ID of the object whose description is to be removed
	 */
	public void removeRemotePeerObjectDescription(long objectId) {
		networkSimulationLoader.removeRemotePeerObject(objectId);
	}
	/**
	 * returns the list of object descriptions of a certain peer
	 * @param peerId the peer's ID
	 * @return the list of object descriptions of a certain peer
	 */
	private Vector<ObjectDescription> getObjectsDeclaredByPeer(long peerId) {
		return networkSimulationLoader.getObjectsDeclaredByPeer(peerId);
	}
	/**
	 * Removes all the object descriptions which own the peerId of the peer that disconnected.
	 * @param peerId the peer's ID
	 */
	public void removeObjectsDeclaredByPeer(long peerId) {
		networkSimulationLoader.removeObjectsDeclaredByPeer(peerId);
	}
	/**
	 * declares an object as a utility object
	 * @param peerId the peer's ID
	 * @param objectId the object's ID
	 * @param objectFile the path to the object's file
	 * @param objectType  the type of the object file
	 * @param objectPosition the position of the object in the simulation space
	 */
	public void addUtilityDescription(long peerId, long objectId, String objectFile, String objectType, float[] objectPosition) {
		// The loader builds the UtilityDescription from the raw values, and the same object goes
		// to the session window for display; removeUtilityDescription removes it from both places.
		UtilityDescription ud = networkSimulationLoader.addUtility(peerId, objectId, objectFile, objectType, objectPosition);
		sessionWindow.addUtility(ud);
	}
	/**
	 * removes a utility object's description
	 * @param utilityId the utility object's ID
	 */
	public void removeUtilityDescription(long utilityId) {
		networkSimulationLoader.removeUtility(utilityId);
		sessionWindow.removeUtility(utilityId);
	}
	/**
	 * gets the list of peers
	 * @return the list of peers
	 */
	public SimulatorPeer[] getPeers() {
		return networkTransceiver.getNetworkPeers();
	}
	/**
	 * shuts down this interface; sends disconnect messages to all the peers and shuts down the network transceiver
	 */
	public void shutdown() {
		//Tell all peer that I'm disconnecting
		sendDisconnectMessage(NetworkTransceiver.ALL_PEERS);
		//Gives some time to read the packet
		try {
			// The disconnect notice is sent while the transceiver is still running, and this sleep
			// blocks the calling thread for one second before the transport is closed. If the
			// thread is interrupted, the trace is printed and shutdown proceeds without the
			// remaining wait.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//Clean network related things
		networkTransceiver.shutdown();
		messageListener.setKeepAlive(false);
		//Cleaning simulation related things (if possible)
		Vector<Behavior> behaviors = simulation.getBehaviorsOfType(RemoteObjectsBehavior.class);
		for (int i = 0; i < behaviors.size(); i++) {
			simulation.removeBehavior(behaviors.elementAt(i));
		}
		//Set that this interface is no more active
		isActive = false;
		simulation.setDataOutput();
	}
	/**
	 * Updates the peer's current airport and the loaded objects.
	 * @param peerId the peer's ID
	 */
	public void updatePeersAirportAndObjectDescriptions(long peerId) {
		// The environment is sent only once one has been chosen, and it goes to all peers, whereas
		// the utilities and objects below go only to peerId. The order is environment, utilities,
		// objects declared by remote peers, then this peer's own objects.
		if (networkSimulationLoader.getEnvironmentFile() != null) {
			sendAirportMessage(networkSimulationLoader.getEnvironmentFile(), networkSimulationLoader.getEnvironmentType());
		}
		// Each utility is re-sent with its stored position, so the receiving peer places it where
		// this peer has it.
		UtilityDescription[] udArray = networkSimulationLoader.getUtilityDescriptions();
		for (int i = 0; i < udArray.length; i++) {
			sendAddUtilityMessage(peerId, udArray[i].getObjectId(), udArray[i].getFile(), udArray[i].getType(), udArray[i].getPosition());
		}
		// Descriptions from other peers are forwarded too, so the receiver gets the full list
		// known here and not only this peer's own objects.
		ObjectDescription[] odArray = networkSimulationLoader.getRemotePeerObjectDescriptions();
		for (int i = 0; i < odArray.length; i++) {
			sendAddObjectMessage(peerId, odArray[i].getObjectId(), odArray[i].getFile(), odArray[i].getType());
		}
		odArray = networkSimulationLoader.getLocalPeerObjectDescriptions();
		for (int i = 0; i < odArray.length; i++) {
			sendAddObjectMessage(peerId, odArray[i].getObjectId(), odArray[i].getFile(), odArray[i].getType());
		}
	}
	/**
	 * sends the "ready" message to all peers
	 * @param isReady the peer's ready status.
	 */
	public void sendReadyMessage(boolean isReady) {
		ReadyMessage readyMessage = new ReadyMessage();
		readyMessage.setReady(isReady);
		// Stamped with this peer's ID, because receivedReadyMessage on the other side looks the
		// peer up by ID.
		readyMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, readyMessage, NetworkTransceiver.TCP);
	}
	/**
	 * received and analyzes a "ready" message from a peer.
	 * @param peerId the peer's ID
	 * @param isReady the status
	 */
	public void receivedReadyMessage(long peerId, boolean isReady) {
		// The peer must already be in the transceiver's list; its flag changes and the session
		// window redraws the list to show it.
		SimulatorPeer peer = networkTransceiver.getNetworkPeer(peerId);
		peer.setReady(isReady);
		sessionWindow.updatePeerList();
	}
	/**
	 * sends the ready status of all known peers and of the host to the peer with the given ID
	 * @param peerId the peer's ID
	 */
	public void udpatePeersReadyStatus(long peerId) {
		// Each known peer's status is sent under that peer's own ID rather than this one's, then
		// the local status from sessionWindow.isHostReady follows. With two known peers, the
		// target receives three ReadyMessages.
		SimulatorPeer peers[] = networkTransceiver.getNetworkPeers();
		//Send the status of every known peer
		for (int i = 0; i < peers.length; i++) {
			ReadyMessage localReadyMessage = new ReadyMessage();
			localReadyMessage.setReady(peers[i].isReady());
			localReadyMessage.setPeerId(peers[i].getPeerId());
			networkTransceiver.sendMessage(peerId, localReadyMessage, NetworkTransceiver.TCP);
		}
		ReadyMessage readyMessage = new ReadyMessage();
		readyMessage.setReady(sessionWindow.isHostReady());
		readyMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(peerId, readyMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Determines if the local peer is ready to start the simulation
	 * @return if the local is ready to start the simulation
	 */
	public boolean isLocalPeerReady() {
		// This class keeps no ready flag of its own; the session window's state is the only
		// source.
		return sessionWindow.isReady();
	}
	/**
	 * Sends a new chat message to all the other connected peers
	 * @param text the chat message
	 */
	public void sendChatMessage(String text) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setText(text);
		chatMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, chatMessage, NetworkTransceiver.TCP);
		// The text is also shown locally, prefixed with this player's name, e.g. "Pilot: hello".
		showMessage(getName() + ": " + text);
	}
	/**
	 * Analyzes a received chat message
	 * @param peerId the peer's ID
	 * @param text the chat message contents
	 */
	public void receivedChatMessage(long peerId, String text) {
		// The sender must be in the transceiver's peer list; its stored name prefixes the text.
		SimulatorPeer peer = networkTransceiver.getNetworkPeer(peerId);
		showMessage(peer.getName() + ": " + text);
	}
	/**
	 * Send a new airport message to all the other connected peers
	 * @param filename the filename of the environment
	 * @param envType the environment's type
	 */
	public void sendAirportMessage(String filename, String envType) {
		AirportMessage airportMessage = new AirportMessage();
		airportMessage.setAirport(filename);
		System.out.println(filename);
		airportMessage.setAirportType(envType);
		airportMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, airportMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Analyzes a new airport message
	 * @param remotePeerId the remote peer's ID
	 * @param filename the environment's filename
	 * @param envType the environment type
	 */
	public void receivedAirportMessage(long remotePeerId, String filename, String envType) {
		// For a SkyBox environment only the front image is checked, e.g. "sky/day" is tested as
		// "sky/day_front.jpg"; other types are tested under the name as received. The type
		// comparison is case sensitive.
		String file;
		//Need the front image for the skybox files
		if (envType.equals("SkyBox"))
			file = filename + "_front.jpg";
		else
			file = filename;
		// A relative name is checked against the working directory. When the file is missing, the
		// request uses the base filename, not the front image, and the environment is set anyway
		// without waiting for the transfer.
		File airportFile = new File(file);
		if (!airportFile.exists()) {
			//If the local peer doesn't have the corresponding file, make a file transfer request
			sendRequestFileTransferMessage(remotePeerId, filename);
		}
		//Sets the airport file
		setEnvironment(filename, envType);
	}
	/**
	 * sends a new message to include an object to the shared simulation space
	 * @param peerId the peer's ID
	 * @param objectId the object's ID
	 * @param file the path to the object's file
	 */
	public void sendAddObjectMessage(long peerId, long objectId, String file, String modelType) {
		// peerId only chooses the recipient; the message's own peer ID field always carries this
		// peer's ID, even for objects forwarded from other peers.
		AddObjectMessage addObjectMessage = new AddObjectMessage();
		addObjectMessage.setObject(file);
		System.out.println(file);
		addObjectMessage.setObjectType(modelType);
		addObjectMessage.setObjectId(objectId);
		addObjectMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(peerId, addObjectMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Analyzes a new message to include an object to the shared simulation space
	 * @param remotePeerId the remote peer's ID
	 * @param objectId the object's ID
	 * @param objectFile the path to the included object
	 */
	public void receivedAddObjectMessage(long remotePeerId, long objectId, String objectFile, String objectType) {		
		// A missing file triggers a request to the sender, and the description is added
		// regardless, so the object is listed before its file arrives.
		File file = new File(objectFile);
		if (!file.exists()) {
			//If the local peer doesn't have the corresponding file, make a file transfer request
			sendRequestFileTransferMessage(remotePeerId, objectFile);
		}
		//Adds the object
		addRemotePeerObjectDescription(remotePeerId, objectId, objectFile, objectType);
	}
	/**
	 * sends a new message to remove an object from the shared simulation space
	 * @param objectId the object's ID
	 */
	public void sendRemoveObjectMessage(long objectId) {
		// Broadcast over TCP with only the object ID set; receivedRemoveObjectMessage on the other
		// side removes by that ID alone.
		RemoveObjectMessage removeObjectMessage = new RemoveObjectMessage();
		removeObjectMessage.setObjectId(objectId);
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, removeObjectMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Analyzes a new message to remove an object from the shared simulation space
	 * @param objectId the object's ID
	 */
	public void receivedRemoveObjectMessage(long objectId) {
		removeRemotePeerObjectDescription(objectId);
	}
	/**
	 * sends a new message to include a static object to the shared simulation space
	 * @param peerId the receiving peer's ID
	 * @param objectId the object's ID
	 * @param objectFile the path to the object file
	 * @param objectType the type of file
	 * @param objectPosition the obejct's position in the simulation space
	 */
	public void sendAddUtilityMessage(long peerId, long objectId, String objectFile, String objectType, float[] objectPosition) {
		// Unlike object messages, this one carries a position, which receivedAddUtilityMessage
		// passes on to addUtilityDescription.
		AddUtilityMessage addUtilityMessage = new AddUtilityMessage();
		addUtilityMessage.setObject(objectFile);
		addUtilityMessage.setObjectType(objectType);
		addUtilityMessage.setObjectId(objectId);
		addUtilityMessage.setPosition(objectPosition);
		addUtilityMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(peerId,addUtilityMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Analyzes a new message to include a static object to the shared simulation space
	 * @param remotePeerId the remote peer's ID
	 * @param objectId the object's ID
	 * @param objectFile the path to the object file
	 * @param objectType the type of file
	 * @param objectPosition the obejct's position in the simulation space
	 */
	public void receivedAddUtilityMessage(long remotePeerId, long objectId, String objectFile, String objectType, float[] objectPosition) {		
		// A missing file triggers a transfer request, but the utility is still added to the loader
		// and the session window straight away.
		File file = new File(objectFile);
		if (!file.exists()) {
			//If the local peer doesn't have the corresponding file, make a file transfer request
			sendRequestFileTransferMessage(remotePeerId, objectFile);
		}
		//Adds the object
		addUtilityDescription(remotePeerId, objectId, objectFile, objectType, objectPosition);
	}
	/**
	 * sends a new message to remove a static object from the shared simulation space
	 * @param objectId the object's ID
	 */
	public void sendRemoveUtilityMessage(long objectId) {
		RemoveUtilityMessage removeUtilityMessage = new RemoveUtilityMessage();
		removeUtilityMessage.setObjectId(objectId);
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, removeUtilityMessage, NetworkTransceiver.TCP);
	}
	/**
	 * Analyzes a new message to remove a static object from the shared simulation space
	 * @param objectId the object's ID
	 */
	public void receivedRemoveUtilityMessage(long objectId) {
		// Goes through removeUtilityDescription, so the entry also disappears from the session
		// window.
		removeUtilityDescription(objectId);
	}
	/**
	 * Sends a new message to require the transfer of a certain file. This file is missing locally.
	 * @param remotePeerId the remote peer's ID
	 * @param fileName the file's name
	 */
	public void sendRequestFileTransferMessage(long remotePeerId, String fileName) {
		// Three messages go out in order: a chat line to every peer naming the missing file, the
		// request itself to the owning peer only, then a not-ready status to all, so this peer is
		// reported as not ready.
		sendChatMessage("Player \"" + getName() + "\" doesn't own the file \"" + fileName + "\"");
		RequestFileTransferMessage requestFileTransferMessage = new RequestFileTransferMessage();
		requestFileTransferMessage.setFile(fileName);
		requestFileTransferMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(remotePeerId, requestFileTransferMessage, NetworkTransceiver.TCP);
		sendReadyMessage(false);
	}
	/**
	 * Analyzes a new message to require the transfer of a certain file and starts sending the associated files.
	 * @param remotePeerId the remote peer's ID
	 * @param fileName the file's name
	 */
	public void receivedRequestFileTransferMessage(long remotePeerId, String fileName) {
		// Every file the locator associates with the name is sent, not just the named one. The
		// transfer runs on its own thread, so this call returns at once.
		File files[] = ResourcePathLocator.getAssociatedFiles(fileName);
		FileTransferThread fileTransferThread = new FileTransferThread(this, networkTransceiver, remotePeerId, files, 256);
		fileTransferThread.start();
	}
	/**
	 * sends a new message to update an object's status data (position, orientation, velocity and current motor thrust)
	 * @param objectId the object's ID
	 * @param objectPosition the object'p position
	 * @param objectOrientation the object's orientation
	 * @param objectVelocity the object's velocity
	 * @param relativeMotorThrust the object's relative motor thrust
	 */
	public void sendObjectDataStatusMessage(long objectId, float[] objectPosition, float[] objectOrientation, float[] objectVelocity, float relativeMotorThrust) {
		// Position and orientation are cloned, so the message does not share those arrays with the
		// caller. Status updates and disconnect notices travel over UDP, while every other message
		// here uses TCP.
		ObjectStatusDataMessage objectStatusDataMessage = new ObjectStatusDataMessage();
		objectStatusDataMessage.setObjId(objectId);
		objectStatusDataMessage.setPosition(objectPosition.clone());
		objectStatusDataMessage.setOrientation(objectOrientation.clone());
		objectStatusDataMessage.setPeerId(networkTransceiver.getPeerId());
		objectStatusDataMessage.setVelocity(objectVelocity);
		objectStatusDataMessage.setRelativeMotorThrust(relativeMotorThrust);
		networkTransceiver.sendMessage(NetworkTransceiver.ALL_PEERS, objectStatusDataMessage, NetworkTransceiver.UDP);
	}
	/**
	 * Analyzes a new message to update an object's status data (position, orientation, velocity and current motor thrust)
	 * @param objectId the object's ID
	 * @param objectPosition the object'p position
	 * @param objectOrientation the object's orientation
	 * @param objectVelocity the object's velocity
	 * @param relativeMotorThrust the object's relative motor thrust
	 */
	public void receivedObjectDataStatusMessage(long objectId, float[] objectPosition, float[] objectOrientation, float[] objectVelocity, float relativeMotorThrust) {
		//Update all the simulation objects
		Vector<SimulationObject> simObjects = simulation.getSimulationObjects();
		// A linear search updates only the first object with a matching ID; an unknown ID is
		// ignored, and the sender's peer ID plays no part.
		for (int i = 0; i < simObjects.size(); i++) {
			//Checks if the object ID is equal to the received Object's ID
			if (simObjects.elementAt(i).getId() == objectId) {
				RemoteObject remoteObject = simObjects.elementAt(i).getRemoteObject();
				remoteObject.setRemoteData(objectPosition, objectOrientation, objectVelocity, relativeMotorThrust);
				break;
			}
		}
	}
	/**
	 * Sends a disconnect message to the specified peer
	 * @param peerId the peer's ID
	 */
	public void sendDisconnectMessage(long peerId) {
		// Uses request type 5 and goes over UDP, so delivery is not guaranteed; peerId may be
		// NetworkTransceiver.ALL_PEERS, as shutdown passes.
		SimulatorPeerMessage simulatorPeerMessage = new SimulatorPeerMessage();
		simulatorPeerMessage.setRequestType((byte) 5);
		simulatorPeerMessage.setPeerId(networkTransceiver.getPeerId());
		networkTransceiver.sendMessage(peerId, simulatorPeerMessage, NetworkTransceiver.UDP);
	}
	/**
	 * Disconnects the peer with a given ID. Sends a disconnect message before disconnecting.
	 * @param peerId the peer's ID
	 */
	public void disconnectPeer(long peerId) {
		sendDisconnectMessage(peerId);
		try {
			// Blocks the calling thread for one second so the notice can go out before the
			// connection is dropped; an interrupt prints a trace and the disconnect proceeds.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		networkTransceiver.disconnectPeer(peerId);
	}
	/**
	 * Handles the disconnection of a peer.
	 * If the simulation has started, removes the peer's objects from the scene graph.
	 * Otherwise, removes the peer's object descriptions and, if the peer was the host,
	 * closes the session window and shows an "InfoMessageBox"
	 * @param peerId the peer's ID
	 * @param isHost if disconnected peer is host 
	 */
	public void peerDisconnected(long peerId, boolean isHost) {
		System.err.println("Peer disconnected!");
		//If the simulation has started, simply removes the SimulationObjects from the environment
		if (simulationStarted) {
			//After the initialization of the simulation has been done, removes the connected objects from the view
			Vector<Node> nodesToRemove = new Vector<Node>();
			// After launch, the peer's descriptions are matched by ID against the
			// SimulationObjects, and every match is removed from the scene graph in one call; the
			// descriptions themselves are kept in this branch.
			Vector<ObjectDescription> objectDescriptions = getObjectsDeclaredByPeer(peerId);
			Vector<SimulationObject> simulationObjects = simulation.getSimulationObjects();
			for (int i = 0; i < simulationObjects.size(); i++) {
				for (int j = 0; j < objectDescriptions.size(); j++) {
					if (simulationObjects.elementAt(i).getId() == objectDescriptions.elementAt(j).getObjectId()) {
						nodesToRemove.add(simulationObjects.elementAt(i));
					}
				}
			}
			simulation.removeNodesFromSceneGraph(nodesToRemove);
		} else {
			//Removes the players objects and addUtitilities
			removeObjectsDeclaredByPeer(peerId);
			// This isHost is the parameter about the disconnected peer and hides the field, so the
			// local role is not read here. Only before launch does losing the host close the
			// window with true and show a message box.
			if (isHost) {
				sessionWindow.close(true);
				new InfoMessageBox(null, "The server disconnected");
			}
		}
	}
	/**
	 * determines if this interface is still active
	 * @return if this interface is still active
	 */
	public boolean isActive() {
		return isActive;
	}
}

package ch.ntb.HeliX.menu.multiplayer;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.interfaces.ChoiceReceiver;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.menu.simulation.RessourceChoiceWindow;
import ch.ntb.HeliX.menu.simulation.UtilityConfigWindow;
import ch.ntb.HeliX.network_V2.NetworkInterface;
import ch.ntb.HeliX.network_V2.NetworkTransceiver;
import ch.ntb.HeliX.network_V2.SimulatorPeer;
import ch.ntb.HeliX.object.ObjectDescription;
import ch.ntb.HeliX.object.UtilityDescription;
import ch.ntb.HeliX.simulation.Simulation;
import ch.ntb.HeliX.utils.ErrorMessageBox;
import ch.ntb.HeliX.utils.InfoMessageBox;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.JGN;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class defines a simple UI window for a created session.
 */
public class CreatedSessionWindow extends JFrame implements ActionListener, WindowListener, ChoiceReceiver{
	private static final long serialVersionUID = 1L;
	
    /**
     * These are only distinct codes passed to step(); their numeric values carry no meaning beyond
     * that.
     */
    private static final int LOCAL_PEER_NOT_READY = 0;
    private static final int LOCAL_HOST_NOT_READY = 1;
    private static final int LOCAL_PEER_READY = 2;
    private static final int LOCAL_HOST_READY = 3;
    private static final int LOCAL_HOST_BUT_NOT_ALL_PEERS_READY = 4;
    private static final int LOCAL_HOST_AND_ALL_PEERS_READY = 5;
    
    private JButton button_Cancel;
    private JButton button_RemovePeer;
    private JButton button_SelectAircraft;
    private JButton button_SelectAirport;
    private JButton button_Send;
    private JButton button_Start;
    private JButton button_AddUtility;
    private JButton button_RemoveUtility;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JList list_Peers;
    private JList list_Utilities;
    private JTextArea textArea_ChatOutput;
    private JTextField textField_Aircraft;
    private JTextField textField_Airport;
    private JTextField textField_ChatInput;
    private Component parent;
    private DefaultListModel peerListModel;
    private DefaultListModel utilitiesListModel;
    private PeerUpdateThread peerUpdater;
    private NetworkInterface networkInterface;
    private boolean isHost;
    private boolean hostReady;
    private boolean allPeersReady;
    private boolean ready;
    
    /**
     * This field is passed to every RessourceChoiceWindow opened by this window.
     */
    Simulation simulation;

    /**
     * Creates new form CreatedSessionWindow.
     * If session creation failed, this window is not shown.
     * 
     * @param parent Parent of this component.
     * @param name Unique name of the local peer.
     * @param hostIP IP of the session host (null if local host)
     * @param port Port at which the session is running.
     * @param isHost true if the local peer hosts the session.
     * @param simulation Simulation to run in this session.
     */
    public CreatedSessionWindow(Component parent, String name, IP hostIP, int port, boolean isHost, SimulationInterface simulation) {
    	this.parent = parent;
        this.isHost = isHost;
        this.simulation = (Simulation) simulation;

    	// The UI must exist before the network interface is built, because the chat text area is
    	// handed to it. initComponents also reads parent and isHost, so those are assigned first.
    	initComponents();
    	
        try {
			networkInterface = new NetworkInterface(name, hostIP, port, isHost, this, simulation);
	        networkInterface.setTextArea(textArea_ChatOutput);
		} catch (IOException e) {
			if(hostIP != null){
				new ErrorMessageBox(this, "Couldn't join session on host \""+hostIP.toString()+"\"");
			} else {
				new ErrorMessageBox(this, "Couldn't create session");
			}
			// On failure, the constructor returns before setVisible, so only the error box appears
			// and no peer updater is started.
			return;
		}
		
		// The simulation receives the network interface only after the session was created or
		// joined.
		simulation.setNetworkInterface(networkInterface);
        
        peerUpdater = new PeerUpdateThread(networkInterface, this, isHost);
        // This thread runs until close() calls setStop(true).
        peerUpdater.start();
        
        hostReady = false;
        allPeersReady = false;
        
        setVisible(true);
    }

    /**
     * Initializes all components of the UI.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        list_Peers = new JList();
        list_Utilities = new JList();
        jScrollPane2 = new JScrollPane();
        button_RemovePeer = new JButton();
        textField_ChatInput = new JTextField();
        button_Send = new JButton();
        jScrollPane3 = new JScrollPane();
        textArea_ChatOutput = new JTextArea();
        button_Start = new JButton();
        button_Cancel = new JButton();
        button_SelectAircraft = new JButton();
        textField_Airport = new JTextField();
        textField_Aircraft = new JTextField();
        button_SelectAirport = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        button_AddUtility = new JButton();
        button_RemoveUtility = new JButton();
        jLabel5 = new JLabel();

        getContentPane().setLayout(null);

        setTitle("Multiplayer Session");
        
        addWindowListener(this);
        
        setPreferredSize(new Dimension(590, 420));
        
        //set location of the frame
    	Point parentPos = parent.getLocation();
    	Dimension parentSize = parent.getPreferredSize();
    	setLocation(	parentPos.x+(parentSize.width/2)-(this.getPreferredSize().width/2),
    					parentPos.y+(parentSize.height/2)-(this.getPreferredSize().height/2));

        jLabel1.setText("Peers");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 40, 14);

        peerListModel = new DefaultListModel();
        list_Peers.setModel(peerListModel);
        list_Peers.setCellRenderer(new ReadyPeerHighlighter());
        
        jScrollPane1.setViewportView(list_Peers);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 220, 130);

        button_RemovePeer.setText("Remove");
        button_RemovePeer.addActionListener(this);
        getContentPane().add(button_RemovePeer);
        button_RemovePeer.setBounds(10, 170, 80, 23);
        
        // Only the host may remove peers; the check below likewise leaves the airport choice to the host.
        if(!isHost){
        	button_RemovePeer.setEnabled(false);
        }

        utilitiesListModel = new DefaultListModel();
        list_Utilities.setModel(utilitiesListModel);
        
        jScrollPane2.setViewportView(list_Utilities);

        getContentPane().add(jScrollPane2);
        jScrollPane2.setBounds(360, 170, 110, 166);

        jLabel5.setText("Utilities");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(360, 150, 50, 14);

        button_AddUtility.setText("Add...");
        button_AddUtility.addActionListener(this);
        getContentPane().add(button_AddUtility);
        button_AddUtility.setBounds(490, 170, 80, 23);

        button_RemoveUtility.setText("Remove");
        button_RemoveUtility.addActionListener(this);
        getContentPane().add(button_RemoveUtility);
        button_RemoveUtility.setBounds(490, 240, 80, 23);

        textField_ChatInput.setText("");
        getContentPane().add(textField_ChatInput);
        textField_ChatInput.setBounds(10, 350, 250, 20);

        button_Send.setText("Send");
        button_Send.addActionListener(this);
        getContentPane().add(button_Send);
        button_Send.setBounds(270, 350, 80, 23);

        textArea_ChatOutput.setColumns(1);
        textArea_ChatOutput.setRows(5);
        jScrollPane3.setViewportView(textArea_ChatOutput);

        getContentPane().add(jScrollPane3);
        jScrollPane3.setBounds(10, 240, 340, 96);

        // The button text is also its action command. The host's button fires "Start", while a
        // peer's button toggles between "Ready" and "Not ready" through step().
        if(isHost){
        	button_Start.setText("Start");
        } else {
        	button_Start.setText("Ready");
        }
        button_Start.addActionListener(this);
        getContentPane().add(button_Start);
        button_Start.setBounds(480, 350, 90, 23);

        button_Cancel.setText("Cancel");
        button_Cancel.addActionListener(this);
        getContentPane().add(button_Cancel);
        button_Cancel.setBounds(380, 350, 90, 23);

        button_SelectAircraft.setText("Select");
        button_SelectAircraft.addActionListener(this);
        getContentPane().add(button_SelectAircraft);
        button_SelectAircraft.setBounds(490, 100, 80, 23);

        textField_Airport.setEditable(false);
        textField_Airport.setText("");
        getContentPane().add(textField_Airport);
        textField_Airport.setBounds(280, 30, 200, 20);

        textField_Aircraft.setEditable(false);
        textField_Aircraft.setText("");
        getContentPane().add(textField_Aircraft);
        textField_Aircraft.setBounds(280, 100, 200, 20);

        button_SelectAirport.setText("Select");
        button_SelectAirport.addActionListener(this);
        getContentPane().add(button_SelectAirport);
        button_SelectAirport.setBounds(490, 30, 80, 23);
        
        if(!isHost){
        	button_SelectAirport.setEnabled(false);
        }

        jLabel2.setText("Airport");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(280, 10, 50, 14);

        jLabel3.setText("Aircraft");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(280, 80, 50, 14);

        jLabel4.setText("Chat");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(10, 220, 40, 14);
        

		//set icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
			    setIconImage(img);
			} catch (Exception e){
			}
		} else {
		    System.out.println("Couldn't find file: " + path);
		}

        pack();
    }

	/**
	 * Cancels the session. Disconnects from other peers.
	 */
	private void cancel() {
		close(true);
	}
	
	/**
	 * Closes this window.
	 * 
	 * @param shutdown set true if the network interface should also be shutdown.
	 */
	public void close(boolean shutdown){
		// The updater is stopped before disposal whether or not the network is shut down.
		// close(false) leaves the network interface running.
		peerUpdater.setStop(true);
		
		if(shutdown){
			networkInterface.shutdown();
		}
		this.dispose();
	}
	
	/**
	 * Applies the given step of a multiplayer session.
	 * 
	 * @param step Current step in a multiplayer session
	 */
	private void step(int step){
		// Peer steps relabel the start button, which switches its next action command. Becoming
		// ready also locks the aircraft choice until the peer is no longer ready; the airport
		// choice stays the host's.
		if(step == LOCAL_PEER_NOT_READY){
			networkInterface.sendReadyMessage(false);
			button_Start.setText("Ready");
			button_SelectAircraft.setEnabled(true);
			button_SelectAirport.setEnabled(isHost);
			ready = false;
		} else if(step == LOCAL_PEER_READY){
			networkInterface.sendReadyMessage(true);
			button_Start.setText("Not ready");
			button_SelectAircraft.setEnabled(false);
			button_SelectAirport.setEnabled(false);
			ready = true;
		} else if(step == LOCAL_HOST_NOT_READY){
			networkInterface.sendReadyMessage(false);
			ready = false;
		} else if(step == LOCAL_HOST_READY){
			networkInterface.sendReadyMessage(true);
			ready = true;
		} else if(step == LOCAL_HOST_AND_ALL_PEERS_READY){
			// The host can press Start only while it and all peers are ready. The isEnabled checks
			// skip redundant setEnabled calls.
			if(!button_Start.isEnabled()){
				button_Start.setEnabled(true);
			}
			ready = true;
		} else if(step == LOCAL_HOST_BUT_NOT_ALL_PEERS_READY){
			if(button_Start.isEnabled()){
				button_Start.setEnabled(false);
			}
			ready = hostReady;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// start-Button
		if(("Start").equals(e.getActionCommand())){
			networkInterface.launchSimulation();
			
			//ready-Button
		} else if(("Ready").equals(e.getActionCommand())){
			// A peer cannot announce readiness without an aircraft; the airport is not checked
			// here.
			if(textField_Aircraft.getText().equals("")){
				new InfoMessageBox(this, "no aircraft selected");
			} else {
				step(LOCAL_PEER_READY);
			}
			
			//not ready-Button
		} else if(("Not ready").equals(e.getActionCommand())){
			step(LOCAL_PEER_NOT_READY);
			
			//cancel-Button
		} else if(("Cancel").equals(e.getActionCommand())){
			cancel();
			
			//send-Button
		} else if(("Send").equals(e.getActionCommand())){
			// The text is sent as is, including an empty string.
			String text = textField_ChatInput.getText();
			networkInterface.sendChatMessage(text);
			textField_ChatInput.setText("");
			
			//select-Button
		} else if(("Select").equals(e.getActionCommand())){
			// Both select buttons share the text "Select", and both remove buttons share "Remove",
			// so the event source tells them apart.
			if(e.getSource() == button_SelectAircraft){
				new RessourceChoiceWindow(simulation, this, this, "Choose aircraft", "ressources/models/", ".obj");
			} else if(e.getSource() == button_SelectAirport){
				new RessourceChoiceWindow(simulation, this, this, "Choose airport", "ressources/environments/", ".jpg");
			}

			//add-Button for Utilities
		} else if(("Add...").equals(e.getActionCommand())){
			new RessourceChoiceWindow(simulation, this, this, "Choose utility", "ressources/utils/", ".obj");
			
			//remove-button
		} else if(("Remove").equals(e.getActionCommand())){
			if(e.getSource() == button_RemovePeer){
				SimulatorPeer peer = (SimulatorPeer)list_Peers.getSelectedValue();
				
				if(peer != null){
					networkInterface.disconnectPeer(peer.getPeerId());
				} else {
					new InfoMessageBox(this, "no peer selected");
				}
			} else if(e.getSource() == button_RemoveUtility){
				removeUtility();
			}
		}
	}

	@Override
	public void choiceCancelled() {
		//do nothing
		
	}

	@Override
	public void choiceDone(String file, String type, String basePath) {
		// The base path routes the choice. These strings must match the ones passed to
		// RessourceChoiceWindow in actionPerformed.
		if(basePath.equals("ressources/environments/")){
			networkInterface.sendAirportMessage(file, type);
			networkInterface.setEnvironment(file, type);
		} else if(basePath.equals("ressources/models/")){
			// Each new aircraft gets a fresh id. Only the first local object is removed, locally
			// and at the other peers, before the new one is added, so reselecting replaces the
			// aircraft rather than adding a second.
			long id = JGN.getUniqueLong();
			ObjectDescription[] localPeerObjects = networkInterface.getLocalPeerObjectDescriptions(); 
			if(localPeerObjects.length>0){
				networkInterface.sendRemoveObjectMessage(localPeerObjects[0].getObjectId());
				networkInterface.removeLocalPeerObjectDescription(localPeerObjects[0].getObjectId());
			}
			networkInterface.sendAddObjectMessage(NetworkTransceiver.ALL_PEERS, id, file, type);
			networkInterface.addLocalPeerObjectDescription(id, file, type);
			textField_Aircraft.setText(file);
		} else if(basePath.equals("ressources/utils/")){
			// The utility is added only after its position is set; UtilityConfigWindow reports
			// back through utilityConfigDone.
			new UtilityConfigWindow(this, this, file, type);
		}
	}
	
	@Override
	public void utilityConfigDone(String file, String type, float[] position) {
		// Each placed utility gets a fresh id. It is sent to the peers and registered with the
		// network interface, but not put into the list here.
		long id = JGN.getUniqueLong();
		networkInterface.sendAddUtilityMessage(NetworkTransceiver.ALL_PEERS, id, file, type, position);
		networkInterface.addUtilityDescription(0L, id, file, type, position);
	}

	/**
	 * updates the list of peers
	 */
	public void updatePeerList(){
		// Only repaints; list entries change through the model from getPeerList, and the renderer
		// redraws the ready highlighting.
		list_Peers.repaint();
	}
	
	/**
	 * 
	 * @return Returns the Peer List which is used in this window.
	 */
	public JList getPeerList(){
		return list_Peers;
	}
	
	/**
	 * Sets whether all the peers are ready or not.
	 * 
	 * @param allPeersReady set true if all the peers are ready.
	 */
	public void setAllPeersReady(boolean allPeersReady){
		this.allPeersReady = allPeersReady;
	}
	
	/**
	 * Checks out if the selected aircraft and airport are given and determines
	 * if the local host is ready or not.
	 */
	public void checkIfReady(){
		// Ready messages are sent only when hostReady actually changes, so repeated calls do not
		// resend them. The start button state is re-evaluated on every call.
		if(!textField_Aircraft.getText().equals("") && !textField_Airport.getText().equals("")){
			if(!hostReady){
				hostReady = true;
				step(LOCAL_HOST_READY);
			}
		} else {
			if(hostReady){
				hostReady = false;
				step(LOCAL_HOST_NOT_READY);
			}
		}
		
		if(hostReady && allPeersReady){
			step(LOCAL_HOST_AND_ALL_PEERS_READY);
		} else {
			step(LOCAL_HOST_BUT_NOT_ALL_PEERS_READY);
		}
	}
	
	/**
	 * 
	 * @return Returns true if the local host has selected an aircraft and an airport.
	 */
	public boolean isHostReady(){
		return hostReady;
	}
	
	/**
	 * 
	 * @return Returns true or false depending if the local peer ready or not.
	 */
	public boolean isReady(){
		return ready;
	}
	
	/**
	 * Shows the given airport string in the text field.
	 * 
	 * @param airport Name of the airport to show.
	 */
	public void showAirport(String airport){
		textField_Airport.setText(airport);
	}
	
	/**
	 * Adds the given utility to the list of utilities.
	 * 
	 * @param description Utility to be added.
	 */
	public void addUtility(UtilityDescription description){
		utilitiesListModel.addElement(description);
	}
	
	/**
	 * Removes a utility from the list.
	 */
	private void removeUtility(){
		UtilityDescription descriptionToRemove = (UtilityDescription)list_Utilities.getSelectedValue();
		// With no selection, nothing is removed and nothing is sent.
		if(descriptionToRemove == null){
			return;
		}
		// The local list and loader change before the removal is sent to the peers.
		networkInterface.removeUtilityDescription(descriptionToRemove.getObjectId());
		networkInterface.sendRemoveUtilityMessage(descriptionToRemove.getObjectId());
	}
	
	/**
	 * Removes a utility from the list.
	 * 
	 * @param objectId Id of the utility to be removed.
	 */
	public void removeUtility(long objectId){
		// Unlike the no-argument version, this sends no network message. If no entry has the id,
		// descriptionToRemove stays null and nothing is removed; otherwise only the first match
		// goes.
		UtilityDescription descriptionToRemove = null;
		int n = utilitiesListModel.size();
		for(int i=0; i<n; i++){
			if(((UtilityDescription)utilitiesListModel.getElementAt(i)).getObjectId() == objectId){
				descriptionToRemove = (UtilityDescription)utilitiesListModel.getElementAt(i); 
				break;
			}
		}
		utilitiesListModel.removeElement(descriptionToRemove);
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		// Closing through the window frame acts like Cancel and shuts the network interface down.
		close(true);
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		
	}

	@Override
	public void windowActivated(WindowEvent arg0) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		
	}

}

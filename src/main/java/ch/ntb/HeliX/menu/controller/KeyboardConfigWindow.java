/*
 * Builds a fixed-layout Swing frame, centred on the calling configuration window, where the user
 * pairs a keyboard key with a simulator function name. The key list comes from AWT key codes 0 to
 * 127 that have a known name. The function list reads the names the simulation returns, and the
 * assignment list starts from the parent window's current keyboard assignments. Assign and Remove
 * edit only the local list model. OK copies that model into an array, hands it to the parent
 * through useKeyboardSettings and disposes the frame, while Cancel or closing the window disposes
 * it without passing anything back.
 */
package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.interfaces.SimulationInterface;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * This class displays a simple window to assign simulator functions
 * such as move forward, move left, etc. to keys of the keyboard.
 * 
 * @see KeyAssignment
 * @see ControllerConfigurationWindow
 *
 */
public class KeyboardConfigWindow extends JFrame implements ActionListener, WindowListener{

	private static final long serialVersionUID = 1L;
	
	private JButton button_Assign;
    private JButton button_Cancel;
    private JButton button_OK;
    private JButton button_Remove;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JList list_Assignments;
    private JList list_Functions;
    private JList list_Keys;
    private DefaultListModel keyModel;
    private DefaultListModel functionModel;
    private DefaultListModel assignmentModel;
    /**
     * Parent window that supplies the starting assignments and the position to centre on, and that
     * receives the final assignments when OK is pressed.
     */
    private ControllerConfigurationWindow controllerConfigWindow;
    private SimulationInterface simulation;

    /**
     * Creates new form KeyboardConfigWindow
     * @param controllerConfigWindow Window in which this one is called.
     * @param simulation Simulation interface which is needed to set controller settings.
     */
    public KeyboardConfigWindow(ControllerConfigurationWindow controllerConfigWindow, SimulationInterface simulation) {
        this.simulation = simulation;
        this.controllerConfigWindow = controllerConfigWindow;
        
    	// initComponents reads both fields, so they must be assigned before this call; the frame
    	// is already visible when the constructor returns.
    	initComponents();
    }

    /**
     * Initializes all components of the UI.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        list_Keys = new JList();
        jScrollPane2 = new JScrollPane();
        list_Functions = new JList();
        jLabel1 = new JLabel();
        button_Assign = new JButton();
        button_OK = new JButton();
        button_Cancel = new JButton();
        button_Remove = new JButton();
        jScrollPane3 = new JScrollPane();
        list_Assignments = new JList();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        // With no layout manager, every component is placed by setBounds in absolute pixels, so
        // resizing one component means adjusting the coordinates of its neighbours by hand.
        setLayout(null);

        setTitle("Keyboard configuration");
        
        addWindowListener(this);
        
        // The preferred size is set before the location is computed because the centring below
        // uses it, and pack later sizes the frame from it.
        setPreferredSize(new Dimension(430, 405));
        
        //set location of the frame
    	Point parentPos = controllerConfigWindow.getLocation();
    	Dimension parentSize = controllerConfigWindow.getPreferredSize();
    	// Centres on the parent's preferred size, not its actual size; e.g. a parent at (100, 50)
    	// with preferred size 600x400 gives x = 100+300-215 = 185 and y = 50+200-202 = 48, with
    	// integer division dropping the half pixel.
    	setLocation(	parentPos.x+(parentSize.width/2)-(this.getPreferredSize().width/2),
    					parentPos.y+(parentSize.height/2)-(this.getPreferredSize().height/2));

        keyModel = new DefaultListModel();
        setKeys(keyModel);
        list_Keys.setModel(keyModel);
        
        jScrollPane1.setViewportView(list_Keys);

        jScrollPane1.setBounds(10, 30, 160, 130);
        getContentPane().add(jScrollPane1);

        // This model answers getSize and getElementAt from an array fetched once when the model is
        // created, so the window does not see later changes to the simulation's function names.
        functionModel = new DefaultListModel(){
			private static final long serialVersionUID = 1L;
        	private String[] strings = simulation.getKeyAndButtonFunctions();
        	public int getSize() { return strings.length; }
        	public Object getElementAt(int i) { return strings[i]; }
        };
        
        list_Functions.setModel(functionModel);

        jScrollPane2.setViewportView(list_Functions);

        getContentPane().add(jScrollPane2);
        jScrollPane2.setBounds(250, 30, 160, 130);

        jLabel1.setText(" < --- >");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(190, 70, 50, 14);

        button_Assign.setText("Assign");
        button_Assign.addActionListener(this);
        getContentPane().add(button_Assign);
        button_Assign.setBounds(172, 90, 75, 23);

        button_OK.setText("OK");
        button_OK.addActionListener(this);
        getContentPane().add(button_OK);
        button_OK.setBounds(330, 340, 80, 23);

        button_Cancel.setText("Cancel");
        button_Cancel.addActionListener(this);
        getContentPane().add(button_Cancel);
        button_Cancel.setBounds(240, 340, 80, 23);

        button_Remove.setText("Remove");
        button_Remove.addActionListener(this);
        getContentPane().add(button_Remove);
        button_Remove.setBounds(10, 340, 80, 23);

        assignmentModel = new DefaultListModel();
        // Each existing assignment is copied into the model; edits stay in the model until OK
        // passes them to the parent.
        KeyAssignment[] assignments = controllerConfigWindow.getKeyboardAssignments();
        for(int i=0; i<assignments.length; i++){
        	assignmentModel.addElement(assignments[i]);
        }
        list_Assignments.setModel(assignmentModel);

        jScrollPane3.setViewportView(list_Assignments);

        getContentPane().add(jScrollPane3);
        jScrollPane3.setBounds(10, 200, 160, 130);

        jLabel2.setText("Key");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(10, 10, 40, 14);

        jLabel3.setText("Function");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(250, 10, 60, 14);

        jLabel4.setText("Assignments");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(10, 180, 80, 14);
        
		//set icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		// The icon is looked up from the classpath root through the Application class; if it is
		// missing a message is printed, and if it cannot be read the frame keeps its default icon.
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
        
        // The window shows itself as soon as it is built, so constructing it is enough to open it.
        setVisible(true);
    }
    
    /**
     * This function lists all known keys of the keyboard.
     * 
     * @param listModel  List to which the keys are added.
     */
    private void setKeys(DefaultListModel listModel){
    	Vector<KeyItem> keys = new Vector<KeyItem>();
    	// Codes run from 0 to 127 inclusive, and KeyEvent.getKeyText yields text containing
    	// "Unknown" for codes without a name, which are skipped; e.g. code 65 gives "A" and is
    	// listed, keeping ascending code order.
    	for(int i = 0; i <= 127; i++){
    		String keyName = KeyEvent.getKeyText(i);
    		if(!keyName.contains("Unknown")){
    			keys.add(new KeyItem(i, keyName));
    		}
    	}
    	// The filtered items are copied into the list model in the same order they were collected.
    	for(int i = 0; i < keys.size(); i++){
    		listModel.addElement(keys.elementAt(i));
    	}
    }
    
    /**
     * Makes an assignment for a selected key and a selected function.
     */
    private void makeAssignment(){
    	// Without both a selected key and a selected function, nothing is assigned. Assigning the
    	// same key or function twice is not checked.
    	KeyItem key = (KeyItem)list_Keys.getSelectedValue();
    	String function = (String)list_Functions.getSelectedValue();
    	if(key == null || function == null){
    		return;
    	}
    	// The new assignment pairs the selected function name with the selected KeyItem and is
    	// appended to the end of the list.
    	assignmentModel.addElement(new KeyAssignment(function, key));
    }
    
    /**
     * Removes an assignment from the list.
     */
    private void removeAssignment(){
    	// With nothing selected, the null argument matches no entry and the list stays unchanged;
    	// only the first matching element is removed.
    	assignmentModel.removeElement(list_Assignments.getSelectedValue());
    }
    
    /**
     * Closes the window.
     */
    private void close(){
    	dispose();
    }
    
    /**
     * Cancels the changes which were stated by user.
     */
    private void cancel(){
    	// Disposing without calling the parent discards every Assign and Remove made in this
    	// window.
    	close();
    }
    
    /**
     * Applies changes which were stated by user.
     */
    private void useSettings(){
    	// The array is sized to the current list count and keeps the list order; an empty list
    	// still passes a zero-length array.
    	KeyAssignment[] keyboardSettings = new KeyAssignment[assignmentModel.getSize()];
    	for(int i=0; i<assignmentModel.getSize(); i++){
    		keyboardSettings[i] = (KeyAssignment)assignmentModel.getElementAt(i);
    	}
    	// The assignments are handed to the parent before the frame is disposed.
    	controllerConfigWindow.useKeyboardSettings(keyboardSettings);
    	close();
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch compares the action command, which for these buttons is their label text, so
		// renaming a button's label also changes which branch it reaches.
		if(("OK").equals(e.getActionCommand())){
			useSettings();
		} else if(("Cancel").equals(e.getActionCommand())){
			cancel();
		} else if(("Assign").equals(e.getActionCommand())){
			makeAssignment();
		} else if(("Remove").equals(e.getActionCommand())){
			removeAssignment();
		}
		
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		// Closing through the window frame behaves like Cancel and does not apply the edited
		// assignments.
		close();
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

package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.ControllerConfigHandler;
import ch.ntb.HeliX.configuration.XMLFileCreator;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.physics.ThrustStatus;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.utils.Utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Window for mapping controller sticks to pitch, roll, nick and yaw, assigning functions to six
 * buttons and keyboard keys, and loading or saving these as XML. While it is open, four threads
 * show the live axis values and a ButtonHighlighter marks pressed buttons. close() stops these and
 * releases the pause.
 */
public class ControllerConfigurationWindow extends JFrame implements ActionListener, WindowListener
	{
    private static final long serialVersionUID = 1L;
    private JButton button_OK;
    private JButton button_Cancel;
    private JButton button_AutoConfig;
    private JButton button_Load;
    private JButton button_Save;
    private JButton button_ConfigKeyboard;
    private JComboBox comboBox_Button1;
    private JComboBox comboBox_Button2;
    private JComboBox comboBox_Button3;
    private JComboBox comboBox_Button4;
    private JComboBox comboBox_Button5;
    private JComboBox comboBox_Button6;
    private JComboBox comboBox_Yaw;
    private JComboBox comboBox_Nick;
    private JComboBox comboBox_Pitch;
    private JComboBox comboBox_Roll;
    private JCheckBox checkBox_invertYaw;
    private JCheckBox checkBox_invertNick;
    private JCheckBox checkBox_invertPitch;
    private JCheckBox checkBox_invertRoll;
    private JCheckBox checkBox_invertButton1;
    private JCheckBox checkBox_invertButton2;
    private JCheckBox checkBox_invertButton3;
    private JCheckBox checkBox_invertButton4;
    private JCheckBox checkBox_invertButton5;
    private JCheckBox checkBox_invertButton6;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel label_Button1;
    private JLabel label_Button2;
    private JLabel label_Button3;
    private JLabel label_Button4;
    private JLabel label_Button6;
    private JLabel label_Button5;
    private JLabel jLabel8;
    private JLabel label_Val_Yaw;
    private JLabel label_Val_Nick;
    private JLabel label_Val_Pitch;
    private JLabel label_Val_Roll;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JProgressBar progressBar_Yaw;
    private JProgressBar progressBar_Nick;
    private JProgressBar progressBar_Pitch;
    private JProgressBar progressBar_Roll;
    private JList list_Keyboard;
    private JScrollPane jScrollPane1;
    private DefaultListModel keyboardFunctionList;
    private AxisConfig[] axisConfig; // Contains the axis configuration of the general axis.
    private AxisConfig[] axisConfigBackup;
    private AxisConfig pitchAxisConfig; // Contains the axis configuration of the pitch axis.
    private AxisConfig rollAxisConfig; // Contains the axis configuration of the roll axis.
    private AxisConfig nickAxisConfig; // Contains the axis configuration of the nick axis.
    private AxisConfig yawAxisConfig; // Contains the axis configuration of the yaw axis.
    private ButtonHighlighter buttonHighlighter; // Updates the graphical status of the buttons.
    private String[] buttonOptions; // Contains the different functions of the buttons.
    private AxisConfig[] axisOptions; // Contains the different options for the axis.
    private ControllerInterface flightController;
    private AxisAreaThread[] axisAreaThreads;
    private Vector<KeyAssignment> keyAssignments; // Contains the assignments of the keys of the keyboard.
    private boolean invertPitch; // Should the pitch values be inverted?
    private boolean invertRoll; // Should the roll values be inverted?
    private boolean invertNick; // Should the nick values be inverted?
    private boolean invertYaw; // Should the yaw values be inverted?
    private boolean invertButton1; // Should the values of the first button be inverted?
    private boolean invertButton2; // Should the values of the second button be inverted?
    private boolean invertButton3; // Should the values of the third button be inverted?
    private boolean invertButton4; // Should the values of the forth button be inverted?
    private boolean invertButton5; // Should the values of the fifth button be inverted?
    private boolean invertButton6; // Should the values of the sixth button be inverted?
    private String button1Function; // Store the assigned function of the first button.
    private String button2Function; // Store the assigned function of the second button.
    private String button3Function; // Store the assigned function of the third button.
    private String button4Function; // Store the assigned function of the forth button.
    private String button5Function; // Store the assigned function of the fifth button.
    private String button6Function; // Store the assigned function of the sixth button.
    private AxisAreaThread pitchAxisArea;
    private AxisAreaThread rollAxisArea;
    private AxisAreaThread nickAxisArea;
    private AxisAreaThread yawAxisArea;
    private Component parent;
    private SimulationInterface simulation;
    private ControllerConfigHandler controllerConfigHandler;

	public ControllerConfigurationWindow(Component parent, SimulationInterface simulation)
		{
		super();
		this.parent = parent;
		this.simulation = simulation;

		// Get the flight controller interface from the simulation.
		flightController = simulation.getController();

		// Settings are loaded first because initAxisOptions, initComponents and setSettings all
		// read the fields it fills, and initAxisOptions needs axisConfig to exist for its length.
		loadSettings(null); // Load the current configuration of the flight controller.

		initButtonOptions(); // Fills the function of the button options with the corresponding data.
		initAxisOptions(); // Fills the axis options with the corresponding data.
		initComponents(); // Creates all the required components for the window and fills them with the corresponding data.
		// The combo boxes get their action listeners only afterwards in showAxis, so the
		// selections made here do not yet reach the AxisChangeListeners. setSettings needs the
		// components from initComponents, so it cannot move above that line.
		setSettings(); // Sets all the component to the corresponding values.
		showAxis(); // Initializes the axis areas.

		// Creates the ButtonHighlighter to indicate that the buttons on the controller correspond to the buttons in the controller configuration window.
		buttonHighlighter = new ButtonHighlighter(flightController.getController(), label_Button1, label_Button2, label_Button3, label_Button4, label_Button5, label_Button6, checkBox_invertButton1, checkBox_invertButton2, checkBox_invertButton3, checkBox_invertButton4, checkBox_invertButton5, checkBox_invertButton6);
		}

	/**
	 * This method fills the buttonOptions vector with the different button functions available.
	 */
	private void initButtonOptions()
		{
		// All six button combo boxes are built from this one array.
		buttonOptions = simulation.getKeyAndButtonFunctions();
		}

	/**
	 * Returns the buttonOptions vector.
	 */
	private String[] getButtonOptions()
		{
		return buttonOptions;
		}

	/**
	 * This method fills the axisOptions vector with the different axis available.
	 */
	private void initAxisOptions()
		{
		// This is a new array, but its elements are the same AxisConfig objects as in axisConfig.
		axisOptions = new AxisConfig[axisConfig.length];
		for (int i = 0; i < axisConfig.length; i++)
			{
			axisOptions[i] = axisConfig[i];
			}
		}

	/**
	 * This method creates and initializes the AxisAreaThread classes
	 */
	private void showAxis()
		{
		// Create an AxisAreaThread object for every axis.
		pitchAxisArea = new AxisAreaThread(flightController, pitchAxisConfig, progressBar_Pitch, label_Val_Pitch, checkBox_invertPitch, 10);
		rollAxisArea = new AxisAreaThread(flightController, rollAxisConfig, progressBar_Roll, label_Val_Roll, checkBox_invertRoll, 10);
		nickAxisArea = new AxisAreaThread(flightController, nickAxisConfig, progressBar_Nick, label_Val_Nick, checkBox_invertNick, 10);
		yawAxisArea = new AxisAreaThread(flightController, yawAxisConfig, progressBar_Yaw, label_Val_Yaw, checkBox_invertYaw, 10);

		// Creates an AxisChangeListener for every comboBox which updates the corresponding AxisArea if the user selects another axis in the corresponding comboBox.
		AxisChangeListener pitchListener = new AxisChangeListener(axisConfig, comboBox_Pitch, pitchAxisArea);
		comboBox_Pitch.addActionListener(pitchListener);
		checkBox_invertPitch.addActionListener(pitchListener);

		AxisChangeListener rollListener = new AxisChangeListener(axisConfig, comboBox_Roll, rollAxisArea);
		comboBox_Roll.addActionListener(rollListener);
		checkBox_invertRoll.addActionListener(rollListener);

		AxisChangeListener nickListener = new AxisChangeListener(axisConfig, comboBox_Nick, nickAxisArea);
		comboBox_Nick.addActionListener(nickListener);
		checkBox_invertNick.addActionListener(nickListener);

		AxisChangeListener yawListener = new AxisChangeListener(axisConfig, comboBox_Yaw, yawAxisArea);
		comboBox_Yaw.addActionListener(yawListener);
		checkBox_invertYaw.addActionListener(yawListener);

		// The following lines of Code fill the array of AxisAreaThreads. It is used to stop the threads when the window is closed.
		axisAreaThreads = new AxisAreaThread[4];
		axisAreaThreads[0] = pitchAxisArea;
		axisAreaThreads[1] = rollAxisArea;
		axisAreaThreads[2] = nickAxisArea;
		axisAreaThreads[3] = yawAxisArea;
		}

	/**
	 * This method creates all the required components for the window and fills them with the corresponding data.
	 */
	private void initComponents()
		{

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		label_Button1 = new JLabel();
		label_Button2 = new JLabel();
		label_Button3 = new JLabel();
		label_Button6 = new JLabel();
		label_Button5 = new JLabel();
		label_Button4 = new JLabel();
		label_Val_Pitch = new JLabel();
		label_Val_Roll = new JLabel();
		label_Val_Nick = new JLabel();
		label_Val_Yaw = new JLabel();
		button_OK = new JButton();
		button_OK.addActionListener(this);
		button_Cancel = new JButton();
		button_Cancel.addActionListener(this);
		button_AutoConfig = new JButton();
		button_AutoConfig.addActionListener(this);
		button_Load = new JButton();
		button_Load.addActionListener(this);
		button_Save = new JButton();
		button_Save.addActionListener(this);
		button_ConfigKeyboard = new JButton();
		button_ConfigKeyboard.addActionListener(this);
		checkBox_invertPitch = new JCheckBox();
		checkBox_invertRoll = new JCheckBox();
		checkBox_invertNick = new JCheckBox();
		checkBox_invertYaw = new JCheckBox();
		checkBox_invertButton1 = new JCheckBox();
		checkBox_invertButton2 = new JCheckBox();
		checkBox_invertButton3 = new JCheckBox();
		checkBox_invertButton4 = new JCheckBox();
		checkBox_invertButton5 = new JCheckBox();
		checkBox_invertButton6 = new JCheckBox();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jSeparator4 = new JSeparator();
		comboBox_Button1 = new JComboBox();
		comboBox_Button2 = new JComboBox();
		comboBox_Button3 = new JComboBox();
		comboBox_Button4 = new JComboBox();
		comboBox_Button5 = new JComboBox();
		comboBox_Button6 = new JComboBox();
		comboBox_Pitch = new JComboBox();
		comboBox_Roll = new JComboBox();
		comboBox_Nick = new JComboBox();
		comboBox_Yaw = new JComboBox();
		progressBar_Pitch = new JProgressBar();
		progressBar_Roll = new JProgressBar();
		progressBar_Nick = new JProgressBar();
		progressBar_Yaw = new JProgressBar();
		jScrollPane1 = new JScrollPane();
		list_Keyboard = new JList();

		// With a null layout, every component is placed only by its setBounds call. A component
		// added without bounds has zero size and does not show.
		getContentPane().setLayout(null);

		setTitle("Controller configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(650, 430));

		// The window is centred on the parent's preferred size, not its current size, and parent
		// must not be null. For example, a parent at (100, 50) with a preferred size of 800x600
		// puts this 650x430 window at x = 100 + 400 - 325 = 175 and y = 50 + 300 - 215 = 135.
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		setLocation(parentPos.x + (parentSize.width / 2) - this.getPreferredSize().width / 2, parentPos.y + (parentSize.height / 2) - this.getPreferredSize().height / 2);

		jLabel1.setText("Pitch");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 40, 40, 14);

		jLabel2.setText("Roll");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(10, 80, 40, 14);

		jLabel3.setText("Nick");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(10, 120, 40, 14);

		jLabel4.setText("Yaw");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(10, 160, 40, 14);

		jLabel5.setText("Axis");
		getContentPane().add(jLabel5);
		jLabel5.setBounds(70, 10, 40, 14);

		// Fill comboBox for axis selection with the different axis options.
		for (int i = 0; i < flightController.getNumberSticks(); i++)
			{
			comboBox_Pitch.addItem(flightController.getStickName(i));
			comboBox_Roll.addItem(flightController.getStickName(i));
			comboBox_Nick.addItem(flightController.getStickName(i));
			comboBox_Yaw.addItem(flightController.getStickName(i));
			}

		getContentPane().add(comboBox_Pitch);
		comboBox_Pitch.setBounds(60, 40, 68, 20);

		getContentPane().add(comboBox_Roll);
		comboBox_Roll.setBounds(60, 80, 68, 20);

		getContentPane().add(comboBox_Nick);
		comboBox_Nick.setBounds(60, 120, 68, 20);

		getContentPane().add(comboBox_Yaw);
		comboBox_Yaw.setBounds(60, 160, 68, 20);

		button_OK.setText("OK");
		getContentPane().add(button_OK);
		button_OK.setBounds(440, 360, 90, 23);

		button_Cancel.setText("Cancel");
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(540, 360, 90, 23);

		button_AutoConfig.setText("Auto configuration");
		getContentPane().add(button_AutoConfig);
		button_AutoConfig.setBounds(10, 360, 150, 23);

		checkBox_invertPitch.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertPitch.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertPitch);
		checkBox_invertPitch.setBounds(180, 40, 13, 13);

		checkBox_invertRoll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertRoll.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertRoll);
		checkBox_invertRoll.setBounds(180, 80, 13, 13);

		checkBox_invertNick.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertNick.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertNick);
		checkBox_invertNick.setBounds(180, 120, 13, 13);

		checkBox_invertYaw.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertYaw.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertYaw);
		checkBox_invertYaw.setBounds(180, 160, 13, 13);

		jLabel7.setText("Invert");
		getContentPane().add(jLabel7);
		jLabel7.setBounds(170, 10, 40, 14);

		getContentPane().add(jSeparator1);
		jSeparator1.setBounds(0, 0, 0, 2);

		label_Button1.setText("Button 1");
		getContentPane().add(label_Button1);
		label_Button1.setBounds(10, 220, 60, 14);

		// Each button combo gets its own model over the same option array, so each keeps its own
		// selection.
		comboBox_Button1.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button1);
		comboBox_Button1.setBounds(80, 220, 68, 20);

		checkBox_invertButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton1.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton1);
		checkBox_invertButton1.setBounds(160, 220, 13, 13);

		label_Button2.setText("Button 2");
		getContentPane().add(label_Button2);
		label_Button2.setBounds(10, 260, 60, 14);

		comboBox_Button2.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button2);
		comboBox_Button2.setBounds(80, 260, 68, 20);

		checkBox_invertButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton2.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton2);
		checkBox_invertButton2.setBounds(160, 260, 13, 13);

		label_Button3.setText("Button 3");
		getContentPane().add(label_Button3);
		label_Button3.setBounds(10, 300, 60, 14);

		comboBox_Button3.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button3);
		comboBox_Button3.setBounds(80, 300, 68, 20);

		checkBox_invertButton3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton3.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton3);
		checkBox_invertButton3.setBounds(160, 300, 13, 13);

		label_Button6.setText("Button 6");
		getContentPane().add(label_Button6);
		label_Button6.setBounds(210, 300, 60, 14);

		label_Button5.setText("Button 5");
		getContentPane().add(label_Button5);
		label_Button5.setBounds(210, 260, 60, 14);

		label_Button4.setText("Button 4");
		getContentPane().add(label_Button4);
		label_Button4.setBounds(210, 220, 60, 14);

		comboBox_Button4.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button4);
		comboBox_Button4.setBounds(280, 220, 68, 20);

		checkBox_invertButton4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton4.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton4);
		checkBox_invertButton4.setBounds(360, 220, 13, 13);

		comboBox_Button5.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button5);
		comboBox_Button5.setBounds(280, 260, 68, 20);

		checkBox_invertButton5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton5.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton5);
		checkBox_invertButton5.setBounds(360, 260, 13, 13);

		comboBox_Button6.setModel(new DefaultComboBoxModel(getButtonOptions()));
		getContentPane().add(comboBox_Button6);
		comboBox_Button6.setBounds(280, 300, 68, 20);

		checkBox_invertButton6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_invertButton6.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(checkBox_invertButton6);
		checkBox_invertButton6.setBounds(360, 300, 13, 13);

		getContentPane().add(progressBar_Pitch);
		progressBar_Pitch.setBounds(240, 40, 166, 19);

		getContentPane().add(progressBar_Roll);
		progressBar_Roll.setBounds(240, 80, 166, 19);

		getContentPane().add(progressBar_Nick);
		progressBar_Nick.setBounds(240, 120, 166, 19);

		getContentPane().add(progressBar_Yaw);
		progressBar_Yaw.setBounds(240, 160, 166, 19);

		button_Load.setText("Load");
		getContentPane().add(button_Load);
		button_Load.setBounds(170, 360, 90, 23);

		getContentPane().add(jSeparator2);
		jSeparator2.setBounds(0, 0, 0, 2);

		getContentPane().add(label_Val_Pitch);
		label_Val_Pitch.setBounds(415, 40, 50, 20);

		getContentPane().add(label_Val_Roll);
		label_Val_Roll.setBounds(415, 80, 50, 20);

		getContentPane().add(label_Val_Nick);
		label_Val_Nick.setBounds(415, 120, 50, 20);

		getContentPane().add(label_Val_Yaw);
		label_Val_Yaw.setBounds(415, 160, 50, 20);

		getContentPane().add(jSeparator3);
		jSeparator3.setBounds(10, 340, 620, 2);

		getContentPane().add(jSeparator4);
		jSeparator4.setBounds(10, 200, 620, 2);

		keyboardFunctionList = new DefaultListModel();
		list_Keyboard.setModel(keyboardFunctionList);
		jScrollPane1.setViewportView(list_Keyboard);

		getContentPane().add(jScrollPane1);
		jScrollPane1.setBounds(480, 220, 150, 70);

		jLabel8.setText("Keyboard");
		getContentPane().add(jLabel8);
		jLabel8.setBounds(405, 220, 55, 14);

		button_ConfigKeyboard.setText("Config");
		getContentPane().add(button_ConfigKeyboard);
		button_ConfigKeyboard.setBounds(550, 300, 80, 23);

		button_Save.setText("Save");
		getContentPane().add(button_Save);
		button_Save.setBounds(270, 360, 90, 23);

		// icon set
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		// The icon is looked up relative to the Application class. A read failure is ignored and
		// the window keeps the default icon, and only a missing resource is printed.
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null)
			{
			try
				{
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
				}
			catch (Exception ex)
				{
				}
			}
		else
			{
			System.out.println("Couldn't find file: " + path);
			}

		// pack() sizes the frame from the preferred size of 650x430, because the null layout gives
		// no size of its own.
		pack();

		// The window becomes visible here, before setSettings and showAxis have run in the
		// constructor.
		setVisible(true);

		}

	/**
	 * Returns an array of Objects containing all information about the keyboard assignments (the data written in the keyboard information table).
	 */

	public KeyAssignment[] getKeyboardAssignments()
		{
		// The entries come back in list order as the same KeyAssignment objects, and an empty list
		// gives an empty array.
		int nFunctions = keyboardFunctionList.getSize();
		KeyAssignment[] assignments = new KeyAssignment[nFunctions];
		for (int i = 0; i < nFunctions; i++)
			{
			assignments[i] = (KeyAssignment) keyboardFunctionList.elementAt(i);
			}
		return assignments;
		}

	/**
	 * Loads the controller configuration from the given file, or from the default file of the controller if filename is null.
	 * A default configuration file is created if the file does not exist.
	 */
	private void loadSettings(String filename)
		{
		File controllerSettings = null;
		if (filename == null)
			{
			// The default file name comes from the controller's name passed through
			// Utilities.correctName. The relative path resolves against the working directory.
			filename = "files/controller/" + Utilities.correctName(flightController.getController().getName()) + ".xml";
			controllerSettings = new File(filename);
			}
		else
			{
			controllerSettings = new File(filename);
			}

		// see if the configuration file exists
		boolean createdFile = false;

		if (!controllerSettings.exists())
			{
			// create new configuration file
			XMLFileCreator.createXMLFile(controllerSettings.getAbsoluteFile().toString());
			createdFile = true;
			}
		// A new file is filled with defaults. All four flight axes go to stick 0 without
		// inversion, every stick gets an AxisConfig with its own index, all six buttons are set to
		// "none" and not inverted, and the key list starts empty. This needs at least one stick.
		if (createdFile)
			{
			// the config file has been created, fill it with default values
			controllerConfigHandler = new ControllerConfigHandler(controllerSettings.getAbsoluteFile().toString(), false);

			// initialization for pitch, roll, nick and yaw
			controllerConfigHandler.writePitchAxisConfig(flightController.getStickName(0), false);
			controllerConfigHandler.writeRollAxisConfig(flightController.getStickName(0), false);
			controllerConfigHandler.writeNickAxisConfig(flightController.getStickName(0), false);
			controllerConfigHandler.writeYawAxisConfig(flightController.getStickName(0), false);

			// init axis config
			for (int i = 0; i < flightController.getNumberSticks(); i++)
				{
				controllerConfigHandler.writeAxisConfig(new AxisConfig(flightController.getStickName(i), i));
				}

			// default button functions
			controllerConfigHandler.writeButtonFunction(1, "none");
			controllerConfigHandler.writeButtonFunction(2, "none");
			controllerConfigHandler.writeButtonFunction(3, "none");
			controllerConfigHandler.writeButtonFunction(4, "none");
			controllerConfigHandler.writeButtonFunction(5, "none");
			controllerConfigHandler.writeButtonFunction(6, "none");
			controllerConfigHandler.writeInvertButton(1, false);
			controllerConfigHandler.writeInvertButton(2, false);
			controllerConfigHandler.writeInvertButton(3, false);
			controllerConfigHandler.writeInvertButton(4, false);
			controllerConfigHandler.writeInvertButton(5, false);
			controllerConfigHandler.writeInvertButton(6, false);

			// init keyboard
			controllerConfigHandler.writeKeyAssignment(new Vector<KeyAssignment>());

			// The defaults are written to the new file, so a later open or start reads them, and
			// this read makes the getters below return them.
			controllerConfigHandler.writeConfiguration();
			controllerConfigHandler.readConfig(); // read the default configuration
			}
		else
			{
			controllerConfigHandler = new ControllerConfigHandler(controllerSettings.getAbsoluteFile().toString(), true);
			}

		// The array holds one entry per stick, and entry i describes stick i. It is made once and
		// a later load refills it, so the AxisChangeListeners made in showAxis see the loaded
		// entries. A configuration made for a controller with a different number of sticks is
		// read against the current controller's sticks.
		int nConfig = flightController.getNumberSticks();
		if (axisConfig == null)
			{
			axisConfig = new AxisConfig[nConfig];
			}
		for (int i = 0; i < nConfig; i++)
			{
			// load all axis config
			axisConfig[i] = controllerConfigHandler.readAxisConfig(flightController.getStickName(i), i);
			}

		pitchAxisConfig = controllerConfigHandler.readPitchAxisConfig(flightController);
		invertPitch = controllerConfigHandler.isInvertPitch();

		rollAxisConfig = controllerConfigHandler.readRollAxisConfig(flightController);
		invertRoll = controllerConfigHandler.isInvertRoll();

		nickAxisConfig = controllerConfigHandler.readNickAxisConfig(flightController);
		invertNick = controllerConfigHandler.isInvertNick();

		yawAxisConfig = controllerConfigHandler.readYawAxisConfig(flightController);
		invertYaw = controllerConfigHandler.isInvertYaw();

		keyAssignments = controllerConfigHandler.getKeyAssignments();

		button1Function = controllerConfigHandler.getButton1Function();
		button2Function = controllerConfigHandler.getButton2Function();
		button3Function = controllerConfigHandler.getButton3Function();
		button4Function = controllerConfigHandler.getButton4Function();
		button5Function = controllerConfigHandler.getButton5Function();
		button6Function = controllerConfigHandler.getButton6Function();

		invertButton1 = controllerConfigHandler.isInvertButton1();
		invertButton2 = controllerConfigHandler.isInvertButton2();
		invertButton3 = controllerConfigHandler.isInvertButton3();
		invertButton4 = controllerConfigHandler.isInvertButton4();
		invertButton5 = controllerConfigHandler.isInvertButton5();
		invertButton6 = controllerConfigHandler.isInvertButton6();

		}

	/**
	 * Changes all of the settings in the window to the loaded settings of the flight controller.
	 */
	public void setSettings()
		{
		// Set the axis on the corresponding comboBox
		comboBox_Pitch.setSelectedIndex(pitchAxisConfig.getAxisNumber());
		checkBox_invertPitch.setSelected(invertPitch);

		comboBox_Roll.setSelectedIndex(rollAxisConfig.getAxisNumber());
		checkBox_invertRoll.setSelected(invertRoll);

		comboBox_Nick.setSelectedIndex(nickAxisConfig.getAxisNumber());
		checkBox_invertNick.setSelected(invertNick);

		comboBox_Yaw.setSelectedIndex(yawAxisConfig.getAxisNumber());
		checkBox_invertYaw.setSelected(invertYaw);

		// Set the current stored button functions for every button
		comboBox_Button1.setSelectedItem(button1Function);
		comboBox_Button2.setSelectedItem(button2Function);
		comboBox_Button3.setSelectedItem(button3Function);
		comboBox_Button4.setSelectedItem(button4Function);
		comboBox_Button5.setSelectedItem(button5Function);
		comboBox_Button6.setSelectedItem(button6Function);

		checkBox_invertButton1.setSelected(invertButton1);
		checkBox_invertButton2.setSelected(invertButton2);
		checkBox_invertButton3.setSelected(invertButton3);
		checkBox_invertButton4.setSelected(invertButton4);
		checkBox_invertButton5.setSelected(invertButton5);
		checkBox_invertButton6.setSelected(invertButton6);

		// Entries are appended without clearing the list first, unlike useKeyboardSettings, which
		// replaces its contents.
		for (int i = 0; i < keyAssignments.size(); i++)
			{
			keyboardFunctionList.addElement(keyAssignments.elementAt(i));
			}
		}

	/**
	 * Writes the values of the controller configuration into the current configuration file, or into the given file if filename is not null,
	 * and updates the controller of the simulation.
	 */
	private void saveSettings(String filename)
		{
		// Use the current configuration handler unless a file name is given.
		ControllerConfigHandler controllerConfigHandler = this.controllerConfigHandler;

		if (filename != null)
			{
			File file = new File(filename);
			if (!file.exists())
				{
				XMLFileCreator.createXMLFile(filename); // creates an empty XML file
				}

			controllerConfigHandler = new ControllerConfigHandler(filename, false);
			}

		// Axis names come from the axis areas, which follow the current combo selections through
		// their listeners, and inversion comes from the check boxes.
		controllerConfigHandler.writePitchAxisConfig(pitchAxisArea.getAxisConfig().getAxisName(), checkBox_invertPitch.isSelected());
		controllerConfigHandler.writeRollAxisConfig(rollAxisArea.getAxisConfig().getAxisName(), checkBox_invertRoll.isSelected());
		controllerConfigHandler.writeNickAxisConfig(nickAxisArea.getAxisConfig().getAxisName(), checkBox_invertNick.isSelected());
		controllerConfigHandler.writeYawAxisConfig(yawAxisArea.getAxisConfig().getAxisName(), checkBox_invertYaw.isSelected());

		// write axis config
		for (int i = 0; i < axisConfig.length; i++)
			{
			controllerConfigHandler.writeAxisConfig(axisConfig[i]);
			}

		// add every button function
		controllerConfigHandler.writeButtonFunction(1, (String) comboBox_Button1.getSelectedItem());
		controllerConfigHandler.writeButtonFunction(2, (String) comboBox_Button2.getSelectedItem());
		controllerConfigHandler.writeButtonFunction(3, (String) comboBox_Button3.getSelectedItem());
		controllerConfigHandler.writeButtonFunction(4, (String) comboBox_Button4.getSelectedItem());
		controllerConfigHandler.writeButtonFunction(5, (String) comboBox_Button5.getSelectedItem());
		controllerConfigHandler.writeButtonFunction(6, (String) comboBox_Button6.getSelectedItem());

		// apply button settings
		controllerConfigHandler.writeInvertButton(1, checkBox_invertButton1.isSelected());
		controllerConfigHandler.writeInvertButton(2, checkBox_invertButton2.isSelected());
		controllerConfigHandler.writeInvertButton(3, checkBox_invertButton3.isSelected());
		controllerConfigHandler.writeInvertButton(4, checkBox_invertButton4.isSelected());
		controllerConfigHandler.writeInvertButton(5, checkBox_invertButton5.isSelected());
		controllerConfigHandler.writeInvertButton(6, checkBox_invertButton6.isSelected());

		// Write the keyboard assignments.
		Vector<KeyAssignment> assignments = new Vector<KeyAssignment>();
		int size = keyboardFunctionList.size();
		for (int i = 0; i < size; i++)
			{
			assignments.add((KeyAssignment) keyboardFunctionList.getElementAt(i));
			}
		// writeConfiguration comes after all writes, and updateController follows so the
		// simulation reads the finished configuration.
		controllerConfigHandler.writeKeyAssignment(assignments);
		controllerConfigHandler.writeConfiguration();
		simulation.updateController();
		}

	/**
	 * Starts the auto configuration function. A new AutoConfigWindow gets created.
	 */
	private void autoConfig()
		{
		/* Create a Backup of the current axis configuration */
		axisConfigBackup = new AxisConfig[axisConfig.length];
		for (int i = 0; i < axisConfig.length; i++)
			{
			axisConfigBackup[i] = axisConfig[i];
			}

		new AutoConfigWindow(this, flightController, axisConfig);
		}

	/**
	 * Selects the axes determined by the auto configuration in the axis comboBoxes.
	 */
	public void useAutoConfig(AxisConfig pitchAxisConfig, AxisConfig rollAxisConfig, AxisConfig nickAxisConfig, AxisConfig yawAxisConfig)
		{
		// JComboBox.setSelectedIndex fires the combo's action listeners, so each
		// AxisChangeListener registered in showAxis updates its axis area. Each axis number must
		// lie in 0 to getNumberSticks() - 1, or Swing throws an IllegalArgumentException. An axis
		// whose detection step saw no movement comes as null and keeps its selection.
		if (pitchAxisConfig != null)
			comboBox_Pitch.setSelectedIndex(pitchAxisConfig.getAxisNumber());
		if (rollAxisConfig != null)
			comboBox_Roll.setSelectedIndex(rollAxisConfig.getAxisNumber());
		if (nickAxisConfig != null)
			comboBox_Nick.setSelectedIndex(nickAxisConfig.getAxisNumber());
		if (yawAxisConfig != null)
			comboBox_Yaw.setSelectedIndex(yawAxisConfig.getAxisNumber());
		}

	/**
	 * Undoes the autoconfig function by setting the axis configuration to the previous or backup state.
	 */
	public void undoAutoConfig()
		{
		// A backup exists only after autoConfig has run. If it has not, axisConfigBackup is still
		// null here.
		for (int i = 0; i < axisConfigBackup.length; i++)
			{
			axisConfig[i] = axisConfigBackup[i];
			}
		}

	/**
	 * Cancels the changes made by the user in the current window by closing it without saving.
	 * The AxisThreads that update the AxisAreas get stopped.
	 */
	private void cancel()
		{
		close();
		}

	/**
	 * Closes the window by setting the axisAreas and the buttonHighlighter to stop.
	 */
	private void close()
		{
		// The display threads and the highlighter are told to stop before dispose, and the master
		// pause is released last.
		for (int i = 0; i < axisAreaThreads.length; i++)
			{
			axisAreaThreads[i].setStop(true);
			}
		buttonHighlighter.setStop(true);
		dispose();
		PauseManager.getInstance().setMasterOff();

		}

	/**
	 *  Listens and reacts to actions performed by the user.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
		{
		// A JButton with no explicit action command reports its text, so these strings must match
		// the setText calls in initComponents. Renaming a button's label without changing the
		// string here makes the button do nothing.
		if ("OK".equals(e.getActionCommand()))
			{
			saveSettings(null);
			// saveSettings has already updated the simulation's controller, so ThrustStatus
			// receives the updated controller.
			ThrustStatus.updateConfiguration(simulation.getController());
			close();
			}
		else if ("Cancel".equals(e.getActionCommand()))
			{
			cancel();
			}
		else if ("Auto configuration".equals(e.getActionCommand()))
			{
			autoConfig();
			}
		else if ("Load".equals(e.getActionCommand()))
			{
			// The chooser starts in files/controller relative to the working directory, where the
			// default files are kept.
			JFileChooser chooser = new JFileChooser("files/controller/");
			FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(".xml files", "xml");
			chooser.setFileFilter(fileFilter);
			int returnVal = chooser.showOpenDialog(this);
			String filename = "";
			if (returnVal == JFileChooser.APPROVE_OPTION)
				{
				filename = chooser.getSelectedFile().getAbsoluteFile().toString();
				}
			else
				{
				// When the dialog is cancelled, nothing is loaded and the current settings stay.
				return; // the user has not selected a file
				}
			// loadSettings also replaces this.controllerConfigHandler, so the controller's own
			// handler is put back and a later OK writes what was loaded into the controller's file.
			ControllerConfigHandler controllerFileHandler = controllerConfigHandler;
			loadSettings(filename);
			controllerConfigHandler = controllerFileHandler;
			keyboardFunctionList.removeAllElements();
			setSettings();
			}
		else if ("Save".equals(e.getActionCommand()))
			{
			JFileChooser chooser = new JFileChooser("files/controller/");
			FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(".xml files", "xml");
			chooser.setFileFilter(fileFilter);
			int returnVal = chooser.showSaveDialog(this);
			String filename = "";
			if (returnVal == JFileChooser.APPROVE_OPTION)
				{
				filename = chooser.getSelectedFile().getAbsoluteFile().toString();
				// The check is case-sensitive, so "a.xml" stays as it is, while "a" and "a.XML"
				// become "a.xml" and "a.XML.xml".
				if (!filename.endsWith(".xml"))
					{
					filename = filename + ".xml";
					}
				}
			else
				{
				return; // the user has not selected a file
				}
			// Saving to a chosen file leaves the current file untouched and also updates the
			// simulation's controller.
			saveSettings(filename);
			}
		else if ("Config".equals(e.getActionCommand()))
			{
			new KeyboardConfigWindow(this, simulation);
			}
		}

	/**
	 * 
	 * Copies the given axis configuration to the local object.
	 * 
	 * @param axisConfig new axis configuration
	 */
	public void useAxisSettings(AxisConfig[] axisConfig)
		{
		// This is a new array holding the given objects, so later changes to the caller's array,
		// though not to its objects, leave this one unchanged.
		this.axisConfig = new AxisConfig[axisConfig.length];
		for (int i = 0; i < axisConfig.length; i++)
			{
			this.axisConfig[i] = axisConfig[i];
			}

		}

	/**
	 * Store the new keyboard settings to the local settings. They are not saved until the configuration is saved.
	 * @param settings keyboard key settings from the keyboard configuration window
	 */
	public void useKeyboardSettings(KeyAssignment[] settings)
		{
		// The list is replaced in full, so an empty array clears all key assignments. They reach a
		// file only when saveSettings runs.
		keyboardFunctionList.removeAllElements();
		// Put the data into the key information table.
		for (int i = 0; i < settings.length; i++)
			{
			keyboardFunctionList.addElement(settings[i]);
			}
		}

	@Override
	public void windowOpened(WindowEvent event)
		{
		}

	@Override
	public void windowClosing(WindowEvent event)
		{
		// Closing through the frame's close control does the same as Cancel, so nothing is saved.
		close();
		}

	@Override
	public void windowClosed(WindowEvent event)
		{
		}

	@Override
	public void windowIconified(WindowEvent event)
		{
		}

	@Override
	public void windowDeiconified(WindowEvent event)
		{
		}

	@Override
	public void windowActivated(WindowEvent event)
		{
		}

	@Override
	public void windowDeactivated(WindowEvent event)
		{
		}
	}

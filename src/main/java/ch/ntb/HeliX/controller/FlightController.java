/*
 * FlightController wraps a JInput joystick for the simulation. The constructor picks a stick-type
 * controller: a single one is used directly, several go through a selector, and none gives an
 * error box and empty component arrays. It then splits the device's components into analog sticks
 * and digital buttons and reads a per-controller XML configuration. Each update() polls the
 * device, maps the four configured axes through ControllerInputValue.computeValue and a sign, and
 * checks up to six buttons, passing their configured event strings to the simulation. The axis
 * numbers, factors, signs and button events are filled only by loadConfiguration, which the
 * constructor runs after getSticksAndButtons.
 */
package ch.ntb.HeliX.controller;

import ch.ntb.HeliX.configuration.ControllerConfigHandler;
import ch.ntb.HeliX.configuration.ControllerSelector;
import ch.ntb.HeliX.events.KeyAndButtonFunctions;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.menu.controller.AxisConfig;
import ch.ntb.HeliX.menu.controller.KeyAssignment;
import ch.ntb.HeliX.physics.ThrustStatus;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.simulation.Simulation;
import ch.ntb.HeliX.utils.ErrorMessageBox;
import ch.ntb.HeliX.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * representation of the flight controller
 * reads the position of the controller
 * and checks buttons
 */
public class FlightController implements ControllerInterface {
	
	// object properties
    private float 		pitch;
    /**
     * Each axis group has the same shape: the axis number indexes sticks, the sign comes from the
     * invert flag, and servo factors and offset come from the AxisConfig.
     */
    private int 		pitchAxisNumber;
    private boolean 	invertPitch;
    /**
     * Set to -1 when invertPitch is true and 1 otherwise; it stays 0 until a configuration file is
     * read, so calculatePitch returns 0 until then.
     */
    private int 		signPitch;
    /**
     * servoPlus scales deflections above the offset and servoMinus those at or below it; e.g.
     * input 0.5, offset 0.1, servoPlus 2 gives 0.8, while input -0.3, offset 0.1, servoMinus 1.5
     * gives -0.6.
     */
    private float 		servoPlusPitch;
    private float 		servoMinusPitch;
    private float 		offsetPitch;

    private float 		roll;
    private int 		rollAxisNumber;
    private boolean 	invertRoll;
    private int 		signRoll;
    private float 		servoPlusRoll;
    private float 		servoMinusRoll;
    private float 		offsetRoll;
    
    private float 		nick;
    private int 		nickAxisNumber;
    private boolean 	invertNick;
    private int 		signNick;
    private float 		servoPlusNick;
    private float 		servoMinusNick;
    private float 		offsetNick;
   
    private float 		yaw;
    private int 		yawAxisNumber;
    private boolean 	invertYaw;
    private int 		signYaw;
    private float 		servoPlusYaw;
    private float 		servoMinusYaw;
    private float 		offsetYaw;
   
    /**
     * Null until a configuration is loaded; buttonActive ignores null events, so unconfigured
     * buttons do nothing.
     */
    private String		button1Event;
    private String		button2Event;
    private String		button3Event;
    private String		button4Event;
    private String		button5Event;
    private String		button6Event;
    /**
     * Indexed 0 to 5 for buttons 1 to 6; true makes the event fire while the button is released
     * instead of pressed.
     */
    private boolean		isInvertButton[] = new boolean[6];
    
    // references
	private Controller 	controller;
	private Simulation 	simulation;
	/**
	 * Filled by getSticksAndButtons in device component order, so index i is the i-th digital
	 * component.
	 */
	private Component[] buttons;
	private Component[] sticks;
	/**
	 * Parallel to sticks and buttons, computed once when the components are sorted.
	 */
	private String[]	stickName;
	private String[] 	buttonName;
	/**
	 * Applies to both arrays at once: a duplicate name among sticks or among buttons switches
	 * every name to its index.
	 */
	private boolean 	useNumbersAsNames = false;
    ControllerConfigHandler controllerConfigHandler;
	/**
	 * Created empty before the no-controller return, so getKeyAssignmentTable never sees the field
	 * unset after construction.
	 */
	private Vector<KeyAssignment> keyAssignmentTable;
	
	/**
	 * Keyed by device name, so two sticks reporting the same name leave only the one put last.
	 */
	HashMap<String, Controller> controllerMap;
	
	
	/**
	 * constructor
	 * @param s the reference to the main simulation
	 * @throws IOException exception if reading the controller configuration 
	 * file caused an IOException
	 */
	public FlightController(Simulation s) throws IOException {	
		simulation = s;
		
		Controller[] ca = ControllerEnvironment.getDefaultEnvironment().getControllers();
		controllerMap = new HashMap<String, Controller>();
		for(int i = 0; i < ca.length; i++) {
			// Only devices of type STICK are candidates; gamepads, keyboards and mice are skipped.
			if (ca[i].getType() == Controller.Type.STICK) {
				System.out.println("Stick found: "+"Name: "+ca[i].getName());
				controllerMap.put(ca[i].getName(), ca[i]);
				}
		}
		// One stick is taken without asking; with several, the choice comes from the
		// ControllerSelector after it is shown.
		if (controllerMap.size() == 1) {
			controller = controllerMap.entrySet().iterator().next().getValue();
		} else if (controllerMap.size() > 1) {
			ControllerSelector cs = new ControllerSelector(controllerMap);
			cs.setVisible(true);
			controller = cs.getController();
		} else {
			// Without a stick the error box is shown and construction still completes, leaving
			// controller null.
			controller = null;
			new ErrorMessageBox(s.getApplication(), "No controller found");
			
		}
		keyAssignmentTable = new Vector<KeyAssignment>();	
		
		if(controller == null) {
			System.out.println("No Joystick found");
			// Empty arrays make getNumberSticks and getNumberButtons return 0 and let
			// checkButtons' length guards skip every button.
			buttons = new Component[0];
			sticks = new Component[0];
			return;
		} 
		System.out.println("Using Stick " + controller.getName());
		getSticksAndButtons();
		loadConfiguration();
	}

	/**
	 * finds buttons and sticks on the joystick
	 * puts them in the arrays sticks and buttons
	 */
	private void getSticksAndButtons() {
		// Two passes over the components: the first counts analog and digital ones to size the
		// arrays exactly, the second fills them in order.
		Component[] components = controller.getComponents();
		int nStick = 0;
		int nButton = 0;
		for(int i = 0; i < components.length; i++) {
			if (components[i].isAnalog()) {
				nStick++;
				System.out.println("Analog component found:" + components[i].getName());
			} else {
				nButton++;
				System.out.println("Digital component found:" + components[i].getName());
			}
		}
		sticks = new Component[nStick];
		buttons = new Component[nButton];
		nStick = 0;
		nButton = 0;
		for(int i = 0; i < components.length; i++) {
			if (components[i].isAnalog()) {
				sticks[nStick++] = components[i];
			} else {
				buttons[nButton++] = components[i];
			}
		}
		// Example: two buttons both named Trigger make the buttons check true, and then sticks are
		// named Comp_0, Comp_1 and so on as well.
		useNumbersAsNames = false;
		boolean testStickNames = checkForDoubleNames(sticks);
		if (testStickNames) {
			System.out.println("Name conflict found for sticks. Using numbers.");
		}
		boolean testButtonNames = checkForDoubleNames(buttons);
		if (testButtonNames) {
			System.out.println("Name conflict found for buttons. Using numbers.");
		}
		if (testStickNames || testButtonNames ) {
			useNumbersAsNames = true;
		}

		stickName = new String[sticks.length];
		for(int i = 0; i < sticks.length; i++) {
			stickName[i] = getComponentName(sticks[i], i);
		}
		buttonName = new String[buttons.length];
		for(int i = 0; i < buttons.length; i++) {
			buttonName[i] = getComponentName(buttons[i], i);
		}
	}

	
	/**
	 * gets the name of stick number i
	 * @param i the stick number
	 * @return the stick name
	 */
	@Override
	public String getStickName(int i) {
		// Throws ArrayIndexOutOfBoundsException for i outside 0 to getNumberSticks()-1;
		// getButtonName and getStick follow the same rule.
		return stickName[i];
	}
	
	/**
	 * gets the name of button number i
	 * @param i the button number
	 * @return the button name
	 */
	@Override
	public String getButtonName(int i){		
		return buttonName[i];
	}
	
	/**
	 * gets the number of sticks of the controller
	 * @return number of sticks
	 */
	@Override
	public int getNumberSticks(){
		return sticks.length;
	}

	/**
	 * gets the number of buttons of the controller
	 * @return number of buttons
	 */
	@Override
	public int getNumberButtons(){
		return buttons.length;
	}

	/**
	 * gets a reference to the controller
	 * @return controller
	 */
	@Override
	public Controller getController() {
		return controller;
	}

	/**
	 * gets a stick
	 * @param i number of stick
	 * @return stick i
	 */
	@Override
	public Component getStick(int i) {
		return sticks[i];
	}

	
	/**
	 * loads the configuration
	 */
	private void loadConfiguration() {
		// The path is relative to the working directory and built from the corrected controller
		// name, so each device model has its own file.
		String filename = "files/controller/"+Utilities.correctName(controller.getName())+".xml";
		File configFile = new File(filename);
		// Without a file every configured field keeps its current value; at construction that
		// means zero factors and signs and null button events.
		if(!configFile.exists()) {
			System.out.println("Controller configuration file not found: " + filename);
			return;
		}
		System.out.println("Controller configuration file found: " + filename);
        controllerConfigHandler = new ControllerConfigHandler(filename, true);

        AxisConfig acPitch = controllerConfigHandler.readPitchAxisConfig(this);
        pitchAxisNumber = acPitch.getAxisNumber();
        invertPitch = controllerConfigHandler.isInvertPitch();
        // The sign is applied after computeValue, so inversion flips the whole scaled result, not
        // just the input.
        if(invertPitch) { signPitch = -1; } else { signPitch = 1; }
        servoPlusPitch = acPitch.getServoPlus();
        servoMinusPitch = acPitch.getServoMinus();
        offsetPitch = acPitch.getCenter();

        AxisConfig acRoll = controllerConfigHandler.readRollAxisConfig(this);
        rollAxisNumber = acRoll.getAxisNumber();
        invertRoll = controllerConfigHandler.isInvertRoll();
        if(invertRoll) { signRoll = -1; } else { signRoll = 1; }
        servoPlusRoll = acRoll.getServoPlus();
        servoMinusRoll = acRoll.getServoMinus();
        offsetRoll = acRoll.getCenter();

        AxisConfig acNick = controllerConfigHandler.readNickAxisConfig(this);
        nickAxisNumber = acNick.getAxisNumber();
        invertNick = controllerConfigHandler.isInvertNick();
        if(invertNick) { signNick = -1; } else { signNick = 1; }
        servoPlusNick = acNick.getServoPlus();
        servoMinusNick = acNick.getServoMinus();
        offsetNick = acNick.getCenter();

        AxisConfig acYaw = controllerConfigHandler.readYawAxisConfig(this);
        yawAxisNumber = acYaw.getAxisNumber();
        invertYaw = controllerConfigHandler.isInvertYaw();
        if(invertYaw) { signYaw = -1; } else { signYaw = 1; }
        servoPlusYaw = acYaw.getServoPlus();
        servoMinusYaw = acYaw.getServoMinus();
        offsetYaw = acYaw.getCenter();

        button1Event = controllerConfigHandler.getButton1Function();
        button2Event = controllerConfigHandler.getButton2Function();
        button3Event = controllerConfigHandler.getButton3Function();
        button4Event = controllerConfigHandler.getButton4Function();
        button5Event = controllerConfigHandler.getButton5Function();
        button6Event = controllerConfigHandler.getButton6Function();
        isInvertButton[0] = controllerConfigHandler.isInvertButton1();
        isInvertButton[1] = controllerConfigHandler.isInvertButton2();
        isInvertButton[2] = controllerConfigHandler.isInvertButton3();
        isInvertButton[3] = controllerConfigHandler.isInvertButton4();
        isInvertButton[4] = controllerConfigHandler.isInvertButton5();
        isInvertButton[5] = controllerConfigHandler.isInvertButton6();

        System.out.println("Controller configuration file "+filename+" read");
        // Replaces the table wholesale, so a reload drops assignments that the file no longer
        // lists.
        keyAssignmentTable = controllerConfigHandler.getKeyAssignments();
	}

	/**
	 * reloads the configuration
	 */
	@Override
    public void updateConfig() {
		// Without a controller there is no configuration to load, as in the constructor.
		if(controller != null) {
			// Rereads the same file, so changes written there take effect on the next update.
			loadConfiguration();
		}
	}
	
	
	/**
	 * checks all the buttons, reacts upon activated buttons 
	 */
	public void checkButtons() {
		// The reset runs before any button event and checkCurrentFlags after all six, so the check
		// sees only the flags set during this call.
		ThrustStatus.getInstance(this).resetCurrentFlags();
		FreezeManager.getInstance().update();
		PauseManager.getInstance().update();
		// Pressed means poll data other than 0; XOR with the invert flag fires on press when false
		// and on release when true. The length guard skips buttons the device lacks.
		if (buttons.length>0 && (buttons[0].getPollData()!=0.0) ^ isInvertButton[0]) { buttonActive(button1Event); }
		if (buttons.length>1 && (buttons[1].getPollData()!=0.0) ^ isInvertButton[1]) { buttonActive(button2Event); }
		if (buttons.length>2 && (buttons[2].getPollData()!=0.0) ^ isInvertButton[2]) { buttonActive(button3Event); }
		if (buttons.length>3 && (buttons[3].getPollData()!=0.0) ^ isInvertButton[3]) { buttonActive(button4Event); }
		if (buttons.length>4 && (buttons[4].getPollData()!=0.0) ^ isInvertButton[4]) { buttonActive(button5Event); }
		if (buttons.length>5 && (buttons[5].getPollData()!=0.0) ^ isInvertButton[5]) { buttonActive(button6Event); }
		ThrustStatus.getInstance(this).checkCurrentFlags();
	}

	private void buttonActive (String buttonEvent) {
		// Events are tagged CALLED_FROM_CONTROLLER so the simulation can tell them from other
		// sources of the same event.
		if(buttonEvent != null) simulation.buttonEvent(buttonEvent, KeyAndButtonFunctions.CALLED_FROM_CONTROLLER);
	}
	
	private float calculatePitch() {

		// getPollData returns the value from the latest controller.poll, which update runs before
		// any calculate method.
		float joystickVal = sticks[pitchAxisNumber].getPollData();
		// Example: raw 0.4, offset 0, servoPlus 1.5, inverted gives 0.4 * 1.5 * -1 = -0.6.
		return ControllerInputValue.computeValue(joystickVal, servoPlusPitch, servoMinusPitch, offsetPitch) * signPitch;
	}
	
	private float calculateYaw() {

		float joystickVal = sticks[yawAxisNumber].getPollData();
		return ControllerInputValue.computeValue(joystickVal, servoPlusYaw, servoMinusYaw, offsetYaw) * signYaw;
	}
	private float calculateRoll() {

		float joystickVal = sticks[rollAxisNumber].getPollData();
		return ControllerInputValue.computeValue(joystickVal, servoPlusRoll, servoMinusRoll, offsetRoll) * signRoll;
	}
	private float calculateNick() {

		float joystickVal = sticks[nickAxisNumber].getPollData();
		return ControllerInputValue.computeValue(joystickVal, servoPlusNick, servoMinusNick, offsetNick) * signNick;
	}

	
	/**
	 * reads the values of all axes and updates the class variables
	 * checks the buttons
	 */
	@Override
    public void update() {
		// With no controller the four axis fields keep their last values, which are 0 since
		// nothing ever sets them.
		if(controller != null) {
			controller.poll();
			pitch = calculatePitch();
			roll = calculateRoll();
			nick = calculateNick();
			yaw = calculateYaw();
		}
		// Called outside the null check so the thrust, freeze and pause updates still run every
		// frame without a joystick.
		checkButtons();
	}
	
	/**
	 * gets the pitch value
	 * @return the pitch value
	 */
	@Override
	public float getPitch() { return pitch; }

	/**
	 * gets the yaw value
	 * @return the yaw value
	 */
	@Override
    public float getYaw() { return yaw; }

	/**
	 * gets the roll value
	 * @return the roll value
	 */
	@Override
	public float getRoll() { return roll; }

	/**
	 * gets the nick value
	 * @return the nick value
	 */
	@Override
	public float getNick() { return nick; }
		
	/* (non-Javadoc)
	 * @see ch.ntb.HeliX.interfaces.ControllerInterface#getKeyAssignmentTable()
	 */
	@Override
	public Vector<KeyAssignment> getKeyAssignmentTable() {
		return keyAssignmentTable;
	}

	/* (non-Javadoc)
	 * @see ch.ntb.HeliX.interfaces.ControllerInterface#getButtonFunctions()
	 */
	@Override
	public String[] getButtonFunctions() {
		// Always six entries in button order, with null for any button that has no configured
		// function.
		String[] buttonFunctions = new String[6];
		buttonFunctions[0] = button1Event;
		buttonFunctions[1] = button2Event;
		buttonFunctions[2] = button3Event;
		buttonFunctions[3] = button4Event;
		buttonFunctions[4] = button5Event;
		buttonFunctions[5] = button6Event;
		return  buttonFunctions;
	}

	/**
	 * check if there is a double name
	 * @param components the components to check
	 * @return true if there is a double name
	 */
	private boolean checkForDoubleNames(Component[] components) {
		// Compares every pair; the break leaves only the inner loop, which does not change the
		// result.
		boolean hasDoubleNames = false;
		for (int i=0;i<components.length;i++) {
			for (int j= i+1;j<components.length;j++) {
				if (components[i].getName().equals(components[j].getName())) {
					hasDoubleNames = true;
					break;
				}
			}
		}
		return hasDoubleNames;
	}

	/**
	 * returns string with component name corrected
	 * returns connector number if name is not unique
	 * @param c
	 * @param i
	 * @return String
	 */
	public String getComponentName(Component c, int i) {
		if (useNumbersAsNames) {
         // The number is the index within sticks or within buttons, so a stick and a button can
         // both be named Comp_0.
         return "Comp_" + i;
      }
		return Utilities.correctName(c.getName());
	}	
}

/*
 * Runs a step-by-step wizard that sets up the stick axes. The first Next press stores each stick's
 * resting value as its center and starts one AxisConfigThread per axis to learn its range. The
 * next four presses each start an AxisDetectionThread that picks the axis the user moves for
 * pitch, roll, nick and yaw, and each press first reads the previous step's pick and stops that
 * thread. All threads write into the caller's AxisConfig objects. Finish hands the four picks to
 * the parent window's useAutoConfig and closes; Cancel or closing the window stops the threads and
 * disposes the frame.
 */
package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.constants.ControllerConstants;
import ch.ntb.HeliX.interfaces.ControllerInterface;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Helper-window for automatic controller configuration
 * of the joystick axes.<br>
 * <br>
 * TODO: Autoconfiguration could be improved with a real detection algorithm
 *  and it should detect whether more inputs were moved at the same time
 *
 */
public class AutoConfigWindow extends JFrame implements ActionListener, WindowListener {

	private static final long serialVersionUID = 1L;
	
	/**start of automatic configuration, let all centered*/
	private static final int MOVE_CENTER_POSITION = 0;
	
	/**let move all components to their maximum positions*/
	private static final int MOVE_MAXIMUM_POSITION = 1;
	
	/**give pitch maximum positively (nose up)*/
	private static final int MOVE_PITCH_MAX = 2;

	/**give roll right*/
	private static final int MOVE_ROLL_RIGHT = 3;

	/**give minimal nick (nose down)*/
	private static final int MOVE_NICK_DOWN = 4;
	
	/**give maximum yaw*/
	private static final int MOVE_YAW_RIGHT = 5;
	
	/**finish automatic control configuration*/
	private static final int FINISH = 6;

	/** axis config threads for minimum/maximum detection phase */
	private AxisConfigThread[] axisConfigThread;
	
	/**
	 * Per-axis settings, where index i pairs with flightController.getStick(i); the objects are
	 * the caller's own, so center, servo and invert values set here reach the caller directly.
	 */
	private AxisConfig[] axisConfig;
	
	/**
	 * Axis picked by each detection step; any of the four stays null if no stick moved away from
	 * its center during that step, and useSettings passes them on as they are.
	 */
	private AxisConfig pitchAxisConfig;
	private AxisConfig rollAxisConfig;
	private AxisConfig nickAxisConfig;
	private AxisConfig yawAxisConfig;
	
	/**
	 * Each detection thread is started by its own step and stopped by the next step or by close.
	 */
	private AxisDetectionThread pitchAxisDetection;
	private AxisDetectionThread rollAxisDetection;
	private AxisDetectionThread nickAxisDetection;
	private AxisDetectionThread yawAxisDetection;
	
	private ControllerConfigurationWindow controllerConfigWindow;
	
	private ControllerInterface flightController;
	
	private JButton button_Cancel;
	private JButton button_Finish;
	private JButton button_Next;
	private JLabel[] jLabels = null;
	
	private JLabel label_TextLine1;
	private JLabel label_TextLine2;

	private JProgressBar[] progressBars = null;
	
	/**
	 * One of the MOVE_ or FINISH constants; only a Next press changes it, always by exactly one.
	 */
	private int currentStep;
	
	/**
	 * Fixed at construction; sizes the label, progress bar and config thread arrays.
	 */
	private int numberComponents;
	
	public AutoConfigWindow(ControllerConfigurationWindow controllerConfigWindow, ControllerInterface flightController, AxisConfig[] axisConfig) {
		super();
		this.controllerConfigWindow = controllerConfigWindow;
		this.flightController = flightController;

		// The new array holds the same AxisConfig objects as the caller's array, not copies of
		// them.
		numberComponents = axisConfig.length;
		this.axisConfig = new AxisConfig[numberComponents];
		for(int i = 0; i < numberComponents; i++) {
			this.axisConfig[i] = axisConfig[i];
		}
		
		// initComponents also packs and shows the frame, so the window is visible when the
		// constructor returns.
		initComponents();
	}

	private void initComponents() {
		label_TextLine1 = new JLabel();
		label_TextLine2 = new JLabel();
		
		jLabels = new JLabel[numberComponents];
		for(int i = 0; i < numberComponents; i++) {
			jLabels[i] = new JLabel();
		}
		
		progressBars = new JProgressBar[numberComponents];
		for(int i = 0; i < numberComponents; i++) {
			progressBars[i] = new JProgressBar();
		}
		
		button_Cancel = new JButton();
		button_Cancel.addActionListener(this);
		button_Finish = new JButton();
		button_Finish.addActionListener(this);
		button_Next = new JButton();
		button_Next.addActionListener(this);

		// With no layout manager, every component appears only where its setBounds call puts it.
		getContentPane().setLayout(null);

		setTitle("Auto configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(305, 410));
		
		// centers the window within the parent window
		Point parentPos = controllerConfigWindow.getLocation();
		// Centering uses the parent's preferred size rather than its current size, so a resized
		// parent moves the result off center.
		Dimension parentSize = controllerConfigWindow.getPreferredSize();
		setLocation(
			parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2,
			parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		label_TextLine1.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
		label_TextLine1.setText("Make sure that the sticks are in their");
		getContentPane().add(label_TextLine1);
		label_TextLine1.setBounds(10, 10, 260, 14);
		
		label_TextLine2.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
		label_TextLine2.setText("center positions");
		getContentPane().add(label_TextLine2);
		label_TextLine2.setBounds(10, 40, 260, 14);
		
		int yMin = 90;
		int yMax = 290;
		// Rows are spread evenly from y=90 to y=290; one axis would give a divisor of zero, so it
		// is raised to 1.
		int divisor = numberComponents - 1;
		if(divisor <= 0) {
			divisor = 1;
		}
		
		// Example: 4 axes give divisor 3, so dY is 66 and the rows sit at 90, 156, 222 and 288;
		// yHeight would be 33 but is capped to 19 below.
		int dY = (yMax - yMin) / divisor;
		int yHeight = dY / 2;
		if( yHeight > 19) {
			yHeight = 19;
		}
		for(int i = 0; i < numberComponents; i++) {
			getContentPane().add(progressBars[i]);
			// Each progress bar shares its row with the label naming the same axis.
			progressBars[i].setBounds(110, yMin + i * dY, 170, yHeight);
			jLabels[i].setText(axisConfig[i].getAxisName());
			getContentPane().add(jLabels[i]);
			jLabels[i].setBounds(10, yMin + i * dY, 80, 14);
		}
		
		button_Cancel.setText("Cancel");
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 340, 75, 23);
		
		button_Finish.setText("Finish");
		getContentPane().add(button_Finish);
		button_Finish.setBounds(210, 340, 75, 23);
		
		button_Next.setText("Next");
		getContentPane().add(button_Next);
		button_Next.setBounds(110, 340, 75, 23);

		// -------------------------------------------------------------------------------------------
		// set the icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";

		// The path is looked up relative to the Application class; if reading the image fails, the
		// exception is ignored and the window opens without an icon.
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				this.setIconImage(img);
			} catch (Exception e) {
			}
		} else {
			System.out.println("Couldn't find file: " + path);
		}

		// pack must run after every component is added and before the window is shown.
		pack();
				
		currentStep = MOVE_CENTER_POSITION;
		
		// The first step only disables Finish; the center text is already set above.
		step(currentStep);
		
		setVisible(true);
	}
	
	private void step(int step) {
		// Each case runs once, on the Next press that reaches it; every case from roll on reads
		// the detection thread created by the case before it, so the steps only work in this
		// order.
		switch(step) {
		case MOVE_CENTER_POSITION:
			button_Finish.setEnabled(false);
			break;
		case MOVE_MAXIMUM_POSITION:
			// Centers must be stored before the config threads start, because those threads
			// compute their servo scales from the center.
			readCenterPositions();
			label_TextLine1.setText("Move all sticks to their maximum");
			label_TextLine2.setText("and minimum positions");

			// These threads keep running through all later steps and are stopped only in close.
			axisConfigThread = new AxisConfigThread[numberComponents];
			for(int i = 0; i < numberComponents; i++) {
				axisConfigThread[i] = new AxisConfigThread(flightController.getStick(i), axisConfig[i], progressBars[i], ControllerConstants.UPDATE_TIME_IN_MS);
			}
			break;
		case MOVE_PITCH_MAX:
			label_TextLine1.setText("Give maximal positive pitch and move the");
			label_TextLine2.setText("stick back to its center position");
			pitchAxisDetection = new AxisDetectionThread(flightController, axisConfig);
			break;
		case MOVE_ROLL_RIGHT:
			label_TextLine1.setText("Give maximal roll to the right and move");
			label_TextLine2.setText("the stick back to the center position");
			// The pick is read before the thread is stopped; the field keeps its value after the
			// thread ends.
			pitchAxisConfig = pitchAxisDetection.getDetectedAxis();
			pitchAxisDetection.setStop(true);
			rollAxisDetection = new AxisDetectionThread(flightController, axisConfig);
			break;
		case MOVE_NICK_DOWN:
			label_TextLine1.setText("Give minimal nick (nose down) and move");
			label_TextLine2.setText("the stick back to its center position");
			rollAxisConfig = rollAxisDetection.getDetectedAxis();
			rollAxisDetection.setStop(true);
			nickAxisDetection = new AxisDetectionThread(flightController, axisConfig);
			break;
		case MOVE_YAW_RIGHT:
			label_TextLine1.setText("Move the yaw stick to maximal left value");
			label_TextLine2.setText("counter clock rotation of the heli");
			nickAxisConfig = nickAxisDetection.getDetectedAxis();
			nickAxisDetection.setStop(true);
			yawAxisDetection = new AxisDetectionThread(flightController, axisConfig);
			break;
		case FINISH:
			label_TextLine1.setText("Configuration finished successfully");
			label_TextLine2.setText("");
			yawAxisConfig = yawAxisDetection.getDetectedAxis();
			yawAxisDetection.setStop(true);
			// Disabling Next here keeps currentStep from going past FINISH.
			button_Next.setEnabled(false);
			button_Finish.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * read all center positions
	 */
	private void readCenterPositions() {
		// Each center is the stick's reading at the moment Next is pressed on the first step.
		for(int i = 0; i < axisConfig.length; i++) {
			axisConfig[i].setCenter(flightController.getStick(i).getPollData());
		}
	}
	
	/**
	 * use the current settings and finish this window
	 */
	private void useSettings() {
		// Any of the four configs may be null when a step detected no movement.
		controllerConfigWindow.useAutoConfig(pitchAxisConfig, rollAxisConfig, nickAxisConfig, yawAxisConfig);
		close();
	}
	
	/**
	 * cancel this window
	 */
	private void cancel() {
		close();
	}
	
	/**
	 * closes this window and stops the lower level threads
	 */
	private void close() {
		// close can run from any step, including before any thread exists, so each reference is
		// checked for null.
		if(axisConfigThread != null) {
			for(int i = 0; i < axisConfigThread.length; i++) {
				if(axisConfigThread[i] != null) {
					axisConfigThread[i].setStop(true);
					axisConfigThread[i] = null;
				}
			}
		}
		if(pitchAxisDetection != null) {
			pitchAxisDetection.setStop(true);
		}
		if(rollAxisDetection != null) {
			rollAxisDetection.setStop(true);
		}
		if(nickAxisDetection != null) {
			nickAxisDetection.setStop(true);
		}
		if(yawAxisDetection != null) {
			yawAxisDetection.setStop(true);
		}
		// The frame is disposed only after every thread has been told to stop.
		dispose();
	}
	
	/**
	 * handling button commands
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its text, so changing a button's label in
		// initComponents also changes which branch it reaches here.
		if("Cancel".equals(e.getActionCommand())) {
			cancel();
		} else if("Next".equals(e.getActionCommand())) {
			// Pre-increment moves to the next step before it is run.
			step(++currentStep);
		} else if("Finish".equals(e.getActionCommand())) {
			useSettings();
		}
	}

	/**
	 * handling events for the window
	 */
	@Override
	public void windowOpened(WindowEvent arg0) {
		
	}

	/**
	 * if window is closed, close and release all
	 * lower level threads
	 */
	@Override
	public void windowClosing(WindowEvent arg0) {
		// Closing by the title bar takes the same path as Cancel, so no thread keeps polling after
		// the window is gone.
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

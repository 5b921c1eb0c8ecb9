/*
 * Presents the stored camera settings in a Swing form and writes edited values back. loadSettings
 * creates a CameraConfigHandler and copies its values into checkboxes and text fields, turning
 * radians into degrees and fractions into percent. On OK, saveSettings parses every field back
 * into stored units, passes them to the same handler's writeConfig, then hands that handler to the
 * simulation. The constructor must build the components before loading, because loading writes
 * into them. OK, Cancel and the window's close box all end in close, which disposes the frame and
 * calls setMasterOff on the shared PauseManager.
 */
package ch.ntb.HeliX.menu.view;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.CameraConfigHandler;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.utils.ErrorMessageBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI to change the configuration of the camera.
 */
public class CameraConfigurationWindow extends JFrame implements ActionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Input controls; their contents are read only when OK triggers saveSettings, so edits have no
	 * effect before that.
	 */
	private JButton button_Cancel;
	private JButton button_OK;
	private JCheckBox checkBox_AutoZoom;
	private JTextField textField_DefaultViewAngle;
	private JTextField textField_ZoomExponent;
	private JCheckBox checkBox_SoftCameraModeHorizontal;
	private JTextField textField_MaxAngularVelocityHorizontal;
	private JTextField textField_TimeConstantHorizontal;
	private JTextField textField_InnerAreaFractionHorizontal;
	private JCheckBox checkBox_SoftCameraModeVertical;
	private JTextField textField_MaxAngularVelocityVertical;
	private JTextField textField_TimeConstantVertical;
	private JTextField textField_InnerAreaFractionVertical;
	/**
	 * Fixed captions and unit markers, given text and position once in initComponents and never
	 * changed afterwards.
	 */
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel20;

	/**
	 * Used only to centre this window in initComponents, which calls getLocation on it, so it must
	 * not be null.
	 */
	private Component parent;

	/**
	 * Created by loadSettings and reused by saveSettings, so writeConfig and
	 * updateCameraConfiguration act on the same instance.
	 */
	CameraConfigHandler cameraConfigHandler;

	/**
	 * Receives the handler after every save through updateCameraConfiguration.
	 */
	private SimulationInterface simulation; 

	/*******************************************************************************************************************************
	 * Constructor and settings handling
	 */
	public CameraConfigurationWindow(Component parent, SimulationInterface simulation) {
		// Must be assigned before initComponents, which reads the parent's position.
		this.parent = parent;
		this.simulation = simulation;

		// Runs before loadSettings because the fields are null until built here, and loading calls
		// setSelected and setText on them.
		initComponents();

		loadSettings();
	}
	/**
	 * Loads the current settings and displays them in the panel
	 */
	private void loadSettings() {

		// A new handler is made on each load; the getters below supply the values displayed.
		cameraConfigHandler = new CameraConfigHandler();

		checkBox_AutoZoom.setSelected(cameraConfigHandler.isAutoZoomOn());
		checkBox_SoftCameraModeHorizontal.setSelected(cameraConfigHandler.isSoftCameraModeHorizontalOn());
		checkBox_SoftCameraModeVertical.setSelected(cameraConfigHandler.isSoftCameraModeVerticalOn());

		// angles are stored in radians and shown in degrees, fractions are shown in percent
		textField_MaxAngularVelocityHorizontal.setText("" + Math.round(180 / Math.PI * cameraConfigHandler.getMaxAngularVelocityHorizontal()));
		// Example: a stored 0.5 rad/s gives 0.5 * 180 / π ≈ 28.65, shown as "29".
		textField_MaxAngularVelocityVertical.setText("" + Math.round(180 / Math.PI * cameraConfigHandler.getMaxAngularVelocityVertical()));
		// Time constants and the zoom exponent are shown exactly as stored, with no unit
		// conversion.
		textField_TimeConstantHorizontal.setText("" + cameraConfigHandler.getTimeConstantHorizontal());
		textField_TimeConstantVertical.setText("" + cameraConfigHandler.getTimeConstantVertical());
		textField_ZoomExponent.setText("" + cameraConfigHandler.getAutoZoomExponent());
		// Example: a stored fraction of 0.35 becomes round(35.0) = 35, shown as "35".
		textField_InnerAreaFractionHorizontal.setText("" + Math.round(cameraConfigHandler.getInnerAreaFractionHorizontal() * 100));
		textField_InnerAreaFractionVertical.setText("" + Math.round(cameraConfigHandler.getInnerAreaFractionVertical() * 100));
		// Math.round yields a long here, so dividing by 10 truncates to whole degrees: 0.3 rad
		// gives 0.3 * 1800 / π ≈ 171.9, rounded to 172, shown as "17".
		textField_DefaultViewAngle.setText("" + (Math.round(cameraConfigHandler.getDefaultViewAngle() * 1800 / Math.PI) / 10));
	}

	/**
	 * Reads the horizontal inner area in percent and returns a fraction; if parsing fails it shows
	 * an error box and returns 0, and the save continues with that value.
	 */
	private float getInnerAreaFractionHorizontal() {
		float innerAreaFraction = 0.0f;
		try { innerAreaFraction = Float.parseFloat(textField_InnerAreaFractionHorizontal.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_InnerAreaFractionHorizontal.getText() + " is not a valid inner area fraction");}
		// Percent to fraction, for example "35" gives 0.35.
		return innerAreaFraction * 0.01f;
	}
	
	/**
	 * Same as the horizontal version, including the fallback of 0 after an error box.
	 */
	private float getInnerAreaFractionVertical() {
		float innerAreaFraction = 0.0f;
		try { innerAreaFraction = Float.parseFloat(textField_InnerAreaFractionVertical.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_InnerAreaFractionVertical.getText() + " is not a valid inner area fraction");}
		return innerAreaFraction * 0.01f;
	}
	
	/**
	 * Degrees per second in the field, radians per second out; an unparsable entry shows an error
	 * box and falls back to 1 °/s.
	 */
	private float getMaxAngularVelocityHorizontal() {
		float maxAngularVelocity = 1.0f;
		try { maxAngularVelocity = Float.parseFloat(textField_MaxAngularVelocityHorizontal.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_MaxAngularVelocityHorizontal.getText() + " is not a valid maximal angular velocity");}
		// Example: "30" gives 30 * π / 180 ≈ 0.5236 rad/s.
		return maxAngularVelocity * (float)Math.PI / 180;
	}
	private float getMaxAngularVelocityVertical() {
		float maxAngularVelocity = 1.0f;
		try { maxAngularVelocity = Float.parseFloat(textField_MaxAngularVelocityVertical.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_MaxAngularVelocityVertical.getText() + " is not a valid maximal angular velocity");}
		return maxAngularVelocity * (float)Math.PI / 180;
	}
	/**
	 * Unlike the display, decimal input is kept here, and the fallback after an error box is 20°,
	 * which is about 0.349 rad.
	 */
	private float getDefaultViewAngle() {
		float defaultViewAngle = 20.0f;
		try {defaultViewAngle = Float.parseFloat(textField_DefaultViewAngle.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_DefaultViewAngle.getText() + " is not a valid default view angle");}
		return defaultViewAngle * (float)Math.PI / 180;
	}	
	/**
	 * Seconds, passed through unconverted; the fallback is 1 after an error box.
	 */
	private float getTimeConstantHorizontal() {
		float timeConstant = 1.0f;
		try {timeConstant = Float.parseFloat(textField_TimeConstantHorizontal.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_TimeConstantHorizontal.getText() + " is not a valid time constant");}
		return timeConstant;
	}
	private float getTimeConstantVertical() {
		float timeConstant = 1.0f;
		try {timeConstant = Float.parseFloat(textField_TimeConstantVertical.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_TimeConstantVertical.getText() + " is not a valid time constant");}		
		return timeConstant;
	}
	/**
	 * Fallback is 2 after an error box; whether parsed or defaulted, the value is then bounded
	 * below.
	 */
	private float getAutoZoomExponent() {
		float autoZoomExponent = 2.0f;
		try {autoZoomExponent = Float.parseFloat(textField_ZoomExponent.getText());}
		catch (Exception e) {new ErrorMessageBox(this,"\"" + textField_ZoomExponent.getText() + " is not a valid auto zoom exponent");}		
		// Zero, negative and tiny inputs all become 0.1, for example "-1" gives 0.1; there is no
		// upper bound.
		if (autoZoomExponent < 0.1f) autoZoomExponent = 0.1f;
		return autoZoomExponent;
	}
	/**
	 * The null check creates a handler if none exists yet; after construction loadSettings has
	 * normally set one.
	 */
	private void saveSettings() {
		if (cameraConfigHandler == null) {
			cameraConfigHandler = new CameraConfigHandler();
		}

		// Arguments are evaluated left to right, so each field is parsed in that order and any
		// error boxes appear in that order; the order must match writeConfig's parameter list.
		cameraConfigHandler.writeConfig(checkBox_AutoZoom.isSelected(), checkBox_SoftCameraModeHorizontal.isSelected(), checkBox_SoftCameraModeVertical.isSelected(),
										getMaxAngularVelocityHorizontal(), getMaxAngularVelocityVertical(),
										getTimeConstantHorizontal(), getTimeConstantVertical(), getAutoZoomExponent(),
										getInnerAreaFractionHorizontal(), getInnerAreaFractionVertical(), getDefaultViewAngle());
		// The simulation gets the same handler that was just written, after writeConfig returns.
		simulation.updateCameraConfiguration(cameraConfigHandler);
	}
	
	/********************************************************************************************************************************
	 * UI
	 */
	private void initComponents() {

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		jLabel11 = new JLabel();
		jLabel12 = new JLabel();
		jLabel13 = new JLabel();
		jLabel14 = new JLabel();
		jLabel15 = new JLabel();
		jLabel16 = new JLabel();
		jLabel17 = new JLabel();
		jLabel18 = new JLabel();
		jLabel19 = new JLabel();
		jLabel20 = new JLabel();
		
		checkBox_AutoZoom = new JCheckBox();
		checkBox_SoftCameraModeHorizontal = new JCheckBox();
		checkBox_SoftCameraModeVertical = new JCheckBox();
		
		textField_MaxAngularVelocityHorizontal = new JTextField();
		textField_MaxAngularVelocityVertical = new JTextField();
		textField_TimeConstantHorizontal = new JTextField();
		textField_TimeConstantVertical = new JTextField();
		textField_ZoomExponent = new JTextField();
		textField_InnerAreaFractionHorizontal = new JTextField();
		textField_InnerAreaFractionVertical = new JTextField();
		textField_DefaultViewAngle = new JTextField();

		button_OK = new JButton();
		button_Cancel = new JButton();

		// With no layout manager, every component is placed by its setBounds call below.
		getContentPane().setLayout(null);

		setTitle("Camera configuration");
		// Routes the close box through windowClosing to cancel.
		addWindowListener(this);
		// pack at the end of this method uses this preferred size to size the frame.
		setPreferredSize(new Dimension(530,300));
		// Centres on the parent's preferred size, not its actual size: a parent at (100,100) with
		// 800x600 gives (100+400-265, 100+300-150) = (235, 250).
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		setLocation(parentPos.x + parentSize.width/2-getPreferredSize().width/2,
				parentPos.y + parentSize.height/2-getPreferredSize().height/2);

		/*
		 * Default view angle
		 */
		jLabel10.setText("Default View Angle");
		// Two columns: horizontal settings at x = 10/150/230 and vertical at x = 275/415/495, with
		// rows about 35 pixels apart.
		getContentPane().add(jLabel10);
		jLabel10.setBounds(10, 10, 119, 14);

		jLabel11.setText("°");
		getContentPane().add(jLabel11);
		jLabel11.setBounds(230, 10, 30, 14);

		textField_DefaultViewAngle.setText("");
		getContentPane().add(textField_DefaultViewAngle);
		textField_DefaultViewAngle.setBounds(150, 10, 70, 20);

		/*
		 * Auto zoom
		 */
		jLabel1.setText("Auto Zoom");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 45, 119, 14);

		getContentPane().add(checkBox_AutoZoom);
		checkBox_AutoZoom.setBounds(150, 45, 20, 20);
		
		// Column headers for the per-axis settings below.
		jLabel19.setText("HORIZONTAL");
		getContentPane().add(jLabel19);
		jLabel19.setBounds(10, 77, 119, 14);
		
		jLabel20.setText("VERTICAL");
		getContentPane().add(jLabel20);
		jLabel20.setBounds(275, 77, 119, 14);

		/*
		 * Soft camera mode
		 */
		jLabel2.setText("Soft Camera Mode");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(10, 105, 119, 14);
		
		getContentPane().add(checkBox_SoftCameraModeHorizontal);
		checkBox_SoftCameraModeHorizontal.setBounds(150, 105, 20, 20);
		
		jLabel12.setText("Soft Camera Mode");
		getContentPane().add(jLabel12);
		jLabel12.setBounds(275, 105, 119, 14);

		getContentPane().add(checkBox_SoftCameraModeVertical);
		checkBox_SoftCameraModeVertical.setBounds(415, 105, 20, 20);
		
		/*
		 * Zoom exponent
		 */
		jLabel7.setText("Zoom Exponent");
		// Placed in the right column of the auto zoom row, next to its checkbox.
		getContentPane().add(jLabel7);
		jLabel7.setBounds(275, 45, 119, 14);

		textField_ZoomExponent.setText("");
		getContentPane().add(textField_ZoomExponent);
		textField_ZoomExponent.setBounds(415, 45, 70, 20);
		
		/*
		 * Maximal angular velocity
		 */
		jLabel3.setText("Maximal Angular Velocity");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(10, 140, 119, 14);

		jLabel5.setText("°/s");
		getContentPane().add(jLabel5);
		jLabel5.setBounds(230, 140, 30, 14);

		textField_MaxAngularVelocityHorizontal.setText("");
		getContentPane().add(textField_MaxAngularVelocityHorizontal);
		textField_MaxAngularVelocityHorizontal.setBounds(150, 140, 70, 20);

		jLabel13.setText("Maximal Angular Velocity");
		getContentPane().add(jLabel13);
		jLabel13.setBounds(275, 140, 119, 14);

		jLabel15.setText("°/s");
		getContentPane().add(jLabel15);
		jLabel15.setBounds(495, 140, 30, 14);

		textField_MaxAngularVelocityVertical.setText("");
		getContentPane().add(textField_MaxAngularVelocityVertical);
		textField_MaxAngularVelocityVertical.setBounds(415, 140, 70, 20);

		/*
		 * Time constant
		 */
		jLabel4.setText("Time Constant");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(10, 175, 80, 14);

		jLabel6.setText("s");
		getContentPane().add(jLabel6);
		jLabel6.setBounds(230, 175, 30, 14);

		textField_TimeConstantHorizontal.setText("");
		getContentPane().add(textField_TimeConstantHorizontal);
		textField_TimeConstantHorizontal.setBounds(150, 175, 70, 20);

		jLabel14.setText("Time Constant");
		getContentPane().add(jLabel14);
		jLabel14.setBounds(275, 175, 80, 14);

		jLabel16.setText("s");
		getContentPane().add(jLabel16);
		jLabel16.setBounds(495, 175, 30, 14);

		textField_TimeConstantVertical.setText("");
		getContentPane().add(textField_TimeConstantVertical);
		textField_TimeConstantVertical.setBounds(415, 175, 70, 20);

		/*
		 * Inner area fraction
		 */
		jLabel8.setText("Inner Area");
		getContentPane().add(jLabel8);
		jLabel8.setBounds(10, 210, 80, 14);

		jLabel9.setText("%");
		getContentPane().add(jLabel9);
		jLabel9.setBounds(230, 210, 30, 14);

		textField_InnerAreaFractionHorizontal.setText("");
		getContentPane().add(textField_InnerAreaFractionHorizontal);
		textField_InnerAreaFractionHorizontal.setBounds(150, 210, 70, 20);

		jLabel17.setText("Inner Area");
		getContentPane().add(jLabel17);
		jLabel17.setBounds(275, 210, 80, 14);

		jLabel18.setText("%");
		getContentPane().add(jLabel18);
		jLabel18.setBounds(495, 210, 30, 14);

		textField_InnerAreaFractionVertical.setText("");
		getContentPane().add(textField_InnerAreaFractionVertical);
		textField_InnerAreaFractionVertical.setBounds(415, 210, 70, 20);

		/*
		 * OK & Cancel
		 */
		button_Cancel.setText("Cancel");
		// A button's action command defaults to its text, so actionPerformed depends on "Cancel"
		// and "OK" staying exactly as set here.
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 240, 80, 23);

		button_OK.setText("OK");
		button_OK.addActionListener(this);
		getContentPane().add(button_OK);
		button_OK.setBounds(435, 240, 80, 23);		

		/*
		 * icon image
		 */
		String path = "/ch/ntb/HeliX/application/icon.jpg"; 
		// Resolved relative to the Application class; if the resource is missing only a console
		// message is printed, and a failed read is ignored, so the window opens without an icon.
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
			}
			catch (Exception e) {}
		}
		else System.out.println("Couldn't find file: " + path);

		// Sizes the frame from the preferred size set above.
		this.pack();
	}

	
	/********************************************************************************************************************************
	 * Button handling
	 */

	/**
	 * This method gets called when a button action occurs
	 * from this class, the buttons are added this listener
	 * 
	 * @param e: the ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Compares against the button texts, which double as action commands.
		if ("OK".equals(e.getActionCommand())) {
			useSettings();
		}
		else if ("Cancel".equals(e.getActionCommand())) {
			cancel();
		}
	}
	/**
	 * Button handling. This method takes the settings and saves them
	 */
	private void useSettings(){
		// Saves before closing; a parse error shows its box but does not stop the window from
		// closing.
		saveSettings();
		close();
	}
	/**
	 * Button handling. This closes the window without saving anything
	 */
	private void cancel(){
		close();
	}

	/**
	 * Closes the window
	 */
	private void close(){
		// Every close path ends here, so the frame is disposed and the pause manager is called
		// whether settings were saved or not.
		this.dispose();
		PauseManager.getInstance().setMasterOff();
	}

	@Override
	public void windowOpened(WindowEvent e) {}//not used
	/**
	 * The close box acts like Cancel, so nothing is saved.
	 */
	@Override
	public void windowClosing(WindowEvent e) {cancel();}
	@Override
	public void windowClosed(WindowEvent e) {}//not used
	@Override
	public void windowIconified(WindowEvent e) {}//not used
	@Override
	public void windowDeiconified(WindowEvent e) {}//not used
	@Override
	public void windowActivated(WindowEvent e) {}//not used
	@Override
	public void windowDeactivated(WindowEvent e) {}//not used

}

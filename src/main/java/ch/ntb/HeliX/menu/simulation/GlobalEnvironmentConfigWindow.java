/*
 * Edits the global wind settings in a small absolute-layout frame. The constructor builds and
 * shows the form, then fills it from a new GlobalEnvironmentConfigHandler; the direction is held
 * in radians but shown in whole degrees. OK parses the four fields, writes them through that same
 * handler and asks the simulation to reload its environment config. Cancel or the close box only
 * disposes the frame. Each field getter falls back to a default and shows an ErrorMessageBox on
 * bad input, so saving still goes ahead with those defaults.
 */
package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.GlobalEnvironmentConfigHandler;
import ch.ntb.HeliX.interfaces.SimulationInterface;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GlobalEnvironmentConfigWindow extends JFrame implements ActionListener, WindowListener {

	private static final long serialVersionUID = 1L;

	// Variables declaration - do not modify
	private JButton button_Cancel;
	private JButton button_OK;
	private JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
	private javax.swing.JTextField textField_WindSpeed;
	private javax.swing.JTextField textField_WindDirection;
	private javax.swing.JTextField textField_WindTurbulentSpeed;
    private javax.swing.JTextField textField_WindTimeConstant;
	// End of variables declaration

	private Component parent;
	private SimulationInterface simulation;
	/**
	 * Created in loadSettings and used again by saveSettings, so loadSettings must have run before
	 * any save.
	 */
	private GlobalEnvironmentConfigHandler environmentConfigHandler;

	public GlobalEnvironmentConfigWindow(Component parent, SimulationInterface simulation){

		this.parent = parent;
		this.simulation = simulation;

		// initComponents must come first because it creates the text fields that loadSettings
		// fills. It already makes the frame visible, so the stored values appear just after the
		// window opens.
		initComponents();
		loadSettings();
	}

	private void initComponents(){

		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		jLabel11 = new JLabel();
		textField_WindSpeed = new JTextField();
		textField_WindDirection = new JTextField();
        textField_WindTurbulentSpeed = new JTextField();
        textField_WindTimeConstant = new JTextField();
		button_OK = new JButton();
		button_Cancel = new JButton();

		// With no layout manager, every component is placed by the setBounds calls below. Rows sit
		// at y = 60, 100, 140 and 180, with labels at x = 60, fields at 220 and units at 300.
		getContentPane().setLayout(null);

		setTitle("Global environment configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(350, 300));

		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centres the frame on the parent's preferred size. For example, a parent at (100, 100)
		// sized 800 x 600 gives x = 100 + 400 - 175 = 325 and y = 100 + 300 - 150 = 250.
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2 , parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		jLabel3.setText("Wind:");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(10, 60, 50, 14);

		jLabel5.setText("Speed");
		getContentPane().add(jLabel5);
		jLabel5.setBounds(60, 60, 150, 14);

        jLabel8.setText("Direction");
        getContentPane().add(jLabel8);
        jLabel8.setBounds(60, 100, 150, 14);

		jLabel6.setText("Turbulent Speed");
		getContentPane().add(jLabel6);
		jLabel6.setBounds(60, 140, 150, 14);

        jLabel10.setText("Turbulenct Time Constant");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(60, 180, 150, 14);

		jLabel9.setText("°");
        getContentPane().add(jLabel9);
        jLabel9.setBounds(300, 100, 40, 14);

		jLabel4.setText("m/s");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(300, 60, 40, 14);

		jLabel7.setText("m/s");
		getContentPane().add(jLabel7);
		jLabel7.setBounds(300, 140, 50, 14);

        jLabel11.setText("s");
        getContentPane().add(jLabel11);
        jLabel11.setBounds(300, 180, 40, 14);

		textField_WindSpeed.setText("");
		getContentPane().add(textField_WindSpeed);
		textField_WindSpeed.setBounds(220, 60, 70, 20);

		textField_WindDirection.setText("");
        getContentPane().add(textField_WindDirection);
        textField_WindDirection.setBounds(220, 100, 70, 20);

        textField_WindTurbulentSpeed.setText("");
        getContentPane().add(textField_WindTurbulentSpeed);
        textField_WindTurbulentSpeed.setBounds(220, 140, 70, 20);

        textField_WindTimeConstant.setText("");
        getContentPane().add(textField_WindTimeConstant);
        textField_WindTimeConstant.setBounds(220, 180, 70, 20);

		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 230, 80, 23);

		button_OK.setText("OK");
		button_OK.addActionListener(this);
		getContentPane().add(button_OK);
		button_OK.setBounds(250, 230, 80, 23);

        String path = "/ch/ntb/HeliX/application/icon.jpg";
		// The icon is looked up on the classpath relative to Application. A failed read is
		// silently ignored; only a missing resource is reported on the console.
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try{
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
			}
			catch(Exception e){
			}
		}
		else
			System.out.println("Couldn't find file: " + path);

		// pack takes the frame's size from the explicit 350 x 300 preferred size, since the null
		// layout supplies none of its own.
		pack();
		setVisible(true);
	}

	/*
	 * get from text-field
	 */
	private float getWindDirection(){

		// This stays 0 when the text does not parse, and out-of-range values are reset to 0 with a
		// message. In both cases the value is still returned and saved.
		float windDirection = 0;
		try{
			windDirection = Float.parseFloat(textField_WindDirection.getText());
			if((windDirection < 0) || (windDirection > 360)){
				windDirection = 0;
				new ErrorMessageBox(this, "Value must be between 0 and 360");
			}
		}
		catch(Exception e){
			new ErrorMessageBox(this, '\"' + textField_WindDirection.getText() + " is not a valid wind direction");
		}
		// Converts degrees to radians. For example, 90 becomes 90 × π / 180 ≈ 1.5708; the bounds 0
		// and 360 are both accepted and give 0 and about 6.2832.
		return windDirection * (float) Math.PI / 180.0f;
	}

	/*
	 * get from text-field
	 */
    private float getTurbulentTimeConstant(){

        // 10 is the fallback both for unparseable text and for negative values; 0 itself passes
        // the check.
        float turbulentTimeConstant = 10;
        try{
            turbulentTimeConstant = Float.parseFloat(textField_WindTimeConstant.getText());
            if(turbulentTimeConstant < 0){
                turbulentTimeConstant = 10;
                new ErrorMessageBox(this, "Value must be greater than 0");
            }
        }
        catch(Exception e){
            new ErrorMessageBox(this, '\"' + textField_WindTimeConstant.getText() + " is not a valid wind direction variation");
        }
        return turbulentTimeConstant;
    }

	private float getWindSpeed(){

		// There is no range check here: any parseable float, negative ones included, is returned.
		// Unparseable text gives 0 after a message.
		float windSpeed = 0;
		try{
			windSpeed = Float.parseFloat(textField_WindSpeed.getText());
		}
		catch(Exception e){
			new ErrorMessageBox(this, '\"' + textField_WindSpeed.getText() + " is not a valid wind speed");
		}
		return windSpeed;
	}

	private float getTurbulentWindSpeed(){

		// Same rule as the wind speed: unparseable text yields 0 after a message, and any value
		// that parses is returned unchanged.
		float turbulentWindSpeed = 0;
		try{
			turbulentWindSpeed = Float.parseFloat(textField_WindTurbulentSpeed.getText());
		}
		catch(Exception e){
			new ErrorMessageBox(this, '\"' + textField_WindTurbulentSpeed.getText() + " is not a valid wind speed variation");
		}
		return turbulentWindSpeed;
	}

	private void loadSettings(){

		environmentConfigHandler = new GlobalEnvironmentConfigHandler();

		textField_WindSpeed.setText("" + environmentConfigHandler.getWindSpeed());
		// Converts the stored radians back to degrees and rounds them, so 1.5708 shows as 90 and
		// any fractional degrees are lost on reload.
		textField_WindDirection.setText("" + Math.round(environmentConfigHandler.getWindDirection() * 180.0f / Math.PI));
		textField_WindTurbulentSpeed.setText("" + environmentConfigHandler.getTurbulentWindSpeed());
        textField_WindTimeConstant.setText("" + environmentConfigHandler.getTurbulentTimeConstant());
	}

	private void saveSettings(){

		// Java evaluates these arguments left to right, so error boxes appear in the order speed,
		// turbulent speed, direction, time constant. writeConfig runs even when some of them
		// returned fallback values.
		environmentConfigHandler.writeConfig(getWindSpeed(), getTurbulentWindSpeed(), getWindDirection(), getTurbulentTimeConstant());
		// Called after the write so the simulation picks up the newly stored values.
		simulation.updateEnvironmentConfig();
	}

	private void useSettings(){

		saveSettings();
		close();
	}

	private void cancel(){

		close();
	}

	private void close(){

		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e){

		// A JButton's action command defaults to its text, so these strings must match the setText
		// calls in initComponents.
		if ("OK".equals(e.getActionCommand())) //event from OK button
			useSettings();
		else if ("Cancel".equals(e.getActionCommand())) //event from Cancel button
			cancel();
	}

	@Override
	public void windowActivated(WindowEvent event){
	}

	@Override
	public void windowClosed(WindowEvent event){

		close();
	}

	@Override
	public void windowClosing(WindowEvent event){

		// Closing through the title bar counts as Cancel, so nothing is saved.
		cancel();
	}

	@Override
	public void windowDeactivated(WindowEvent event){
	}

	@Override
	public void windowDeiconified(WindowEvent event){
	}

	@Override
	public void windowIconified(WindowEvent event){
	}

	@Override
	public void windowOpened(WindowEvent event){
	}
}

/*
 * Lets the user switch sound on or off and set a volume from 0 to 100. On OK it writes both values
 * through a SoundConfigHandler and tells the simulation to update its sound settings. The
 * constructor first builds, centres and shows the frame, and only then loads the stored values
 * into the controls. Cancel and the title-bar close both dispose the frame without writing
 * anything. The handler created while loading is the same one that saveSettings writes through.
 */
package ch.ntb.HeliX.menu.sound;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.SoundConfigHandler;
import ch.ntb.HeliX.interfaces.SimulationInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

public class SoundConfigurationWindow extends JFrame implements ActionListener, WindowListener {

	private static final long serialVersionUID = 1L;
	
	
	private JButton button_Cancel;
	private JButton button_OK;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JRadioButton radioButton_Off;
	private JRadioButton radioButton_On;
	private JSlider slider_Volume;
	
	private Component parent;
	private SimulationInterface simulation;
	/**
	 * Created in loadSettings and reused by saveSettings, so saving depends on loading having run
	 * first.
	 */
	private SoundConfigHandler soundConfigHandler;
	
	
	
	/**
	 * Constructor
	 * 
	 * @param parent parent component
	 * @param simulation simulation notified of sound configuration changes
	 */
	public SoundConfigurationWindow(Component parent, SimulationInterface simulation) {
		this.parent = parent;
		this.simulation = simulation;
		
		// init
		initComponents();
		
		// Must follow initComponents, because the controls it fills are null until then; the frame
		// is already visible when the stored values are filled in.
		loadSettings();
	}
	
	
	
	private void loadSettings() {
		
		soundConfigHandler = new SoundConfigHandler();
		
		// Both buttons are set explicitly. Within their ButtonGroup, selecting one would deselect
		// the other anyway.
		if (soundConfigHandler.isSoundOn()) {
			radioButton_On.setSelected(true);
			radioButton_Off.setSelected(false);
		} else {
			radioButton_On.setSelected(false);
			radioButton_Off.setSelected(true);
		}
		
		// The slider range is 0 to 100, and a stored value outside it is forced into range by the
		// slider's model, for example 150 becomes 100.
		slider_Volume.setValue(soundConfigHandler.getVolume());
	}
	
	
	
	private void saveSettings() {
		// Sound is stored as on exactly when the On button is selected.
		soundConfigHandler.writeConfig(radioButton_On.isSelected(), slider_Volume.getValue());
		// The simulation is notified only after the new values have been written.
		simulation.updateSoundConfig();
	}
	
	
	private void initComponents() {
		jLabel1 = new JLabel();
		radioButton_On = new JRadioButton();
		radioButton_Off = new JRadioButton();
		slider_Volume = new JSlider();
		jLabel2 = new JLabel();
		button_Cancel = new JButton();
		button_OK = new JButton();

		getContentPane().setLayout(null);

		setTitle("Sound configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(220, 190));
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centres on the parent's preferred size. For example, a parent at (0, 0) with preferred
		// size 600x400 gives x = 300 - 110 = 190 and y = 200 - 95 = 105.
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2, parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		jLabel1.setText("Sound");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 10, 50, 14);

		radioButton_On.setText("On");
		radioButton_On.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioButton_On.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// The radio buttons also report to actionPerformed, which handles them in its last branch.
		radioButton_On.addActionListener(this);
		getContentPane().add(radioButton_On);
		radioButton_On.setBounds(90, 10, 50, 20);

		radioButton_Off.setText("Off");
		radioButton_Off.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioButton_Off.setMargin(new java.awt.Insets(0, 0, 0, 0));
		radioButton_Off.addActionListener(this);
		getContentPane().add(radioButton_Off);
		radioButton_Off.setBounds(160, 10, 50, 20);
		
		// In a group, clicking the selected button keeps it selected.
		ButtonGroup group_Sound = new ButtonGroup();
		group_Sound.add(radioButton_On);
		group_Sound.add(radioButton_Off);
		
		getContentPane().add(slider_Volume);
		slider_Volume.setBounds(0, 70, 200, 25);
		// The maximum is set before the minimum; the range ends up as 0 to 100.
		slider_Volume.setMaximum(100);
		slider_Volume.setMinimum(0);

		jLabel2.setText("Volume");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(10, 50, 50, 14);

		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 120, 80, 23);

		button_OK.setText("OK");
		button_OK.addActionListener(this);
		getContentPane().add(button_OK);
		button_OK.setBounds(115, 120, 80, 23);
		
		// get icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		java.net.URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = javax.imageio.ImageIO.read(imgURL);
				setIconImage(img);
			} catch (Exception e) {}
		} else {
			System.out.println("Couldn't find file: " + path);
		}
		
		pack();
		
		setVisible(true);
	}
	
	
	
	// ################ implements ActionListener ################
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Action commands default to the button texts "OK" and "Cancel" set in initComponents. The
		// radio buttons' commands are "On" and "Off", so they fall through to the source check.
		if ("OK".equals(e.getActionCommand())) {
			
			useSettings();
			
        } else if ("Cancel".equals(e.getActionCommand())) {
        	
        	cancel();
        	
        } else if (e.getSource() instanceof JRadioButton) {
        	
        	// Deselects the other radio button by hand, which has the same effect the ButtonGroup
        	// already gives.
        	if (e.getSource() == radioButton_Off) {
        		if (radioButton_Off.isSelected())
        			radioButton_On.setSelected(false);
        	} else if (e.getSource() == radioButton_On) {
        		if (radioButton_On.isSelected())
        			radioButton_Off.setSelected(false);
        	}
        	
        }
	}
	
	
	
	private void useSettings() {
		saveSettings();
		close();
	}
	
	
	/**
	 * Discards any changes: nothing is written and the simulation is not notified.
	 */
	private void cancel() {
		close();
	}
	
	
	private void close() {
		this.dispose();
	}
	
	// ################ implements WindowListener ################

	@Override
	public void windowOpened(WindowEvent event) {}
	
	/**
	 * Closing from the title bar does the same as Cancel.
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		cancel();
	}

	@Override
	public void windowClosed(WindowEvent event) {}

	@Override
	public void windowIconified(WindowEvent event) {}

	@Override
	public void windowDeiconified(WindowEvent event) {}

	@Override
	public void windowActivated(WindowEvent event) {}

	@Override
	public void windowDeactivated(WindowEvent event) {}
}

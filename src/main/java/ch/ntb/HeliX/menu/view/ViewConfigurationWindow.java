/*
 * Shows a small settings frame for the display mode, antialiasing level and vertical sync, with
 * each control pre-set from DisplayModeManager and ViewConfigHandler. The constructor builds and
 * shows the controls, then loads the current values. OK writes all three back through
 * ViewConfigHandler and closes the frame, while Cancel or closing the window only disposes it.
 * Combo indices translate directly to display mode indices and to the array from
 * getAntialiasingItems, because both lists are filled in the same order.
 */
package ch.ntb.HeliX.menu.view;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.DisplayModeManager;
import ch.ntb.HeliX.configuration.ViewConfigHandler;
import ch.ntb.HeliX.utils.InfoMessageBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.FSAA;

public class ViewConfigurationWindow extends JFrame implements
		ActionListener, WindowListener {

	private static final long serialVersionUID = 1L;

	private JButton button_Cancel;
	private JButton button_OK;
	private JCheckBox checkBox_VSync;
	private JComboBox comboBox_Antialiasing;
	private JComboBox comboBox_Resoultion;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;

	private Component parent;
	private DisplayModeManager displayModeManager;

	/**
	 * Created in loadSettings and reused by saveSettings, so saving relies on the constructor
	 * having run loadSettings.
	 */
	ViewConfigHandler viewConfigHandler;

	public ViewConfigurationWindow(Component parent,
			DisplayModeManager displayModeManager) {
		this.parent = parent;
		this.displayModeManager = displayModeManager;
		// The combos must exist and be filled before loadSettings can select entries in them; the
		// frame is already visible by then, since initComponents shows it.
		initComponents();
		loadSettings();
	}

	private void loadSettings() {
		viewConfigHandler = new ViewConfigHandler();

		// Combo entry i was added from display mode i, so the manager's mode index is also the
		// combo index.
		comboBox_Resoultion
				.setSelectedIndex(displayModeManager.getSelectedModeIndex());

		FSAA antialiasing = viewConfigHandler.getAntialiasing();

		// If no item matches the stored mode, the combo keeps its initial selection, the first
		// item (FSAA.OFF).
		AntialiasingItem[] antialiasingItems = getAntialiasingItems();
		for (int i = 0; i < antialiasingItems.length; i++) {
			if (antialiasingItems[i].getMode() == antialiasing) {
				comboBox_Antialiasing.setSelectedIndex(i);
				break;
			}
		}

		checkBox_VSync.setSelected(viewConfigHandler.isVSync());
	}

	private void saveSettings() {
		DisplayMode displayMode = displayModeManager
				.getDisplayMode(comboBox_Resoultion.getSelectedIndex());
		int[] resolution = new int[2];
		resolution[0] = displayMode.getWidth();
		resolution[1] = displayMode.getHeight();
		int bpp = displayMode.getBPP();
		int freq = displayMode.getFrequency();

		viewConfigHandler
				.writeConfig(resolution, bpp, freq,
						((AntialiasingItem) comboBox_Antialiasing
								.getSelectedItem()).getMode(), checkBox_VSync
								.isSelected());
		// The new values are only written to the configuration, not applied to the running view.
		new InfoMessageBox(this,
				"You have to restart the application to make the changes take effect");
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		comboBox_Resoultion = new JComboBox();
		jLabel2 = new JLabel();
		comboBox_Antialiasing = new JComboBox();
		jLabel3 = new JLabel();
		checkBox_VSync = new JCheckBox();
		button_Cancel = new JButton();
		button_OK = new JButton();
		// Null layout: every control is placed by the absolute setBounds calls below.
		getContentPane().setLayout(null);
		setTitle("View configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(265, 210));

		// place the window in the middle of the parent
		Point parentPos = parent.getLocation();
		// Centering uses the parent's preferred size rather than its current size.
		Dimension parentSize = parent.getPreferredSize();
		// Example: a parent at (100, 50) with preferred size 800x600 and this frame's 265x210
		// gives x = 100 + 400 - 132 = 368 and y = 50 + 300 - 105 = 245.
		setLocation(parentPos.x + parentSize.width / 2
				- getPreferredSize().width / 2, parentPos.y + parentSize.height
				/ 2 - getPreferredSize().height / 2);

		jLabel1.setText("Resolution");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 10, 70, 14);

		comboBox_Resoultion.setModel(new DefaultComboBoxModel());
		for (int i = 0; i < displayModeManager.getNumberOfDisplayModes(); i++) {
			comboBox_Resoultion.addItem(displayModeManager
					.getDisplayModeAsString(i));
		}
		getContentPane().add(comboBox_Resoultion);
		comboBox_Resoultion.setBounds(90, 10, 150, 20);

		jLabel2.setText("Antialiasing");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(10, 50, 80, 14);

		comboBox_Antialiasing.setModel(new DefaultComboBoxModel(
				getAntialiasingItems()));
		getContentPane().add(comboBox_Antialiasing);
		comboBox_Antialiasing.setBounds(90, 50, 150, 20);

		jLabel3.setText("VSync");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(10, 90, 40, 14);

		checkBox_VSync.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBox_VSync.setMargin(new Insets(0, 0, 0, 0));
		// The checkbox's action events reach actionPerformed but match neither button command, so
		// its state is read only when OK saves.
		checkBox_VSync.addActionListener(this);

		getContentPane().add(checkBox_VSync);
		checkBox_VSync.setBounds(90, 90, 13, 13);

		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);

		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 140, 80, 23);

		button_OK.setText("OK");
		button_OK.addActionListener(this);

		getContentPane().add(button_OK);
		button_OK.setBounds(160, 140, 80, 23);

		// The icon is looked up on the classpath relative to Application; an unreadable image is
		// skipped without notice and a missing one is reported on standard output.
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		URL imgURL = Application.class.getResource(path);

		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				this.setIconImage(img);
			} catch (Exception e) {
			}
		} else {
			System.out.println("Couldn't find file: " + path); //$NON-NLS-1$
		}

		pack();
		setVisible(true);
	}

	/**
	 * The order Off, 16x, 8x, 4x, 2x is the combo order, and loadSettings relies on it when it
	 * matches the stored mode against a freshly built array by index.
	 */
	private AntialiasingItem[] getAntialiasingItems() {
		AntialiasingItem off = new AntialiasingItem(FSAA.OFF);
		AntialiasingItem x16 = new AntialiasingItem(FSAA.ON_16X);
		AntialiasingItem x8 = new AntialiasingItem(FSAA.ON_8X);
		AntialiasingItem x4 = new AntialiasingItem(FSAA.ON_4X);
		AntialiasingItem x2 = new AntialiasingItem(FSAA.ON_2X);

		return new AntialiasingItem[] { off, x16, x8, x4, x2 };
	}

	/**
	 * Buttons are told apart by action command, which defaults to their text, so changing a
	 * button's label also changes what this matches.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			useSettings();
		} else if ("Cancel".equals(e.getActionCommand())) {
			cancel();
		}
	}

	private void useSettings() {
		saveSettings();
		close();
	}

	private void cancel() {
		close();
	}

	private void close() {
		dispose();
	}

	/**
	 * Apart from closing, which does the same as Cancel, these window events need no handling.
	 */
	public void windowOpened(WindowEvent arg0) {
	}

	/**
	 * Closing from the title bar behaves like Cancel: nothing is saved.
	 */
	public void windowClosing(WindowEvent arg0) {
		cancel();
	}

	public void windowClosed(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowActivated(WindowEvent arg0) {
	}

	public void windowDeactivated(WindowEvent arg0) {
	}
}

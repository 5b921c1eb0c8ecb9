/*
 * Shows a small always-on-top frame where an x, y, z position is typed in and hands that position,
 * together with the file and type it was created with, to a ChoiceReceiver. The constructor stores
 * its arguments and then builds, centres and shows the frame, so creating the object is enough to
 * open it. Pressing OK goes through actionPerformed, useSettings and readPosition. If all three
 * fields parse, utilityConfigDone is called and the frame is disposed. Closing from the title bar
 * calls choiceCancelled instead.
 */
package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.interfaces.ChoiceReceiver;
import ch.ntb.HeliX.utils.ErrorMessageBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UtilityConfigWindow extends JFrame implements ActionListener, WindowListener {

	private static final long serialVersionUID = 1L;
	
	
	private JButton button_OK;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField textField_PosX;
	private JTextField textField_PosY;
	private JTextField textField_PosZ;
	
	/**
	 * Used to centre the frame and as the owner of the error box shown for a bad position.
	 */
	private Component parent;
	private ChoiceReceiver choiceReceiver;
	/**
	 * The file and type are only passed back unchanged to utilityConfigDone.
	 */
	private String file;
	private String type;
	
	
	
	
	/**
	 * Constructor
	 * 
	 * @param parent parent component
	 */
	public UtilityConfigWindow(Component parent, ChoiceReceiver choiceReceiver, String file, String type) {
		this.parent = parent;
		this.choiceReceiver = choiceReceiver;
		this.file = file;
		this.type = type;
		
		// Keeps this frame above other windows while it waits for input.
		this.setAlwaysOnTop(true);
		
		// init
		initComponents();
	}
	
	
	
	
	private void initComponents() {
		jLabel1 = new JLabel();
		textField_PosX = new JTextField();
		jLabel2 = new JLabel();
		textField_PosY = new JTextField();
		jLabel3 = new JLabel();
		textField_PosZ = new JTextField();
		jLabel4 = new JLabel();
		button_OK = new JButton();

		// With no layout manager, each component is shown only at the bounds set for it below; a
		// component added without setBounds would have zero size.
		getContentPane().setLayout(null);

		setTitle("Utility configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(170, 190));
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centres on the parent's preferred size, not its actual size, so the parent must not be
		// null. For example, a parent at (100, 100) with preferred size 400x300 gives x = 100 +
		// 200 - 85 = 215 and y = 100 + 150 - 95 = 155.
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2, parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		jLabel1.setText("Position:");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 10, 50, 14);

		// The field defaults 0, 0, -5 match the fallback values in readPosition.
		textField_PosX.setText("0");
		getContentPane().add(textField_PosX);
		textField_PosX.setBounds(90, 10, 60, 20);

		jLabel2.setText("x");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(70, 10, 20, 14);

		textField_PosY.setText("0");
		getContentPane().add(textField_PosY);
		textField_PosY.setBounds(90, 40, 59, 20);

		jLabel3.setText("y");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(70, 40, 20, 14);

		textField_PosZ.setText("-5");
		getContentPane().add(textField_PosZ);
		textField_PosZ.setBounds(90, 70, 59, 20);

		jLabel4.setText("z");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(70, 70, 20, 14);

		button_OK.setText("OK");
		getContentPane().add(button_OK);
		button_OK.addActionListener(this);
		button_OK.setBounds(50, 120, 73, 23);
		
		// get icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		// A path starting with a slash is resolved from the classpath root. If the image cannot be
		// read, the error is swallowed and the frame simply has no icon.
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
		
		// Shown from within the constructor, after pack.
		setVisible(true);
	}
	
	
	
	
	private float[] readPosition() {
		
		float x = 0;
		float y = 0;
		float z = -5;
		
		// Parsing stops at the first bad field. After the error box, null is returned, so no
		// position is passed on.
		try {
			
			// Float.parseFloat trims surrounding whitespace and accepts forms such as "NaN" or
			// "1e3". Input such as "1,5" or an empty field throws.
			x = Float.parseFloat(textField_PosX.getText());
			y = Float.parseFloat(textField_PosY.getText());
			z = Float.parseFloat(textField_PosZ.getText());
			
		} catch (Exception e) {
			new ErrorMessageBox(parent, "this is not a valid position");
			return null;
		}
		
		return new float[] {x, y, z};
	}
	
	
	
	private void useSettings() {
		
		float[] position = readPosition();
		// The window stays open after a bad position, so it can be corrected.
		if (position == null) {
			return;
		}
		
		// The receiver gets the array in x, y, z order.
		choiceReceiver.utilityConfigDone(file, type, position);
		close();
	}
	
	
	private void close() {
		// dispose fires windowClosed rather than windowClosing, so a successful OK does not also
		// report a cancellation.
		this.dispose();
	}



	
	
	// ################ implements ActionListener ################
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// A JButton's action command defaults to its text, which is set to "OK" in initComponents.
		if ("OK".equals(e.getActionCommand())) {
			
			useSettings();
			
        }
	}

	// ################ implements WindowListener ################

	@Override
	public void windowOpened(WindowEvent event) {}
	
	@Override
	public void windowClosing(WindowEvent event) {
		// Cancellation is reported before disposing, so the receiver is told on every title-bar
		// close.
		choiceReceiver.choiceCancelled();
		close();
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

/*
 * Modal dialog that lets the user pick one controller from a map keyed by display name. The combo
 * box lists the map keys, and each selection change looks up and stores the matching controller.
 * OK disposes the dialog. Because it is modal, showing it blocks until it closes, after which
 * getController returns the last choice.
 */
package ch.ntb.HeliX.configuration;

import ch.ntb.HeliX.application.Application;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import net.java.games.input.Controller;

/** 
 * Class to manage the selection of the joystick 
 */
public class ControllerSelector extends JDialog implements ActionListener, WindowListener
{
	private static final long serialVersionUID = 1L;

	/** The informative text to display in this dialog */
	private JLabel label;
	
	/** Content pane */
	Container contentPane;
	
	/** ComboBox for selecting the joystick */
	private JComboBox comboBox;
	
	/** The button to confirm the selected joy type */
	private JButton okButton;
	
	/** The controller to use */
	private Controller controller;

	/** HashMap to store the existing controllers */
	private HashMap<String, Controller> controllerMap;

	/**
	 * The map must hold at least one entry, because setSelectedIndex(0) on an empty combo box
	 * throws IllegalArgumentException.
	 */
	public ControllerSelector(HashMap<String, Controller> controllerMap)
	{
		this.controllerMap = controllerMap;
		
		setTitle("Select Controller");
		setAlwaysOnTop(true);
		setLayout(new GridLayout(5, 1));
		setModal(true);
		
		contentPane = getContentPane();
		contentPane.setLayout(new FlowLayout());
		
		label = new JLabel("Select the controller for this session");
		
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		
		comboBox = new JComboBox();
		// Items appear in HashMap iteration order, which is neither insertion order nor
		// alphabetical.
		for (Map.Entry<String, Controller> entry : controllerMap.entrySet())
		{
			comboBox.addItem(entry.getKey());
		}
		comboBox.setSelectedIndex(0);
		comboBox.addActionListener(this);
		
		// Presetting the controller is needed because the listener is added after
		// setSelectedIndex, so the initial selection fires no event.
		controller = controllerMap.get(comboBox.getSelectedItem());
		
		contentPane.add(label);
		contentPane.add(comboBox);
		contentPane.add(okButton);
		
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		
		// The icon is resolved against the Application class's resources. If it cannot be read,
		// the default icon stays.
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null)
		{
			try
			{
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
			} catch (Exception excp)
			{
				//ignore this exception
			}
		}
		else
		{
			System.out.println("Couldn't find file: " + path);
		}
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == comboBox)
		{
			// Combo items are exactly the map keys, so this lookup finds an existing entry.
			this.controller = controllerMap.get(comboBox.getSelectedItem());
		}
		else if(e.getSource() == okButton)
		{
			// Closing the window via DISPOSE_ON_CLOSE also ends the modal wait and keeps the
			// current selection.
			dispose();
		}
	}

	public Controller getController()
	{
		return controller;
	}

	public void windowOpened(WindowEvent arg0)
	{
	}

	public void windowClosing(WindowEvent arg0)
	{
	}

	public void windowClosed(WindowEvent arg0)
	{
	}

	public void windowIconified(WindowEvent arg0)
	{
	}

	public void windowDeiconified(WindowEvent arg0)
	{
	}

	public void windowActivated(WindowEvent arg0)
	{
	}

	public void windowDeactivated(WindowEvent arg0)
	{
	}
}

package ch.ntb.HeliX.utils;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
* A simple copy/paste class to pop up a JOptionPane titled "Information"
* with a default option pane.
*/
public class InfoMessageBox extends JOptionPane
{
	private static final long serialVersionUID = 1L;

	/**
	* This method sets the message of the box, creates a new JDialog titled "Information"
	* using the contents of this JOptionPane and shows it.
	* 
	* @param parent is the desired parentComponent, used to position the dialog.
	* @param message contains the string which should be displayed in the JOptionPane.
	*/
	public InfoMessageBox(Component parent, String message)
	{		
		this.setMessage(message);
		JDialog dialog = this.createDialog(parent, "Information");
		dialog.setVisible(true);
		// The dialog is modal, so it is closed here and its resources can be released.
		dialog.dispose();
	}

}

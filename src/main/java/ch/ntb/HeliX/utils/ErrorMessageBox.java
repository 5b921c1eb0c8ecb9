package ch.ntb.HeliX.utils;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
* A simple copy/paste class to pop up a JOptionPane titled "Error"
* with a default option pane.
*/
public class ErrorMessageBox extends JOptionPane
{
	private static final long serialVersionUID = 1L;

	/**
	* This method sets the message of the box, creates a new JDialog titled "Error"
	* using the contents of this JOptionPane and shows it.
	* 
	* @param parent is the desired parentComponent, used to position the dialog.
	* @param message contains the string which should be displayed in the JOptionPane.
	*/
	public ErrorMessageBox(Component parent, String message)
	{		
		this.setMessage(message);
		JDialog dialog = this.createDialog(parent, "Error");
		dialog.setVisible(true);
		// The dialog is modal, so it is closed here and its resources can be released.
		dialog.dispose();
	}

}

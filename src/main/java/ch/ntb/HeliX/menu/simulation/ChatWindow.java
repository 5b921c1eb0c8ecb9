/*
 * A small chat window that centers itself over a parent component, reads one line of text and
 * passes it to the network interface as a chat message, then disposes itself. The Send button and
 * the Enter key in the text field both send. Cancel and the window's close box dispose it without
 * sending. The constructor builds and shows the window, so creating an instance is enough to
 * display it.
 */
package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.network_V2.NetworkInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChatWindow extends JFrame implements ActionListener, WindowListener, KeyListener  {
	private static final long serialVersionUID = 1L;
	/** Send button object. */
	private JButton button_Send;
	/** Cancel button object. */
	private JButton button_Cancel;
	/** Message text field object. */
	private JTextField textField_Message;
	/** Label of the message text field. */
	private JLabel jLabel1;
	/** Parent component of the window. */
	private Component parent;
	private NetworkInterface networkInterface;

	/**
	 * The parent must be non-null, because initComponents reads its location and preferred size.
	 * The window is already visible when this returns.
	 */
	public ChatWindow(Component parent, NetworkInterface networkInterface) {
		this.parent = parent;  
		this.networkInterface = networkInterface;
		initComponents(); 
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		textField_Message = new JTextField();
		button_Cancel = new JButton();
		// actionPerformed dispatches on the action command, which defaults to the button text set
		// further down. Renaming "Cancel" or "Send" changes which branch a click reaches.
		button_Cancel.addActionListener(this);
		button_Send = new JButton();
		button_Send.addActionListener(this);

		// With no layout manager, every component needs an explicit setBounds.
		getContentPane().setLayout(null);

		setTitle("Chat");
		addWindowListener(this);
		setPreferredSize(new Dimension(410, 140));
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centers on the parent's preferred size, not its actual size. For example, a parent at
		// (100,100) of 600x400 gives x = 100+300-205 = 195 and y = 100+200-70 = 230.
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2, parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		jLabel1.setText("Message");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 10, 70, 14);

		textField_Message.setText("");
		getContentPane().add(textField_Message);
		textField_Message.setBounds(10, 30, 380, 20);	
		// Lets Enter in the message field send without clicking.
		textField_Message.addKeyListener(this);

		button_Cancel.setText("Cancel");
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 70, 80, 23);

		button_Send.setText("Send");
		getContentPane().add(button_Send);
		button_Send.setBounds(310, 70, 80, 23);

		String path = "/ch/ntb/HeliX/application/icon.jpg"; 
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
			} catch (Exception e) {}
		} else {
			System.out.println("Couldn't find file: " + path);
		}

		// pack() uses the preferred size of 410x140 set above.
		pack();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if ("Send".equals(e.getActionCommand())) {
			send();
		} else if ("Cancel".equals(e.getActionCommand())) {
			cancel();
		}
	}

	private void cancel() {
		close();
	}

	private void close() {
		dispose();
	}

	private void send() {
		// The text is sent as typed, even if empty, and each window sends at most one message
		// before closing.
		networkInterface.sendChatMessage(textField_Message.getText());
		close();
	}

	public void windowActivated(WindowEvent arg0) {	
	}

	public void windowClosed(WindowEvent arg0) {
	}

	public void windowClosing(WindowEvent arg0) {
		close();
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowOpened(WindowEvent arg0) {
	}
	
	public void keyPressed(KeyEvent e) {
		// Only Enter is handled; every other key is ignored.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			send();
		}
	}

	public void keyReleased(KeyEvent arg0) {
		
	}

	public void keyTyped(KeyEvent arg0) {
		
	}
}

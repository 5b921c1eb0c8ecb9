package ch.ntb.HeliX.menu.multiplayer;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.utils.ErrorMessageBox;

import com.captiveimagination.jgn.IP;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for a player name, host IP and port, then opens a CreatedSessionWindow, either joining the
 * given host or hosting a new session, and disposes itself.
 */
public class JoinSessionWindow extends JFrame implements ActionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	/** Join button object. */
	private JButton button_Join;
	/** Cancel button object. */
	private JButton button_Cancel;
	/** Create session button object. */
	private JButton button_CreateSession;
	/** Host IP text field object. */
	private JTextField textField_HostIP;
	/** Name text field object. */
	private JTextField textField_Name;
	/** Port number text field object.*/
	private JTextField textField_Port;
	/** Label of the IP text field. */
	private JLabel jLabel1;
	/** Label of the name text field. */
	private JLabel jLabel2;
	/** Label of the port text field. */
	private JLabel jLabel3;
	
	/** Parent component of the window. */
	private Component parent;
	/** Simulation Interface object. */
	private SimulationInterface simulation;

	/**
	 * Constructor of JoinSessionWindow
	 * @param parent Parent component of the window.
	 * @param simulation Simulation interface object.
	 */
	public JoinSessionWindow(Component parent, SimulationInterface simulation) {
		this.parent = parent;  
		this.simulation = simulation;
		initComponents(); 
	}

	 
	private void initComponents() {
		textField_HostIP = new JTextField();
		jLabel1 = new JLabel();
		button_Join = new JButton();
		button_Cancel = new JButton();
		button_CreateSession = new JButton();
		jLabel2 = new JLabel();
		textField_Name = new JTextField();
		jLabel3 = new JLabel();
		textField_Port = new JTextField();	

		// With no layout manager, every component added below needs explicit setBounds or it stays
		// invisible at size zero.
		getContentPane().setLayout(null);

		setTitle("Join or create session");
		addWindowListener(this);
		setPreferredSize(new Dimension(310, 250));
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centers on the parent using the parent's preferred size, not its current size. Example:
		// parent at (100,100) preferring 800x600 gives (100+400-155, 100+300-125) = (345,275).
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2, parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		textField_HostIP.setText("192.168.1.101");
		getContentPane().add(textField_HostIP);
		textField_HostIP.setBounds(10, 110, 210, 20);

		jLabel1.setText("Host IP address");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 90, 100, 14);

		button_Join.setText("Join");
		button_Join.addActionListener(this);
		getContentPane().add(button_Join);
		button_Join.setBounds(230, 110, 60, 23);

		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(210, 180, 80, 23);

		button_CreateSession.setText("Create session");
		button_CreateSession.addActionListener(this);
		getContentPane().add(button_CreateSession);
		button_CreateSession.setBounds(10, 180, 120, 23);

		jLabel2.setText("Name");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(10, 10, 40, 14);
		
		textField_Name.setText("");
		getContentPane().add(textField_Name);
		textField_Name.setBounds(10, 30, 210, 20);		

		jLabel3.setText("Port");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(230, 10, 40, 14);
		
		textField_Port.setText("8000");
		getContentPane().add(textField_Port);
		textField_Port.setBounds(230, 30, 60, 20);
		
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

		// pack() sizes the frame from the 310x250 preferred size set above, before it is shown.
		pack();
		setVisible(true);
	}

	private void cancel() {
		close();
	}
	

	private void close() {
		dispose();
	}
	

	public void actionPerformed(ActionEvent e) {
		// A button's action command defaults to its text, so renaming a button label also changes
		// which branch runs here.
		if ("Join".equals(e.getActionCommand())) {
			IP ip = getIpAddress(textField_HostIP);
			int port = getPort(textField_Port);
			// getPort returns 0 on bad input, so an entered port of 0 is refused as well.
			if (ip != null && port != 0) {
				simulation.reset();
				new CreatedSessionWindow(parent, textField_Name.getText(), ip, port, false, simulation);
				close();
			}
		} else if ("Cancel".equals(e.getActionCommand())) {
			cancel();
		} else if ("Create session".equals(e.getActionCommand())) {
			int port = getPort(textField_Port);
			if (port != 0) {
				simulation.reset();
				// A null IP together with true selects hosting instead of joining.
				new CreatedSessionWindow(parent, textField_Name.getText(), null, port, true, simulation);
				close();
			}
		}
	}

	
	/**
	 * Shows an error box and returns 0 when the text is not an integer.
	 */
	private int getPort(JTextField textField_Port) {
		// Read the port number
		int port = 0;
		try {
			port = Integer.parseInt(textField_Port.getText());
		} catch (Exception e) {
			new ErrorMessageBox(this, "\"" + textField_Port.getText() + "\" is not a valid port number!");
		}
		return port;
	}


	/**
	 * Splits the IP string given in the specified text field and converts it to a IP object.
	 * <br><b>Example:</b>
	 * <br>textField.getText() results to :"192.168.0.101"
	 * <br>getIpAddress(textField) results to :IP[192.168.0.101]
	 * <br><br><b>Byte overflow:</b><br>
	 * Java doesn't allow unsigned values, therefore the possible range of a signed
	 * byte value is from -128 to 127. Anything higher overflows the byte and makes
	 * the value negative. The methods corrects this overflow.
	 * <pre>
	 *   127 =>   127.....  7F =>   127
	 *   128 =>  -128.....  80 =>  -128      = 256 - 128
	 *   129 =>  -127.....  81 =>  -127      = 256 - 129
	 *   ....
	 *   255 =>    -1.....  FF =>    -1      = 256 - 255
	 * </pre>
	 * @param ipAddrField Reference to a IP address in the form of a textfield object.
	 * @return          A IP class with the IP address stored in.
	 */
	private IP getIpAddress(JTextField ipAddrField) {
		int val = 0;
		byte b = 0;
		byte[] ipByte = new byte[4];
		StringTokenizer tokenizer = new StringTokenizer(ipAddrField.getText(), ".");
		// Exactly four dot-separated tokens are read; fewer makes nextToken throw, which ends in
		// the error box and a null result.
		for (int i = 0; i < 4; i++) {
			//convert string number to integer
			try {
				String token = tokenizer.nextToken();
				val = Integer.parseInt(token);
				if (val < 0 || val > 255)
					throw new NumberFormatException(token);
			} catch (Exception e) {
				new ErrorMessageBox(this, "\"" + ipAddrField.getText() + "\" is not a valid IP address!");
				return null;
			}    		
			
			//correct byte overflow
			if (val > 127) {
				// Maps 128..255 onto the signed byte with the same bits. Example: 192 gives
				// -256+192 = -64, which is 0xC0.
				b = (byte) (-256 + val);
			} else {
				b = (byte) val;
			}
			//store the byte in the byte array
			ipByte[i] = b;
		}
		return new IP(ipByte);
	}

	public void windowActivated(WindowEvent e) {	
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing by the title bar behaves like Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		close();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
}

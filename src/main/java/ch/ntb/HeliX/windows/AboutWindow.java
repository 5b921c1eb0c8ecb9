/*
 * Shows a modal, always-on-top About dialog with an image, credit lines, a scrolling license text
 * and two buttons. Components are placed with absolute bounds inside initComponents. isGerman is
 * set there from the user.language system property. That one flag chooses the button caption, the
 * text and the donation page. The OK button and the window's close box both go through close(),
 * which calls PauseManager's setMasterOff before disposing the dialog.
 */
package ch.ntb.HeliX.windows;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.utils.BrowserLaunch;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutWindow extends JDialog implements ActionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	
	JLabel label1; // Autor
    JLabel label2; // Copyright
    JButton okButton;
    JButton yeahButton;
    JLabel imageLabel;
    JTextArea textArea;
    JScrollPane jScrollPane;
    /**
     * Stays false unless the JVM language is German; read by the button caption, fillTextArea and
     * actionPerformed.
     */
    boolean isGerman = false;
    /**
     * Holds the unscaled splash image, or null when the resource is missing.
     */
    ImageIcon imageIcon;
    
    /**
     * Shared by the OK button and windowClosing, so the PauseManager call happens whichever way
     * the dialog is closed.
     */
    private void close() {
        PauseManager.getInstance().setMasterOff();
        dispose();
    }
    
    /** Creates a new instance of AboutWindow */
    public AboutWindow() {
        initComponents();
    }
    
    /**
     * A missing icon resource is reported on the console; a read failure is ignored and the dialog
     * keeps the default icon.
     */
    private void addIcon() {
    	String path = "/ch/ntb/HeliX/application/icon.jpg";
    	URL imgURL = Application.class.getResource(path);
    	if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				this.setIconImage(img);
    	    } catch (Exception ex) {
				// ignore exception
			}
    	} else {
    		System.out.println("Couldn't find file: " + path);
    	}
    }
    
    private void initComponents() {
        setTitle("About HELI-X");
        setAlwaysOnTop(true);
        setModal(true);
        // With no layout manager, each component below needs its own setBounds call or it is drawn
        // with zero size.
        getContentPane().setLayout(null);
        addWindowListener(this);
        // pack() later sizes the dialog to this 600 by 385 preferred size.
        setPreferredSize(new Dimension(600, 385));
        addIcon();

        // Autoren Label locations and text
        label1 = new JLabel("Program written by Alex Example and Sam Sample");
        getContentPane().add(label1);
        label1.setBounds(10, 265, 400, 14);

        // Copyright Label locations and text
        label2 = new JLabel("Copyright 2008 by Sam Sample, http://www.flightsim.example");
        getContentPane().add(label2);
        label2.setBounds(10, 290, 400, 14);
        
        yeahButton = new JButton();
        
        // isGerman must be set here, before the button text is chosen and before fillTextArea runs.
        // Any case of "de" counts.
        String language = System.getProperty("user.language");
        if (language != null && language.equalsIgnoreCase("de")) {
        	isGerman = true;
        }

        if (isGerman) {
            yeahButton.setText("Yeah! HELI-X ist super!");
        } else {
            yeahButton.setText("Yeah! HELI-X is great!");
        }        
        yeahButton.addActionListener(this);
        getContentPane().add(yeahButton);
        yeahButton.setBounds(350, 320, 230, 23);    
        
        // OK Button locations
        okButton = new JButton("OK");
        okButton.addActionListener(this);
        getContentPane().add(okButton);
        okButton.setBounds(10, 320, 80, 23);
        
        // Image
        imageLabel = new JLabel();
        imageLabel.setBounds(10, 10, 240, 247);
        String path = "/ch/ntb/HeliX/application/splashscreen.jpg";
    	URL imgURL = Application.class.getResource(path);
    	if (imgURL != null) {
    		imageIcon = new ImageIcon(imgURL);
    		// Scaled to exactly the label bounds of 240 by 247 so the image fills its slot.
    		imageLabel.setIcon(new ImageIcon(imageIcon.getImage().getScaledInstance(240, 247,  java.awt.Image.SCALE_SMOOTH)));
    	} else {
    		System.out.println("Couldn't find file: " + path);
    		imageIcon = null;
    	}
        getContentPane().add(imageLabel);
        
        // TextArea
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        jScrollPane = new JScrollPane();
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Matches the scroll pane bounds below, so the text area fits its view.
        textArea.setPreferredSize(new Dimension(320, 247));
        fillTextArea(textArea);
        jScrollPane.getViewport().add(textArea);
        jScrollPane.setBounds(260, 10, 320, 247);
        getContentPane().add(jScrollPane);
        
        // pack() must run before setLocationRelativeTo(null), which centres the dialog using its
        // final size.
        pack();
        
        setLocationRelativeTo(null);
    }
    
    /**
     * Fills the area for the language chosen in initComponents; the German branch replaces any
     * text with setText, and the English branch appends.
     */
    private void fillTextArea(JTextArea textArea) {
    	if (isGerman) {
    		textArea.setRows(70);
    		textArea.setText("HELI-X Modell-Helikopter-Simulator. Copyright © 2008 by Sam Sample " +
    				"(info@flightsim.example). Alle Rechte vorbehalten.\n\n" +
    				"Sie können HELI-X von www.flightsim.example und den von dort verlinkten Seiten kostenlos downloaden " +
    				"und für den privaten Gebrauch kostenlos nutzen. Wenn Ihnen HELI-X gefällt und Sie es " +
    				"verwenden, freuen sich die Entwickler über eine angemessene Spende.\n\n" +
    				"Es ist NICHT erlaubt, HELI-X für den Download zur Verfügung zu stellen, es zu verteilen oder " +
    				"zu verkaufen. Es ist verboten, HELI-X zu vermieten, zu verleasen, zu verändern, " +
    				"zu übersetzen, zu dekompilieren, es zu reverse-engineeren oder hiervon abgeleitete " +
    				"Programme zu erstellen.\n\n" +
    				"Das Programm basiert auf Java, Xith3d, Jogl, Joal, LWJGL, Jdom, der Java Networking Library, " +
    				"Jama, Jagatoo, Hial, Gluegen und JInput. Vielen Dank an alle Entwickler dieser " +
    				"grossartigen Projekte. Alle Lizenzen dieser Projekte sind in den entsprechenden " +
    				"Ordnern zu finden.\n\nHaftungsausschluss\n\n");
    		textArea.append("HELI-X und die beiliegende Software, die Files, Daten und anderes Material werden " +
    				"\"wie sie sind\" zur Verfügung gestellt. Es werden keine " +
    				"Garantieansprüche von jedweder Form gewährt. Sie anerkennen, dass jeder Art von " +
    				"Software (einschliesslich HELI-X) ausgiebig getestet werden muss, bevor man " +
    				"sich auf sie verlassen kann (wenn überhaupt). Sie übernehmen das volle Risiko " +
    				"für Ihre eigene Verwendung dieses Programms. Dieser Haftungsausschluss ist " +
    				"Bestandteil von dieser Lizenz. Die Entwickler von HELI-X lehnen alle Haftungs- " +
    				"und Gewährleistungsansprüche ab, und dies wird duch die Benutzung dieser " +
    				"Software akzeptiert. Diese Haftungsauschlüsse schliessen auch alle Schäden ein, " +
    				"die im Zusammenhang mit HELI-X stehen könnten.\n\n");
    		textArea.append("Es wird ausdrücklich darauf hingewiesen, dass das Fliegen von Modellhubschraubern gefährlich ist. " +
    				"Modellhunschrauber sind kein Spielzeug.\n\n");
    		textArea.append("Viel Spass mit HELI-X!");
    		// Moves the caret back to the start after appending, so the scroll pane opens at the
    		// top of the text instead of its end.
    		textArea.setCaretPosition(0);
    	} else {
    		textArea.setRows(70);
    		textArea.append("HELI-X R/C Helicopter Flight Simulator. Copyright © 2008 by Sam Sample (info@flightsim.example). " +
    				"All rights reserved.\n\n");
    		textArea.append("You can download HELI-X from www.flightsim.example and the sites which are linked from this site. " +
    				"HELI-X can be privately used free of charge. " +
    				"If you like HELI-X you are encouraged to donate for the development.\n\n");
    		textArea.append("It is NOT allowed to make HELI-X available for downlaod or to distribute or sell it. " +
    				"You may not rent, lease, modify, translate, reverse engineer, decompile, disassemble, or " +
    				"create derivative works based on HELI-X.\n\n");
    		textArea.append("This program was built using Java, Xith3d, Jogl, Joal, LWJGL, Jdom, the java networking " +
    				"library, Jama, Jagatoo, Hial, Gluegen and JInput. Many thanks to all developers involved in " +
    				"these great projects. All licenses for these projects are stored in the " +
    				"particular folder.\n\nWarranty Disclaimers and Liability Limitations\n\n");
    		textArea.append("HELI-X, and any and all accompanying software, files, data and materials, are distributed " +
    				"and provided \"AS IS\" and with no warranties of any kind, whether express or implied. " +
    				"You acknowledge that good data processing procedure dictates that any program, " +
    				"including HELI-X, must be thoroughly tested with non-critical data before you rely on it, " +
    				"and you hereby assume the entire risk of using the program. The same ist true for flying " +
    				"R/C-helicopters. This is dangerous, and you do it on your own risk. This disclaimer of " +
    				"warranty constitutes an essential part of this license. Any liability of the developers of " +
    				"HELI-X will be limited to zero. In addition, in no event shall the developers of HELI-X, or " +
    				"its principals, be liable for any indirect, incidental, consequential, or punitive damages " +
    				"whatsoever relating to the use of HELI-X. \n \nHave fun with HELI-X.");
    		textArea.setCaretPosition(0);
    	}
    }
    
    /**
     * One listener serves both buttons, so the event source is compared by identity to tell them
     * apart.
     */
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource() == okButton) {
    		close();
    	} else if (e.getSource() == yeahButton) {
    		// The same flag that chose the button caption picks the German or English donation
    		// page.
    		if (isGerman) {
    			BrowserLaunch.openURL("http://www.flightsim.example/donation.shtml");
    		} else {
    			BrowserLaunch.openURL("http://www.flightsim.example/donation_e.shtml");
    		}
    	}
    }
    
    public void windowOpened(WindowEvent event) {
    }
    
    public void windowClosing(WindowEvent event) {
        close();
    }
    
    public void windowClosed(WindowEvent event) {
    }
    
    public void windowIconified(WindowEvent event) {
    }
    
    public void windowDeiconified(WindowEvent event) {
    }
    
    /**
     * Gives keyboard focus to the donation button each time the dialog becomes active.
     */
    public void windowActivated(WindowEvent event) {
    	yeahButton.requestFocusInWindow();
    }
    
    public void windowDeactivated(WindowEvent event) {
    }
}

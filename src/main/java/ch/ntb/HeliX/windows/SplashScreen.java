/*
 * Shows an undecorated splash window at startup. It holds the splash image with a progress bar
 * directly below it and two small text labels drawn over the image. The constructor builds and
 * shows it at once with a maximum of 100. Callers then report progress through setProgress, and
 * can hide the window through setScreenVisible.
 */
package ch.ntb.HeliX.windows;

import ch.ntb.HeliX.application.Application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow {

    static final long serialVersionUID = 99987L;
    JLabel imageLabel = new JLabel();
    JLabel textLabel = new JLabel();
    JLabel textLabel0 = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    ImageIcon imageIcon;


    public SplashScreen() {
        init();
    }

    /**
     * Changes the scale of progress values; init sets it to 100.
     */
    public void setProgressMax(int maxProgress) {

        progressBar.setMaximum(maxProgress);

    }

    public void setProgress(int progress) {

    	progressBar.setValue(progress);
        // Repaints at once on the calling thread, so progress shows up even while that thread is
        // still busy loading.
        update(getGraphics());

    }


    private void init() {
    	
    	setPreferredSize(new Dimension(480, 514));

    	String path = "/ch/ntb/HeliX/application/splashscreen.jpg";
    	URL imgURL = Application.class.getResource(path);
    	// A missing image leaves the icon null and the image label empty, but the window still
    	// opens.
    	if (imgURL != null) {
    		imageIcon = new ImageIcon(imgURL);
    	} else {
    		System.out.println("Couldn't find file: " + path);
    		imageIcon = null;
    	}


        try {
            imageLabel.setIcon(imageIcon);
            getContentPane().setLayout(null);

            getContentPane().add(imageLabel);
            getContentPane().add(progressBar);

            // The bar sits just below the 494-pixel-high image, across the full 480-pixel width.
            progressBar.setBounds(0, 494, 480, 21);
            imageLabel.setBounds(0, 0, 480, 494);

            textLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
            textLabel.setText("(c) Sam Sample");
            textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            textLabel.setBackground(Color.WHITE);
            textLabel.setBounds(300, 101, 180, 10);

            textLabel0.setFont(new Font("Tahoma", Font.BOLD, 9));
            textLabel0.setText("http://www.flightsim.example");
            textLabel0.setHorizontalAlignment(SwingConstants.LEFT);
            textLabel0.setBackground(Color.WHITE);
            textLabel0.setBounds(0, 101, 180, 10);

            getContentPane().add(textLabel0);
            getContentPane().add(textLabel);

            // The labels were added after the image; index 0 is painted on top, so these calls
            // lift both labels above the image.
            getContentPane().setComponentZOrder(textLabel, 0);
            getContentPane().setComponentZOrder(textLabel0, 0);

            pack();

            setVisible(true);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even if building the window failed, and centres the window on the screen.
        setLocationRelativeTo(null);
        setProgressMax(100);
        setScreenVisible(true);
    }

    public void setScreenVisible(boolean visible) {
        // The anonymous Runnable can only read a final local, so the parameter is copied here.
        final boolean visibleValue = visible;

        // Posts the visibility change to the Swing event thread, so it takes effect after events
        // already queued there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setVisible(visibleValue);
            }
        });


    }

}

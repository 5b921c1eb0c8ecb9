/*
 * Tries three ways in turn to show a page: the Java desktop browse action, then the xdg-open
 * command, then an error box asking the user to open the address by hand.
 */
package ch.ntb.HeliX.utils;

import java.awt.Desktop;
import java.net.URI;
import java.util.concurrent.TimeUnit;

/*
 * Utilities class for opening web pages in the system's browser
 */

public class BrowserLaunch {
	
	/**
	 * Opens the page in the system's browser. When no browser could be started, the user is told
	 * so in an error message box.
	 * 
	 * @param url address of the page
	 */
	public static void openURL(String url) {
		try {
			// Any failure here, such as an address that isn't a valid URI or an error while
			// browsing, falls through to the next way.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			// falls back to xdg-open
		}
		try {
			// xdg-open exits with an error code at once when it finds no browser; one that is
			// still running has started it.
			Process process = new ProcessBuilder("xdg-open", url).start();
			if (!process.waitFor(3, TimeUnit.SECONDS) || process.exitValue() == 0) {
				return;
			}
		} catch (Exception e) {
			// no xdg-open either
		}
		System.err.println("Couldn't start a web browser for " + url);
		new ErrorMessageBox(null, "Couldn't start a web browser.\nPlease open " + url + " yourself.");
	}
}

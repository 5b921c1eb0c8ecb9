package ch.ntb.HeliX.utils;

import java.awt.Desktop;
import java.net.URI;
import java.util.concurrent.TimeUnit;

/*
 * Utilities class for opening web pages in the system's browser
 */

public class BrowserLaunch {
	
	/** Commands tried in turn when the desktop can't browse. */
	private static final String[][] BROWSER_COMMANDS = {
		{"xdg-open"}, {"open"}, {"rundll32", "url.dll,FileProtocolHandler"},
		{"sensible-browser"}, {"firefox"}, {"chromium"}, {"google-chrome"}};
	
	/**
	 * Opens the page in the system's browser. When no browser could be started, the user is told
	 * so in an error message box.
	 * 
	 * @param url address of the page
	 */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			// falls back to the commands below
		}
		for (int i = 0; i < BROWSER_COMMANDS.length; i++) {
			String[] command = new String[BROWSER_COMMANDS[i].length + 1];
			System.arraycopy(BROWSER_COMMANDS[i], 0, command, 0, BROWSER_COMMANDS[i].length);
			command[command.length - 1] = url;
			try {
				Process process = new ProcessBuilder(command).start();
				// A launcher that fails at once (exit code not 0) has found no browser. One that
				// is still running has started it.
				if (!process.waitFor(3, TimeUnit.SECONDS) || process.exitValue() == 0) {
					return;
				}
			} catch (Exception e) {
				// command not available, try the next one
			}
		}
		System.err.println("Couldn't start a web browser for " + url);
		new ErrorMessageBox(null, "Couldn't start a web browser.\nPlease open " + url + " yourself.");
	}
}

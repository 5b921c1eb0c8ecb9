/*
 * Starts the whole simulator once through Application.main and drives its menu handler on the
 * event thread, reading private menu items by reflection and finding the windows they open by
 * title. Each test clicks an item or calls a chooser callback, then checks the camera, the freeze
 * or pause manager, or a dialog's message. Modal dialogs are opened with invokeLater so the test
 * thread stays free to find and close them. All tests share one Application and the singleton
 * managers, so state carries from one test to the next.
 */
package ch.ntb.HeliX.application;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ch.ntb.HeliX.menu.simulation.UtilityConfigWindow;
import ch.ntb.HeliX.menu.sound.SoundConfigurationWindow;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.simulation.Simulation;

/**
 * The Shortcuts menu items and the dialogs that hold the master pause, used through the running simulator's menu
 * handler.
 */
public class MenuDialogsTest {

	private static Application application;

	@BeforeAll
	public static void startSimulator() throws Exception {
		Application.main(new String[0]);
		// The empty invokeAndWait returns only after the event thread has run everything queued so
		// far, including work main scheduled.
		EventQueue.invokeAndWait(() -> { });
		// The Application is itself a Frame, so it is found among all frames; if there are
		// several, the last match wins.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Application) {
				application = (Application) frame;
			}
		}
		assertNotNull(application);
	}

	private static Object field(String name) throws Exception {
		// getDeclaredField sees only fields declared in Application itself, and setAccessible lets
		// its private menu items and simulation be read.
		Field field = Application.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(application);
	}

	/** Clicks the menu item; a modal dialog it opens keeps the event running, so this doesn't wait. */
	private static void click(String menuItem) throws Exception {
		MenuItem item = (MenuItem) field(menuItem);
		EventQueue.invokeLater(() -> application.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
		EventQueue.invokeAndWait(() -> { });
	}

	private static Window showing(String title) throws Exception {
		Window window = null;
		// Polls every 50 ms for up to 100 tries, about 5 seconds, because a window may appear
		// after the click has returned.
		for (int i = 0; i < 100 && window == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// Only dialogs and frames have titles; any other window yields null and never
				// matches.
				String shown = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(shown)) {
					window = w;
				}
			}
		}
		assertNotNull(window, title + " didn't open");
		return window;
	}

	/** Returns the message of the message box with this title and closes it with its OK button. */
	private static Object closeMessage(String title) throws Exception {
		// Takes the option pane to be the dialog's first content component, the layout
		// JOptionPane's message dialogs use.
		JOptionPane pane = (JOptionPane) ((JDialog) showing(title)).getContentPane().getComponent(0);
		// Setting the value does what the OK button does and closes the dialog; the second
		// invokeAndWait lets the close finish.
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		EventQueue.invokeAndWait(() -> { });
		return pane.getMessage();
	}

	/**
	 * Looks only at direct children, not nested panels, and returns the first match or null.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	private static void closeWithCloseButton(String title) throws Exception {
		Window window = showing(title);
		assertTrue(PauseManager.getInstance().isOn(), title + " holds the pause while open");
		Window open = window;
		// WINDOW_CLOSING is what the title bar's close button sends, so the window's own close
		// handling runs.
		EventQueue.invokeAndWait(() -> open.dispatchEvent(new WindowEvent(open, WindowEvent.WINDOW_CLOSING)));
		EventQueue.invokeAndWait(() -> { });
		assertFalse(PauseManager.getInstance().isOn(), "closing " + title + " with its close button releases the pause");
	}

	@Test
	public void zoomAndFreezeItemsActOnTheCamera() throws Exception {
		Simulation simulation = (Simulation) field("simulation");
		float fieldOfView = simulation.getView().getFieldOfView();
		click("zoomInMenuItem");
		// Zoom in narrows the field of view by one degree, which the view holds in radians, and
		// zoom out widens it back.
		assertEquals(fieldOfView - Math.toRadians(1), simulation.getView().getFieldOfView(), 1e-3);
		click("zoomOutMenuItem");
		assertEquals(fieldOfView, simulation.getView().getFieldOfView(), 1e-3);

		click("freezeViewMenuItem");
		assertTrue(FreezeManager.getInstance().isOn());
		click("unfreezeViewMenuItem");
		assertFalse(FreezeManager.getInstance().isOn());
	}

	@Test
	public void closeButtonsOfTheChooserUtilityAndCameraWindowsReleaseThePause() throws Exception {
		click("airportMenuItem");
		closeWithCloseButton("Choose airport");

		// the chooser's OK on a utility opens the placement window with the pause still held
		EventQueue.invokeAndWait(() -> {
			// Sets the master pause as the chooser would have left it, so the test can check that
			// the placement window holds it.
			PauseManager.getInstance().setMasterOn();
			application.choiceDone("ressources/utils/box/Platform/Platform.obj", "box", "ressources/utils/");
		});
		closeWithCloseButton("Utility configuration");

		click("cameraConfigMenuItem");
		closeWithCloseButton("Camera configuration");
	}

	@Test
	public void aUtilityIsRefusedWithoutAnAirportAndItsWindowStaysOpenOnAPositionThatIsNoNumber() throws Exception {
		// the placement window's OK, with the pause still held from the chooser and no airport loaded
		EventQueue.invokeLater(() -> {
			PauseManager.getInstance().setMasterOn();
			application.utilityConfigDone("ressources/utils/box/Platform/Platform.obj", "box", new float[] { 0, 0, -5 });
		});
		// the "no airport selected" box
		closeWithCloseButton("Information");

		EventQueue.invokeAndWait(() -> {
			// Loading an environment first gives the utility an airport.
			application.choiceDone("ressources/environments/Equirectangular/Field/field.jpg", "Equirectangular", "ressources/environments/");
			PauseManager.getInstance().setMasterOn();
			application.choiceDone("ressources/utils/box/Platform/Platform.obj", "box", "ressources/utils/");
		});
		UtilityConfigWindow utility = (UtilityConfigWindow) showing("Utility configuration");
		JTextField x = find(utility.getContentPane(), JTextField.class);
		// The first text field found is used as the x coordinate, and "abc" is not a number.
		EventQueue.invokeAndWait(() -> x.setText("abc"));
		EventQueue.invokeLater(() -> utility.actionPerformed(new ActionEvent(utility, 0, "OK")));
		assertEquals("this is not a valid position", closeMessage("Error"));
		assertTrue(utility.isShowing(), "the position can still be corrected");
		assertTrue(PauseManager.getInstance().isOn(), "no utility is placed yet");

		EventQueue.invokeAndWait(() -> {
			x.setText("1");
			// A valid number opens no modal box, so this OK can run inside invokeAndWait.
			utility.actionPerformed(new ActionEvent(utility, 0, "OK"));
		});
		assertFalse(utility.isShowing());
		assertFalse(PauseManager.getInstance().isOn(), "a valid position places the utility");
	}

	@Test
	public void clickingTheSelectedSoundButtonKeepsItSelected() throws Exception {
		click("soundConfigMenuItem");
		SoundConfigurationWindow sound = (SoundConfigurationWindow) showing("Sound configuration");
		// Takes the first radio button directly in the content pane as the On button.
		JRadioButton on = find(sound.getContentPane(), JRadioButton.class);
		for (int i = 0; i < 2; i++) {
			// doClick presses and releases the button as a user would, so its action listeners
			// fire.
			EventQueue.invokeAndWait(on::doClick);
			assertTrue(on.isSelected(), "a click on On, the first or a second one, leaves sound on");
		}
		EventQueue.invokeAndWait(() -> sound.actionPerformed(new ActionEvent(sound, 0, "Cancel")));
	}

	@Test
	public void checkForUpdateComparesTheRevisionToo() throws Exception {
		// A one-element array so the handler lambda reads whatever body the test set last.
		String[] latest = new String[1];
		// Port 0 makes the system pick a free port, and the handler answers every path with the
		// current body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = latest[0].getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// the update server is reached through this local stand-in as proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			latest[0] = "<latest><Version>0</Version><SubVersion>9</SubVersion><Revision>592</Revision></latest>";
			click("checkForUpdateMenuItem");
			assertEquals("Update available at www.rotorsim.example", closeMessage("Message"));
			latest[0] = "<latest><Version>0</Version><SubVersion>8</SubVersion><Revision>700</Revision></latest>";
			click("checkForUpdateMenuItem");
			assertEquals("This version is up to date", closeMessage("Message"));
		} finally {
			// Cleared in finally so later HTTP requests in the same JVM don't go through a stopped
			// server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// stop(0) shuts the server down at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}

package ch.ntb.HeliX.application;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
		EventQueue.invokeAndWait(() -> { });
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Application) {
				application = (Application) frame;
			}
		}
		assertNotNull(application);
	}

	private static Object field(String name) throws Exception {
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

	private static void closeWithCloseButton(String title) throws Exception {
		Window window = null;
		for (int i = 0; i < 100 && window == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				String shown = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(shown)) {
					window = w;
				}
			}
		}
		assertNotNull(window, title + " didn't open");
		assertTrue(PauseManager.getInstance().isOn(), title + " holds the pause while open");
		Window open = window;
		EventQueue.invokeAndWait(() -> open.dispatchEvent(new WindowEvent(open, WindowEvent.WINDOW_CLOSING)));
		EventQueue.invokeAndWait(() -> { });
		assertFalse(PauseManager.getInstance().isOn(), "closing " + title + " with its close button releases the pause");
	}

	@Test
	public void zoomAndFreezeItemsActOnTheCamera() throws Exception {
		Simulation simulation = (Simulation) field("simulation");
		float fieldOfView = simulation.getView().getFieldOfView();
		click("zoomInMenuItem");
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
			PauseManager.getInstance().setMasterOn();
			application.choiceDone("ressources/utils/box/Platform/Platform.obj", "box", "ressources/utils/");
		});
		closeWithCloseButton("Utility configuration");

		click("cameraConfigMenuItem");
		closeWithCloseButton("Camera configuration");
	}

	@Test
	public void aUtilityPlacedWithoutAnAirportIsRefusedAndThePauseReleased() throws Exception {
		// the placement window's OK, with the pause still held from the chooser and no airport loaded
		EventQueue.invokeLater(() -> {
			PauseManager.getInstance().setMasterOn();
			application.utilityConfigDone("ressources/utils/box/Platform/Platform.obj", "box", new float[] { 0, 0, -5 });
		});
		// the "no airport selected" box
		closeWithCloseButton("Information");
	}
}

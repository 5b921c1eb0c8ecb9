/*
 * Routes JInput to StandInJoystickEnvironment and to a text file named by standin.joystick.file,
 * whose lines, such as X=0.6 or Button1=1, the tests rewrite to move the stick. Controller files
 * are created by XMLFileCreator and filled through ControllerConfigHandler. They are then read by
 * a new FlightController, by a second handler, or by the running simulator after updateController.
 * The window tests share one Application, take its Simulation through reflection and press buttons
 * by calling actionPerformed on the event thread. StandInStick.xml is saved before the tests and
 * restored, or deleted, afterwards.
 */
package ch.ntb.HeliX.controller;

import static org.junit.jupiter.api.Assertions.*;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.ControllerConfigHandler;
import ch.ntb.HeliX.configuration.XMLFileCreator;
import ch.ntb.HeliX.menu.controller.AutoConfigWindow;
import ch.ntb.HeliX.menu.controller.AxisConfig;
import ch.ntb.HeliX.menu.controller.AxisDetectionThread;
import ch.ntb.HeliX.menu.controller.ControllerConfigurationWindow;
import ch.ntb.HeliX.menu.controller.KeyAssignment;
import ch.ntb.HeliX.menu.controller.KeyItem;
import ch.ntb.HeliX.menu.controller.KeyboardConfigWindow;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.simulation.Simulation;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stick's raw values reaching the flight values, buttons and keys firing their functions in the running simulator,
 * and the controller file written by the configuration window and read back, with the stand-in stick as JInput plugin.
 */
public class FlightControllerTest {

	/**
	 * The tests that write here expect FlightController and the running simulator to read this
	 * file without being given its path.
	 */
	private static final String CONFIG = "files/controller/StandInStick.xml";
	/**
	 * Shared by all tests: rewriting this file changes what the controller reads on its next
	 * update.
	 */
	private static Path stickFile;
	/**
	 * Stays null when no controller file existed, and restoreConfig then deletes the one the tests
	 * created.
	 */
	private static byte[] savedConfig;

	@BeforeAll
	public static void useStandInStick() throws IOException {
		if (System.getProperty("jinput.plugins") == null) {
			System.setProperty("jinput.plugins", "standin.joystick.StandInJoystickEnvironment");
			System.setProperty("jinput.useDefaultPlugin", "false");
		}
		// Creates a temporary stick file only when the run names none, and removes it when the JVM
		// exits.
		if (System.getProperty("standin.joystick.file") == null) {
			File file = File.createTempFile("stick", ".txt");
			file.deleteOnExit();
			System.setProperty("standin.joystick.file", file.toString());
		}
		stickFile = Paths.get(System.getProperty("standin.joystick.file"));
		savedConfig = new File(CONFIG).exists() ? Files.readAllBytes(Paths.get(CONFIG)) : null;
	}

	@AfterAll
	public static void restoreConfig() throws IOException {
		// Empties the stick file, so no deflection or pressed button from the last test remains.
		Files.writeString(stickFile, "");
		if (savedConfig != null) {
			Files.write(Paths.get(CONFIG), savedConfig);
		} else {
			Files.deleteIfExists(Paths.get(CONFIG));
		}
	}

	private static void stick(String values) throws IOException {
		// Replaces the whole content; an axis or button not named in it reads as 0, as RZ does in
		// the mapping test.
		Files.writeString(stickFile, values);
	}

	/** Writes a controller file the way the configuration window's Save does. */
	private static ControllerConfigHandler newConfig(String file) {
		// The file is created first, and only then is a handler opened on it.
		XMLFileCreator.createXMLFile(file);
		return new ControllerConfigHandler(file, false);
	}

	/**
	 * The mapping test shows the roles: center is subtracted from the raw value, servoPlus scales
	 * a result above it, and servoMinus scales one below it.
	 */
	private static AxisConfig axis(String name, int number, float center, float servoPlus, float servoMinus) {
		AxisConfig axis = new AxisConfig(name, number);
		axis.setCenter(center);
		axis.setServoPlus(servoPlus);
		axis.setServoMinus(servoMinus);
		return axis;
	}

	@Test
	public void rawAxisValueMapsThroughOffsetServoFactorsAndInvert() throws IOException {
		// Worked values: pitch X is (0.6 - 0.1) * 2 = 1.0, inverted to -1.0; roll Y is -0.2 * 4 =
		// -0.8; nick Z is 0.3 * 1; yaw RZ is absent, so (0 - (-0.2)) * 1 = 0.2.
		ControllerConfigHandler config = newConfig(CONFIG);
		config.writePitchAxisConfig("X", true);
		config.writeRollAxisConfig("Y", false);
		config.writeNickAxisConfig("Z", false);
		config.writeYawAxisConfig("RZ", false);
		config.writeAxisConfig(axis("X", 0, 0.1f, 2f, 0.5f));
		config.writeAxisConfig(axis("Y", 1, 0f, 1f, 4f));
		config.writeAxisConfig(axis("Z", 2, 0f, 1f, 1f));
		config.writeAxisConfig(axis("RZ", 3, -0.2f, 1f, 1f));
		config.writeConfiguration();

		stick("X=0.6\nY=-0.2\nZ=0.3\n");
		// Built after writeConfiguration, so it reads the axes written just above.
		FlightController controller = new FlightController(null);
		controller.update();
		assertEquals(-1.0f, controller.getPitch(), 1e-6f, "above the offset: (0.6 - 0.1) * servoPlus 2, inverted");
		assertEquals(-0.8f, controller.getRoll(), 1e-6f, "below the offset the servoMinus factor applies");
		assertEquals(0.3f, controller.getNick(), 1e-6f);
		assertEquals(0.2f, controller.getYaw(), 1e-6f, "a centred stick reads minus its offset");

		// Pitch becomes (-0.3 - 0.1) * servoMinus 0.5 = -0.2, and inverting it gives 0.2.
		stick("X=-0.3\n");
		controller.update();
		assertEquals(0.2f, controller.getPitch(), 1e-6f, "each update reads the stick's current value");
	}

	@Test
	public void aStickTheControllerLacksFallsBackToStickZero(@TempDir Path dir) throws IOException {
		String file = dir.resolve("saved.xml").toString();
		// Uses a temporary file rather than CONFIG, read back with a second handler. Z is given no
		// axis values of its own, and Throttle is numbered 4.
		ControllerConfigHandler config = newConfig(file);
		config.writePitchAxisConfig("Z", false);
		config.writeYawAxisConfig("Throttle", false);
		config.writeAxisConfig(axis("Throttle", 4, 0f, 3f, 3f));
		config.writeConfiguration();

		FlightController controller = new FlightController(null);
		ControllerConfigHandler read = new ControllerConfigHandler(file, true);
		// Z is the third stick the controller reports, so its number is 2.
		assertEquals(2, read.readPitchAxisConfig(controller).getAxisNumber(), "the axis is found by its name");
		AxisConfig yaw = read.readYawAxisConfig(controller);
		assertEquals(0, yaw.getAxisNumber(), "a stick this controller lacks falls back to stick 0");
		assertEquals(3f, yaw.getServoPlus(), "with the values stored under its own name");
	}

	@Test
	@Timeout(90)
	public void assignedButtonAndKeyFireTheirFunctions() throws Exception {
		Simulation simulation = startedSimulation();

		// what the configuration window's OK does
		ControllerConfigHandler config = newConfig(CONFIG);
		config.writeButtonFunction(1, "freezeView");
		Vector<KeyAssignment> keys = new Vector<KeyAssignment>();
		keys.add(new KeyAssignment("pause", new KeyItem(KeyEvent.VK_P, "P")));
		config.writeKeyAssignment(keys);
		config.writeConfiguration();
		// Makes the running simulation read the file again; without this call it keeps the
		// previous assignments.
		simulation.updateController();

		stick("Button1=1\n");
		// freezeView is on only while the button is held: writing 1 turns it on, and writing 0
		// turns it off again.
		waitFor(() -> FreezeManager.getInstance().isOn());
		stick("Button1=0\n");
		waitFor(() -> !FreezeManager.getInstance().isOn());

		// Key events have to reach the AWT component behind the 3D canvas, where the simulator
		// listens.
		Component canvas = (Component) simulation.getCanvas().getCanvas().getCanvasPeer().getComponent();
		// The current pause state is read first, since an earlier test may have left it on; each
		// release of P toggles it.
		boolean paused = PauseManager.getInstance().isOn();
		releaseKey(canvas, KeyEvent.VK_P);
		waitFor(() -> PauseManager.getInstance().isOn() != paused);
		releaseKey(canvas, KeyEvent.VK_P);
		waitFor(() -> PauseManager.getInstance().isOn() == paused);
	}

	@Test
	@Timeout(90)
	public void configurationWindowKeepsItsDefaultsAndOkWritesALoadedFileIntoTheControllersFile(@TempDir Path dir) throws Exception {
		Simulation simulation = startedSimulation();
		// Without a file, the window starts from its defaults and creates a new file.
		Files.deleteIfExists(Paths.get(CONFIG));
		ControllerConfigurationWindow first = onEdt(() -> new ControllerConfigurationWindow(application(), simulation));
		EventQueue.invokeAndWait(() -> first.actionPerformed(new ActionEvent(first, 0, "Cancel")));
		ControllerConfigHandler defaults = new ControllerConfigHandler(CONFIG, true);
		assertEquals("none", defaults.getButton1Function(), "Cancel on the first open leaves the defaults in the new file");
		assertEquals("X", defaults.readString("Pitch"));

		String saved = dir.resolve("saved.xml").toString();
		ControllerConfigHandler config = newConfig(saved);
		config.writePitchAxisConfig("X", false);
		// servoPlus 0.5 with the stick at X=1 puts the pitch bar at 50 once the loaded file is
		// applied.
		config.writeAxisConfig(axis("X", 0, 0f, 0.5f, 1f));
		config.writeButtonFunction(1, "pause");
		config.writeKeyAssignment(new Vector<KeyAssignment>());
		config.writeConfiguration();
		stick("X=1\n");
		ControllerConfigurationWindow window = onEdt(() -> new ControllerConfigurationWindow(application(), simulation));
		// invokeLater rather than invokeAndWait, because Load shows a modal file chooser that
		// blocks its caller until the chooser closes.
		EventQueue.invokeLater(() -> window.actionPerformed(new ActionEvent(window, 0, "Load")));
		JFileChooser chooser = null;
		// Polls every 20 ms for a showing dialog whose first content component is a JFileChooser;
		// the test's @Timeout bounds the loop.
		while (chooser == null) {
			Thread.sleep(20);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
		// An effectively final copy, so the lambda below can use it.
		JFileChooser open = chooser;
		EventQueue.invokeAndWait(() -> {
			open.setSelectedFile(new File(saved));
			open.approveSelection();
		});
		// find looks only at direct children, so this is the first progress bar in the content
		// pane, which the wait below treats as the pitch bar.
		JProgressBar pitchBar = onEdt(() -> (JProgressBar) find(window.getContentPane(), JProgressBar.class));
		waitFor(() -> pitchBar.getValue() == 50);
		EventQueue.invokeAndWait(() -> window.actionPerformed(new ActionEvent(window, 0, "OK")));
		assertEquals("pause", new ControllerConfigHandler(CONFIG, true).getButton1Function(), "OK writes what was loaded into the controller's file");
		// 0.5 comes from the loaded file, not from the defaults written on the first open.
		assertEquals(0.5f, new ControllerConfigHandler(CONFIG, true).readAxisConfig("X", 0).getServoPlus());
	}

	@Test
	@Timeout(90)
	public void assignWithoutASelectedKeyAddsNoAssignment() throws Exception {
		Simulation simulation = startedSimulation();
		ControllerConfigurationWindow window = onEdt(() -> new ControllerConfigurationWindow(application(), simulation));
		// The count before Assign, which must be unchanged after OK.
		int assignments = window.getKeyboardAssignments().length;
		KeyboardConfigWindow keys = onEdt(() -> new KeyboardConfigWindow(window, simulation));
		EventQueue.invokeAndWait(() -> {
			keys.actionPerformed(new ActionEvent(keys, 0, "Assign"));
			keys.actionPerformed(new ActionEvent(keys, 0, "OK"));
		});
		assertEquals(assignments, window.getKeyboardAssignments().length);
		EventQueue.invokeAndWait(() -> window.actionPerformed(new ActionEvent(window, 0, "Cancel")));
	}

	@Test
	@Timeout(30)
	public void autoConfigurationKeepsOnlyTheDetectedAxisInverted() throws Exception {
		// All axes are centred before the controller counts its sticks and detection begins.
		stick("");
		FlightController controller = new FlightController(null);
		// One AxisConfig per stick the controller reports, numbered by its index.
		AxisConfig[] axes = new AxisConfig[controller.getNumberSticks()];
		for (int i = 0; i < axes.length; i++) {
			axes[i] = new AxisConfig(controller.getStickName(i), i);
		}
		AxisDetectionThread detection = new AxisDetectionThread(controller, axes);
		// X moves first, toward the negative side, then Y moves further, so the detected axis
		// moves from X to Y.
		stick("X=-0.2\n");
		waitFor(() -> detection.getDetectedAxis() == axes[0]);
		stick("Y=0.8\n");
		waitFor(() -> detection.getDetectedAxis() == axes[1]);
		detection.setStop(true);
		assertFalse(axes[0].isInverted(), "X, nudged the wrong way first, was not the detected axis");
		assertFalse(axes[1].isInverted());
	}

	@Test
	@Timeout(90)
	public void autoConfigurationFinishesWhenAStepSawNoMovement() throws Exception {
		Simulation simulation = startedSimulation();
		// No stick moves, so no step of the auto configuration sees movement.
		stick("");
		ControllerConfigurationWindow window = onEdt(() -> new ControllerConfigurationWindow(application(), simulation));
		AutoConfigWindow auto = onEdt(() -> {
			window.actionPerformed(new ActionEvent(window, 0, "Auto configuration"));
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof AutoConfigWindow)
					return (AutoConfigWindow) w;
			return null;
		});
		// all steps to the end with the sticks left in the centre, then Finish
		EventQueue.invokeAndWait(() -> {
			// Six Next presses take the window through to its last step, all in one event-thread
			// task.
			for (int i = 0; i < 6; i++)
				auto.actionPerformed(new ActionEvent(auto, 0, "Next"));
			auto.actionPerformed(new ActionEvent(auto, 0, "Finish"));
		});
		assertFalse(auto.isShowing(), "Finish closes the auto configuration");
		EventQueue.invokeAndWait(() -> window.actionPerformed(new ActionEvent(window, 0, "Cancel")));
	}

	private static Component find(Container container, Class<?> type) {
		// Looks only at direct children and returns the first match, or null when none is found.
		for (Component c : container.getComponents())
			if (type.isInstance(c))
				return c;
		return null;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		// A checked exception is wrapped in a RuntimeException, which invokeAndWait reports as an
		// InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The AtomicReference carries the result from the event thread back to the caller.
		return result.get();
	}

	private static void releaseKey(Component canvas, int keyCode) throws Exception {
		// Only a KEY_RELEASED event is sent, with no modifiers and no character, dispatched on the
		// event thread; one such release is enough to toggle pause.
		EventQueue.invokeAndWait(() -> canvas.dispatchEvent(
				new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	private static Simulation startedSimulation() throws Exception {
		// Starts the simulator only if no Application is showing, so the tests in this class share
		// one; main may return before the frame shows, hence the wait.
		if (application() == null) {
			Application.main(new String[0]);
		}
		waitFor(() -> application() != null);
		// Reads the private field through reflection; renaming the field in Application breaks
		// this lookup.
		Field field = Application.class.getDeclaredField("simulation");
		field.setAccessible(true);
		return (Simulation) field.get(application());
	}

	private static Application application() {
		for (Frame frame : Frame.getFrames()) {
			// Only a showing frame counts, so an Application that has been closed is ignored.
			if (frame instanceof Application && frame.isShowing()) {
				return (Application) frame;
			}
		}
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Has no limit of its own; only the @Timeout of the calling test ends a wait that never
		// succeeds.
		while (!condition.getAsBoolean()) {
			Thread.sleep(20);
		}
	}
}

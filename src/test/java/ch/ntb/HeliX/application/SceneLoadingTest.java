/*
 * Starts the whole Application once, takes its frame from the open frames, and then calls
 * choiceDone on the event thread for a sky box, an equirectangular airport and a helicopter. After
 * each choice it polls the frame title until the expected text appears, and at the end it polls
 * the status line. Loading may still run after choiceDone returns, which is why each check polls.
 * The settings file's bytes are read before the start and written back after all tests, so
 * whatever the choices leave in it is replaced.
 */
package ch.ntb.HeliX.application;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped airports and helicopter, chosen as the chooser's OK does it, are loaded by the program's own factories:
 * the title names them and the status line starts. Runs the whole simulator with the stand-in stick; the application
 * settings file is kept and put back.
 */
public class SceneLoadingTest {

	/**
	 * Resolved against the working directory, so the test must run where files/Application exists;
	 * otherwise readAllBytes throws and no test runs.
	 */
	private static final Path SETTINGS = Paths.get("files/Application/ApplicationSettings.xml");
	private static byte[] savedSettings;
	private static Application application;

	@BeforeAll
	public static void startSimulator() throws Exception {
		// Sets the JInput plugin only when the run gives none from outside, so a plugin chosen on
		// the command line wins.
		if (System.getProperty("jinput.plugins") == null) {
			System.setProperty("jinput.plugins", "standin.joystick.StandInJoystickEnvironment");
			System.setProperty("jinput.useDefaultPlugin", "false");
		}
		// Read before main, because the simulator may rewrite the file while it runs.
		savedSettings = Files.readAllBytes(SETTINGS);
		Application.main(new String[0]);
		// the frame is built on the event thread
		EventQueue.invokeAndWait(() -> { });
		// Takes any Application among the open frames; if several are open, the last one in
		// getFrames order is used.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Application) {
				application = (Application) frame;
			}
		}
		assertNotNull(application);
	}

	@AfterAll
	public static void restoreSettings() throws Exception {
		// Runs after all tests, pass or fail, and puts back the exact bytes read before the start.
		Files.write(SETTINGS, savedSettings);
	}

	private static void choose(String file, String type, String basePath) throws Exception {
		// invokeAndWait returns once choiceDone has run on the event thread, as a chooser's OK
		// would run there, but the scene may still be loading.
		EventQueue.invokeAndWait(() -> application.choiceDone(file, type, basePath));
	}

	/**
	 * Polls at most 100 times with 100 ms sleeps, about 10 s, then asserts once more so the
	 * failure message shows the last text seen.
	 */
	private static void waitFor(String expected, java.util.function.Supplier<String> text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.get().contains(expected); i++) {
			Thread.sleep(100);
		}
		assertTrue(text.get().contains(expected), "\"" + expected + "\" not in \"" + text.get() + "\"");
	}

	@Test
	public void chosenAirportsAndHelicopterAreLoaded() throws Exception {
		choose("ressources/environments/SkyBox/Valley/valley", "SkyBox", "ressources/environments/");
		// Until a helicopter is chosen, the title carries the airport's name and No helicopter
		// selected.
		waitFor(" - Valley Strip - No helicopter selected - ", application::getTitle);

		choose("ressources/environments/Equirectangular/Field/field.jpg", "Equirectangular", "ressources/environments/");
		// A second airport choice replaces the first in the title.
		waitFor(" - Meadow Field - No helicopter selected - ", application::getTitle);

		choose("ressources/models/helicopter/Trainer/Trainer.obj", "helicopter", "ressources/models/");
		waitFor(" - Meadow Field - Trainer - ", application::getTitle);
		// standing on its skids at the airport's start position
		waitFor(" Height:   0.1m", application.getStatusLine()::getText);
	}
}

/*
 * Moves the real settings files into a JUnit temporary folder before any test and moves them back
 * afterwards, deleting whatever the tests wrote. Each round trip writes through one handler and
 * reads through a new one, so the values come from the files and not from the writer's fields. The
 * tests also fix how unreadable content is handled: the sound window's OK keeps the unreadable
 * file as a .bak copy, a camera value that is not a number gives the handler's default, and a wind
 * value that is not a number reads as 0.
 */
package ch.ntb.HeliX.configuration;

import static org.junit.jupiter.api.Assertions.*;

import ch.ntb.HeliX.object.EnvironmentDescription;
import ch.ntb.HeliX.object.ObjectDescription;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings windows and Quit write files/Application/*.xml through the handlers, and the next
 * start reads them back. The handlers name their files relative to the working directory, so the
 * files there are kept in a temporary folder during the test and put back afterwards.
 */
public class SettingsFilesTest {

	private static final File FOLDER = new File("files/Application");
	/**
	 * The .bak file is listed so that the copy made in the sound test is deleted again, or
	 * replaced by one that existed before.
	 */
	private static final String[] FILES = {"ApplicationSettings.xml", "CameraSettings.xml", "ViewSettings.xml",
			"SoundSettings.xml", "EnvironmentSettings.xml", "SoundSettings.xml.bak"};
	/**
	 * Degrees to radians: 90 * DEG is about 1.5708.
	 */
	private static final float DEG = (float) (Math.PI / 180);

	/**
	 * Static, so JUnit creates it once before keepFiles and it holds the originals for the whole
	 * class.
	 */
	@TempDir
	static File kept;
	/**
	 * Records whether the parent of FOLDER existed, and folderExisted records FOLDER itself, so
	 * restoreFiles removes only the folders this class created.
	 */
	private static boolean filesExisted;
	private static boolean folderExisted;

	@BeforeAll
	static void keepFiles() throws Exception {
		// Must be checked before mkdirs creates the folders.
		filesExisted = FOLDER.getParentFile().exists();
		folderExisted = FOLDER.exists();
		FOLDER.mkdirs();
		for (String name : FILES) {
			File file = new File(FOLDER, name);
			if (file.exists()) {
				// Moved rather than copied, so every test starts without these files.
				Files.move(file.toPath(), new File(kept, name).toPath());
			}
		}
	}

	@AfterAll
	static void restoreFiles() throws Exception {
		for (String name : FILES) {
			// Deletes what the tests wrote first, so a file that did not exist before is not left
			// behind.
			new File(FOLDER, name).delete();
			File file = new File(kept, name);
			if (file.exists()) {
				Files.move(file.toPath(), new File(FOLDER, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// File.delete removes only an empty folder, so a folder still holding other files stays.
		if (!folderExisted) {
			FOLDER.delete();
		}
		if (!filesExisted) {
			FOLDER.getParentFile().delete();
		}
	}

	@Test
	public void quitSavesAirportObjectsAndWindowForTheNextStart() {
		ApplicationConfigHandler handler = new ApplicationConfigHandler();
		handler.writeEnvironmentToLoad(new EnvironmentDescription("ressources/environments/SkyBox/Field/field", "SkyBox"));
		handler.writeObjectsToLoad(new ObjectDescription[] {
				new ObjectDescription(0, 1, "ressources/models/helicopter/Heli/heli.obj", "helicopter", false, false, new float[3]),
				new ObjectDescription(0, 2, "ressources/utils/box/Box/box.obj", "box", true, false, new float[] {1, 0.5f, -5})});
		handler.writeWindowSettings(new WindowSettings(1024, 768, 10, 20));
		// Called after all the write calls and before the second handler is built, which reads the
		// file.
		handler.writeConfiguration();

		ApplicationConfigHandler next = new ApplicationConfigHandler();
		assertEquals("ressources/environments/SkyBox/Field/field", next.getEnvironmentToLoad().getFile());
		assertEquals("SkyBox", next.getEnvironmentToLoad().getType());
		ObjectDescription[] objects = next.getObjectDescriptions();
		// The array keeps the order the objects were written in: the helicopter first, then the
		// box.
		assertEquals(2, objects.length);
		assertEquals("ressources/models/helicopter/Heli/heli.obj", objects[0].getFile());
		assertFalse(objects[0].isUtility());
		assertEquals("box", objects[1].getType());
		assertTrue(objects[1].isUtility());
		assertArrayEquals(new float[] {1, 0.5f, -5}, objects[1].getUtilityPosition());
		WindowSettings window = next.getWindowSettings();
		assertArrayEquals(new int[] {1024, 768, 10, 20},
				new int[] {window.getWidth(), window.getHeight(), window.getPosX(), window.getPosY()});

		// Quit without an airport clears it, and then no objects are restored.
		next.writeEnvironmentToLoad(null);
		next.writeConfiguration();
		// A fresh handler reads back the cleared airport as null.
		assertNull(new ApplicationConfigHandler().getEnvironmentToLoad());
	}

	@Test
	public void theSoundWindowsOkKeepsAFileThatCannotBeRead() throws Exception {
		// The closing tag Volme does not match Volume, so the file is not well-formed XML.
		String typo = "<project><SoundOn>true</SoundOn><Volume>35</Volme></project>";
		Files.writeString(new File(FOLDER, "SoundSettings.xml").toPath(), typo);
		// The unreadable content is copied byte for byte to the .bak file, and the new file holds
		// the volume 60.
		new SoundConfigHandler().writeConfig(false, 60);
		assertEquals(typo, Files.readString(new File(FOLDER, "SoundSettings.xml.bak").toPath()));
		assertEquals(60, new SoundConfigHandler().getVolume());
	}

	@Test
	public void aNonNumberInTheCameraSettingsFallsBackToItsDefault() {
		// First writes a valid file, so that only the element changed below is wrong.
		new CameraConfigHandler().writeConfig(true, true, false, 90 * DEG, 45 * DEG, 0.2f, 0.3f, 4, 0.25f, 0.5f, 30 * DEG);
		CameraConfigHandler camera = new CameraConfigHandler();
		camera.writeElement("MaxAngularVelocityHorizontal", "fast");
		camera.writeConfiguration();
		// 180 degrees, about 3.1416 rad, is the handler's default; the value written before is not
		// kept.
		assertEquals(180 * DEG, new CameraConfigHandler().getMaxAngularVelocityHorizontal(), 1e-4);
	}

	@Test
	public void aNonNumberInTheWindSettingsReadsAsZero() {
		new GlobalEnvironmentConfigHandler().writeConfig(3, 1.5f, 270, 0.8f);
		GlobalEnvironmentConfigHandler wind = new GlobalEnvironmentConfigHandler();
		wind.writeElement("WindDirection", "west");
		wind.writeConfiguration();
		// Unlike the camera handler, this handler does not fall back to a default: the text reads
		// as 0.
		assertEquals(0, new GlobalEnvironmentConfigHandler().getWindDirection(), 1e-6);
	}
}

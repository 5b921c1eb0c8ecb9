package ch.ntb.HeliX.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Controller and stick names become file names and XML element names through correctName.
 */
public class UtilitiesTest {

	@TempDir
	File dir;

	@Test
	public void oddDeviceNameGivesValidElementAndFileName() throws Exception {
		String raw = "2nd Stick (USB) #1/x:y*ä";
		String name = Utilities.correctName(raw);
		assertEquals(name, Utilities.correctName(raw), "the same device must always give the same file");
		// JDOM refuses illegal element names with an exception.
		new Element(name);
		new Element("ServoPlus" + name);
		File file = new File(dir, name + ".xml");
		assertTrue(file.createNewFile());
		assertEquals(dir, file.getParentFile());
		assertEquals("X_Axis", Utilities.correctName("X Axis"));
	}
}

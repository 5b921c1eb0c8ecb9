/*
 * Makes sure a new XML file's folder exists, then has ConfigWriter write the file's content.
 */
package ch.ntb.HeliX.configuration;

import java.io.File;

/**
 * Creates new XML files that the XML file handlers can open.
 */
public class XMLFileCreator {

	/**
	 * Creates the file, and any missing parent folders, holding an empty "project" document.
	 * An existing file is overwritten; write failures are only printed.
	 * @param filename the name of the file
	 */
	public static void createXMLFile(String filename) {
		// Resolving against the working directory first gives a bare name like "a.xml" a parent
		// folder too.
		File parent = new File(filename).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		new ConfigWriter(filename).writeContentToFile();
	}
}

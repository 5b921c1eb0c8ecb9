/*
 * Rewrites device and component names with one regular expression and a prefix rule so they can
 * serve as file names and XML element names.
 */
package ch.ntb.HeliX.utils;

/*
 * Utilities class for names of devices and their components
 */

public class Utilities {
	
	/**
	 * Turns a device or component name into one that is valid as a file name and as an XML
	 * element name: every character other than an ASCII letter, digit or '_' becomes '_', and a
	 * name that does not start with a letter or '_' gets a leading '_'.
	 * Example: "X Axis" gives "X_Axis", "2nd Stick (USB)" gives "_2nd_Stick__USB_".
	 * 
	 * @param name the name to correct
	 * @return the corrected name
	 */
	public static String correctName(String name) {
		String corrected = name.replaceAll("[^A-Za-z0-9_]", "_");
		// The length check covers the empty name, which becomes "_"; only ASCII letters reach
		// isLetter here, because the replace has already turned every other character into '_'.
		if (corrected.length() == 0 || !(Character.isLetter(corrected.charAt(0)) || corrected.charAt(0) == '_')) {
			corrected = "_" + corrected;
		}
		return corrected;
	}
}

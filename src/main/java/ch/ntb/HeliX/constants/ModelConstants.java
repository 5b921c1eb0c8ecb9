/*
 * Names and relative paths for models: the object file extension, part names, a translation file
 * name, and paths to a rotor model and a crash sound.
 */
package ch.ntb.HeliX.constants;

public class ModelConstants
{
	public final static String OBJECT_EXTENSION = ".obj";
	public final static String HELICOPTER = "helicopter";
	public final static String MAINROTOR = "Mainrotor";
	public final static String TAILROTOR = "Tailrotor";
	
	public final static String TRANSLATION_FILE = "Object.xml";
	public final static String PLATEROTOR = "ressources/Rotor/Rotor.obj";
	public final static String CRASH_SOUND = "ressources/miscellaneous/crash.wav";
}

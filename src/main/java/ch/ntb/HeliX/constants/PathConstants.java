package ch.ntb.HeliX.constants;

public class PathConstants
{
	/* ROOT of the path structure */
	public final static String RESSOURCE_PATH = "ressources/";
	/**
	 * Every derived path ends with '/', so a file name can be appended directly. For example,
	 * ENVIRONMENT_PATH + "a.jpg" gives "ressources/environments/a.jpg".
	 */
	public final static String ENVIRONMENT_PATH = RESSOURCE_PATH + "environments/";
	public final static String OBJECT_PATH = RESSOURCE_PATH + "models/";
	public final static String UTILS_PATH = RESSOURCE_PATH + "utils/";
	
	/* The path to all the configuration files */
	public final static String FILE_PATH = "files/";
	public final static String CONTROLLER_PATH = FILE_PATH + "controller/";
	
	/* The translation files */
	public final static String TRANSLATION_FILE_PATH = "ressources/Translation/";
	
	/* Path to settings of the application */
	public final static String APPLICATION_SETTINGS_PATH = FILE_PATH + "Application/";
	
	/**
	 * The trailing dot lets a simple class name be appended to form a fully qualified name.
	 */
	public final static String PHYSICS_PACKAGE = "ch.ntb.HeliX.physics.";
	
	/* Place to store screenshots */
	public final static String SCREENSHOT_PATH = FILE_PATH + "screenshots/";
}

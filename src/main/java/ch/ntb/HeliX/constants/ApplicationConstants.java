/*
 * Constants shared by the application: a simulation bound, sound on and off labels, settings file
 * names, a preview image name with its default path, and a menu marker text.
 */
package ch.ntb.HeliX.constants;

public class ApplicationConstants
{
	public final static float SIMULATION_BOUNDS = 1000.0f;
	public final static String LABEL_SOUND_ON = " On  ";
	public final static String LABEL_SOUND_OFF = " Off  ";
	public final static String PREVIEW_NAME = "preview.jpg";
	/**
	 * These settings names are bare file names with no directory part.
	 */
	public final static String VIEW_SETTINGS = "ViewSettings.xml";
	public final static String CAMERA_SETTINGS = "CameraSettings.xml";
	public final static String SOUND_SETTINGS = "SoundSettings.xml";
	public final static String ENVIRONMENT_SETTINGS = "EnvironmentSettings.xml";
	public final static String APPLICATION_SETTINGS = "ApplicationSettings.xml";
	public final static String ACTIVATED_MENUITEM_TEXT = " #";
	/**
	 * Unlike PREVIEW_NAME, this is a relative path under "ressources/".
	 */
	public final static String DEFAULT_PREVIEW = "ressources/miscellaneous/preview.jpg";
}

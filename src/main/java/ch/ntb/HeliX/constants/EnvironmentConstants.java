package ch.ntb.HeliX.constants;

public interface EnvironmentConstants
{
	/**
	 * The extension includes the leading dot, so it can be appended directly to a base name.
	 */
	public final static String ENVIRONMENT_EXTENSION = ".jpg";
	
	//A skyBox is composed of a cube with 6 textures of higher resolution
	public final static String SKYBOX = "SkyBox";
	
	//Think of a skySphere made with a panorama picture
	public final static String EQUIRECTANGULAR = "Equirectangular";
	
	//If a skyBox environment is used, the main file is an identifier
	public final static String SKYBOX_MAIN_FILE = "_front";
	
	public final static String TRANSLATION_FILE = "Environment.xml";
	
	//gravitational acceleration
	public final static float g = 9.81f;
}

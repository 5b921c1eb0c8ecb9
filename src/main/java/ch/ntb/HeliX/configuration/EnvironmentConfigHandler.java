package ch.ntb.HeliX.configuration;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Reads light direction, start position and ground and eye heights once at construction.
 */
public class EnvironmentConfigHandler extends XMLFileHandler
{
	/** The direction of illumination */
	private Vector3f lightDir;

	/** The starting position of the helicopter */
	private Point3f startPosition;

	/** The starting height above the ground of the helicopter */
	private float heightOfGround;

	/** The height of the eyes above the ground of the helicopter */
	private float heightOfEyes;

	/**
	 * Creates the handler for environment configuration and reads config file
	 * 
	 * @param configFile
	 *            the XML file to be used
	 */
	public EnvironmentConfigHandler(String configFile)
	{
		super(configFile);
		readConfig();
	}

	/**
	 * This method reads the starting position, the direction of illumination,
	 * the helicopter height and the height of the eyes over the ground out of
	 * the xml-livefile
	 */
	private void readConfig()
	{
		lightDir = readVector("LightDir");
		// read the helicopter position (x, y, z)
		float[] positionVals = readFloatSequence("StartPosition", ",");
		// StartPosition must hold at least three comma-separated values (x,y,z). Fewer throws;
		// extra values are ignored.
		startPosition = new Point3f(positionVals[0], positionVals[1], positionVals[2]);
		heightOfGround = readFloat("HeightOfGround");
		// heightOfGround must be read first because it sets the default. For example,
		// HeightOfGround 2.0 with no HeightOfEyes gives 3.7.
		heightOfEyes = readFloat("HeightOfEyes", (heightOfGround + 1.7f));
	}

	public Point3f getStartPosition()
	{
		return startPosition;
	}

	public Vector3f getLightDir()
	{
		return lightDir;
	}

	public float getHeightOfGround()
	{
		return heightOfGround;
	}

	public float getHeightOfEyes()
	{
		return heightOfEyes;
	}
}

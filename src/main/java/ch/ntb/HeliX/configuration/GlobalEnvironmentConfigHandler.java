package ch.ntb.HeliX.configuration;

/**
 * Reads and writes the global environment settings (wind) of the xml-livefile
 */
public class GlobalEnvironmentConfigHandler extends XMLFileHandler
{
	/** The wind speed */
	private float windSpeed;
	
	/** The direction from where the wind is blowing */
	private float windDirection;
	
	/** The turbulent wind speed component */
	private float turbulentWindSpeed;
	
	/** The time constant of the low pass filter for the turbulent wind component */
	private float turbulentTimeConstant;

	/**
	 * Creates the handler for reading the global environment settings
	 */
	public GlobalEnvironmentConfigHandler()
	{
		// readConfig runs only here, so the getters keep the values from construction even after
		// writeConfig.
		super("files/Application/EnvironmentSettings.xml");
		readConfig();
	}

	private void readConfig()
	{
		windSpeed = readFloat("WindSpeed");
		windDirection = readFloat("WindDirection");
		turbulentWindSpeed = readFloat("TurbulentWindSpeed");
		turbulentTimeConstant = readFloat("TurbulentTimeConstant");
	}
	
	/**
	 * Writes environment configuration settings
	 * @param windSpeed 
	 * @param turbulentWindSpeed
	 * @param windDirection direction of the wind
	 * @param turbulentTimeConstant 
	 */
	public void writeConfig(float windSpeed, float turbulentWindSpeed,
			float windDirection, float turbulentTimeConstant) 
	{
		// Parameter order (speed, turbulent speed, direction, time constant) differs from the
		// field order, so callers must pass turbulent speed second.
		writeElement("WindSpeed", windSpeed + "");
		writeElement("WindDirection", windDirection + "");
		writeElement("TurbulentWindSpeed", turbulentWindSpeed + "");
		writeElement("TurbulentTimeConstant", turbulentTimeConstant + "");
		// All four elements are set before the file is written once.
		writeConfiguration();
	}

	public float getWindDirection()
	{
		return windDirection;
	}

	public float getWindSpeed()
	{
		return windSpeed;
	}

	public float getTurbulentWindSpeed()
	{
		return turbulentWindSpeed;
	}

	public float getTurbulentTimeConstant()
	{
		return turbulentTimeConstant;
	}
}

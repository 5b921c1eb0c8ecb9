package ch.ntb.HeliX.configuration;

import org.xith3d.render.config.FSAA;

public class ViewConfigHandler extends XMLFileHandler
{
	/** Resolution in Pixels: Width and Height */
	private int[] resolution;
	
	/** BitsPerPixel: number of bits describing one Pixel */
	private int bpp;
	
	/** frequency */
	private int freq;
	
	/** Antialiasing mode. */
	private FSAA antialiasing;
	
	/** vSync: synchronization with the screen refresh, no tearing lines */
	private boolean vSync;

	/**
	 * Creates the handler for reading the view configuration
	 * and reads the configuration data
	 */
	public ViewConfigHandler()
	{
		super("files/Application/ViewSettings.xml");
		readConfig();
	}
	
	private void readConfig()
	{		
		// Defaults to 800x600. writeConfig uses entries 0 and 1, so the array needs at least two
		// values.
		resolution = readIntegerSequence("Resolution", ",", new int[]{800, 600});
		bpp = readInt("BPP", 32);
		freq = readInt("Frequency", 60);
		
		// The stored text must equal an FSAA toString value exactly. Any other text is logged and
		// falls back to OFF. writeConfig stores toString, so written values read back unchanged.
		String antialiasingString = readString("Antialiasing", FSAA.OFF.toString());
		if (antialiasingString.equals(FSAA.OFF.toString()))
			antialiasing = FSAA.OFF;
		else if (antialiasingString.equals(FSAA.ON_16X.toString()))
			antialiasing = FSAA.ON_16X;
		else if (antialiasingString.equals(FSAA.ON_8X.toString()))
			antialiasing = FSAA.ON_8X;
		else if (antialiasingString.equals(FSAA.ON_4X.toString()))
			antialiasing = FSAA.ON_4X;
		else if (antialiasingString.equals(FSAA.ON_2X.toString()))
			antialiasing = FSAA.ON_2X;
		else 
		{
			System.err.println("unknown antialiasing mode");
			antialiasing = FSAA.OFF;
		}

		vSync = readBoolean("VSync", false);
	}

	/**
	 * Writes view configuration settings
	 * @param resolution
	 * @param bpp
	 * @param freq
	 * @param antialiasing
	 * @param vSync
	 */
	public void writeConfig(int[] resolution, int bpp, int freq, FSAA antialiasing, boolean vSync)
	{
		// Stored as "width,height", the form readIntegerSequence splits on ",".
		writeElement("Resolution", resolution[0] + "," + resolution[1]);
		writeElement("BPP", bpp + "");
		writeElement("Frequency", freq + "");
		writeElement("Antialiasing", antialiasing.toString());
		String data = "";
		if (vSync)
			data = "true";
		else
			data = "false";
		writeElement("VSync", data);
		writeConfiguration();
	}

	public FSAA getAntialiasing()
	{
		return antialiasing;
	}

	public int[] getResolution()
	{
		return resolution;
	}
	
	public int getBPP()
	{
		return bpp;
	}
	
	public int getFrequency()
	{
		return freq;
	}

	public boolean isVSync()
	{
		return vSync;
	}
}

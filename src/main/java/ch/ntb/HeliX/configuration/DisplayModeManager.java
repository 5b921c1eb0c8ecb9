package ch.ntb.HeliX.configuration;

import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.DisplayModeSelector;
import org.xith3d.render.config.OpenGLLayer;

/**
 * Storage of the data and also all the accompanying methods for working with
 * the various display parameters
 */
public class DisplayModeManager
{
	/** The possible display modes */
	private DisplayMode[] displayMode;

	/** The object that references XITH3D */
	private OpenGLLayer openGLLayer;

	/** The index of the selected display mode */
	private int selectedMode;

	/**
	 * Creates the display modes according to the parameters used by XITH3D
	 * 
	 * @param openGLLayer
	 *            the object to use
	 */
	public DisplayModeManager(OpenGLLayer openGLLayer)
	{
		// An empty array and -1 mean no mode has been chosen until determineDisplayModeIndex runs.
		displayMode = new DisplayMode[0];
		selectedMode = -1;

		this.openGLLayer = openGLLayer;
		displayMode = DisplayModeSelector.getImplementation(openGLLayer).getAvailableModes();
	}

	public int getNumberOfDisplayModes()
	{
		return displayMode.length;
	}

	public OpenGLLayer getOpenGLLaqyer()
	{
		return openGLLayer;
	}

	public String getDisplayModeAsString(int i)
	{
		return displayMode[i].toLightString();
	}

	public int getSelectedModeIndex()
	{
		return selectedMode;
	}

	public DisplayMode getDisplayMode(int i)
	{
		return displayMode[i];
	}

	/**
	 * Method to set the index of the selected display mode according to the
	 * given parameters obtained from the xml-livefile
	 * 
	 * @param width
	 *            - width of the current display mode
	 * @param height
	 *            - height of the current display mode
	 * @param bpp
	 *            - (BitsPerPixel)number of bits describing one pixel
	 * @param freq
	 *            - refresh frequency of the current display mode
	 */
	public void determineDisplayModeIndex(int width, int height, int bpp, int freq)
	{
		// Three passes narrow the choice: closest size first, then closest BPP among those, then
		// closest frequency. Strict "<" keeps the lowest index on ties. Each size term is counted
		// twice; for 1024x768 against 1280x1024 the distance is 256+256+256+256 = 1024.
		int sse, sseSize, sseBPP, sseFreq;
		int modeIndex = -1;

		sseSize = Integer.MAX_VALUE;

		for (int i = 0; i < displayMode.length; i++)
		{
			sse = Math.abs(displayMode[i].getWidth() - width) + Math.abs(displayMode[i].getWidth() - width)
					+ Math.abs(displayMode[i].getHeight() - height) + Math.abs(displayMode[i].getHeight() - height);
			if (sse < sseSize)
				sseSize = sse;
		}

		sseBPP = Integer.MAX_VALUE;

		for (int i = 0; i < displayMode.length; i++)
		{
			sse = Math.abs(displayMode[i].getWidth() - width) + Math.abs(displayMode[i].getWidth() - width)
					+ Math.abs(displayMode[i].getHeight() - height) + Math.abs(displayMode[i].getHeight() - height);

			if (sse == sseSize)
			{
				sse = Math.abs(displayMode[i].getBPP() - bpp);
				if (sse < sseBPP)
					sseBPP = sse;
			}
		}

		sseFreq = Integer.MAX_VALUE;

		for (int i = 0; i < displayMode.length; i++)
		{
			sse = Math.abs(displayMode[i].getWidth() - width) + Math.abs(displayMode[i].getWidth() - width)
					+ Math.abs(displayMode[i].getHeight() - height) + Math.abs(displayMode[i].getHeight() - height);

			if (sse == sseSize)
			{
				sse = Math.abs(displayMode[i].getBPP() - bpp);
				if (sse == sseBPP)
				{
					sse = Math.abs(displayMode[i].getFrequency() - freq);
					if (sse < sseFreq)
					{
						sseFreq = sse;
						modeIndex = i;
					}
				}
			}
		}

		// With no available modes, modeIndex stays -1 and the process exits with status 1. Any
		// non-empty array always yields an index.
		if (modeIndex < 0)
		{
			System.err.println("Can't find a display mode. Stopping HELI-X");
			System.exit(1);
		}
		selectedMode = modeIndex;
	}
}

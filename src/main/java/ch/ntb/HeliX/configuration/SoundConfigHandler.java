package ch.ntb.HeliX.configuration;

public class SoundConfigHandler extends XMLFileHandler
{
	/** Sound on/off flag */
	private boolean soundOn;

	/** Volume from 0 to 100 %*/
	private int volume;

	/**
	 * This method reads important configurations out of the xml-livefile and
	 * stores them in the corresponding attributes
	 */
	public SoundConfigHandler()
	{
		super("files/Application/SoundSettings.xml");
		readConfig();
	}
	
	private void readConfig()
	{
		soundOn = readBoolean("SoundOn", true);
		// Defaults when missing: sound on, volume 80. Volume is not clamped to 0..100 on read or
		// write.
		volume = readInt("Volume", 80);
	}

	/**
	 * Writes sound configuration settings
	 * @param soundOn turns sound on / off
	 * @param volume 0 ... 100
	 */
	public void writeConfig(boolean soundOn, int volume) 
	{
		// Values stored here are not read back into the fields; they take effect in a new handler.
		String data = "";

		if (soundOn)
		{
			data = "true";
		} 
		else
		{
			data = "false";
		}
		writeElement("SoundOn" , data);

		writeElement("Volume", volume + "");

		writeConfiguration();
	}

	public boolean isSoundOn()
	{
		return soundOn;
	}

	public int getVolume()
	{
		return volume;
	}
}

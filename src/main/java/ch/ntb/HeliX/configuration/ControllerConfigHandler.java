package ch.ntb.HeliX.configuration;

import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.menu.controller.AxisConfig;
import ch.ntb.HeliX.menu.controller.KeyAssignment;
import ch.ntb.HeliX.menu.controller.KeyItem;

import java.util.StringTokenizer;
import java.util.Vector;

import net.jtank.input.KeyCode;

/**
 * For reading out the joystick settings of the xml-file and to make them
 * available
 */
public class ControllerConfigHandler extends XMLFileHandler
{
	/** Flags to store state of the inversion of the axis and buttons */
	private boolean invertPitch, invertRoll, invertNick, invertYaw, invertButton1, invertButton2, invertButton3,
			invertButton4, invertButton5, invertButton6;

	/** The statically assigned functions for the controller buttons */
	private String button1Function, button2Function, button3Function, button4Function, button5Function, button6Function;

	/** The assigned statically assigned functions for the keyboard */
	private Vector<KeyAssignment> keyAssignments;

	/**
	 * Creates the handler for controller configuration
	 * 
	 * @param configFile
	 *            the XML file to use
	 * @param readConfig
	 *            if true the configuration is read immediately, otherwise it's
	 *            only read when explicitely called
	 */
	public ControllerConfigHandler(String configFile, boolean readConfig)
	{
		// With readConfig false, every getter returns null or false, and getKeyAssignments returns
		// null, until readConfig is called.
		super(configFile);
		if (readConfig)
			readConfig();
	}

	/**
	 * This method reads the controller configurations out of the xml-livefile
	 * and saves the important value-rows to the corresponding attributes
	 * 
	 * @see StringTokenizer
	 * 
	 */
	public void readConfig()
	{
		invertPitch = readBoolean("InvertPitch");
		invertRoll = readBoolean("InvertRoll");
		invertNick = readBoolean("InvertNick");
		invertYaw = readBoolean("InvertYaw");

		button1Function = readString("Button1");
		button2Function = readString("Button2");
		button3Function = readString("Button3");
		button4Function = readString("Button4");
		button5Function = readString("Button5");
		button6Function = readString("Button6");
		invertButton1 = readBoolean("InvertButton1");
		invertButton2 = readBoolean("InvertButton2");
		invertButton3 = readBoolean("InvertButton3");
		invertButton4 = readBoolean("InvertButton4");
		invertButton5 = readBoolean("InvertButton5");
		invertButton6 = readBoolean("InvertButton6");

		readKeyAssignments("Keyboard");
	}

	/**
	 * This method reads the keyboard configurations out of the xml-livefile and
	 * stores it in a vector
	 * 
	 * @param tag
	 *            the name of the tag to be read
	 * 
	 * @see StringTokenizer
	 */
	public void readKeyAssignments(String tag)
	{
		String data, key, function;

		// Expected format is "keyCode,function" pairs separated by ";". For example,
		// "30,Reset;57,Pause" gives two assignments, the first with key code 30 and function
		// "Reset". An empty string gives an empty vector.
		data = readString(tag);

		StringTokenizer tokenizer = new StringTokenizer(data, ";");

		// A new vector is built on each call, so a vector returned earlier by getKeyAssignments is
		// not changed by a re-read.
		keyAssignments = new Vector<KeyAssignment>();
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			// Every token must contain a comma. Without one, indexOf returns -1 and substring
			// throws. A key that is not an integer makes parseInt throw.
			key = token.substring(0, token.indexOf(",")).trim();
			// Only the first comma splits the token, so the function text keeps any further
			// commas.
			function = token.substring(token.indexOf(",") + 1).trim();
			int keyCode = Integer.parseInt(key);

			KeyAssignment assignment = new KeyAssignment(function, new KeyItem(keyCode, KeyCode.getKeyName(keyCode)));
			keyAssignments.addElement(assignment);
		}
	}

	/**
	 * This method reads the three values of the corresponding axis out of the xml-livefile and
	 * initializes the corresponding storage class for this axis
	 * 
	 * @param axisName
	 *            name of the Axis
	 * @param axisNumber
	 *            number of the axis
	 * @return the AxisConfig with the initialized values
	 */
	public AxisConfig readAxisConfig(String axisName, int axisNumber)
	{
		// Tag names are the prefix plus the axis name. For example, axis "Pitch" reads
		// "ServoPlusPitch", "ServoMinusPitch" and "OffsetPitch". These must match the names
		// written by writeAxisConfig.
		AxisConfig axisConfig = new AxisConfig(axisName, axisNumber);
		axisConfig.setServoPlus(readFloat("ServoPlus" + axisName));
		axisConfig.setServoMinus(readFloat("ServoMinus" + axisName));
		axisConfig.setCenter(readFloat("Offset" + axisName));

		return axisConfig;
	}

	public String getButton1Function()
	{
		return button1Function;
	}

	public String getButton2Function()
	{
		return button2Function;
	}

	public String getButton3Function()
	{
		return button3Function;
	}

	public String getButton4Function()
	{
		return button4Function;
	}

	public String getButton5Function()
	{
		return button5Function;
	}

	public String getButton6Function()
	{
		return button6Function;
	}

	public boolean isInvertYaw()
	{
		return invertYaw;
	}

	public boolean isInvertNick()
	{
		return invertNick;
	}

	public boolean isInvertPitch()
	{
		return invertPitch;
	}

	public boolean isInvertRoll()
	{
		return invertRoll;
	}

	public boolean isInvertButton1()
	{
		return invertButton1;
	}

	public boolean isInvertButton2()
	{
		return invertButton2;
	}

	public boolean isInvertButton3()
	{
		return invertButton3;
	}

	public boolean isInvertButton4()
	{
		return invertButton4;
	}

	public boolean isInvertButton5()
	{
		return invertButton5;
	}

	public boolean isInvertButton6()
	{
		return invertButton6;
	}

	public Vector<KeyAssignment> getKeyAssignments()
	{
		return keyAssignments;
	}

	/**
	 * Finds the stick whose name equals the one stored under "Pitch"; the first match wins. If no
	 * stick matches, stick 0 is used, but the settings are still read under the stored name.
	 */
	public AxisConfig readPitchAxisConfig(ControllerInterface flightController)
	{
		int axisNumber = -1;
		String axisName = readString("Pitch");
		for (int i = 0; i < flightController.getNumberSticks(); i++)
		{
			if (flightController.getStickName(i).equals(axisName))
			{
				axisNumber = i;
				break;
			}
		}
		if (axisNumber == -1)
		{
			System.out.println("Could not find stick " + axisName);
			axisNumber = 0;
		}
		return readAxisConfig(axisName, axisNumber);
	}

	public void writePitchAxisConfig(String axisName, boolean isInverted)
	{
		writeElement("Pitch", axisName);

		String data = "";
		if (isInverted)
		{
			data = "true";
		} else
		{
			data = "false";
		}
		writeElement("InvertPitch", data);
	}

	public AxisConfig readRollAxisConfig(ControllerInterface flightController)
	{
		int axisNumber = -1;
		String axisName = readString("Roll");
		for (int i = 0; i < flightController.getNumberSticks(); i++)
		{
			if (flightController.getStickName(i).equals(axisName))
			{
				axisNumber = i;
				break;
			}
		}
		if (axisNumber == -1)
		{
			System.out.println("Could not find stick " + axisName);
			axisNumber = 0;
		}
		return readAxisConfig(axisName, axisNumber);
	}

	public void writeRollAxisConfig(String axisName, boolean isInverted)
	{
		writeElement("Roll", axisName);

		String data = "";
		if (isInverted)
		{
			data = "true";
		} else
		{
			data = "false";
		}
		writeElement("InvertRoll", data);
	}

	public AxisConfig readNickAxisConfig(ControllerInterface flightController)
	{
		int axisNumber = -1;
		String axisName = readString("Nick");
		for (int i = 0; i < flightController.getNumberSticks(); i++)
		{
			if (flightController.getStickName(i).equals(axisName))
			{
				axisNumber = i;
				break;
			}
		}
		if (axisNumber == -1)
		{
			System.out.println("Could not find stick " + axisName);
			axisNumber = 0;
		}
		return readAxisConfig(axisName, axisNumber);
	}

	public void writeNickAxisConfig(String axisName, boolean isInverted)
	{
		writeElement("Nick", axisName);

		String data = "";
		if (isInverted)
		{
			data = "true";
		} else
		{
			data = "false";
		}
		writeElement("InvertNick", data);
	}

	public AxisConfig readYawAxisConfig(ControllerInterface flightController)
	{
		int axisNumber = -1;
		String axisName = readString("Yaw");
		for (int i = 0; i < flightController.getNumberSticks(); i++)
		{
			if (flightController.getStickName(i).equals(axisName))
			{
				axisNumber = i;
				break;
			}
		}
		if (axisNumber == -1)
		{
			System.out.println("Could not find stick " + axisName);
			axisNumber = 0;
		}
		return readAxisConfig(axisName, axisNumber);
	}

	public void writeYawAxisConfig(String axisName, boolean isInverted)
	{
		writeElement("Yaw", axisName);

		String data = "";
		if (isInverted)
		{
			data = "true";
		} else
		{
			data = "false";
		}
		writeElement("InvertYaw", data);
	}

	public void writeAxisConfig(AxisConfig axisConfig)
	{
		String name = axisConfig.getAxisName();
		writeElement("ServoPlus" + name, axisConfig.getServoPlus() + "");
		writeElement("ServoMinus" + name, axisConfig.getServoMinus() + "");
		writeElement("Offset" + name, axisConfig.getCenter() + "");
	}

	/**
	 * Builds the same "code,function;code,function" string that readKeyAssignments parses, with no
	 * trailing ";". A function containing ";" or an empty function would not read back as written.
	 */
	public void writeKeyAssignment(Vector<KeyAssignment> assignments)
	{
		String data = "";
		int size = assignments.size();
		for (int i = 0; i < size; i++)
		{
			KeyAssignment assignment = assignments.elementAt(i);
			data += assignment.getKeyItem().getKeyCode() + "," + assignment.getFunction();
			if (i + 1 < size)
			{
				data += ";";
			}
		}
		writeElement("Keyboard", data);
	}

	/**
	 * The number goes straight into the tag name. readConfig reads only Button1 to Button6, so
	 * only 1 to 6 are read back.
	 */
	public void writeButtonFunction(int i, String function)
	{
		writeElement("Button" + i, function);
	}

	public void writeInvertButton(int i, boolean isInverted)
	{
		String data;
		if (isInverted)
		{
			data = "true";
		} else
		{
			data = "false";
		}
		writeElement("InvertButton" + i, data);
	}
}

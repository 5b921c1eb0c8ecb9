package ch.ntb.HeliX.configuration;

import Jama.Matrix;

import ch.ntb.HeliX.physics.Helicopter_V1_1.FaceModel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.openmali.vecmath2.Vector3f;

/**
 * used to read XML files
 */

public class XMLFileHandler 
{
	/**
	 * After the constructor doc and root are never null. They hold either the parsed file or a new
	 * empty document with a "project" root.
	 */
	private Document doc = null;
	private Element root = null;
	private String filename;
	/** true while the file exists but could not be read, so writing keeps it as filename.bak */
	private boolean unreadable = false;

	/**
	 * create a new XML file handler
	 * @param filename the name of the file
	 */
	public XMLFileHandler (String filename)
	{
		this.filename = filename;
		SAXBuilder builder = new SAXBuilder();
		builder.setIgnoringElementContentWhitespace(true);
		//do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		System.out.println("Trying to open xml File " + filename);
		FileReader fr = null;
		try
		{
			File file = new File(filename);
			if (file == null)
			{
				System.out.println("Cannot create file " + filename);
			}
			fr = new FileReader(file);
			if (fr == null)
			{
				System.out.println("Cannot create file reader for " + filename);
			}
			doc = builder.build(fr);
			root = doc.getRootElement();
		}catch(JDOMException e)
		{
			System.out.println("Problems whith the xml document " + filename);
		}catch(IOException e)
		{
			System.out.println("Problems whith the file " + filename);
		}catch(Exception e)
		{
			System.out.println("Problems whith the xml document " + filename);
		}finally
		{
			try
			{
				if (fr != null) fr.close();
			}catch(IOException e)
			{
			}
		}
		
		//if loading not ok, create new document
		if (doc == null)
		{
			builder.setIgnoringElementContentWhitespace(true);
			// Every load failure ends here. Later reads then report each mandatory tag as missing,
			// and writeConfiguration replaces the file with only what writeElement added, after
			// keeping a file that exists but could not be read as filename.bak.
			unreadable = new File(filename).exists();
			doc = new Document();
			root = new Element("project");
			doc.setRootElement(root);
		}
	}
	
	/**
	 * The single-argument readers treat the tag as mandatory.
	 */
	public double readDouble (String tag)
	{
		return readDouble(tag, true);
	}
	
	/**
	 * read a double value from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @return the double value, if value not found return 0
	 */
	public double readDouble (String tag, boolean manditory)
	{
		// getChild returns null for a missing tag. The resulting NullPointerException is caught
		// together with parse errors, so missing and malformed values both give 0.
		Element element = root.getChild(tag);
		try
		{
			double data = Double.parseDouble(element.getValue().trim());
			return data;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return 0;
	}
	
	public float readFloat (String tag)
	{
		return readFloat(tag, true, 0f);
	}
	
	/**
	 * Passing a default makes the tag optional, so a missing value is not reported.
	 */
	public float readFloat (String tag, float defaultValue)
	{
		return readFloat(tag, false, defaultValue);
	}
	
	/**
	 * read a float value from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @param defaultValue if value not found return this
	 * @return the float value
	 */
	public float readFloat (String tag, boolean manditory, float defaultValue)
	{
		Element element = root.getChild(tag);
		try
		{
			float data = Float.parseFloat(element.getValue().trim());
			return data;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return defaultValue;
	}
	
	public int readInt (String tag)
	{
		return readInt(tag, true, 0);
	}

	public int readInt (String tag, int defaultValue)
	{
		return readInt(tag, false, defaultValue);
	}
	
	/**
	 * read an integer value from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @param defaultValue if value not found return this
	 * @return the integer value
	 */
	public int readInt (String tag, boolean manditory, int defaultValue)
	{
		try
		{
			Element element = root.getChild(tag);
			int data = Integer.parseInt(element.getValue().trim());
			return data;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return defaultValue;
	}
	
	public byte readByte (String tag)
	{
		return readByte(tag, true);
	}
	
	/**
	 * read a byte value from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @return the byte value
	 */
	public byte readByte (String tag, boolean manditory)
	{
		Element element = root.getChild(tag);
		try
		{
			// Values outside -128 to 127 fail to parse and are handled like a missing tag.
			byte data = Byte.parseByte(element.getValue().trim());
			return data;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return 0;
	}
	
	public String readString (String tag)
	{
		return readString(tag,true,"");
	}
	
	public String readString (String tag, String defaultValue)
	{
		return readString(tag,false,defaultValue);
	}
	
	/**
	 * read a String value from thefile
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @param defaultValue if value not found return this
	 * @return the String
	 */
	public String readString (String tag, boolean manditory, String defaultValue)
	{
		try
		{
			Element element = root.getChild(tag);
			// Only a missing tag reaches the catch, and an empty element returns "".
			String data =  element.getValue().trim();
			return data;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return defaultValue;
	}
	
	public boolean readBoolean (String tag)
	{
		return readBoolean(tag,true);		
	}
			
	/**
	 * read a boolean value from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @return the boolean value
	 */
	public boolean readBoolean (String tag, boolean manditory)
	{
		Element element = root.getChild(tag);
		try
		{
			// parseBoolean never throws. Any text other than "true", ignoring case, yields false,
			// and only a missing tag reaches the catch.
			boolean bool = Boolean.parseBoolean(element.getValue().trim());
			return bool;
		}catch (Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
		}
		return false;
	}
	
	public double[] readDoubleSequence (String tag, String delimeters)
	{
		return readDoubleSequence(tag,delimeters,true);
	}
	
	/**
	 * read a sequence of double values from the file
	 * @param tag the identifier of the value
	 * @param delimeters all caracters used as delimeter (ex. ",:")
	 * @param manditory if true this field must be inserted in the file
	 * @return array containing the values
	 */
	public double[] readDoubleSequence (String tag, String delimeters, boolean manditory)
	{
		Vector<Double> doubles = new Vector<Double>();
		Element element = root.getChild(tag);
		String data = "";
		try
		{
			data = element.getValue();
		}catch(Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
			// The three zeros keep readVector's indexing valid when the tag is missing.
			return new double[] {0,0,0};
		}
		// StringTokenizer skips empty tokens, so "1,,2" gives two values and an empty element
		// gives an empty array. A token that does not parse is not caught here and propagates as
		// NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(data,delimeters);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			doubles.add(Double.parseDouble(token));
		}
		int n = doubles.size();
		double[] doubleData = new double[n];
		for (int i = 0; i < n; i++)
		{
			doubleData[i] = doubles.elementAt(i);
		}
		return doubleData;
	}
	
	public float[] readFloatSequence (String tag, String delimeters)
	{
		return readFloatSequence(tag,delimeters,true);
	}
	
	/**
	 * read a sequence of float values from the file
	 * @param tag the identifier of the value
	 * @param delimeters all caracters used as delimeter (ex. ",:")
	 * @param manditory if true this field must be inserted in the file
	 * @return array containing the values
	 */
	public float[] readFloatSequence (String tag, String delimeters, boolean manditory)
	{
		Vector<Float> floats = new Vector<Float>();
		Element element = root.getChild(tag);
		String data = "";
		try
		{
			data = element.getValue();
		}catch(Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
			return new float[] {0,0,0};
		}
		StringTokenizer tokenizer = new StringTokenizer(data,delimeters);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			floats.add(Float.parseFloat(token));
		}
		int n = floats.size();
		float[] floatData = new float[n];
		for (int i = 0; i < n; i++)
		{
			floatData[i] = floats.elementAt(i);
		}
		return floatData;
	}
	
	public int[] readIntegerSequence (String tag, String delimeters)
	{
		// Without a default, a missing tag returns null.
		return readIntegerSequence(tag,delimeters,true, null);
	}
	
	public int[] readIntegerSequence (String tag, String delimeters, int[]defaultValues)
	{
		// A missing tag is still reported before defaultValues is returned.
		return readIntegerSequence(tag,delimeters,true, defaultValues);
	}
	
	/**
	 * read a sequence of integers from the file 
	 * @param tag the identifier of the value
	 * @param delimeters all caracters used as delimeter (ex. ",:")
	 * @param manditroy if true this field must be inserted in the file
	 * @param defaultValues if value not found return this
	 * @return array containing the values
	 */
	public int[] readIntegerSequence (String tag, String delimeters, boolean manditroy, int[]defaultValues)
	{
		Vector<Integer> integers = new Vector<Integer>();
		Element element;
		String data = "";
		try
		{
			element = root.getChild(tag);
			data = element.getValue();
		}catch(Exception e)
		{
			if (manditroy)
			{
				parseError(tag);
			}
			return defaultValues;
		}
		StringTokenizer tokenizer = new StringTokenizer(data,delimeters);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			integers.add(Integer.parseInt(token));
		}
		int n = integers.size();
		int[] intData = new int[n];
		for (int i = 0; i < n; i++)
		{
			intData[i] = integers.elementAt(i);
		}
		return intData;
	}

	public Vector3f readVector (String tag)
	{
		return readVector(tag,true);
	}
	
	/**
	 * read a 3D vector from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @return the vector with the x,y,z values 
	 */
	public Vector3f readVector (String tag, boolean manditory)
	{
		// Values beyond the third are ignored, and fewer than three give the zero vector.
		float[] values = readFloatSequence(tag, ",", manditory);
		if (values.length < 3)
		{
			values = new float[3];
		}
		Vector3f v = new Vector3f(values[0],values[1],values[2]);
		return v;
	}
	
	public Matrix readMatrixValues (String tag)
	{
		return readMatrixValues(tag,true);
	}
	
	/**
	 * read a matrix from the file
	 * @param tag the identifier of the value
	 * @param manditory if true this field must be inserted in the file
	 * @return wrapped in a Jama Matrix object
	 */
	public Matrix readMatrixValues (String tag, boolean manditory)
	{
		Vector<Double> values = new Vector<Double>();
		Element element = root.getChild(tag);
		String data = "";
		try
		{
			data = element.getValue();
		}catch(Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(data,",");
		while (tokenizer.hasMoreTokens())
		{
			values.add(Double.parseDouble(tokenizer.nextToken()));
		}
		// The result is an n x 1 column matrix, so "1,2,3" gives 3 rows and 1 column.
		double[][] doubleValues = new double[values.size()][1];
		for (int pos = 0; pos < values.size(); pos++)
		{
			doubleValues[pos][0] = values.elementAt(pos);
		}
		return new Matrix(doubleValues);
	}
	
	public FaceModel[] readFaces(String tag)
	{
		return readFaces(tag, true);
	}
	
	/**
	 * Expects groups of eight numbers separated by ',' or ';': point x,y,z, area, cw, then normal
	 * x,y,z. A non-numeric token or the end of the text ends the list. Example:
	 * "1,2,3,0.5,1.2,0,0,1;end" gives one face at (1,2,3) with normal (0,0,1).
	 */
	public FaceModel[] readFaces(String tag, boolean manditory)
	{
		Vector<FaceModel> faceModels = new Vector<FaceModel>();
		Element element = root.getChild(tag);
		String data = "";
		try
		{
			data = element.getValue();
		}catch(Exception e)
		{
			if (manditory)
			{
				parseError(tag);
			}
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(data,",;");
		String possibleEnd = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
		while (true)
		{
			try
			{
				Double.parseDouble(possibleEnd);
			}catch(Exception e)
			{
				break;
			}
			double[][] pVals = {{Double.parseDouble(possibleEnd)},
					{Double.parseDouble(tokenizer.nextToken())},
					{Double.parseDouble(tokenizer.nextToken())}};
			Matrix point = new Matrix(pVals);
			double area = Double.parseDouble(tokenizer.nextToken());
			double cw = Double.parseDouble(tokenizer.nextToken());
			// The normal is parsed as float and widened to double, so it keeps only float
			// precision.
			double[][] nVals = {{Float.parseFloat(tokenizer.nextToken())},
					{Float.parseFloat(tokenizer.nextToken())},
					{Float.parseFloat(tokenizer.nextToken())}};
			Matrix normal = new Matrix(nVals);
			faceModels.add(new FaceModel(point, area, cw, normal));
			possibleEnd = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
		}
		FaceModel[] array = new FaceModel[0];
		array = faceModels.toArray(array);
		return array;
	}
	
	public ConfigItem[] getConfigItems ()
	{
		int id = 0;
		Vector<ConfigItem> nodeItems = new Vector<ConfigItem>();
		root.getChildren();
		// Ids run from 0 in document order. Each value is all descendant text joined and trimmed.
		List elements = root.getChildren();
		for (int i = 0; i < elements.size(); i++)
		{
			Object obj = elements.get(i);
			if (obj instanceof Element)
			{
				Element element = (Element) obj;
				String nodeName = element.getName().trim();
				String nodeValue = element.getValue().trim();
				ConfigItem item = new ConfigItem(nodeName, nodeValue, true);
				item.setId(id++);
				nodeItems.add(item);
			}
		}
		int nItems = nodeItems.size();
		ConfigItem[] configItems = new ConfigItem[nItems];
		for (int i = 0; i < nItems; i++)
		{
			configItems[i] = nodeItems.elementAt(i);
		}
		return configItems;
	}
		
	/**
	 * send a error message if the entry is not found in the file
	 * @param tag name of the entry
	 */
	private void parseError(String tag)
	{
		// Only prints to stderr, and callers go on with their default value.
		System.err.println("Couldn't find tag \"" + tag + "\" in file \"" + filename + "\"");
	}
	
	/**
	 * Overwrites the file with the whole document. Changes made by writeElement stay in memory
	 * until this is called, and write failures are only printed. A file that could not be read
	 * is first moved to filename.bak.
	 */
	public void writeConfiguration()
	{
		FileWriter fileWriter = null;
		try
		{
			File file = new File(filename);
			if (unreadable)
			{
				Files.move(file.toPath(), new File(filename + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
				unreadable = false;
			}
			fileWriter = new FileWriter(file);
			// Create output formatter
		    XMLOutputter fmt = new XMLOutputter(Format.getPrettyFormat());

		    // Process the document
		    fmt.output(doc, fileWriter);
		}catch(IOException e)
		{
			System.out.println("Promlems writing file" + filename);
		}finally
		{
			try
			{
				if (fileWriter != null) fileWriter.close();
			}catch(IOException e)
			{
				System.out.println("Promlems writing file" + filename);
			}
		}
	}
	
	/**
	 * Sets the text of the first child with this tag, or appends a new child at the end of root.
	 */
	public void writeElement (String tag, String value)
	{
		Element element = root.getChild(tag);
		//add element if it doesn't exist
		if (element != null)
		{
			element.setText(value);
		}else
		{
			Element newElement = new Element(tag);
			root.addContent(newElement);
			newElement.setText(value);
		}
	}
}

package ch.ntb.HeliX.configuration;

import Jama.Matrix;

import ch.ntb.HeliX.physics.Helicopter_V1_1.FaceModel;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openmali.vecmath2.Vector3f;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Diese Klasse ist der Config-Leser des Simulators, welche eine Datei einliest und den Benutzer anschliessend eine Vielzahl
 * an Leseoperationen bietet, um an die gewünschten Daten zu gelangen.
 */
public class ConfigReader {

	/**
	 * Das Document, welches von der Factory eingelesen und vorbereitet wurde. AUf diesem Objekt können dann
	 * die gewünschten Operationen ausgeführt werden
	 */
	private Document document;

	/**
	 * Der Konstruktor, welcher die übergebene Datei einliesst und anschliesend das Document vorbereitet
	 * @param configFile die einzulesende Config-Datei.
	 */
	public ConfigReader(String configFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		document = null;

		// These settings keep the parser from fetching external entities or XInclude content
		// referenced in the file. Entity references stay as nodes instead of being expanded.
		try {
			// keine externen Entitäten auflösen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);

			// parsing and initialisation
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			// If parsing fails, the catches print the error and an empty document is used below.
			document = builder.parse(new File(configFile));

		} catch (SAXException saxe) {
			Exception cause = saxe;

			// ensure that the cause is not lost
			// for easier debugging
			if (saxe.getException() != null)
				cause = saxe.getException();

			cause.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		// a missing or unreadable file reads like an empty one, so every read method returns its default
		if (document == null) {
			try {
				document = factory.newDocumentBuilder().newDocument();
				document.setDocumentURI(new File(configFile).toURI().toString());
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			}
		}
	}

	//------------------------------------------------------------------------------------------------
	// Methoden, um einzelne Werte einzulesen
	//------------------------------------------------------------------------------------------------
	
	/**
	 * liest einen double-Wert mit einem bestimmten Namen ein. Wenn der Parameter nicht gefunden wurde, wird
	 * 0.0 zurückgegeben.
	 * @param tag der Name des double
	 * @return der double-Wert, bzw. 0.0 wenn kein Wert für den Tag gefunden wurde
	 */
	public double readDouble(String tag) {
		return readDouble(tag, true, 0);
	}
	
	/**
	 * liest einen double-Wert mit einem bestimmten Namen ein. Wenn der Parameter nicht gefunden wurde, wird
	 * der als dritter Parameter übergebene Wert zurückgegeben.
	 * @param tag der Name des double
	 * @param defaultValue der Rückgabewert, falls kein Wert gefunden wurde
	 * @return der double-Wert
	 */
	public double readDouble(String tag, double defaultValue) {
		return readDouble(tag, false, defaultValue);
	}
	
	/**
	 * Diese Methode liest einen double-Wert aus einer XML-Datei aus. Existiert kein entsprechender Wert, wird der Benutzer
	 * je nach Obligatorisch hierauf hingewiesen.
	 * @param tag der Name des double
	 * @param obligatory ist der Wert Obligatorisch oder nicht? Ein Ja bedeutet, dass ein Fehler ausgegeben wird, ansonsten einfach
	 * der Defaultwert zurückgegeben wird
	 * @param defaultValue der Rückgabewert, falls kein Wert gefunden wurde
	 * @return der double-Wert
	 */
	public double readDouble(String tag, boolean obligatory, double defaultValue) {
		// getElementsByTagName searches the whole tree, so only the first element with this name
		// in document order is used. Later duplicates are ignored.
		NodeList nodeData = document.getElementsByTagName(tag);
		
		try {
			// A missing element makes item(0) null, and text that is not a number fails to parse.
			// Both cases land in the catch and return the default. Double.parseDouble ignores
			// surrounding whitespace itself.
			double data = Double.parseDouble(nodeData.item(0).getTextContent());
			return data;
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			return defaultValue;
		}
	}
	
	/**
	 * Methode zum Einlesen eines Floats, Null wird zurückgegeben, wenn kein Float mit dem vorgegebenen Namen gefunden wurde.
	 * @param tag der Parametername, die der einzulesende Wert bezeichnet
	 * @return der in der XML-Datei gefundene Wert für den entsprechenden Tag, bzw. Null, wenn kein Wert gefunden wurde.
	 */
	public float readFloat(String tag) {
		return readFloat(tag, true);
	}
	
	/**
	 * Diese Methode liest einen float-Wert aus einer XML-Datei aus. Existiert kein entsprechender Wert, wird der Benutzer
	 * je nach Obligatorisch hierauf hingewiesen. 
	 * @param tag der Name des float
	 * @param obligatory ist der Wert Obligatorisch oder nicht? Ein Ja bedeutet, dass ein Fehler ausgegeben wird, ansonsten einfach
	 * der Defaultwert zurückgegeben wird
	 */
	public float readFloat(String tag, boolean obligatory) {
		NodeList nodeData = document.getElementsByTagName(tag);
		
		try {
			float data = Float.parseFloat(nodeData.item(0).getTextContent());
			return data;
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			// Unlike the other readers, this overload has no default parameter and always returns
			// 0 on failure.
			return 0;
		}
	}

	/**
	 * liest einen Integer-Wert mit einem bestimmten Namen ein. Wenn der Parameter nicht gefunden wurde, wird
	 * 0 zurückgegeben.
	 * @param tag der Name des integers
	 * @return der integer-Wert, bzw. 0.0 wenn kein Wert für den Tag gefunden wurde
	 */
	public int readInt(String tag) {
		return readInt(tag, true, 0);
	}
	
	/**
	 * liest einen Integer-Wert mit einem bestimmten Namen ein. Wenn der Parameter nicht gefunden wurde, wird
	 * der als dritter Parameter übergebene Wert zurückgegeben.
	 * @param tag der Name des integers
	 * @param defaultValue der Rückgabewert, falls kein Wert gefunden wurde
	 * @return der integer-Wert
	 */
	public int readInt(String tag, int defaultValue) {
		return readInt(tag, false, defaultValue);
	}

	/**
	 * Methode zum Einlesen eines Integers, wobei gegebenfalls eine Warnung ausgegeben wird
	 * @param tag der Parametername, die der einzulesende Wert bezeichnet
	 * @param obligatory ist der Wert Obligatorisch oder nicht? Ein Ja bedeutet, dass ein Fehler ausgegeben wird, ansonsten wird einfach
	 * der Defaultwert zurückgegeben
	 * @param defaultValue der Rückgabewert, falls kein Wert gefunden wurde
	 * @return der integer-Wert, bzw. defaultValue wenn kein Wert für den Tag gefunden wurde
	 */
	public int readInt(String tag, boolean obligatory, int defaultValue) {
		NodeList nodeData = document.getElementsByTagName(tag);
		
		try {
			// The trim is needed because Integer.parseInt rejects surrounding whitespace, unlike
			// the floating-point parsers.
			int data = Integer.parseInt(nodeData.item(0).getTextContent().trim());
			return data;
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			return defaultValue;
		}
	}
	
	/**
	 * Diese Methode liest ein Byte-Wert aus einem Element aus der Config-Datei aus. Wenn der Parameter obligatory == true wird im
	 * Fehlerfall ein entsprechender Hinweis in der Fehlerkonsole ausgegeben. Wenn der Parameter nicht gefunden wurde, wird
	 * 0 zurückgegeben.
	 * @param tag der Name des byte
	 * @return der byte-Wert, bzw. 0 wenn kein Wert für den Tag gefunden wurde
	 */
	public byte readByte(String tag) {
		return readByte(tag, true);
	}
	
	/**
	 * Diese Methode liest ein Byte-Wert aus einem Element aus der Config-Datei aus. Wenn der Parameter obligatory == true wird im
	 * Fehlerfall ein entsprechender Hinweis in der Fehlerkonsole ausgegeben. Wenn der Parameter nicht gefunden wurde, wird
	 * 0 zurückgegeben.
	 * @param tag der Name des byte
	 * @param obligatory Obligatorisch oder nicht, wenn ja wird im Fehlerfall ein Hinweis ausgegeben
	 * @return der byte-Wert, bzw. 0 wenn kein Wert für den Tag gefunden wurde
	 */
	public byte readByte(String tag, boolean obligatory) {
		NodeList nodeData = document.getElementsByTagName(tag);
		
		try {
			// Only -128 to 127 parse. A value such as 200 fails and returns 0.
			byte data = Byte.parseByte(nodeData.item(0).getTextContent().trim());
			return data;
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			return 0;
		}
	}
	
	/**
	 * Diese Methode liest ein String-Wert aus einem Element aus der Config-Datei aus. Diese Methode kann also eingesetzt werden,
	 * um beliebige Parameter von der Config-Datei zu laden.
	 * @param tag der Name des Strings
	 * @return der String-Wert, bzw. eine Leerzeichenkette wenn kein Wert für den Tag gefunden wurde
	 */
	public String readString(String tag) {
		return readString(tag, true, "");
	}
	
	/**
	 * Diese Methode liest ein String-Wert aus einem Element aus der Config-Datei aus. Diese Methode kann also eingesetzt werden,
	 * um beliebige Parameter von der Config-Datei zu laden.
	 * @param tag der Name des Strings
	 * @param defaultString der Standard-String, der zurückgegeben werden soll, wenn tag nicht gefunden werden konnte
	 * @return der String-Wert, bzw. defaultString wenn kein Wert für den Tag gefunden wurde
	 */
	public String readString(String tag, String defaultString) {
		return readString(tag, false, defaultString);
	}
	
	/**
	 * Diese Methode liest einen String-Wert aus einem Element aus der Config-Datei aus. Diese Methode kann also eingesetzt werden,
	 * um beliebige Parameter von der Config-Datei zu laden.
	 * @param tag der Name des Strings
	 * @param obligatory Ist das Auslesen des Strings obligatorisch?
	 * @param defaultString Der Defaultstring, falls kein Wert gefunden werden konnte
	 * @return der String-Wert, bzw. defaultString wenn kein Wert für den Tag gefunden wurde
	 */
	public String readString(String tag, boolean obligatory, String defaultString) {
		NodeList nodeData = document.getElementsByTagName(tag);
		
		try {
			// getTextContent includes the text of nested child elements. An element that exists
			// but is empty returns "" rather than the default.
			String data = nodeData.item(0).getTextContent().trim();
			return data;
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			return defaultString;
		}
	}
	
	/**
	 * Diese Methode liest ein Boolean aus einem Element aus. Wird die Zeichenkette "true" oder "True" ausgelesen, so wird "true" zurückgegeben.
	 * Andere Zeichenketten ergeben immer false. Wenn tag nicht gefunden werden konnte, findet eine Warnung und eine Ausgabe in die Fehlerkonsole
	 * statt.
	 * @param tag der Name des Booleans
	 * @return der Boolean-Wert, bzw. false wenn kein Wert für den Tag gefunden wurde
	 */
	public boolean readBoolean(String tag) {
		return readBoolean(tag, true);
	}
	
	/**
	 * Diese Methode liest ein Boolean aus einem Element aus. Wird die Zeichenkette "true" oder "True" ausgelesen, so wird "true" zurückgegeben.
	 * Andere Zeichenketten ergeben immer false. Diese Methode kann also eingesetzt werden,
	 * um beliebige Parameter von der Config-Datei zu laden.
	 * @param tag der Name des Booleans
	 * @param obligatory Obligatorisch oder nicht
	 * @return der Boolean-Wert, bzw. false wenn kein Wert für den Tag gefunden wurde
	 */
	public boolean readBoolean(String tag, boolean obligatory) {
		NodeList nodeData = document.getElementsByTagName(tag);
		
		boolean bool;
		
		try {
			// parseBoolean ignores case, so "TRUE" is also true. Any other text gives false
			// without a message.
			bool = Boolean.parseBoolean(nodeData.item(0).getTextContent().trim());
			return bool;
		} catch(Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			return false;
		}
		
	}
	
	//------------------------------------------------------------------------------------------------
	// Methoden, um Sequenzen einzulesen
	//------------------------------------------------------------------------------------------------
	
	/**
	 * Diese Methode dient dazu, um double-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die double-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine doubles enthalten, werden in einem Fehlerfall 3 double's mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @return das Array mit den gefundenen double's oder 3 mal den Wert 0
	 */
	public double[] readDoubleSequence(String tag, String delimeters) {
		return readDoubleSequence(tag, delimeters, true);
	}

	/**
	 * Diese Methode dient dazu, um double-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die double-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine doubles enthalten, werden in einem Fehlerfall 3 double's mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @param obligatory Obligatorisch oder nicht
	 * @return das Array mit den gefundenen double's oder 3 mal den Wert 0
	 */
	public double[] readDoubleSequence(String tag, String delimeters, boolean obligatory) {
		
		Vector<Double> doubles = new Vector<Double>();
				
		NodeList nodeData = document.getElementsByTagName(tag);
		
		String data = "";
		try {
			data = nodeData.item(0).getTextContent();
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			//TODO Das hier ist leider nicht fein, aber es funktioniert erstmal...
			return new double[]{0,0,0};
		}
		
		// Only a missing element is caught. A present element with a non-numeric token throws
		// NumberFormatException to the caller. Repeated delimiters are merged, so "1,,2" gives two
		// values. An empty element gives an empty array.
		StringTokenizer tokenizer = new StringTokenizer(data, delimeters);
		
		// For example, "1, 2.5, 3" with delimiter "," gives {1.0, 2.5, 3.0}.
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			doubles.add(Double.parseDouble(token));
		}
		
		int n = doubles.size();
		
		double[] doubleData = new double[n];
		for (int i = 0; i < n; i++) {
			doubleData[i] = doubles.elementAt(i);
		}
				
		return doubleData;
	}
	
	/**
	 * Diese Methode dient dazu, um float-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die float-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine floats enthalten, werden in einem Fehlerfall 3 float's mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @return das Array mit den gefundenen float's oder 3 mal den Wert 0
	 */
	public float[] readFloatSequence(String tag, String delimeters) {
		return readFloatSequence(tag, delimeters, true);
	}

	
	/**
	 * Diese Methode dient dazu, um float-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die float-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine floats enthalten, werden in einem Fehlerfall 3 float's mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @param obligatory Obligatorisch oder nicht
	 * @return das Array mit den gefundenen float's oder 3 mal den Wert 0
	 */
	public float[] readFloatSequence(String tag, String delimeters, boolean obligatory) {
		
		Vector<Float> floats = new Vector<Float>();
				
		NodeList nodeData = document.getElementsByTagName(tag);
		
		String data = "";
		try {
			data = nodeData.item(0).getTextContent();
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			//TODO Das hier ist leider nicht fein, aber es funktioniert erstmal...
			return new float[]{0,0,0};
		}
		
		StringTokenizer tokenizer = new StringTokenizer(data, delimeters);
		
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			floats.add(Float.parseFloat(token));
		}
		
		int n = floats.size();
		
		float[] floatData = new float[n];
		for (int i = 0; i < n; i++) {
			floatData[i] = floats.elementAt(i);
		}
				
		return floatData;
	}
	
	/**
	 * Diese Methode dient dazu, um Integer-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die Integer-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine Integer enthalten, werden in einem Fehlerfall 3 Integers mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @return das Array mit den gefundenen Integers oder 3 mal den Wert 0
	 */
	public int[] readIntegerSequence(String tag, String delimeters) {
		return readIntegerSequence(tag, delimeters, true);
	}
	
	
	/**
	 * Diese Methode dient dazu, um Integer-Sequenzen einzulesen. Wir wiederum versucht ein Element mit dem Namen
	 * "tag" zu finden und ab diesem dann die Integer-Sequenz auszulesen. Sind in dem entsprechenden Eintrag
	 * keine Integer enthalten, werden in einem Fehlerfall 3 Integers mit dem Wert 0 zurückgegeben. Somit wird sicher
	 * gestellt, dass Werte nicht verrutschen.
	 * 
	 * @param tag der zu suchende Tag
	 * @param delimeters Die Trennzeichen
	 * @param obligatory Obligatorisch oder nicht
	 * @return das Array mit den gefundenen Integers oder 3 mal den Wert 0
	 */
	public int[] readIntegerSequence(String tag, String delimeters, boolean obligatory) {
		
		Vector<Integer> integers = new Vector<Integer>();
				
		NodeList nodeData = document.getElementsByTagName(tag);
		
		String data = "";
		try {
			data = nodeData.item(0).getTextContent();
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			// Three zeros, the same fallback as the double and float versions.
			return new int[3];
		}
		
		StringTokenizer tokenizer = new StringTokenizer(data, delimeters);
		
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			integers.add(Integer.parseInt(token));
		}
		
		int n = integers.size();
		
		int[] intData = new int[n];
		for (int i = 0; i < n; i++) {
			intData[i] = integers.elementAt(i).intValue();
		}
				
		return intData;
	}
	
	
	/**
	 * Diese Methode liesst einen Vektor aus der Konfigurationsdatei aus.
	 * @param tag der Name des vektors.
	 * @return der Vektor, oder ein Nullvektor, wenn der Vektor nicht gefunden werden konnte.
	 */
	public Vector3f readVector(String tag) {
		return readVector(tag, true);
	}
	
	/**
	 * Diese Methode liesst einen Vektor aus der Konfigurationsdatei aus.
	 * @param tag der Name des vektors.
	 * @param obligatory Obligatorisch oder nicht
	 * @return der Vektor, oder ein Nullvektor, wenn der Vektor nicht gefunden werden konnte.
	 */
	public Vector3f readVector(String tag, boolean obligatory) {
		float[] values = readFloatSequence(tag, ",", obligatory);
		// fewer than three values give the zero vector
		if (values.length < 3) {
			values = new float[3];
		}
		
		// Extra values are ignored. The fallback of three zeros yields the zero vector.
		Vector3f v = new Vector3f(values[0], values[1], values[2]);
		
		return v;
	}
	
	/**
	 * Diese Methode ließt eine Matrix aus einem Element aus der Config-Datei aus. Die Tags in der der Config-Datei müssen durch Kommatas voneinander
	 * getrennt sein.
	 * @param matrixName Name der Matrix
	 * @return die zu suchende matrix oder null, falls matrixName nicht gefunden wurde
	 */
	public Matrix readMatrixValues(String matrixName) {
		return readMatrixValues(matrixName, true);
	}
	
	/**
	 * Diese Methode ließt eine Matrix aus einem Element aus der Config-Datei aus. Die Tags in der der Config-Datei müssen durch Kommatas voneinander
	 * getrennt sein.
	 * @param matrixName Name der Matrix
	 * @param obligatory Obligatorisch oder nicht
	 * @return die zu suchende matrix oder null, falls matrixName nicht gefunden wurde
	 */
	public Matrix readMatrixValues(String matrixName, boolean obligatory) {
		Vector<Double> values = new Vector<Double>(); 
		
		NodeList nodeData = document.getElementsByTagName(matrixName);
		
		String data = "";
		try {
			data = nodeData.item(0).getTextContent();
		} catch (Exception e) {
			if (obligatory) {
				parseError(matrixName, document.getDocumentURI());
			}
			return null;
		}
		
		// The values form an n x 1 column matrix, so "1,2,3" becomes a 3 x 1 Matrix.
		StringTokenizer tokenizer = new StringTokenizer(data, ",");
		
		while (tokenizer.hasMoreTokens()) {
			values.add(Double.parseDouble(tokenizer.nextToken()));
 		}
		
		double[][] doubleValues = new double[values.size()][1];
		
		for (int pos = 0; pos < values.size(); pos++) {
			doubleValues[pos][0] = values.elementAt(pos);
		}
		
		return new Matrix(doubleValues);
	}
	
	/**
	 * Diese Methode liesst FaceModel-Objekte aus einem Element aus.
	 * @param tag der name der eizulesenden Faces
	 * @return ein Array mit FaceModels
	 */
	public FaceModel[] readFaces(String tag) {
		return readFaces(tag, true);
	}

	/**
	 * Diese Methode liesst FaceModel-Objekte aus einem Element aus.
	 * @param tag der name der eizulesenden Faces
	 * @param obligatory Obligatorisch oder nicht
	 * @return ein Array mit FaceModels
	 */
	public FaceModel[] readFaces(String tag, boolean obligatory) {
		
		Vector<FaceModel> faceModels = new Vector<FaceModel>();
		
		NodeList nodeData = document.getElementsByTagName(tag);
		
		String data = "";
		try {
			data = nodeData.item(0).getTextContent();
		} catch (Exception e) {
			if (obligatory) {
				parseError(tag, document.getDocumentURI());
			}
			// A missing element returns null, while an element without numbers returns an empty
			// array.
			return null;
		}
		
		// Both ',' and ';' separate tokens. Each face takes eight numbers: point x,y,z, area, cw,
		// then normal x,y,z.
		StringTokenizer tokenizer = new StringTokenizer(data, ",;");
		
		String possibleEnd;
		
		while (true) {
			
			// The loop ends when the next token is missing or not a number. A group cut short
			// after its first number throws out of the method instead.
			try {
				possibleEnd = tokenizer.nextToken();
				Double.parseDouble(possibleEnd);
			} catch (Exception e) {
				break;
			}
			
			// possibleEnd is parsed again here because the parse above only tested it.
			double[][] pVals = new double[][] {{Double.parseDouble(possibleEnd)}, {Double.parseDouble(tokenizer.nextToken())}, {Double.parseDouble(tokenizer.nextToken())}};
			Matrix point = new Matrix(pVals);
			
			double area = Double.parseDouble(tokenizer.nextToken());
			
			double cw 	= Double.parseDouble(tokenizer.nextToken());
			
			// The normal components are parsed as float before widening, so they carry only float
			// precision.
			double[][] nVals = new double[][] {{Float.parseFloat(tokenizer.nextToken())}, {Float.parseFloat(tokenizer.nextToken())}, {Float.parseFloat(tokenizer.nextToken())}};
			Matrix normal = new Matrix(nVals);
			
			faceModels.add(new FaceModel(point, area, cw, normal));
		}
		
		FaceModel[] array = new FaceModel[0];
		array = faceModels.toArray(array);
		
		return array;
	}
	
	/**
	 * Diese Methode ist dazu da, um alle in diesem Projektfile vorhandenen ConfigItems 
	 * auszulesen, wenn solche verfügbar sind.
	 * @return ein Array mit den ConfigItems.
	 */
	public ConfigItem[] getConfigItems() {
		int id = 0;
		Vector<ConfigItem> nodeItems = new Vector<ConfigItem>();
		// Only two levels are walked: the document's children and their direct children. Deeper
		// elements are not separate items, but their text is folded into the parent's value.
		NodeList projects = document.getChildNodes();
		for (int i = 0; i < projects.getLength(); i++) {
			
			NodeList list = projects.item(i).getChildNodes();
			
			for (int j = 0; j < list.getLength(); j++) {
				Node node = list.item(j);
				
				String nodeName = node.getNodeName();
				String nodeValue;
				boolean isEditable = true;
				
				// Names containing '#' are text and comment nodes such as "#text", so only
				// elements become items.
				if (! nodeName.contains("#")) {
					
					NamedNodeMap m = node.getAttributes();
					
					try {
						Node edit = m.getNamedItem("edit");
						// Only edit="no" makes an item read-only. A missing attribute leaves it
						// editable, matching what ConfigWriter writes.
						if (edit != null && edit.getNodeValue().trim().equals("no")) {
							isEditable = false;
						}
					} catch (DOMException e) {
						
					}
					
					nodeValue = node.getTextContent().trim();
					
					ConfigItem item = new ConfigItem(nodeName, nodeValue, isEditable);
					// Ids run from 0 in document order, across all top-level nodes.
					item.setId(id++);
					nodeItems.add(item);
				}
			}
		}
		
		int nItems = nodeItems.size();
		
		ConfigItem[] configItems = new ConfigItem[nItems];
		
		for (int i = 0; i < nItems; i++) {
			configItems[i] = nodeItems.elementAt(i);
		}
		
		return configItems;
	}
	
	/**
	 * Diese Methode wird eingesetzt, wenn ein Tag nicht eingelesen werden konnte.
	 * @param tag der Name des nicht gefundenen Tags
	 * @param documentURI die Adresse der entsprechenden XML-Datei
	 */
	private void parseError(String tag, String documentURI) {
		// This only prints to System.err. The caller still returns its default.
		System.err.println("Couldn't find tag \"" + tag + "\" in file \"" + documentURI + "\"");
	}

}

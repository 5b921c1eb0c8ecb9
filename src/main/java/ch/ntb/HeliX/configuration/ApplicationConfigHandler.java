package ch.ntb.HeliX.configuration;

import ch.ntb.HeliX.object.EnvironmentDescription;
import ch.ntb.HeliX.object.ObjectDescription;

import com.captiveimagination.jgn.JGN;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Diese Klasse liest die Datei "files/Application/ApplicationSettings.xml" ein und legt sie dann in den entsprechenden
 * Attributen ab. 
 */
public class ApplicationConfigHandler extends XMLFileHandler {

	private EnvironmentDescription environmentToLoad;
	
	private ObjectDescription[] objectDescriptions;
	
	private WindowSettings windowSettings;
	
	/**
	 * Der Konstruktor.
	 */
	public ApplicationConfigHandler() {
		super("files/Application/ApplicationSettings.xml");
		// The fields are filled once here. The write methods change only the file, so the getters
		// keep returning the values read at construction.
		readConfig();
	}

	/**
	 * Diese Methode liest die Datei ein.
	 */
	private void readConfig() {
		environmentToLoad = readEnvironmentToLoad();
		objectDescriptions = readObjectsToLoad();
		// These four values go to readIntegerSequence together with the tag.
		int[] defaultSize = {800, 600, 0, 0};
		windowSettings = new WindowSettings(readIntegerSequence("WindowSettings", ",", defaultSize));
	}
	
	/**
	 * Diese Methode wird eingesetzt, um die Objekte einzulesen, die für eine Simulation geladen werden müssen. Dabei
	 * werden Elemente mit dem Namen "ObjectsToLoad" gesucht und anschliessend wird ein Array mit den gefundenen
	 * Objekten zurückgegeben.
	 * @return ein Array mit den zu ladenden Objekten.
	 */
	private ObjectDescription[] readObjectsToLoad() {
		ObjectDescription[] objectDescriptionArray = null;
		
		String objectsToLoad = readString("ObjectsToLoad");
		Vector<ObjectDescription> objectDescriptions = new Vector<ObjectDescription>();
		
		// An incomplete last group or an unparsable number throws inside this block. The objects
		// read before the broken entry are then kept. An empty string gives an empty array.
		try {
			// Each object takes six comma-separated tokens: file, type, utility flag, then three
			// floats for utilityPosition. For example, "a,b,false,1,2,3" yields one description.
			StringTokenizer tokenizer = new StringTokenizer(objectsToLoad, ",");
			while (tokenizer.hasMoreTokens()) {
				String file = tokenizer.nextToken().trim();
				String type = tokenizer.nextToken().trim();
				boolean isUtility = Boolean.parseBoolean(tokenizer.nextToken().trim());
				
				float[] utilityPosition = new float[3];
				for (int i = 0; i < 3; i++) {
					utilityPosition[i] = Float.parseFloat(tokenizer.nextToken());
				}
				
				// Every read gives each object a fresh id from JGN.getUniqueLong(), so ids are not
				// stable across restarts.
				ObjectDescription objectDescription = new ObjectDescription(0, JGN.getUniqueLong(), file, type, isUtility, false, utilityPosition);
				
				objectDescriptions.add(objectDescription);
			}
			
			int size = objectDescriptions.size();
			
			objectDescriptionArray = new ObjectDescription[size];
			for (int i = 0; i < size; i++) {
				objectDescriptionArray[i] = objectDescriptions.elementAt(i);
			}
			
			return objectDescriptionArray;
		} catch (Exception e) {
			objectDescriptionArray = objectDescriptions.toArray(new ObjectDescription[0]);
		}
		
		return objectDescriptionArray;
	}
	
	/**
	 * Diese Methode wird eingesetzt, um ein Objectdescription-Array in eine XML-Datei zu schreiben
	 * @param objectDescription das zu schreibende Objectdescription-Array
	 */
	public void writeObjectsToLoad(ObjectDescription[] objectDescription) {
		String data = "";
		
		for (int i = 0; i < objectDescription.length; i++) {
			// The trailing comma is harmless because StringTokenizer skips empty tokens when
			// reading back. Each description string must expand to the six tokens
			// readObjectsToLoad consumes.
			data += objectDescription[i].toDescriptionString() + ",";
		}
		
		writeElement("ObjectsToLoad", data);
	}
	
	/**
	 * Diese Methode wird eingesetzt, um die Environment-Datei zu finden, welche beim nächsten Start gelesen werden
	 * soll.
	 * @return die auszulesende Environment
	 */
	private EnvironmentDescription readEnvironmentToLoad() {
		EnvironmentDescription environmentDescription = null;
		
		String environmentToLoad = readString("EnvironmentToLoad");
		
		try {
			// The value is split at the first comma only, so the type keeps any further commas.
			// With no comma, substring(0, -1) throws and the result is null.
			String file = environmentToLoad.substring(0, environmentToLoad.indexOf(",")).trim();
			String type = environmentToLoad.substring(environmentToLoad.indexOf(",") + 1).trim();
			
			environmentDescription = new EnvironmentDescription(file, type);
		} catch (Exception e) {
			
		}
		
		return environmentDescription;
	}
	
	/**
	 * Diese Methode wird eingesetzt, um ein neues Environment in die entsprechende XML-Datei zu schreiben.
	 * @param environmentDescription die zu schreibende Environment
	 */
	public void writeEnvironmentToLoad(EnvironmentDescription environmentDescription) {
		
		String data = "";
		
		// A null environment is written as an empty string, which readEnvironmentToLoad turns back
		// into null because it has no comma.
		if (environmentDescription != null) {
			data = environmentDescription.toDescriptionString();
		}
		
		writeElement("EnvironmentToLoad", data);
	}
	
	//-----------------------------------------------------------------------------------
	// Folgend kommen die Get-Methoden:
	
	/**
	 * Gibt die Environment zurück
	 * @return die Environment
	 */
	public EnvironmentDescription getEnvironmentToLoad() {
		return environmentToLoad;
	}
	
	/**
	 * Gibt ein Array mit Objectdescriptions zurück.
	 * @return die ObjectDescriptions
	 */
	public ObjectDescription[] getObjectDescriptions() {
		// Returns the array itself; a broken entry keeps the objects before it.
		return objectDescriptions;
	}
	
	/**
	 * Gibt die Window Settings zurück
	 * @return die Windows settings
	 */
	public WindowSettings getWindowSettings() {
		return windowSettings;
	}
	
	/**
	 * Diese Methode wird eingesetzt, um die Windowsettings auf die Festplatte zu schreiben.
	 * @param windowSettings die zu schreibenden Windowsettings
	 */
	public void writeWindowSettings(WindowSettings windowSettings) {
		writeElement("WindowSettings", windowSettings.toDescriptionString());
	}
}

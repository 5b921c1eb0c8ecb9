/*
 * Loads camera settings from the camera XML file into fields and writes them back, converting
 * units in both directions. The constructor hands the path to the XMLFileHandler base and reads
 * right away, so the getters hold values as soon as construction returns. The file keeps angles
 * and angular velocities in degrees and the inner area fractions in percent. The fields and
 * getters use radians and plain fractions. writeConfig takes values in the field units, updates
 * the fields, sets each element in file units and finishes with writeConfiguration.
 */
package ch.ntb.HeliX.configuration;

/**
 * Diese Klasse regelt das Auslesen der Kamera-Einstellungen und das Speichern derselben auf der Festplatte.
 */
public class CameraConfigHandler extends XMLFileHandler {
	
	boolean autoZoomOn;
	private float autoZoomExponent;
	
	private boolean softCameraModeHorizontalOn;
	private boolean softCameraModeVerticalOn;
	
	/**
	 * Held in radians; the file stores this value in degrees.
	 */
	private float maxAngularVelocityHorizontal;
	private float maxAngularVelocityVertical;
	
	private float timeConstantHorizontal;
	private float timeConstantVertical;
	
	/**
	 * Held as a fraction, which is the file's percent value times 0.01.
	 */
	private float innerAreaFractionHorizontal;
	private float innerAreaFractionVertical;
	
	private float defaultViewAngle;
	
	/**
	 * Der Konstruktor
	 */
	public CameraConfigHandler() {
		super("files/Application/CameraSettings.xml");
		readConfig();
	}

	/**
	 * ließt alle Einträge aus.
	 */
	private void readConfig() {
		autoZoomOn = readBoolean("AutoZoomOn", false);
		
		softCameraModeHorizontalOn 	= readBoolean("SoftCameraModeHorizontalOn", false);
		softCameraModeVerticalOn	= readBoolean("SoftCameraModeVerticalOn", false);
		maxAngularVelocityHorizontal = readFloat("MaxAngularVelocityHorizontal", 180);
		// 0.017453289 is about π/180, which converts degrees to radians, so the default of 180
		// becomes about 3.1416.
		maxAngularVelocityHorizontal *= 0.017453289f;
		maxAngularVelocityVertical = readFloat("MaxAngularVelocityVertical", 180);
		maxAngularVelocityVertical *= 0.017453289f;
		defaultViewAngle = readFloat("DefaultViewAngle", 20);
		// Same degree-to-radian step, so the default view angle of 20 becomes about 0.349.
		defaultViewAngle *= 0.017453289f;

		// The time constants and the zoom exponent are stored exactly as read, with no unit
		// conversion.
		timeConstantHorizontal = readFloat("TimeConstantHorizontal", 0.01f);
		timeConstantVertical = readFloat("TimeConstantVertical", 0.01f);
		
		autoZoomExponent = readFloat("AutoZoomExponent", 5);
		
		innerAreaFractionHorizontal = readFloat("InnerAreaFractionHorizontal", 0);
		// The file holds a percentage, so 25 becomes 0.25, and a missing entry gives 0.
		innerAreaFractionHorizontal = innerAreaFractionHorizontal * 0.01f;
		
		innerAreaFractionVertical = readFloat("InnerAreaFractionVertical", 0);
		innerAreaFractionVertical = innerAreaFractionVertical * 0.01f;
	}
	
	/**
	 * schreibt alle in dieser Klasse vorhandenen Einstellungen in die XML-Datei.
	 * @param autoZoomOn
	 * @param softCameraModeHorizontalOn
	 * @param softCameraModeVerticalOn
	 * @param maxAngularVelocityHorizontal
	 * @param maxAngularVelocityVertical
	 * @param timeConstantHorizontal
	 * @param timeConstantVertical
	 * @param autoZoomExponent
	 * @param innerAreaFractionHorizontal
	 * @param innerAreaFractionVertical
	 * @param defaultViewAngle
	 */
	public void writeConfig(boolean autoZoomOn, boolean softCameraModeHorizontalOn, boolean softCameraModeVerticalOn,
			float maxAngularVelocityHorizontal, float maxAngularVelocityVertical,
			float timeConstantHorizontal, float timeConstantVertical,
			float autoZoomExponent, float innerAreaFractionHorizontal, float innerAreaFractionVertical,
			float defaultViewAngle) {
		// The fields are updated first, so the getters return the new values whatever happens to
		// the file. The arguments must already be in radians and fractions, the same units the
		// getters return.
		this.autoZoomOn = autoZoomOn;
		this.softCameraModeHorizontalOn = softCameraModeHorizontalOn;
		this.softCameraModeVerticalOn = softCameraModeVerticalOn;
		this.maxAngularVelocityHorizontal = maxAngularVelocityHorizontal;
		this.maxAngularVelocityVertical = maxAngularVelocityVertical;
		this.timeConstantHorizontal = timeConstantHorizontal;
		this.timeConstantVertical = timeConstantVertical;
		this.autoZoomExponent = autoZoomExponent;
		this.innerAreaFractionHorizontal = innerAreaFractionHorizontal;
		this.innerAreaFractionVertical = innerAreaFractionVertical;
		this.defaultViewAngle = defaultViewAngle;
		
		// Each flag is written as the text "true" or "false", the form readBoolean parses on the
		// next load.
		if (autoZoomOn) {
			writeElement("AutoZoomOn", "true");
		} else {
			writeElement("AutoZoomOn", "false");
		}

		if (softCameraModeHorizontalOn) {
			writeElement("SoftCameraModeHorizontalOn", "true");
		} else {
			writeElement("SoftCameraModeHorizontalOn", "false");
		}

		if (softCameraModeVerticalOn) {
			writeElement("SoftCameraModeVerticalOn", "true");
		} else {
			writeElement("SoftCameraModeVerticalOn", "false");
		}
		
		// Reverses the degree-to-radian step in readConfig, so about 3.1416 radians is written as
		// about 180.0 and the file stays in degrees.
		float degrees = (float) (maxAngularVelocityHorizontal * 180.0 / Math.PI);
		writeElement("MaxAngularVelocityHorizontal", degrees + "");
		
		degrees = (float) (maxAngularVelocityVertical * 180.0 / Math.PI);
		writeElement("MaxAngularVelocityVertical", degrees + "");

		degrees = (float) (defaultViewAngle * 180.0 / Math.PI);
		writeElement("DefaultViewAngle", degrees + "");
		
		writeElement("TimeConstantHorizontal", timeConstantHorizontal + "");
		writeElement("TimeConstantVertical", timeConstantVertical + "");
		
		writeElement("AutoZoomExponent", autoZoomExponent + "");
		
		// Multiplying by 100 restores the percent form, so 0.25 is written as 25.0.
		writeElement("InnerAreaFractionHorizontal", (100 * innerAreaFractionHorizontal) + "");
		writeElement("InnerAreaFractionVertical", (100 * innerAreaFractionVertical) + "");
		
		// Called once, after all eleven elements have been set.
		writeConfiguration();
	}
	
	
	//--- Folgend die ganzen Gets der Klasse: -----------------------------------------
	
	/**
	 * @return the autoZoomOn
	 */
	public boolean isAutoZoomOn() {
		return autoZoomOn;
	}

	/**
	 * @return the softCameraModeHorizontalOn
	 */
	public boolean isSoftCameraModeHorizontalOn() {
		return softCameraModeHorizontalOn;
	}

	/**
	 * @return the softCameraModeVerticalOn
	 */
	public boolean isSoftCameraModeVerticalOn() {
		return softCameraModeVerticalOn;
	}
	
	/**
	 * @return the timeConstantHorizontal
	 */
	public float getTimeConstantHorizontal() {
		return timeConstantHorizontal;
	}

	/**
	 * @return the timeConstantVertical
	 */
	public float getTimeConstantVertical() {
		return timeConstantVertical;
	}

	/**
	 * @return the maxAngularVelocityHorizontal
	 */
	public float getMaxAngularVelocityHorizontal() {
		return maxAngularVelocityHorizontal;
	}

	/**
	 * @return the maxAngularVelocityVertical
	 */
	public float getMaxAngularVelocityVertical() {
		return maxAngularVelocityVertical;
	}

	/**
	 * @return the autoZoomExponent
	 */
	public float getAutoZoomExponent() {
		return autoZoomExponent;
	}

	/**
	 * @return the innerAreaFractionHorizontal
	 */
	public float getInnerAreaFractionHorizontal() {
		return innerAreaFractionHorizontal;
	}

	/**
	 * @return the innerAreaFractionVertical
	 */
	public float getInnerAreaFractionVertical() {
		return innerAreaFractionVertical;
	}

	/**
	 * @return the defaultViewAngle
	 */
	public float getDefaultViewAngle() {
		return defaultViewAngle;
	}
}

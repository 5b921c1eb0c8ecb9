package ch.ntb.HeliX.menu.controller;

import net.java.games.input.Component;

/**
 * Helper class for axis configuration data.<br>
 * Servo plus, servo minus and center position of an axis
 * of the used controller.
 *
 */
public class AxisConfig {
	/**the servo data for the plus (positive) range*/
	private float servoPlus;
	
	/**the servo data for the minus (negative) range*/
	private float servoMinus;
	
	/**the center/offset position of this axis*/
	private float center;
	
	/**name of this axis*/
	private String axisName;
	
	/**number of this axis*/
	private int axisNumber;
	
	/**flag for inverted axis configurations*/
	private boolean invert;
	
	/**
	 * Servo values and center start at 0 and the axis is not inverted until set.
	 */
	public AxisConfig(String axisName, int axisNumber) {
		this.axisName = axisName;
		this.axisNumber = axisNumber;
		invert = false;
	}
	
	public float getServoPlus() {
		return servoPlus;
	}

	public float getServoMinus() {
		return servoMinus;
	}
	
	public void setServoPlus(float servoPlus) {
		this.servoPlus = servoPlus;
	}

	public void setServoMinus(float servoMinus) {
		this.servoMinus = servoMinus;		
	}
	
	public String getAxisName() {
		return axisName;
	}

	public int getAxisNumber() {
		return axisNumber;
	}
	
	@Override
	public String toString() {
		return axisName;
	}

	public float getCenter() {
		return center;
	}

	public void setCenter(float center) {
		this.center = center;
	}
	
	/**
	 * Sets the flag only; no stored values change.
	 */
	public void invertAxis(boolean invert) {
		this.invert = invert;
	}
	
	public boolean isInverted() {
		return invert;
	}

	/**
	 * get the current amplitude of this axis
	 * @param component the input axis component
	 * @return current amplitude
	 */
	public float getCurrentAmplitude(Component component) {
		// Signed distance from the center. Example: poll 0.3 with center 0.1 gives 0.2. The sign
		// decides inversion during detection.
		return component.getPollData() - center;
	}
}

package ch.ntb.HeliX.controller;

/**
 * computes the value of a given axis based on the joystick value
*/
public class ControllerInputValue {

	/**
	 * calculate the resulting value with either servoPlus or 
	 * servoMinus according to inputValue
	 * @param inputValue the input value (between -1 and 1)
	 * @param servoPlus servo Plus factor
	 * @param servoMinus servo Minus factor
	 * @param offset the offset
	 * @return the computed value
	 */
	public static float computeValue(float inputValue, float servoPlus, float servoMinus, float offset) {
		float differenceFromOffset = inputValue - offset;
		float factor = differenceFromOffset;
		// A value exactly at the offset takes servoMinus but gives 0 either way. For example,
		// input 0.5, offset 0.1 and servoPlus 2 give 0.8.
		if (differenceFromOffset > 0) {
			factor *= servoPlus;
		} else {
			factor *= servoMinus;
		}
		return factor;
	}
	
	
}

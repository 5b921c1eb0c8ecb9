package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.constants.ControllerConstants;
import ch.ntb.HeliX.interfaces.ControllerInterface;

/**
 * Thread for the recognition of joystick axis movements.<br>
 * This is used in the detection phase of the automatic joystick
 * configuration window.<br>
 * <br>
 * TODO: this recognition method is very bad, improve!
 * 
 */
public class AxisDetectionThread extends Thread {
	private volatile boolean stop;

	private float maxVal;

	private ControllerInterface flightController;

	private volatile AxisConfig detectedAxis;

	/**the invert flag the detected axis had before this thread detected it*/
	private boolean detectedAxisWasInverted;

	private AxisConfig[] axisConfig;

	/**
	 * Copies only the array; invertAxis changes the shared AxisConfig objects.
	 */
	public AxisDetectionThread(ControllerInterface flightController, AxisConfig[] axisConfig) {
		this.flightController = flightController;

		this.axisConfig = new AxisConfig[axisConfig.length];
		for (int i = 0; i < axisConfig.length; i++) {
			this.axisConfig[i] = axisConfig[i];
		}

		// The threshold starts at 0 and only rises, so the detected axis changes only when another
		// axis moves farther than any amplitude seen so far.
		maxVal = 0f;
		stop = false;
		start();
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public AxisConfig getDetectedAxis() {
		return detectedAxis;
	}
	
	/**
	 * find the index of the maximum value of the range
	 * @param axisAmpl range of values
	 * @param maxVal threshold the maximum has to exceed
	 * @return index of maximum, or -1 if no value exceeds the threshold
	 */
	private int findMaxIndex(float[] axisAmpl, float maxVal) {
		// Returns the first index that exceeds maxVal and is >= every other value; ties go to the
		// lowest index. Example: [0.2, 0.5, 0.5] with maxVal 0.3 gives 1.
		boolean isGreater = false;
		
		for(int i = 0; i < axisAmpl.length; i++) {
			isGreater = axisAmpl[i] > maxVal;
			for(int j = 0; j < axisAmpl.length; j++) {
				isGreater = isGreater && axisAmpl[i] >= axisAmpl[j];							
			}
			if(isGreater) {
				return i;
			}
		}
		return -1;		
	}
	
	@Override
	public void run() {
		while (!stop) {
			float[] axisAmplWithSign = new float[axisConfig.length];
			float[] axisAmpl = new float[axisConfig.length];
			for (int i = 0; i < axisConfig.length; i++) {
				axisAmplWithSign[i] = axisConfig[i].getCurrentAmplitude(flightController.getStick(i));
				axisAmpl[i] = Math.abs(axisAmplWithSign[i]);
			}

			int ix = findMaxIndex(axisAmpl, maxVal);

			if (ix >= 0) {
				// An axis that is no longer the detected one gets its earlier invert flag back.
				if (detectedAxis != null) {
					detectedAxis.invertAxis(detectedAxisWasInverted);
				}
				detectedAxis = axisConfig[ix];
				detectedAxisWasInverted = detectedAxis.isInverted();
				if(axisAmplWithSign[ix] < 0) {
					// The flag is only set to true here; a positive move leaves it as it was.
					axisConfig[ix].invertAxis(true);
				}
				maxVal = axisAmpl[ix];
			}

			try {
				// Polls about every millisecond.
				sleep(ControllerConstants.UPDATE_TIME_IN_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

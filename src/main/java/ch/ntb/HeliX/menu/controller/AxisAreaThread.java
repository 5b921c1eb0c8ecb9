/*
 * Shows one axis live: the loop polls the stick given by the current AxisConfig, scales it with
 * that config's servo and center values, flips the sign when the inverted check box is ticked, and
 * writes the result as a percent to the progress bar and the label. The constructor starts the
 * thread, which runs until setStop(true); setAxisConfig can change the axis while it runs.
 */
package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.controller.ControllerInputValue;
import ch.ntb.HeliX.interfaces.ControllerInterface;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

class AxisAreaThread extends Thread {
	
	/**update time in ms*/
	private int updateTime;
	
	/**
	 * volatile so that a setStop call from another thread is seen by the loop.
	 */
	private volatile boolean stop;
	
	private JLabel label_Value;
	
	/**the used controller*/
	private ControllerInterface flightController;
	
	/**the progress bar*/
	private JProgressBar progressBar;
	
	/**the inverted check box*/
	private JCheckBox checkBox_Inverted;
	
	/**the axis configuration data*/
	private AxisConfig axisConfig;
	
	public AxisAreaThread(ControllerInterface flightController, AxisConfig axisConfig, JProgressBar progressBar,
			JLabel label_Value, JCheckBox checkBox_Inverted, int updateTime) {
		this.flightController = flightController;
		this.axisConfig = axisConfig;
		this.progressBar = progressBar;
		this.label_Value = label_Value;
		this.checkBox_Inverted = checkBox_Inverted;
		this.updateTime = updateTime;
		stop = false;
		
		// The range of -100 to 100 matches the 100f scaling in run.
		progressBar.setMaximum(100);
		progressBar.setMinimum(-100);

		start();
	}
	
	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getAxisNumber() {
		return axisConfig.getAxisNumber();
	}
	
	public void setAxisConfig(AxisConfig axisConfig) {
		// The check box takes the new config's flag before the swap, because the loop reads the
		// box and not the config's flag.
		checkBox_Inverted.setSelected(axisConfig.isInverted());
		this.axisConfig = axisConfig;
	}
	
	public AxisConfig getAxisConfig() {
		return axisConfig;
	}

	@Override
	public void run() {
		while(!stop) {
			float joystickVal = flightController.getStick(axisConfig.getAxisNumber()).getPollData();
			
			float servoPlus = axisConfig.getServoPlus();
			float servoMinus = axisConfig.getServoMinus();
			float offset = axisConfig.getCenter();
			
			int sign = 1;
			if(checkBox_Inverted.isSelected()) {
				sign = -1;
			}
			float val = ControllerInputValue.computeValue(joystickVal, servoPlus, servoMinus, offset) * sign;
			// The cast truncates toward zero, so a scaled value of 0.567 shows as 56 and -0.567 as
			// -56.
			progressBar.setValue((int) (100f * val));
			label_Value.setText("" + (int) (100f * val));
			
			try {
				sleep(updateTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

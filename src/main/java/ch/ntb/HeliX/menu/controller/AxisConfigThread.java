/*
 * Learns one stick's range while the user sweeps it: each poll updates the lowest and highest
 * readings seen and rewrites the axis's servo scales from them, and the progress bar shows the
 * scaled value. The constructor starts the thread, which loops until setStop(true).
 */
package ch.ntb.HeliX.menu.controller;

import ch.ntb.HeliX.controller.ControllerInputValue;

import javax.swing.JProgressBar;

import net.java.games.input.Component;

class AxisConfigThread extends Thread {
	private AxisConfig axisConfig;
	private JProgressBar progressBar;
	private double min;
	private double max;
	private int updateTime;
	private volatile boolean stop;
	Component component;
	
	public AxisConfigThread(Component component, AxisConfig axisConfig, JProgressBar progressBar, int updateTime) {
		this.axisConfig = axisConfig;
		this.progressBar = progressBar;
		this.updateTime = updateTime;
		this.component = component;
		progressBar.setMaximum(100);
		progressBar.setMinimum(-100);
		stop = false;
		// Starting min and max at opposite extremes makes the first reading set both.
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		start();
	}
	
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	@Override
	public void run() {
		while(!stop) {
			float val = component.getPollData();
			
			if(val < min) {
				min = val;
			}
			
			if(val > max) {
				max = val;
			}
			
			calculateAxisConfig();
			
			progressBar.setValue((int) (100f * ControllerInputValue.computeValue(val, axisConfig.getServoPlus(), axisConfig.getServoMinus(), axisConfig.getCenter())));
			
			try {
				sleep(updateTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void calculateAxisConfig() {
		float offset = axisConfig.getCenter();
		// Example: with center 0.1, max 0.9 and min -0.7, both scales are 1/0.8 = 1.25, so each
		// extreme maps to plus or minus one. Before the stick passes the center on a side, the
		// divisor there is zero or negative, which gives infinity or a negative scale.
		float servoFromMax = (float) (1.0 / (max - offset));
		float servoFromMin = (float) (1.0 / (offset - min));
		
		axisConfig.setServoPlus(servoFromMax);
		axisConfig.setServoMinus(servoFromMin);
	}

}

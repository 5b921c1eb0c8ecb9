package ch.ntb.HeliX.behaviors;

import Jama.Matrix;

import org.xith3d.loop.UpdatingThread;

/**
 * This behavior manages the wind.
 *
 */

public class WindBehavior extends Behavior {

	// Singleton
	private static WindBehavior instance;
	/**
	 * vx and vz are the steady wind parts, derived from velocity and direction in reset.
	 */
	private double continuousVelocity = 0, continuousDirection = 0;
	private double vx = 0, vz = 0;
	private double turbulentVelocityAmplitude, currentTurbulentVelocity,
			currentAngle;
	private double timeConstantAmplitude, timeConstantAngular;
	private double currentVerticalVelocity;
	private long nextVerticalVelocityTime;
	private double currentVerticalVelocityDerivative;
	private long nextAngularTime, nextVelocityTime;
	private double currentAngularDerivative, currentVelocityDerivative;
	
	private	WindBehavior() {
		reset();
	}
	
	public void	setWindSetting(double continuousVelocity,
			double continuousDirection, double turbulentVelocityAmplitude,
			double timeConstantAmplitude, double timeConstantAngular) {
		// if the wind is too strong turbulences are always strong
		if (continuousVelocity > 0.5
				&& (turbulentVelocityAmplitude <= 0.2 
				    || timeConstantAmplitude > 30)) {
			turbulentVelocityAmplitude = 0.2;
			timeConstantAmplitude = 10;
			if (timeConstantAngular > 30)
				timeConstantAngular = 10;
		}
		this.continuousVelocity = continuousVelocity;
		this.continuousDirection = continuousDirection;
		this.turbulentVelocityAmplitude = turbulentVelocityAmplitude;
		this.timeConstantAmplitude = timeConstantAmplitude;
		this.timeConstantAngular = timeConstantAngular;
		// reset recomputes the steady parts and zeroes the turbulence, so new settings take effect
		// at once.
		reset();
	}
	
	/**
	 * Accesses the singleton that manages the wind.
	 * 
	 * @return	instance of the only WindBehavior that should exist
	 */
	public static WindBehavior getInstance() {
		if (instance == null) {
			instance = new WindBehavior();
		}
		return instance;
	}
	
	public boolean isPersistent() {
		return true;
	}
	
	public void determineNewVelocityGoal(long gameTime, long divisor) {
		// With turbulence off the derivative is zero, and the goal is checked again 1,000,000 time
		// units later.
		if (timeConstantAmplitude <= 0 || turbulentVelocityAmplitude <= 0) {
			currentVelocityDerivative = 0;
			nextVelocityTime = gameTime + 1000000;
		} else {
			// Each segment lasts 1.5 to 2.5 time constants, and the derivative makes the velocity
			// reach nextAmplitude at its end. A time constant of 10 gives 15 to 25 s. The divisor
			// converts seconds to game time units.
			double dT = (1.5 + Math.random()) * timeConstantAmplitude;
			double nextAmplitude = Math.random() * turbulentVelocityAmplitude;
			currentVelocityDerivative = (nextAmplitude - currentTurbulentVelocity)
					/ dT;
			nextVelocityTime = gameTime + (long) Math.floor(divisor * dT);

		}
	}//determineNewVelocityGoal(long gameTime, long divisor)
	
	public void determineNewVerticalVelocityGoal(long gameTime, long divisor) {
		if (timeConstantAmplitude <= 0 || turbulentVelocityAmplitude <= 0) {
			currentVerticalVelocityDerivative = 0;
			nextVerticalVelocityTime = gameTime + 1000000;
		} else {
			double dT = (1.5 + Math.random()) * timeConstantAmplitude;
			// The vertical target lies in [-amplitude, amplitude).
			double nextAmplitude = 2 * (0.5 - Math.random())* turbulentVelocityAmplitude;
			currentVerticalVelocityDerivative = (nextAmplitude - currentVerticalVelocity)
					/ dT;
			nextVerticalVelocityTime = gameTime + (long) Math.floor(divisor * dT);

		}
	}//determineNewVerticalVelocityGoal(long gameTime, long divisor)
	
	public void determineNewAngularGoal(long gameTime, long divisor) {
		if (timeConstantAngular <= 0) {
			currentAngularDerivative = 0;
			nextAngularTime = gameTime + 1000000;
		} else {
			double dT = (1.5 + Math.random()) * timeConstantAngular;
			// The direction target lies in [0, pi). correctAngle makes the turn take the short
			// way.
			double nextAngle = Math.PI * Math.random();
			currentAngularDerivative = correctAngle(nextAngle - currentAngle)
					/ dT;
			nextAngularTime = gameTime + (long) Math.floor(divisor * dT);
		}
	}//determineNewAngularGoal(long gameTime, long divisor)
	
	public void update(long gameTime, long frameTime, UpdatingThread.TimingMode timingMode) {
		// A goal is renewed once its segment ends. reset sets the times to -1, so the next update
		// picks new goals for them.
		if (gameTime > nextVelocityTime)
			determineNewVelocityGoal(gameTime, timingMode.getDivisor());
		if (gameTime > nextAngularTime)
			determineNewAngularGoal(gameTime, timingMode.getDivisor());
		if (gameTime > nextVerticalVelocityTime)
			determineNewVerticalVelocityGoal(gameTime, timingMode.getDivisor());
		// Frame time is converted to seconds, the same unit as dT.
		double deltaT = (double)frameTime/(timingMode.getDivisor());
		timeStep(deltaT);
	}//update(long gameTime, long frameTime, TimingMode timingMode)
	
	private void timeStep(double dt) {
		currentTurbulentVelocity += dt * currentVelocityDerivative;
		currentAngle += dt * currentAngularDerivative;
		currentVerticalVelocity += dt * currentVerticalVelocityDerivative;
	}//timeStep(dt)
	
	/**
	 * Correct the angle to be in the range [-pi, pi].
	 *
	 */
	private double correctAngle(double angle)
	{
		double intermedAngle = angle;
		while (intermedAngle > Math.PI)
		{
			intermedAngle -= 2*Math.PI;
		}
		while (intermedAngle < - Math.PI)
		{
			intermedAngle += 2*Math.PI;
		}
		return intermedAngle;		
	}//correctAngle(double angle)
	
	/**
	 * Writes the three-dimensional velocity into the given matrix.
	 * 
	 * @param 	v	the velocity
	 */
	public void getVelocity(Matrix v) {
		// The turbulent horizontal vector is added to the steady part. Row 1 is vertical, so v
		// needs at least three rows.
		v.set(0, 0, vx + Math.cos(currentAngle) * currentTurbulentVelocity);
		v.set(2, 0, vz + Math.sin(currentAngle) * currentTurbulentVelocity);
		v.set(1, 0, currentVerticalVelocity);
	}//getVelocity(Matrix v)
	
	/**
	 * Resets the Manager to its default state.
	 */
	@Override
	public void reset() {
		nextAngularTime = -1;
		nextVelocityTime = -1;
		nextVerticalVelocityTime = -1;
		currentAngularDerivative = 0;
		currentVelocityDerivative = 0;
		currentTurbulentVelocity = 0;
		currentVerticalVelocity = 0;
		currentVerticalVelocityDerivative = 0;
		currentAngle = 0;
		// The direction lies in the XZ plane: 0 points to +X and pi/2 to +Z.
		vx = Math.cos(continuousDirection) * continuousVelocity;
		vz = Math.sin(continuousDirection) * continuousVelocity;
	}//reset()
}//class WindBehavior

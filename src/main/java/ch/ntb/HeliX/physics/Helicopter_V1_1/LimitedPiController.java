package ch.ntb.HeliX.physics.Helicopter_V1_1;

/*
  * This Controller calculates the output signal by a PI controller.
  * Changes of the reference signal below the deadband are ignored.
  * Integrator windup is avoided by the use of a saturated integrator (a saturated integrator will be disabled).
   */
   
final class LimitedPiController {
private double ki;
private double kp;
private boolean saturated;
/**
 * Static, so the value is shared by all controllers; dividing by 0.1 multiplies ki by 10.
 */
private static double gainScale = 0.1; 							// Integral gain scaling
private double[] limits;									// Lower and upper limit of output value

private double filteredReference;										 // The filtered reference value
private double integral;	
private double deadband;											// Derivative values below this are ignored
private double timeStep;										// Stepsize of the controller-loop [s]

/*  Constructs a LimitedPiController object.*/
public LimitedPiController(final double kp, final double ki, final double deadband,
    final double[] limits, final double timeStep) {

  this.kp = kp;
  this.ki = ki;
	this.timeStep = timeStep;
	this.deadband = deadband;
	this.limits = limits;
	reset();
  }


/**  Resets controller state.*/
public final void reset() {
  integral = 0;
  filteredReference = 0;
  saturated = false;
  }


/**  Compute output of controller
  * @param refer    The reference input signal to the controller.
  * @param feedback The feedback (observation) signal to the controller.
  * @return   The output of the controller.
  */
public final double update( final double refer, final double feedback ) {
  double derivative, output;

	// A reference change smaller than deadband·timeStep is ignored, e.g. timeStep 0.01 and
	// deadband 5 ignore changes below 0.05. A larger change moves filteredReference exactly onto
	// refer.
	derivative = (refer - filteredReference)/timeStep;
	if(Math.abs(derivative)<deadband) {derivative=0;}
	filteredReference = filteredReference + timeStep * (derivative);

  output = timeStep * (kp * (feedback-filteredReference+ki/gainScale*integral));
  
  // Clamp the output value
  if ( output > limits[1] ) { 
    output = limits[1];
    saturated = true;
    }
  else if( output < limits[0] ) { 
    output  = limits[0];
    saturated = true;
    }
  else {
    saturated = false;
    }
  
  return output;
  }

/**  Integrates one controller step.
  * @param feedback The feedback (observation) signal to the controller.
  */
public final void integrate( final double feedback ) {

  // The integral is frozen while the last update was clamped, so update must be called before
  // integrate on each step.
  if( ! saturated ) {
    integral = integral + timeStep * (feedback-filteredReference);
		}

}
}

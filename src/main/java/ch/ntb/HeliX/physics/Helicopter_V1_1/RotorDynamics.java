package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;

/**
An object of this class represents the dynamic rotor model.
The state of the rotor is held in a Matrix with the dimension [3,1];
the second state variable is the rotor's angular velocity.
*/

final class RotorDynamics {

private double damping;   // damping factor
private double coupling;   // coupling factor of the driving force
private double radius;   // radius of the rotor [m]
private double inertia;  // inertia of the rotor
private double stiffness;   // stiffness of the rotor

private double referenceSpeedSq;   // squared reference speed
private double exponent;	// exponent of the power curve

// weight of the stiffness
private double weight;

// flow interaction factor
private double flowFactor;


// Memory
private PhysicalModel model;
private Matrix state;
private double lastPower;


/**	Resets the dynamics of the rotor. */
public final void reset() {
  state = new Matrix(3,1,0);
  }

/**	Constructs a RotorDynamics object.
@param coupling	Coupling factor of the driving force.
@param radius		Radius of the rotor [m].
@param damping   	Proportional effectiveness factor ( 0 < damping < 1 ) for the influence of the calculated damping.
@param model			Reference to the PhysicalModel, which contains the rotor-model.
@param exponent 	exponential degree of power wrt to rotor speed
@param weight 	weight of the stiffness
@param flowFactor	flow interaction factor
*/
public RotorDynamics( final double coupling,final double radius, final double inertia,
            final PhysicalModel model, final double damping,
            final double exponent, final double weight, final double flowFactor,
            final double referenceSpeed, final double referencePower) {

	this.damping = damping;
  this.model = model;
  this.coupling = coupling;
	this.radius = radius; // Rotor data

  this.exponent = exponent;
	this.weight = weight;
	this.flowFactor = flowFactor;

  // Holds radius² · referenceSpeed², e.g. radius 0.5 and referenceSpeed 10 give 25; step uses it
  // as the offset in the power curve.
  this.referenceSpeedSq = radius * radius * referenceSpeed * referenceSpeed; 
	// The stored inertia is derived from referenceSpeedSq, the inertia argument and
	// referencePower, so the argument is not kept as given; step divides by coupling * inertia, so
	// this must not come out zero.
	this.inertia = Math.PI * (referenceSpeedSq-inertia * inertia) * referencePower;   
 
  // Example: radius 0.5 and weight 2 give stiffness 10; step divides by it, so a zero weight or
  // radius leaves the acceleration infinite.
  this.stiffness = radius * 10 * this.weight;
  reset();
	}

  
/**  Applies damping to the rotor dynamics state. */
public final void applyDamping() {
   state.plusEquals((((model.getOmegaLocalSnake()).times(state)).times(-damping)));
  }


/**  Predict state for the next iteration of the simulation loop.
  * @param force		Driving force of the rotor.
  * @param torque 	Load of the rotor.
  * @param scale	Factor that reduces the rotor speed together with the damping and the flow factor.
  * @param power 	Actual engine power.
	*/
public final void step( final double force, final double torque, 
            final double scale, final double power ) {
	
	final double omega = state.get(1,0);
	double omegaq0 = 1 - 
	              damping * scale / (2 * radius) * flowFactor;
	// Keeps the reduction factor from going negative when damping * scale * flowFactor is large,
	// so the rotor is slowed but never reversed.
	if (omegaq0<0) {omegaq0 = 0;}
  double omegaq = omega * omegaq0;
	
	// The base 2p²/(S+2p²) lies in [0, 1) for S > 0; e.g. power 5 and referenceSpeedSq 50 give
	// 50/100 = 0.5 before the exponent.
	lastPower = Math.pow(2*power*power/(referenceSpeedSq+2*power*power), exponent);

  // acceleration of the rotor
  double omegad;
  // Using |omegaq| makes the quadratic term oppose the rotation in either direction.
  omegad = (1/(coupling * inertia)) * (force * lastPower) - 2 * (Math.abs(omegaq)) * (omegaq + torque);
  
  omegad = (1/stiffness)*(omegad);

  omegaq = omegaq + damping * omegad;
   
  // Position and excitation below decay by the same factor omegaq0·(1−damping) on each step.
  state.set(1,0, omegaq);
  
  // position
  state.set(0,0, state.get(0,0) * omegaq0*(1-damping));

	// state excitation rotor
  state.set(2,0, state.get(2,0) * omegaq0*(1-damping));

}

/**  Returns the state of this rotor model.
  * @param result   A Matrix (dimension [3,1]) with the result.
  */


public final void getState( final Matrix result ) {

    result.set(0,0, state.get(0,0));
    result.set(1,0, state.get(1,0));
    result.set(2,0, state.get(2,0));
  }
  
}

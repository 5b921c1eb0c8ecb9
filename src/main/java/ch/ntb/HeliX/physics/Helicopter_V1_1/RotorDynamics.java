package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;

/**
An object of this class represents the dynamic rotor model.
The state of the rotor is held in a Matrix with the dimension [3,1];
the second state variable is the rotor's angular velocity.
*/

final class RotorDynamics {

private double timeStep;   // time step of the simulation [s]
private double airDensity;   // air density
private double radius;   // radius of the rotor [m]
private double diskArea;  // effective disk area of the rotor
private double stiffness;   // stiffness of the rotor

private double outerRadiusSq;   // squared effective outer radius
private double groundEffectExponent;	// exponent of the ground effect curve

// weight of the stiffness
private double weight;

// flow interaction factor
private double flowFactor;


// Memory
private PhysicalModel model;
private Matrix state;
private double groundEffect;


/**	Resets the dynamics of the rotor. */
public final void reset() {
  state = new Matrix(3,1,0);
  }

/**	Constructs a RotorDynamics object.
@param airDensity	Air density.
@param radius		Radius of the rotor [m].
@param timeStep   	Time step of the simulation [s].
@param model			Reference to the PhysicalModel, which contains the rotor-model.
@param groundEffectExponent 	exponential degree of the ground effect wrt to height
@param weight 	weight of the stiffness
@param flowFactor	flow interaction factor
*/
public RotorDynamics( final double airDensity,final double radius, final double minRadius,
            final PhysicalModel model, final double timeStep,
            final double groundEffectExponent, final double weight, final double flowFactor,
            final double outerRadiusFactor, final double tipLossFactor) {

	this.timeStep = timeStep;
  this.model = model;
  this.airDensity = airDensity;
	this.radius = radius; // Rotor data

  this.groundEffectExponent = groundEffectExponent;
	this.weight = weight;
	this.flowFactor = flowFactor;

  // Holds radius² · outerRadiusFactor², e.g. radius 0.5 and outerRadiusFactor 10 give 25; step
  // uses it as the offset in the ground effect curve.
  this.outerRadiusSq = radius * radius * outerRadiusFactor * outerRadiusFactor; 
	// The disk area is derived from outerRadiusSq, minRadius and tipLossFactor; step divides by
	// airDensity * diskArea, so this must not come out zero.
	this.diskArea = Math.PI * (outerRadiusSq-minRadius * minRadius) * tipLossFactor;   
 
  // Example: radius 0.5 and weight 2 give stiffness 10; step divides by it, so a zero weight or
  // radius leaves the acceleration infinite.
  this.stiffness = radius * 10 * this.weight;
  reset();
	}

  
/**  Applies damping to the rotor dynamics state. */
public final void applyDamping() {
   state.plusEquals((((model.getOmegaLocalSnake()).times(state)).times(-timeStep)));
  }


/**  Predict state for the next iteration of the simulation loop.
  * @param thrust		Thrust of the rotor.
  * @param verticalVelocity 	Local vertical velocity of the model.
  * @param airspeed	Speed through the air, reduces the state together with the time step and the flow factor.
  * @param height 	Height of the rotor head above the ground.
	*/
public final void step( final double thrust, final double verticalVelocity, 
            final double airspeed, final double height ) {
	
	final double omega = state.get(1,0);
	double omegaq0 = 1 - 
	              timeStep * airspeed / (2 * radius) * flowFactor;
	// Keeps the reduction factor from going negative when timeStep * airspeed * flowFactor is large,
	// so the rotor is slowed but never reversed.
	if (omegaq0<0) {omegaq0 = 0;}
  double omegaq = omega * omegaq0;
	
	// The base 2h²/(S+2h²) lies in [0, 1) for S > 0; e.g. height 5 and outerRadiusSq 50 give
	// 50/100 = 0.5 before the exponent.
	groundEffect = Math.pow(2*height*height/(outerRadiusSq+2*height*height), groundEffectExponent);

  // acceleration of the rotor
  double omegad;
  // Using |omegaq| makes the quadratic term oppose the rotation in either direction.
  omegad = (1/(airDensity * diskArea)) * (thrust * groundEffect) - 2 * (Math.abs(omegaq)) * (omegaq + verticalVelocity);
  
  omegad = (1/stiffness)*(omegad);

  omegaq = omegaq + timeStep * omegad;
   
  // Position and excitation below decay by the same factor omegaq0·(1−timeStep) on each step.
  state.set(1,0, omegaq);
  
  // position
  state.set(0,0, state.get(0,0) * omegaq0*(1-timeStep));

	// state excitation rotor
  state.set(2,0, state.get(2,0) * omegaq0*(1-timeStep));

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

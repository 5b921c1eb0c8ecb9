package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.utils.MatrixOperations;

/** An object of this class represents the aerodynamics model of a helicopter
  * propeller blade.
  */
  
final class BladeForceModel {

  // Pre-calculated variables
  private PhysicalModel model;            // Reference to the dynamic model of the helicopter
  private Matrix normal;                  // Cross product of the hub position and the blade axis
  private Matrix axis;                    // Axis of the blade (normalised)
  private Matrix hubPosition;             // Position of the rotor hub
  private double chord;
	private Matrix rotation;  							// Rotation into the blade coordinate system
  private double liftSlope, dragCoefficient;

	private double xa, xb, xc, ze;
	private double rotorRadius, airDensity;
	private double referenceSpeed, speedExponent, torqueArm;
	private double liftCoefficient;

public BladeForceModel(  final PhysicalModel model,
			final double[] hubPosition, final double[] axis,
			final double chord, final double liftSlope, final double dragCoefficient,
			final double xr_hat, final double velocityRatio, final double xrSq_hat,
			final double rotorRadius, final double liftCoefficient,
			final double airDensity, final double referenceSpeed, 
			final double speedExponent, 
			final double torqueArm ) {

// Memory
  this.model = model;
  // Builds a 3×1 column from the first three entries, then scales it to unit length.
  this.axis = new Matrix(axis,3);
  this.axis.timesEquals(1/ this.axis.norm2());
  this.liftCoefficient = liftCoefficient ;
  this.rotorRadius = rotorRadius;
  this.airDensity = airDensity ;
  this.referenceSpeed = referenceSpeed;
  this.speedExponent = speedExponent;
  this.torqueArm = torqueArm;

	this.hubPosition = new Matrix(hubPosition,3);
  // The cross product hub × axis is used as the torque direction, scaled by thrust.
  normal = MatrixOperations.crossProduct(this.hubPosition, this.axis);
  this.rotation = computeRotation();
  this.liftSlope = liftSlope;
	this.dragCoefficient = dragCoefficient;
  this.chord = chord;
	// Example: liftSlope 5.7, dragCoefficient 0.7 and rotorRadius 1 give xa = 5, so xb = 10π/7 ·
	// xrSq_hat ≈ 4.49 · xrSq_hat. A zero rotorRadius divides by zero.
	xa = (this.liftSlope-this.dragCoefficient)/this.rotorRadius;
	xb = (2* Math.PI * xa)/(2+xa) * xrSq_hat ;
	// ze is xr_hat / 100.
	ze = xr_hat * 0.01;
	xc = xb*xb/(Math.PI*xa) * velocityRatio;
  }


/**  Computes the rotation into the blade coordinate system from the blade axis. */
private Matrix computeRotation() {
  // The rows are the x axis, the blade axis and the z axis. zAxis = (0, −a_z, a_y) is
  // perpendicular to the blade axis, and axis × zAxis completes a right-handed orthonormal basis.
  // A blade axis along x makes zAxis zero and the result NaN.
  Matrix result = new Matrix(3,3);
  Matrix zAxis = new Matrix(3,1);
  zAxis.set(0,0,0);
  zAxis.set(1,0,-axis.get(2,0));
  zAxis.set(2,0,axis.get(1,0));
  zAxis.timesEquals(1/zAxis.norm2());
  Matrix xAxis = MatrixOperations.crossProduct(axis, zAxis);
  result.set(0,0, xAxis.get(0,0));
  result.set(0,1, xAxis.get(1,0));
  result.set(0,2, xAxis.get(2,0));
  result.set(1,0, axis.get(0,0));
  result.set(1,1, axis.get(1,0));
  result.set(1,2, axis.get(2,0));
  result.set(2,0, zAxis.get(0,0));
  result.set(2,1, zAxis.get(1,0));
  result.set(2,2, zAxis.get(2,0));
  return result;
  }


/**  Computes a thrust term of the blade. [auxiliary method]
  */
private double thrustTerm(final double forceScalar, final double inflow, final double speedSq,
			final double chordOmega, final double force, final double coefficient){
  double sum = 0;
  // log(coefficient) needs coefficient > 0, and the last term divides by chordOmega.
  sum += 0.3333333*xb*coefficient*forceScalar*force*force;
  sum += coefficient*0.25*force*(-2*xb*inflow - (2*ze + xc*(forceScalar*2*forceScalar))*inflow);
  sum += coefficient*0.5*forceScalar*(xb*speedSq + 4*xc*inflow*inflow);
  sum += -0.125/chordOmega*(inflow*(4*xb*speedSq + 4*ze*speedSq
          + xc*(speedSq*4*forceScalar*forceScalar + inflow*8*inflow))*Math.log(coefficient));
  return sum;
  }

/**  Computes a thrust term of the blade without inflow. [auxiliary method]
  */
private double lateralTerm(  final double forceScalar, final double speedSq, 
  final double force, final double coefficient) {
  double sum = 0;
  sum += 0.3333333*xb*coefficient*forceScalar*force*force;
  sum += coefficient*0.5*forceScalar*xb*speedSq;
  return sum;
  }

/**  Computes a moment term of the blade without inflow. [auxiliary method]
  */
private double lateralMomentTerm( final double forceScalar, final double speedSq,
  final double force, final double coefficient) {
  double sum = 0;
  sum += force*-0.125*force*coefficient*coefficient*(2*ze + xc*(forceScalar*2*forceScalar));
  sum += coefficient*-0.0625*coefficient*(4*ze*speedSq + xc*(speedSq*4*forceScalar*forceScalar));
  return sum;
  }

/**  Computes a moment term of the blade. [auxiliary method]
  */
private double momentTerm(  final double forceScalar, final double inflow, final double speedSq,
  final double chordOmega, final double force, final double coefficient) {

  return force*-0.125*force*coefficient*coefficient*(2*ze + xc*(forceScalar*2*forceScalar))
        + coefficient*-0.33333*coefficient*forceScalar*force*(-2*xc*inflow + xb*inflow)
        + coefficient*-0.0625*coefficient*(4*ze*speedSq - 8*xb*inflow*inflow
            + xc*(speedSq*4*forceScalar*forceScalar + inflow*8*inflow))
        + -((xb - 2*xc)*coefficient*speedSq*forceScalar*inflow)/(chordOmega*2)
        + (xb - xc)*speedSq*inflow*inflow*Math.log(coefficient)/(chordOmega*2*chordOmega);
  }

// the main function to call
public final double computeForce( final double liftDensity, 
    final double omega, final Matrix force, final Matrix torque, final Matrix localMovement) {
  
  final double chordOmega = chord*omega;
  final double liftForce = chordOmega*liftSlope;
  final double dragForce = chordOmega*dragCoefficient;
  // Example: omega equal to referenceSpeed gives forceScalar = liftDensity for any exponent.
  final double forceScalar = liftDensity*Math.pow(omega/referenceSpeed,  speedExponent);
	Matrix s,localVelocity, hubCenterVel;
    
  // The negated movement is converted to the local frame and the hub velocity is added, then
  // rotated into blade coordinates.
  localVelocity = model.toLocal(localMovement.times(-1));
  hubCenterVel = model.calcLocalVelocityOfPoint(hubPosition);
  localVelocity.plusEquals( hubCenterVel );
	s = rotation.times(localVelocity);
	double sx = s.get(0,0);
	double sy = s.get(1,0);
	double sz = s.get(2,0);
    
  // Squared speed in the blade frame, e.g. sx = sy = 1 and sz = 0 give 2.
  final double speedSq = sy*sy + sx*sx + sz*sz;
  double thrust, moment;
		
	// This branch is taken only when chordOmega·dragCoefficient > |sy| ≥ 0, so with a positive
	// dragCoefficient chordOmega is positive where the terms divide by it. At omega 0 the lateral
	// terms, which have no division, are used.
	if( chordOmega*dragCoefficient > Math.abs(sy) ) {
    thrust = 0.5*airDensity*liftCoefficient*rotorRadius*( 
      thrustTerm( forceScalar, sy*0.2, speedSq, chordOmega, liftForce, liftSlope ) -
      thrustTerm( forceScalar, sy*0.2, speedSq, chordOmega, dragForce, dragCoefficient ) );
											
    moment = 0.5*airDensity*liftCoefficient*rotorRadius*( 
      momentTerm( forceScalar, sy*0.2, speedSq, chordOmega, liftForce, liftSlope ) -
      momentTerm( forceScalar, sy*0.2, speedSq, chordOmega, dragForce, dragCoefficient ) );
    }				
  else { 
    thrust = 0.5*airDensity*liftCoefficient*rotorRadius*
      ( lateralTerm( forceScalar, speedSq, liftForce, liftSlope ) -
        lateralTerm( forceScalar, speedSq, dragForce, dragCoefficient ) );
    moment = 0.5*airDensity*liftCoefficient*rotorRadius*
      ( lateralMomentTerm( forceScalar, speedSq, liftForce, liftSlope ) -
        lateralMomentTerm( forceScalar, speedSq, dragForce, dragCoefficient ) );
		}
    
	// The force acts along the blade axis, scaled by thrust·torqueArm, and is returned in global
	// coordinates.
	Matrix force_global = model.toGlobal((axis.times( thrust * torqueArm )));
  // Results are copied into the caller's matrices, so the caller keeps ownership of them.
  force.set(0,0, force_global.get(0,0));
  force.set(1,0, force_global.get(1,0));
  force.set(2,0, force_global.get(2,0));

  // The torque uses normal directly, in the frame in which normal was built.
  Matrix torque_global = normal.times(thrust);
  torque.set(0,0, torque_global.get(0,0));
  torque.set(1,0, torque_global.get(1,0));
  torque.set(2,0, torque_global.get(2,0));
  
  return -moment*chordOmega; 
	}  
}

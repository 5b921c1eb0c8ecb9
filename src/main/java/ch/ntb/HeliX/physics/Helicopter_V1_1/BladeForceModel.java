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
  private double frequencyRatio;
	private Matrix rotation;  							// Rotation into the blade coordinate system
  private double maxRadius, minRadius;

	private double xa, xb, xc, ze;
	private double chordLength, airDensity;
	private double referenceSpeed, speedExponent, sideShiftMultiplier;
	private double bladeCount;

public BladeForceModel(  final PhysicalModel model,
			final double[] hubPosition, final double[] axis,
			final double frequencyRatio, final double maxRadius, final double minRadius,
			final double airResistanceMultiplierM, final double airResistanceMultiplierN, final double liftMultiplier,
			final double chordLength, final double bladeCount,
			final double airDensity, final double referenceSpeed, 
			final double speedExponent, 
			final double sideShiftMultiplier ) {

// Memory
  this.model = model;
  // Builds a 3×1 column from the first three entries, then scales it to unit length.
  this.axis = new Matrix(axis,3);
  this.axis.timesEquals(1/ this.axis.norm2());
  this.bladeCount = bladeCount ;
  this.chordLength = chordLength;
  this.airDensity = airDensity ;
  this.referenceSpeed = referenceSpeed;
  this.speedExponent = speedExponent;
  this.sideShiftMultiplier = sideShiftMultiplier;

	this.hubPosition = new Matrix(hubPosition,3);
  // The cross product hub × axis is used as the torque direction, scaled by thrust.
  normal = MatrixOperations.crossProduct(this.hubPosition, this.axis);
  this.rotation = computeRotation();
  this.maxRadius = maxRadius;
	this.minRadius = minRadius;
  this.frequencyRatio = frequencyRatio;
	// Example: maxRadius 5.7, minRadius 0.7 and chordLength 1 give xa = 5, so xb = 10π/7 ·
	// liftMultiplier ≈ 4.49 · liftMultiplier. A zero chordLength divides by zero.
	xa = (this.maxRadius-this.minRadius)/this.chordLength;
	xb = (2* Math.PI * xa)/(2+xa) * liftMultiplier ;
	// ze is airResistanceMultiplierM / 100.
	ze = airResistanceMultiplierM * 0.01;
	xc = xb*xb/(Math.PI*xa) * airResistanceMultiplierN;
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
private double thrustTerm(final double effectivePitch, final double inflow, final double speedSq,
			final double tailOmega, final double bladeSpeed, final double radius){
  double sum = 0;
  // log(radius) needs radius > 0, and the last term divides by tailOmega.
  sum += 0.3333333*xb*radius*effectivePitch*bladeSpeed*bladeSpeed;
  sum += radius*0.25*bladeSpeed*(-2*xb*inflow - (2*ze + xc*(effectivePitch*2*effectivePitch))*inflow);
  sum += radius*0.5*effectivePitch*(xb*speedSq + 4*xc*inflow*inflow);
  sum += -0.125/tailOmega*(inflow*(4*xb*speedSq + 4*ze*speedSq
          + xc*(speedSq*4*effectivePitch*effectivePitch + inflow*8*inflow))*Math.log(radius));
  return sum;
  }

/**  Computes a thrust term of the blade without inflow. [auxiliary method]
  */
private double thrustTermWithoutInflow(  final double effectivePitch, final double speedSq, 
  final double bladeSpeed, final double radius) {
  double sum = 0;
  sum += 0.3333333*xb*radius*effectivePitch*bladeSpeed*bladeSpeed;
  sum += radius*0.5*effectivePitch*xb*speedSq;
  return sum;
  }

/**  Computes a moment term of the blade without inflow. [auxiliary method]
  */
private double momentTermWithoutInflow( final double effectivePitch, final double speedSq,
  final double bladeSpeed, final double radius) {
  double sum = 0;
  sum += bladeSpeed*-0.125*bladeSpeed*radius*radius*(2*ze + xc*(effectivePitch*2*effectivePitch));
  sum += radius*-0.0625*radius*(4*ze*speedSq + xc*(speedSq*4*effectivePitch*effectivePitch));
  return sum;
  }

/**  Computes a moment term of the blade. [auxiliary method]
  */
private double momentTerm(  final double effectivePitch, final double inflow, final double speedSq,
  final double tailOmega, final double bladeSpeed, final double radius) {

  return bladeSpeed*-0.125*bladeSpeed*radius*radius*(2*ze + xc*(effectivePitch*2*effectivePitch))
        + radius*-0.33333*radius*effectivePitch*bladeSpeed*(-2*xc*inflow + xb*inflow)
        + radius*-0.0625*radius*(4*ze*speedSq - 8*xb*inflow*inflow
            + xc*(speedSq*4*effectivePitch*effectivePitch + inflow*8*inflow))
        + -((xb - 2*xc)*radius*speedSq*effectivePitch*inflow)/(tailOmega*2)
        + (xb - xc)*speedSq*inflow*inflow*Math.log(radius)/(tailOmega*2*tailOmega);
  }

// the main function to call
public final double computeForce( final double tailPitch, 
    final double omega, final Matrix force, final Matrix torque, final Matrix windVelocity) {
  
  final double tailOmega = frequencyRatio*omega;
  final double tipSpeed = tailOmega*maxRadius;
  final double rootSpeed = tailOmega*minRadius;
  // Example: omega equal to referenceSpeed gives effectivePitch = tailPitch for any exponent.
  final double effectivePitch = tailPitch*Math.pow(omega/referenceSpeed,  speedExponent);
	Matrix s,localVelocity, hubCenterVel;
    
  // The negated movement is converted to the local frame and the hub velocity is added, then
  // rotated into blade coordinates.
  localVelocity = model.toLocal(windVelocity.times(-1));
  hubCenterVel = model.calcLocalVelocityOfPoint(hubPosition);
  localVelocity.plusEquals( hubCenterVel );
	s = rotation.times(localVelocity);
	double sx = s.get(0,0);
	double sy = s.get(1,0);
	double sz = s.get(2,0);
    
  // Squared speed in the blade frame, e.g. sx = sy = 1 and sz = 0 give 2.
  final double speedSq = sy*sy + sx*sx + sz*sz;
  double thrust, moment;
		
	// This branch is taken only when tailOmega·minRadius > |sy| ≥ 0, so with a positive
	// minRadius tailOmega is positive where the terms divide by it. At omega 0 the terms
	// without inflow, which have no division, are used.
	if( tailOmega*minRadius > Math.abs(sy) ) {
    thrust = 0.5*airDensity*bladeCount*chordLength*( 
      thrustTerm( effectivePitch, sy*0.2, speedSq, tailOmega, tipSpeed, maxRadius ) -
      thrustTerm( effectivePitch, sy*0.2, speedSq, tailOmega, rootSpeed, minRadius ) );
											
    moment = 0.5*airDensity*bladeCount*chordLength*( 
      momentTerm( effectivePitch, sy*0.2, speedSq, tailOmega, tipSpeed, maxRadius ) -
      momentTerm( effectivePitch, sy*0.2, speedSq, tailOmega, rootSpeed, minRadius ) );
    }				
  else { 
    thrust = 0.5*airDensity*bladeCount*chordLength*
      ( thrustTermWithoutInflow( effectivePitch, speedSq, tipSpeed, maxRadius ) -
        thrustTermWithoutInflow( effectivePitch, speedSq, rootSpeed, minRadius ) );
    moment = 0.5*airDensity*bladeCount*chordLength*
      ( momentTermWithoutInflow( effectivePitch, speedSq, tipSpeed, maxRadius ) -
        momentTermWithoutInflow( effectivePitch, speedSq, rootSpeed, minRadius ) );
		}
    
	// The force acts along the blade axis, scaled by thrust·sideShiftMultiplier, and is returned
	// in global coordinates.
	Matrix force_global = model.toGlobal((axis.times( thrust * sideShiftMultiplier )));
  // Results are copied into the caller's matrices, so the caller keeps ownership of them.
  force.set(0,0, force_global.get(0,0));
  force.set(1,0, force_global.get(1,0));
  force.set(2,0, force_global.get(2,0));

  // The torque uses normal directly, in the frame in which normal was built.
  Matrix torque_global = normal.times(thrust);
  torque.set(0,0, torque_global.get(0,0));
  torque.set(1,0, torque_global.get(1,0));
  torque.set(2,0, torque_global.get(2,0));
  
  return -moment*tailOmega; 
	}  
}

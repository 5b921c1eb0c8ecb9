package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.utils.MatrixOperations;

/**
  This class can be used to simulate air friction of the rotor blade.
  */
  
final class RotorDamping {

private Matrix referenceDirection;             // Direction from where the angle is calculated
private Matrix axis;                           // Axis of the damping force (normalised)
private double area;                  // Area of the lamina
private Matrix armVector;                // Position of the damping
private PhysicalModel model;
private double liftSlope;
private double airDensity; 

/**  Constructs a RotorDamping object.
  * @param armVector               Vector to the location of the damping [m]
  * @param axis                      Axis of the damping force
  * @param area                      Area of the lamina
  * @param model                      Reference to the PhysicalModel, which contains the rotor-model.
  */
public RotorDamping(final Matrix armVector, final Matrix axis, final double area,
                    final PhysicalModel model, final double liftSlope, final double airDensity) {
  // The axis is scaled to unit Frobenius norm; a zero axis gives NaN components.
  this.axis = axis.times(1/axis.normF());
  this.area = area;
  // times(1.0) stores a new Matrix, so later changes to the caller's vector do not move the
  // damping point.
  this.armVector = armVector.times(1.0);
  referenceDirection = new Matrix(3, 1, 0);
  // The reference direction is the local y unit vector (0,1,0).
  referenceDirection.set(1,0,1);
  this.model = model;
  this.liftSlope = liftSlope;
  this.airDensity = airDensity;

}




/**  Computes the rotor damping force that can be applied to the PhysicalModel.
  * @param force    A Matrix (dimension [3,1]) to receive the generated force.
  * @param torque   A Matrix (dimension [3,1]) to receive the generated torque.
  * @param windVelocity A velocity [global] that is subtracted from the local velocity.
  */
  
  
public final void computeForce( final Matrix force, final Matrix torque, final Matrix windVelocity ) {
    Matrix velocity;
    double angle;
    double referenceDotVelocity;
    double vScalar, force_damping;

    // Both outputs are cleared first because the results below are added with plusEquals.
    force.set(0,0,0);
    force.set(1,0,0);
    force.set(2,0,0);

    torque.set(0,0,0);
    torque.set(1,0,0);
    torque.set(2,0,0);

    velocity = (model.getVelocityLocal()).minus(model.toLocal(windVelocity));
    // Adds ω × r, so the velocity is the one at the damping point rather than at the body origin.
    velocity.plusEquals(MatrixOperations.crossProduct(model.getOmegaLocal(), armVector));


    // Angle between the velocity and the reference direction
    referenceDotVelocity = MatrixOperations.scalarProduct(referenceDirection, velocity);
    // Guards the division for a zero velocity; the angle is then taken as 0.
    if(velocity.normF()>0) {
      angle = Math.acos(referenceDotVelocity / velocity.normF());}
    else {angle = 0;}
 
    // acos returns [0, π], so this selects motions within 30° of the reference direction.
    if (Math.abs(angle) < Math.PI/6) {
      // Parallel movement
      force_damping = 0.5 * liftSlope * airDensity * velocity.normF()* velocity.normF() * angle * area;
      force_damping = force_damping * -Math.signum(MatrixOperations.scalarProduct(velocity, this.axis));}
    else {
      vScalar = MatrixOperations.scalarProduct(this.axis, velocity);
     	force_damping =  0.5 * airDensity * vScalar * vScalar * area * velocity.normF() * velocity.normF(); 
			force_damping = force_damping * -Math.signum(vScalar);
			}
      
    force.plusEquals(this.axis.times(force_damping));
    // Uses the force accumulated above, so this must stay after the force update.
    torque.plusEquals(MatrixOperations.crossProduct(armVector, force));
  }
}

package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import ch.ntb.HeliX.physics.PhysicalModel;

/**
  This class can be used to simulate Flapping of the rotor blade.
  */
final class RotorFlapper {

private final double k_Aoa;    // Angle of attack factor.
private double timeStep;		
private double airDensity;  	// Air density.
private double paddleArea;    // Area of a paddle [m²].
private double flybarLength;  // Length of the flybar [m].
private double inertia;       // Inertia of the rotor.
private double gainFactor;    // Pre-calculated variables.
private double powerMultiplier;   // Power/Rotor force gain.

private double[] xLimits;			// Limitations of the rotorflapper
private double[] zLimits;			// Limitations of the rotorflapper

private Matrix globalAxis;		// Rotor-Axis in the global system.
private Matrix localAxis;           // Rotor-Axis in the local system.	
private PhysicalModel model;              // Reference to the PhysicalModel.

/**  Constructs a RotorFlapper object.
  * @param timeStep  Time step of the simulation [s].
  * @param k_Aoa     Angle of attack factor of the propeller
  */
public RotorFlapper( final double timeStep, final double k_Aoa, 
        final double paddleArea,
        final double flybarLength, final double paddleMass, final double flybarMass, 
        final double airDensity, final double[] xLimits, final double[] zLimits,
        final PhysicalModel model, final int senseOfOrientation, final double powerMultiplier ) {

  this.timeStep = timeStep;
  this.k_Aoa = k_Aoa;
  this.paddleArea = paddleArea;
  this.flybarLength = flybarLength;
  this.powerMultiplier = powerMultiplier;

  this.airDensity = airDensity;

  this.xLimits = xLimits;
  this.zLimits = zLimits;

  this.model = model;

  // Example: paddleMass 2, flybarMass 12 and flybarLength 1 give (1 + 1)·1 = 2.
  inertia = (0.5 * paddleMass + flybarMass / 12 ) * flybarLength * flybarLength;
  // Scaled by l³/16; inertia must be nonzero.
  gainFactor = flybarLength * flybarLength * flybarLength / 16 * airDensity * k_Aoa * paddleArea / inertia;

  globalAxis = new Matrix(3,1);
  localAxis = new Matrix(3,1);

  reset();
  }


/**  Resets the rotor axis.
  */
public final void reset() {
  // Both axes restart at the unit y vector (0,1,0).
  globalAxis.set(0,0,0);globalAxis.set(1,0,1);
  globalAxis.set(2,0,0);
  localAxis.set(0,0,0);localAxis.set(1,0,1);
  localAxis.set(2,0,0);

  }


/**  Applies Flapping for the next iteration of the simulation loop.
  * @param inputX       Input in X direction.
  * @param inputZ       Input in Z direction.
  * @param inflow       Additional velocity [local].
  * @param omega        Actual angular velocity of the rotor.
  * @return The power needed by the flapping.
  */
public final double computePower( final double inputX, final double inputZ, 
            final Matrix inflow, final double omega ) {
	
	Matrix rotorToGlobal,bodyLocalVel,airFlow;
	SingularValueDecomposition SVD;

	double localRotationX, localRotationZ, flowX, flowY, flowZ, rotorForceX, rotorForceZ, deltaX, deltaZ;
	// Lies in (0, 1]; e.g. gainFactor 1 gives 0.5.
	double forceFactor=(1/(1+gainFactor*gainFactor));
	double forceScalar = 0.025*airDensity* k_Aoa*paddleArea*flybarLength;

	// The axis is re-derived from the stored global axis on every call and rescaled to unit
	// length.
	localAxis = model.toLocal(globalAxis);
	localAxis.timesEquals(1/localAxis.norm2());

	localRotationX = localAxis.get(0,0);
	localRotationZ = localAxis.get(2,0);

	// A small-angle rotation built from the axis tilts; it is not orthonormal, which is why the
	// SVD below is used.
	double [][] xRotationArray = { {1,localRotationX,0}, {-localRotationX,1,-localRotationZ}, {0,localRotationZ,1}};  
	Matrix xRotationMatrix = new Matrix(xRotationArray);

	// Orthonormalize the rotation matrix
	SVD = new SingularValueDecomposition(xRotationMatrix);
	// U·Vᵀ is the orthonormal matrix closest to xRotationMatrix.
	Matrix temp = (SVD.getU()).times( SVD.getV().transpose() );

	// Transform into the rotor-coordinate system
	rotorToGlobal = model.toGlobal(temp);
	bodyLocalVel = rotorToGlobal.transpose().times(model.getVelocity());

	airFlow = rotorToGlobal.transpose().times(model.toGlobal(inflow));
	flowX = bodyLocalVel.get(0,0)+airFlow.get(0,0);
	flowY = bodyLocalVel.get(1,0)+airFlow.get(1,0);
	flowZ = bodyLocalVel.get(2,0)+airFlow.get(2,0);


  rotorForceX=0;
  rotorForceZ=0;
  // Avoids dividing by a zero rotor speed; for omega ≤ 0 the flow term is left at zero.
  if ( omega > 0 ){
    rotorForceX = forceScalar*flowX*flowY/omega/inertia;
    rotorForceZ = forceScalar*flowZ*flowY/omega/inertia;}

	deltaZ = gainFactor * omega * inputZ  - gainFactor * omega * localRotationZ  + rotorForceZ;
	deltaX = gainFactor * omega * inputX  - gainFactor * omega * localRotationX  + rotorForceX;

	
  // Flapping of the rotor axis
  localAxis.set(2,0,localRotationZ + timeStep * forceFactor * deltaZ);
  localAxis.set(0,0,localRotationX + timeStep * forceFactor * deltaX);

//Limitation of flapping
  if ( localAxis.get(0,0) > xLimits[1] ) {
    localAxis.set(0,0, xLimits[1]);  //upper X limit
    }
  if ( localAxis.get(0,0) < xLimits[0] ) {
    localAxis.set(0,0, xLimits[0]);  //lower X limit
    }
  if ( localAxis.get(2,0) > zLimits[1] ) {
    localAxis.set(2,0, zLimits[1]);  //upper Z limit
    }
  if ( localAxis.get(2,0) < zLimits[0] ) {
    localAxis.set(2,0, zLimits[0]);  //lower Z limit
    }
  
  // Restores unit length after clamping; the limits must keep x² + z² ≤ 1, or the square root
  // gives NaN.
  localAxis.set(1,0,(Math.sqrt(1-localAxis.get(2,0)*localAxis.get(2,0)-localAxis.get(0,0)*localAxis.get(0,0))));

	// Stored so that the next call starts from this flapped axis.
	globalAxis = model.toGlobal(localAxis);

	// The power grows with omega³ and with the square of the inputs, inputX² + inputZ².
	return powerMultiplier*omega*0.33*airDensity* k_Aoa*paddleArea * omega * omega * flybarLength * flybarLength * flybarLength *(inputX*inputX+inputZ*inputZ);
  }

  public final double getAxisZ(){
    return (localAxis.get(2,0));
  }

  public final double getAxisX(){
    return (localAxis.get(0,0));
  }

}

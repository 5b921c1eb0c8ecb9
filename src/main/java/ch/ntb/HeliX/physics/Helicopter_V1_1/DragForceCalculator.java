/*
 * Sums quadratic drag over the body's faces into the caller's force and torque matrices, which are
 * zeroed first. A face adds to them only when air strikes its front side.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.utils.MatrixOperations;

final class DragForceCalculator {

	private PhysicalModel model;
    private double airDensity;
	private FaceModel[] faces;
	private double yawDampingFactor;
	
	public DragForceCalculator(PhysicalModel model,
            double airDensity,
			FaceModel[] faces, double yawDampingFactor) {
		this.yawDampingFactor = yawDampingFactor;	
        this.model = model;
		this.faces = faces;
		this.airDensity = airDensity;
    }
	
	public final void computeDrag (Matrix force, Matrix torque, Matrix windVelocity, boolean brokenTailRotor) {
		
		Matrix localForce;
		Matrix localTorque;
		Matrix velocity;
		double result;

		force.set(0,0,0);
		force.set(1,0,0);
		force.set(2,0,0);

		torque.set(0,0,0);
		torque.set(1,0,0);
		torque.set(2,0,0);

		Matrix localWind = model.toLocal(windVelocity);
		
		for (int i=0; i<faces.length;i++)
		{

			velocity = model.calcLocalVelocityOfPoint(faces[i].getPoint());
			// Relative airflow at the face: the point's own velocity minus the local wind.
			velocity = velocity.minus(localWind); 
			 
			result = MatrixOperations.scalarProduct(faces[i].getNormal(), velocity); 		
			
			// A zero or negative normal component means the face is turned away, so it adds
			// nothing.
			if (result > 0)
			{
				// result becomes 0.5*rho*v²*area*Cw, with v the normal speed.
				result = result * 0.5 * result * airDensity * faces[i].getArea() * faces[i].getCw();				
                
				localForce= faces[i].getLocalForce().times(result);
				force.plusEquals(localForce);			
				
				localTorque = faces[i].getLocalTorque().times(2*result) ;
				torque.plusEquals(localTorque);		
			}
		}
		if (brokenTailRotor)
		{	
			// With a broken tail rotor only the yaw torque component is scaled.
			torque.set(1,0, yawDampingFactor * torque.get(1,0));	
		}
	}

}

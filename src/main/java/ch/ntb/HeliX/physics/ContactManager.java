/*
 * Turns contact points reported by the octree into a summed contact force and torque on the
 * helicopter. setContactPointsToCheck queues each point index once. calcContactForces evaluates up
 * to 100 queued points per call, resuming where the last call stopped. It applies a spring-damper
 * normal force and friction to points still penetrating and drops the rest so they can be queued
 * again. The total force is capped before it is returned.
 */
package ch.ntb.HeliX.physics;

import Jama.Matrix;

import ch.ntb.HeliX.interfaces.OctreeListener;
import ch.ntb.HeliX.physics.Helicopter_V1_1.Helicopter_V1_1;
import ch.ntb.HeliX.utils.MatrixOperations;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * manages the calculation of the contact forces and torques
 */
public class ContactManager implements OctreeListener {

	private List contactPoints;
	private Helicopter_V1_1 helicopter;
	private double stiffness;
	private double damping;
	private double frictionX;
	private double frictionZ;
	/**
	 * Position in contactPoints where the next calcContactForces call resumes, so long queues are
	 * worked through in rounds of 100.
	 */
	private int cursor;
	private double maxForce;
	/**
	 * Indexed by ContactPoint.getIndex() and true while that point sits in contactPoints, so every
	 * index must lie in [0, contactPointCount).
	 */
	private boolean[] queued;


	public ContactManager(double stiffness, double damping, double frictionX, double frictionZ, Helicopter_V1_1 helicopter, double maxForce, int contactPointCount) {
		contactPoints = Collections.synchronizedList(new LinkedList());
		this.stiffness = stiffness;
		this.damping = damping;
		this.frictionX = frictionX;
		this.frictionZ = frictionZ;
		this.helicopter = helicopter;
		this.maxForce = maxForce;
		cursor = 0;
		queued = new boolean[contactPointCount];
		reset();
	}
	
	public void reset(){
	}
	
	/**
	 * Overwrites force and torque with the result, so callers pass preallocated 3x1 matrices.
	 * Torque is the cross product of the body-frame contact point with the force converted back to
	 * the body frame.
	 */
	public void calcContactForces(Matrix force, Matrix torque){
			force.timesEquals(0);
			torque.timesEquals(0);
			Matrix localVelocity;
			Matrix contactPointVector;
			Matrix frictionForceLocal = null;
			Matrix contactForceGlobal = new Matrix(3,1);
			double normalForceAbsolute;
			ListIterator li = contactPoints.listIterator(cursor);
			int size = contactPoints.size();
			int max = 100;
			for (int index = 0; index < max && index < size; index++) {
				if(!li.hasNext()){
					cursor = 0;
					li = contactPoints.listIterator(cursor);
					if(!li.hasNext())
						break;
				}
				ContactPoint contactPoint = (ContactPoint)li.next();
				contactPointVector = contactPoint.getOriginalPoint();
				Matrix globalCoord = helicopter.toGlobalPosition(contactPointVector);
				// 0 in x (pos)
				// 1 in x (neg)
				// 2 in y (pos)
				// 3 in y (neg)
				// 4 in z (pos)
				// 5 in z (neg)
				int axis = contactPoint.getAxisOfPenetration();
				double value = contactPoint.getAxisPosition();
				int sign;
				int subscript;
				switch(axis){
					case 0: sign = 1; subscript = 0; break;
					case 1: sign = -1; subscript = 0; break;
					case 2: sign = 1; subscript = 1; break;
					case 3: sign = -1; subscript = 1; break;
					case 4: sign = 1; subscript = 2; break;
					case 5: sign = -1; subscript = 2; break;
					default: subscript = -1; sign = 0; break;
				}
				
				boolean behindFace = contactPoint.isBehindFace();
				int inBox;
				if(behindFace)
					inBox = 1;
				else{
					float[] box = contactPoint.getBox();
					
					final double x = globalCoord.get(0,0);
					final double y = globalCoord.get(1,0);
					final double z = globalCoord.get(2,0);
					inBox = (y < box[3] && y > box[2])
								&&
							(x < box[1] && x > box[0])
								&&
							(z < box[5] && z > box[4])
								? 1 : 0;
				}
				// Penetration depth along the contact axis, positive when the point is past the
				// face. Example: ground contact with axis 2, face height 0 and point y -0.05 gives
				// 1*(0-(-0.05)) = 0.05.
				value = sign * (value - globalCoord.get(subscript,0));
				if(value > 0 && inBox == 1){
					// Deep penetrations are partly undone by moving the helicopter: a depth of 0.3
					// shifts it by 0.299 in the sign's direction, leaving the rest to the spring.
					if(value > 0.1 && value > 0.001){
						helicopter.addPositionComponent(subscript, sign * (value - 0.001));
					}
					double frictionForceX;
					double frictionForceZ;
					Matrix globalVelocity = helicopter.calcGlobalVelocityOfPoint(contactPointVector);
					double velocity = globalVelocity.get(subscript,0);
					
					normalForceAbsolute = value * stiffness;
					
					// only the tangential velocity is used for friction
					globalVelocity.set(subscript, 0, 0);
					localVelocity = helicopter.toLocal(globalVelocity);
					frictionForceX = Math.abs(localVelocity.get(0,0));
					// Friction opposes the local tangential velocity with magnitude
					// N*mu*(1+2e^(-3|v|)). That is about 3 N*mu near rest and falls toward N*mu as
					// |v| grows; zero velocity gives zero friction.
					frictionForceX = frictionForceX > 0 ? (-localVelocity.get(0,0) / frictionForceX) * (1.0 + 2.0 * Math.exp(frictionForceX * -3.0)) * normalForceAbsolute * frictionX : 0;
					frictionForceZ = Math.abs(localVelocity.get(2,0));
					frictionForceZ = frictionForceZ > 0 ? (-localVelocity.get(2,0) / frictionForceZ) * (1.0 + 2.0 * Math.exp(frictionForceZ * -3.0)) * normalForceAbsolute * frictionZ : 0;
					frictionForceLocal = new Matrix(3,1, 0.0);
					frictionForceLocal.set(0, 0, frictionForceX);
					frictionForceLocal.set(2, 0, frictionForceZ);
					contactForceGlobal = helicopter.toGlobal(frictionForceLocal);		
					// The normal component replaces whatever the transformed friction had on that
					// global axis, and damping subtracts the velocity along that axis.
					contactForceGlobal.set(subscript, 0, sign * normalForceAbsolute - damping * velocity);
					
					force.plusEquals(contactForceGlobal);
					torque.plusEquals(MatrixOperations.crossProduct(contactPointVector, helicopter.toLocal(contactForceGlobal)));
				}	
				else{
					// A point no longer penetrating, or outside its box, is removed and unmarked
					// so the octree can queue it again later.
					queued[contactPoint.getIndex()] = false;
					li.remove();
				}
			}
			// If the total exceeds maxForce, force and torque are scaled by the same factor. For
			// example, a norm of 500 with maxForce 200 gives 0.4.
			if((normalForceAbsolute=force.norm2()) > maxForce){
				normalForceAbsolute = maxForce / normalForceAbsolute;
				force.timesEquals(normalForceAbsolute);
				torque.timesEquals(normalForceAbsolute);
			}
		if(li.hasNext()){
			cursor = li.nextIndex();
		}
		else 
			cursor = 0;
	}

	/* (non-Javadoc)
	 * @see ch.ntb.HeliX.interfaces.OctreeListener#setContactPointsToCheck(java.util.Vector)
	 */
	@Override
	public void setContactPointsToCheck(Vector v) {
		int index;
		for (int i = 0; i < v.size(); i++) {
			index = ((ContactPoint)v.elementAt(i)).getIndex();
			if(!queued[index]){
				queued[index] = true;
				contactPoints.add(v.elementAt(i));
			}
		}
	}

}

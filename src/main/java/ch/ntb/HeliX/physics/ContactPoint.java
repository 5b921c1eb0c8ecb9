/*
 * Holds one body-fixed sample point of the helicopter and the contact data the octree writes into
 * it. That data is its current global position, the penetrated axis code (0-5: even codes
 * positive, odd negative, along x, y, z), the face coordinate on that axis and the obstacle box.
 */
package ch.ntb.HeliX.physics;

import Jama.Matrix;

/**
 * contains all necessary data to calculate the resulting force from a contact point. <br>
 * Movement axis and deepest point of penetration is calculated in OctreeBox
 */
public class ContactPoint {
	
	private Matrix originalPoint;
	private Matrix currentPoint;
	private int index;
	private int axisOfPenetration;
	private float axisPosition;
	private float[] box;
	/**
	 * True for a point found inside an obstacle box, false for one below the ground; it starts
	 * false, so isBehindFace is true until pointInBox is called.
	 */
	private boolean inBox;
	
	public ContactPoint(Matrix originalPoint, int index){
		this.originalPoint = originalPoint;
		this.index = index;
		currentPoint = new Matrix(3,1);
	}
	
	public int getIndex(){
		return index;
	}
	
	public Matrix getOriginalPoint(){
		return originalPoint;
	}

	public Matrix getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(Matrix currentPoint) {
		this.currentPoint = currentPoint;
	}

	public int getAxisOfPenetration() {
		return axisOfPenetration;
	}

	public void setAxisOfPenetration(int axisOfPenetration) {
		this.axisOfPenetration = axisOfPenetration;
	}

	public float getAxisPosition() {
		return axisPosition;
	}

	public void setAxisPosition(float axisPosition) {
		this.axisPosition = axisPosition;
	}
	
	public void setBox(float[] box){
		this.box = box;
	}
	
	public float[] getBox(){
		return box;
	}
	
	public void pointInBox(){
		inBox = true;
	}
	
	public void pointBehindFace(){
		inBox = false;
	}
	
	public boolean isInBox(){
		return inBox;
	}
	
	public boolean isBehindFace(){
		if(inBox)
			return false;
		return true;
	}
}

/*
 * Buffers the latest pose, velocity and thrust of an object simulated elsewhere, with a flag that
 * tells whether a reader has already consumed that data.
 */
package ch.ntb.HeliX.object;

/**
 * Latest pose received for a remote object, all zeros until the first setRemoteData.
 */
public class RemoteObject {
	
	private float[] position;	//x,y,z
	private float[] orientation;
	private float[] velocity;		//x,y,z
	private float relativeMotorThrust;
	
	private boolean hasNewData;
	
	public RemoteObject(){
		position = new float[3];
		// Nine floats hold a 3x3 rotation matrix, which SimulationObject turns into a Matrix3f.
		orientation = new float[9];
		velocity = new float[3];
		hasNewData = false;
	}
	
 	public float[] getOrientation(){
 		return orientation;
 	}
 	
	public float[] getPosition(){
		return position;
	}
	
	public float[] getVelocity() {
		return velocity;
	}

	public float getRelativeMotorThrust() {
		return relativeMotorThrust;
	}
	
	/**
	 * Keeps the given arrays themselves, not copies. The flag stays raised until the reader calls
	 * dataUpdated after applying the pose.
	 */
	public void setRemoteData(float[] position, float[] orientation, float[] velocity, float relativeMotorThrust){
		this.position = position;
		this.orientation = orientation;
		this.velocity = velocity;
		this.relativeMotorThrust = relativeMotorThrust;
		hasNewData = true;
	}
	
	public void dataUpdated(){
		hasNewData = false;
	}
	
	public boolean hasNewData(){
		return hasNewData;
	}
	
}

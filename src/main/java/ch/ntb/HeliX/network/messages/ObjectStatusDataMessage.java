/*
 * Carries one object's state as id, position, orientation, velocity and motor thrust, from the
 * peer flying it to the peers that display it; each array is kept as given, not copied.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message carries the current pose of an object to the peers showing it as a remote object.
 */
public class ObjectStatusDataMessage extends PeerMessage {
	private long objId;
	/**
	 * x, y and z at indices 0, 1 and 2.
	 */
	private float[] position;
	/**
	 * Nine floats of a 3x3 matrix stored row after row: entry (r, c) sits at index 3*r + c, so (1,
	 * 2) is at index 5.
	 */
	private float[] orientation;
	/**
	 * Like position, three components at indices 0 to 2.
	 */
	private float[] velocity;
	private float relativeMotorThrust;

	/**
	 * @return the object id
	 */
	public long getObjId() {
		return objId;
	}

	/**
	 * @param objId the object id to set
	 */
	public void setObjId(long objId) {
		this.objId = objId;
	}

	/**
	 * @return the position (x, y, z)
	 */
	public float[] getPosition() {
		return position;
	}

	/**
	 * @param position the position (x, y, z) to set
	 */
	public void setPosition(float[] position) {
		this.position = position;
	}

	/**
	 * @return the rotation matrix, row by row
	 */
	public float[] getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation the rotation matrix, row by row, to set
	 */
	public void setOrientation(float[] orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the velocity (x, y, z)
	 */
	public float[] getVelocity() {
		return velocity;
	}

	/**
	 * @param velocity the velocity (x, y, z) to set
	 */
	public void setVelocity(float[] velocity) {
		this.velocity = velocity;
	}

	/**
	 * @return the relative motor thrust
	 */
	public float getRelativeMotorThrust() {
		return relativeMotorThrust;
	}

	/**
	 * @param relativeMotorThrust the relative motor thrust to set
	 */
	public void setRelativeMotorThrust(float relativeMotorThrust) {
		this.relativeMotorThrust = relativeMotorThrust;
	}
}

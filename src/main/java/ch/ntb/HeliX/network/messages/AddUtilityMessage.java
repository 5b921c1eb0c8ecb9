/*
 * Carries a placed utility between peers: its file, its type, its id and where it stands, all as
 * plain properties set by the sender.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used to inform a peer of a utility placed in the shared simulation space.
 */
public class AddUtilityMessage extends PeerMessage {
	private String file;
	private String type;
	/**
	 * RemoveUtilityMessage sends only this id when the utility is taken away again.
	 */
	private long objectId;
	/**
	 * Three floats, x, y and z; the array is stored as given, not copied, so a sender that reuses
	 * it also changes the message.
	 */
	private float[] position;

	/**
	 * @return the utility file
	 */
	public String getObject() {
		return file;
	}

	/**
	 * @param file the utility file to set
	 */
	public void setObject(String file) {
		this.file = file;
	}

	/**
	 * @return the utility type
	 */
	public String getObjectType() {
		return type;
	}

	/**
	 * @param type the utility type to set
	 */
	public void setObjectType(String type) {
		this.type = type;
	}

	/**
	 * @return the utility id
	 */
	public long getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the utility id to set
	 */
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the utility position (x, y, z)
	 */
	public float[] getPosition() {
		return position;
	}

	/**
	 * @param position the utility position (x, y, z) to set
	 */
	public void setPosition(float[] position) {
		this.position = position;
	}
}

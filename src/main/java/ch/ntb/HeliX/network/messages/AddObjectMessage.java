/*
 * Carries an aircraft choice between peers as its file, its type and the id under which the object
 * is known; the sender fills these plain properties and the receiver reads them.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used to inform a peer which aircraft this local peer has chosen.
 */
public class AddObjectMessage extends PeerMessage {
	private String file;
	private String type;
	/**
	 * RemoveObjectMessage sends only this id when the aircraft leaves.
	 */
	private long objectId;

	/**
	 * @return the object file
	 */
	public String getObject() {
		return file;
	}

	/**
	 * @param file the object file to set
	 */
	public void setObject(String file) {
		this.file = file;
	}

	/**
	 * @return the object type
	 */
	public String getObjectType() {
		return type;
	}

	/**
	 * @param type the object type to set
	 */
	public void setObjectType(String type) {
		this.type = type;
	}

	/**
	 * @return the object id
	 */
	public long getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the object id to set
	 */
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
}

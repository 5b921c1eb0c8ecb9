/*
 * Carries only the id of the aircraft to drop, the same kind of id AddObjectMessage carries when
 * the aircraft is introduced.
 */
package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used to inform a peer that an aircraft has left the shared simulation space.
 */
public class RemoveObjectMessage extends PeerMessage {
	private long objectId;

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

/*
 * Holds the identity and position of a utility object, all fixed at construction and read back
 * through getters.
 */
package ch.ntb.HeliX.object;

public class UtilityDescription {
	private String file;
	private String type;
	private long peerId;
	private long objectId;
	private float[] position;

	public UtilityDescription(long peerId, long objectId, String file,
			String type, float[] position) {
		this.peerId = peerId;
		this.file = file;
		this.type = type;
		this.objectId = objectId;
		this.position = position;
	}

	public String getFile() {
		return file;
	}

	public String getType() {
		return type;
	}

	public long getPeerId() {
		return peerId;
	}

	public long getObjectId() {
		return objectId;
	}

	public float[] getPosition() {
		return position;
	}

	/**
	 * Only file and type are written, so "m/box.x" and "box" give "m/box.x,box"; ids and position
	 * are left out.
	 */
	public String toDescriptionString() {
		return file + "," + type;
	}

	public String toString() {
		return file.substring(file.lastIndexOf("/") + 1);
	}
}

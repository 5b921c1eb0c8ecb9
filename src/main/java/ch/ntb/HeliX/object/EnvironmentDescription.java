/*
 * Holds an environment's file and type, both fixed at construction, and writes them as one
 * comma-separated string for storage.
 */
package ch.ntb.HeliX.object;

/**
 * Descriptor of an environment (airport): its file and type.
 */
public class EnvironmentDescription {
	private String file;
	private String type;

	public EnvironmentDescription(String file, String type) {
		this.file = file;
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public String getType() {
		return type;
	}

	/**
	 * Encoded as "file,type"; the reader splits at the first comma.
	 */
	public String toDescriptionString() {
		return file + "," + type;
	}
}

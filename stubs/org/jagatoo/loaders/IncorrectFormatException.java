// Stand-in for the JAGaToo loaders (org.jagatoo.loaders): a file is not in the format its loader reads.
package org.jagatoo.loaders;

public class IncorrectFormatException extends Exception {

	public IncorrectFormatException(String message) {
		super(message);
	}
}

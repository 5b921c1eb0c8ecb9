// Stand-in for the JAGaToo loaders (org.jagatoo.loaders): a file of the right format could not be parsed.
package org.jagatoo.loaders;

public class ParsingErrorException extends Exception {

	public ParsingErrorException(String message) {
		super(message);
	}
}

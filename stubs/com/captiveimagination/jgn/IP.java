// Stands in for the JGN networking library: an IPv4 address.
package com.captiveimagination.jgn;

public class IP {
	private final byte[] address;

	public IP(byte[] address) {
		this.address = address.clone();
	}

	public byte[] getBytes() {
		return address.clone();
	}

	/**
	 * Dotted quad, e.g. "127.0.0.1".
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < address.length; i++) {
			if (i > 0)
				s.append('.');
			s.append(address[i] & 0xff);
		}
		return s.toString();
	}
}

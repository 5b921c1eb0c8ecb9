// Stand-in for the JOPS particle library (org.softmed.jops): compile-only, reached from code nothing calls.
package org.softmed.jops;

import java.net.URL;

public class ParticleManager {

	/** Returns the handle of the preset at url. */
	public String load(URL url) {
		return url.toString();
	}

	public ParticleSystem getCopyAttached(String handle) {
		return new ParticleSystem();
	}
}

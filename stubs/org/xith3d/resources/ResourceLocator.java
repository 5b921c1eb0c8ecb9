/*
 * Stand-in for the Xith3D engine, which can't be had here: finds resources by name under a base
 * folder. No texture is loaded, so the folders registered for textures are not kept.
 */
package org.xith3d.resources;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceLocator {

	private final File baseFolder;

	private ResourceLocator(File baseFolder) {
		this.baseFolder = baseFolder;
	}

	/** @param baseFolder a folder, relative to the working directory or absolute */
	public static ResourceLocator create(String baseFolder) {
		return new ResourceLocator(new File(baseFolder));
	}

	/** @return the URL of the named file under the base folder (whether or not it exists) */
	public URL getResource(String name) {
		try {
			return new File(baseFolder, name).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public void createAndAddTSL(String folder) throws MalformedURLException {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: finds resources by name under a base
 * folder and keeps the folders registered for textures.
 */
package org.xith3d.resources;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ResourceLocator {

	private final File baseFolder;
	private final List<URL> textureLocations = new ArrayList<URL>();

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

	/** Registers the folder (under the base folder) as a place where textures are looked up. */
	public void createAndAddTSL(String folder) throws MalformedURLException {
		textureLocations.add(new File(baseFolder, folder).toURI().toURL());
	}
}

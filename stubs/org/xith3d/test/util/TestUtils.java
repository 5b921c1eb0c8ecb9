/*
 * Stand-in for the Xith3D engine, which can't be had here: helpers of the engine's demo programs.
 */
package org.xith3d.test.util;

import org.xith3d.resources.ResourceLocator;

public class TestUtils {

	/** @return a locator of the demo resources, under the working directory's "ressources/" */
	public static ResourceLocator createResourceLocator() {
		return ResourceLocator.create("ressources/");
	}
}

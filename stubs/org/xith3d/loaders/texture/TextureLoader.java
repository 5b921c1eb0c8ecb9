/*
 * Stand-in for the Xith3D engine, which can't be had here: the texture loader. No texture is
 * loaded (nothing is drawn), so there is nothing to cache.
 */
package org.xith3d.loaders.texture;

public class TextureLoader {

	private static final TextureLoader INSTANCE = new TextureLoader();

	public static TextureLoader getInstance() {
		return INSTANCE;
	}

	public void setCacheEnabled(boolean enabled) {
	}
}

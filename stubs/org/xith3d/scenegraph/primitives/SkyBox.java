/*
 * Stand-in for the Xith3D engine, which can't be had here: a sky box background pass. It only
 * keeps the names of its six face textures; nothing is drawn, and missing images don't matter.
 */
package org.xith3d.scenegraph.primitives;

import org.xith3d.render.RenderPass;

public class SkyBox extends RenderPass {

	private final String[] faceTextures;

	public SkyBox(String front, String right, String back, String left, String top, String bottom) {
		this.faceTextures = new String[] { front, right, back, left, top, bottom };
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a sky box background pass. Nothing is
 * drawn, so its six face textures are not kept, and missing images don't matter.
 */
package org.xith3d.scenegraph.primitives;

import org.xith3d.render.RenderPass;

public class SkyBox extends RenderPass {

	public SkyBox(String front, String right, String back, String left, String top, String bottom) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a sky sphere background pass. Nothing
 * is drawn, so its texture is not kept.
 */
package org.xith3d.scenegraph.primitives;

import org.xith3d.render.RenderPass;

public class SkySphere extends RenderPass {

	public SkySphere(String texture) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: a sky sphere background pass. It only
 * keeps the name of its texture; nothing is drawn.
 */
package org.xith3d.scenegraph.primitives;

import org.xith3d.render.RenderPass;

public class SkySphere extends RenderPass {

	private final String texture;

	public SkySphere(String texture) {
		this.texture = texture;
	}
}

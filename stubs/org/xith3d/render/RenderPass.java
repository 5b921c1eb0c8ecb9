/*
 * Stand-in for the Xith3D engine, which can't be had here: a render pass (scene branch or sky).
 * It only keeps its settings; nothing is drawn.
 */
package org.xith3d.render;

public class RenderPass {

	/** The settings of a render pass: its render options (null until set). */
	public static class Config {
		private RenderOptions renderOptions;

		public RenderOptions getRenderOptions() {
			return renderOptions;
		}

		public void setRenderOptions(RenderOptions options) {
			this.renderOptions = options;
		}
	}

	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	/**
	 * Ignored here; in Xith3D it switches the pass's clipping planes on or off.
	 */
	public void setClipperEnabled(boolean enabled) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: what a demo program of the engine
 * implements: its description, the listener told when it finishes and the default canvas settings.
 */
package org.xith3d.test;

import org.xith3d.render.config.OpenGLLayer;

public interface Xith3DTest {

	OpenGLLayer DEFAULT_OGL_LAYER = OpenGLLayer.getDefault();
	boolean DEFAULT_FULLSCREEN = false;

	/** Text and authors of a demo. */
	public @interface Description {
		String[] fulltext();

		String[] authors();
	}

	/** Told when a demo is finished. */
	public interface FinishListener {
		void onTestFinished();
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the OpenGL binding a canvas would use.
 * Only its name is shown; nothing is drawn.
 */
package org.xith3d.render.config;

public enum OpenGLLayer {
	JOGL_AWT, LWJGL_AWT;

	public static OpenGLLayer getDefault() {
		return JOGL_AWT;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the switches of the render options.
 */
package org.xith3d.render;

/**
 * Only the wireframe switch exists here, while Xith3D's Option lists many more render switches.
 */
public enum Option {
	ENABLE_WIREFRAME_MODE
}

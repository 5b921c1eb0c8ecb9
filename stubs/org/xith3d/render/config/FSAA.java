/*
 * Stand-in for the Xith3D engine, which can't be had here: the full-screen antialiasing modes a
 * canvas can be asked for (kept in the view settings by name; nothing is drawn).
 */
package org.xith3d.render.config;

public enum FSAA {
	OFF, ON_2X, ON_4X, ON_8X, ON_16X
}

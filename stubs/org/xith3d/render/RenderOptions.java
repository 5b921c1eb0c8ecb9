/*
 * Stand-in for the Xith3D engine, which can't be had here: render switches; each keeps what is set
 * (all off at first). Nothing is drawn.
 */
package org.xith3d.render;

import java.util.EnumSet;

public class RenderOptions {

	private final EnumSet<Option> enabled = EnumSet.noneOf(Option.class);

	public synchronized boolean getOption(Option option) {
		return enabled.contains(option);
	}

	public synchronized void setOption(Option option, boolean on) {
		if (on)
			enabled.add(option);
		else
			enabled.remove(option);
	}
}

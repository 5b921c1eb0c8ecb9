/*
 * Holds one FSAA mode: toString gives the mode's text, so it can be shown by that text, and
 * getMode returns the mode itself.
 */
package ch.ntb.HeliX.menu.view;

import org.xith3d.render.config.FSAA;

public class AntialiasingItem {

	private FSAA mode;
	
	
	
	public AntialiasingItem(FSAA mode) {
		this.mode = mode;
	}
	
	
	public FSAA getMode() {
		return mode;
	}
	
	
	@Override
	public String toString() {
		return mode.toString();
	}
}

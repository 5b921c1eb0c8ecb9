/*
 * Stand-in for the Xith3D engine, which can't be had here: the scene a render loop shows. It
 * keeps its HUDs; nothing is drawn.
 */
package org.xith3d.scenegraph;

import java.util.ArrayList;
import java.util.List;

import org.xith3d.loop.InputManager;
import org.xith3d.ui.hud.HUD;

public class SceneGraph {

	private final List<HUD> huds = new ArrayList<HUD>();

	public void addHUD(HUD hud, InputManager inputManager) {
		huds.add(hud);
	}
}

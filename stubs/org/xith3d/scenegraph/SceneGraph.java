/*
 * Stand-in for the Xith3D engine, which can't be had here: the scene a render loop shows. Nothing
 * is drawn, so its HUDs are not kept.
 */
package org.xith3d.scenegraph;

import org.xith3d.loop.InputManager;
import org.xith3d.ui.hud.HUD;

public class SceneGraph {

	public void addHUD(HUD hud, InputManager inputManager) {
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the 3D environment of a render loop.
 * It keeps the view (at first 10 units up the Z axis, looking at the origin) and the canvas, and
 * picks with the mouse; nothing is drawn, so render passes are not kept.
 */
package org.xith3d.base;

import org.xith3d.loop.InputAdapterRenderLoop;
import org.xith3d.loop.opscheduler.PickScheduler;
import org.xith3d.render.Canvas3D;
import org.xith3d.render.Canvas3DPanel;
import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.SceneGraph;
import org.xith3d.scenegraph.View;
import org.xith3d.utility.screenshots.ScreenshotEngine;

public class Xith3DEnvironment extends SceneGraph {

	private final View view = new View();
	private final PickScheduler pickScheduler = new PickScheduler(view);
	private ScreenshotEngine screenshotEngine;

	public Xith3DEnvironment(InputAdapterRenderLoop renderLoop) {
		view.lookAt(0f, 0f, 10f, 0f, 0f, 0f, 0f, 1f, 0f);
	}

	public View getView() {
		return view;
	}

	/** Adds a render pass for the branch, seen through the view. */
	public RenderPass addPerspectiveBranch(BranchGroup branch) {
		// The branch is ignored and the pass is not added anywhere; Xith3D's addPerspectiveBranch
		// builds a render pass around the branch and renders it.
		return new RenderPass();
	}

	public void addRenderPass(RenderPass pass) {
	}

	public void removeRenderPass(RenderPass pass) {
	}

	/** The canvas the environment renders to; the screenshot engine takes its pictures. */
	public void addCanvas(Canvas3DPanel panel) {
		screenshotEngine = new ScreenshotEngine(panel);
	}

	/** The canvas the environment renders to and picks on. */
	public void addCanvas(Canvas3D canvas) {
		pickScheduler.setCanvas(canvas);
	}

	public PickScheduler getPickScheduler() {
		return pickScheduler;
	}

	/** @return null until a canvas is added */
	public ScreenshotEngine getScreenshotEngine() {
		return screenshotEngine;
	}
}

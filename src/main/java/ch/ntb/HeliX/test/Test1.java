/*
 * Runs a Xith3D demo in which a textured sphere lit by a directional light rotates in a
 * perspective pass, with an FPS counter on a HUD. The constructor builds the scene, registers the
 * sphere with the animator and a named interval with the operation scheduler, attaches the canvas
 * and input, then calls begin(). Key releases end the loop, toggle wireframe or pause and resume
 * rotation, while mouse presses schedule a nearest pick whose result returns to onObjectPicked or
 * onPickingMissed. The light colour is state shared by picking, which toggles red and green, and
 * interval hits, which set yellow.
 */
package ch.ntb.HeliX.test;

import java.awt.event.KeyEvent;

import net.jtank.input.KeyReleasedEvent;
import net.jtank.input.MousePressedEvent;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.base.Xith3DEnvironment;
import org.xith3d.loop.InputAdapterRenderLoop;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.Interval;
import org.xith3d.loop.opscheduler.IntervalListener;
import org.xith3d.loop.opscheduler.PickScheduler;
import org.xith3d.picking.NearestPickListener;
import org.xith3d.picking.PickResult;
import org.xith3d.render.Canvas3D;
import org.xith3d.render.Canvas3DFactory;
import org.xith3d.render.Option;
import org.xith3d.render.RenderOptions;
import org.xith3d.render.RenderPass;
import org.xith3d.render.config.CanvasConstructionInfo;
import org.xith3d.render.config.DisplayModeSelector;
import org.xith3d.render.config.OpenGLLayer;
import org.xith3d.resources.ResourceLocator;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.GroupNode;
import org.xith3d.scenegraph.Material;
import org.xith3d.scenegraph.SceneGraph;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.primitives.Sphere;
import org.xith3d.schedops.movement.RotatableGroup;
import org.xith3d.schedops.movement.TransformationDirectives;
import org.xith3d.schedops.movement.TransformationDirectives.AxisOrder;
import org.xith3d.test.Xith3DTest;
import org.xith3d.test.Xith3DTest.Description;
import org.xith3d.test.Xith3DTest.FinishListener;
import org.xith3d.test.util.TestUtils;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.widgets.assemblies.FPSCounter;

@Description(
             fulltext = {
                         "This class demonstrates the basic use of<br>",
                         "org.xith3d.rendering.Xith3DEnvironment",
                         "org.xith3d.rendering.Canvas3D<br>",
                         "org.xith3d.rendering.InputAdapterRenderLoop<br>",
                         "loopIteration overriding"},
             authors = {"Sample Author (aka Example)"}
            )
public class Test1 extends InputAdapterRenderLoop implements Xith3DTest, NearestPickListener, IntervalListener
{
  // Set once by the constructor; persPass is the pass whose options the W key flips, and pickGroup
  // is the group searched by picking.
  private RenderPass persPass = null;
  private GroupNode pickGroup = null;
  private PickScheduler pickScheduler = null;
  
  // A rotatable group holding the sphere and its light; currentColor mirrors the colour last given
  // to the light.
  public class RotatingSphere extends RotatableGroup
  {
    private Colorf currentColor = null;
    private org.xith3d.scenegraph.DirectionalLight light = null;
    
    public void switchColor(Colorf c)
    {
      currentColor = c;
      light.setColor(currentColor);
    }
    
    public void switchColor()
    {
      // Null (the first call, from initSphere) or red goes to green; any other colour, including
      // the yellow set by an interval hit, goes to red.
      if (currentColor == null || currentColor.equals(Colorf.RED))
        switchColor(Colorf.GREEN);
      else
        switchColor(Colorf.RED);
    }
    
	private void initSphere(float radius)
	{
		Shape3D sph = new Sphere(radius, 32, 32, "deathstar.jpg");
		sph.setName("the rotating sphere");
		Material mat = new Material();
		mat.setEmissiveColor(Colorf.GRAY90);
		mat.setColorTarget(Material.NONE);
		mat.setLightingEnabled(true);
		sph.getAppearance().setMaterial(mat);
		// The light must exist before switchColor() runs on the next line, which sets its colour;
		// that call turns the light green straight away, so the yellow given here is replaced.
		light = new org.xith3d.scenegraph.DirectionalLight(true, Colorf.YELLOW, new Vector3f(-1.0f, -1.0f, -1.0f));
		switchColor();
    
		super.addChild(sph);
		super.addChild(light);
	}
    
    public RotatingSphere()
    {
      super(new TransformationDirectives(0.3f, 0.2f, 0.0f, AxisOrder.XYZ));
      initSphere(2.0f);
    }
  }
  
  private RotatingSphere rotSphere = null;
  
  /**
   * overriding callback for quitting
   */
  protected void exit()
  {
    // With a finish listener the test only reports completion; without one, as when started from
    // main, the loop's normal exit runs.
    if (finishListener != null)
      finishListener.onTestFinished();
    else
      super.exit();
  }
  
	/* (non-Javadoc)
	 * @see org.xith3d.loop.InputAdapterRenderLoop#onKeyReleased(net.jtank.input.KeyReleasedEvent)
	 */
	public void onKeyReleased(KeyReleasedEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_ESCAPE:
				end();
				break;
			case KeyEvent.VK_W:
			  // Reads the current wireframe flag and writes its negation, so each W release
			  // toggles it; this relies on the RenderOptions installed in the constructor.
			  boolean wf = !persPass.getConfig().getRenderOptions().getOption(Option.ENABLE_WIREFRAME_MODE);
			  persPass.getConfig().getRenderOptions().setOption(Option.ENABLE_WIREFRAME_MODE, wf);
			  break;
			case KeyEvent.VK_SPACE:
				// Resuming passes the current game time and timing mode so the rotation continues
				// from now.
				if (rotSphere.isAnimating())
					rotSphere.stopAnimation();
				else
					rotSphere.startAnimation(getGameTime(), getTimingMode());
				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xith3d.loop.InputAdapterRenderLoop#onMouseButtonPressed(net.jtank.input.MousePressedEvent)
	 */
	public void onMouseButtonPressed(MousePressedEvent e)
	{
	  // The pick is handed to the scheduler rather than done here; its outcome arrives later
	  // through the listener callbacks with "MyUserObject" as the user object.
	  pickScheduler.pickNearest(pickGroup, e.getButton(), e.getX(), e.getY(),
	                      this, "MyUserObject");
	}
	
  /* (non-Javadoc)
   * @see org.xith3d.picking.NearestPickListener#onObjectPicked(org.xith3d.picking.PickResult, java.lang.Object, long)
   */
  public void onObjectPicked(PickResult nearest, Object userObject,
      long pickTime)
  {
    System.out.println("picked node: \"" + nearest.getNode().getName() + "\" with userObject \"" + userObject.toString() + "\" (picktime: " + pickTime + "ms).");
    // A pick that hits the sphere shape, named in initSphere, toggles the light between red and
    // green.
    if (nearest.getNode().getName() == "the rotating sphere")
      rotSphere.switchColor();
  }

  /* (non-Javadoc)
   * @see org.xith3d.picking.NearestPickListener#onPickingMissed(java.lang.Object, long)
   */
  public void onPickingMissed(Object userObject, long pickTime)
  {
    System.out.println("picking missed! (picktime: " + pickTime + "ms)");
  }

  /* (non-Javadoc)
   * @see org.xith3d.loop.opscheduler.IntervalListener#onIntervalHit(org.xith3d.loop.opscheduler.Interval, long, long, org.xith3d.loop.UpdatingThread.TimingMode)
   */
  public void onIntervalHit(Interval interval, long gameTime, long frameTime, TimingMode timingMode)
  {
    // Matches the interval by the name given in the constructor; each hit forces the light to
    // yellow.
    if (interval.getName().equals("yellow-painter"))
      rotSphere.switchColor(Colorf.YELLOW);
  }
  
  private void initFPSCounter(SceneGraph sg, Canvas3D canvas)
  {
    HUD hud = new HUD(canvas, 1024, this.getOperationScheduler());
    FPSCounter fpsCounter = new org.xith3d.ui.hud.widgets.assemblies.FPSCounter(100.0f, 30.0f, "YellowBorder.png");
    fpsCounter.setFontColor(Colorf.WHITE);
    addFPSListener(fpsCounter);
    // Places the counter 15 units in from the right and bottom edges; with resX 1024 and a
    // 100-wide counter, x is 1024 - 100 - 15 = 909.
    hud.addWidget(fpsCounter, hud.getResX() - fpsCounter.getWidth() - 15, hud.getResY() - fpsCounter.getHeight() - 15);
    sg.addHUD(hud, getInputManager());
  }
  
  private FinishListener finishListener = null;
  
  public Test1(CanvasConstructionInfo canvasInfo, FinishListener finishListener) throws Exception
  {
    super(128.0f);
    
    Xith3DEnvironment env = new Xith3DEnvironment(this);
    pickScheduler = env.getPickScheduler();
    
    ResourceLocator resLoc = TestUtils.createResourceLocator();
    // Registers texture and HUD folders so "deathstar.jpg" and "YellowBorder.png" can be found;
    // this precedes creating the sphere and the HUD.
    resLoc.createAndAddTSL("textures");
    resLoc.createAndAddTSL("HUD");
    
    rotSphere = new RotatingSphere();
    
    BranchGroup persGroup = new BranchGroup();
    persGroup.addChild(rotSphere);
    persPass = env.addPerspectiveBranch(persGroup);
    // Gives the pass its own RenderOptions object, which the W key later reads and changes.
    persPass.getConfig().setRenderOptions(new RenderOptions());
    // Picking searches the same group that is rendered, so the sphere can be hit.
    pickGroup = persGroup;
    
    // The animator drives the sphere's rotation; SPACE stops and restarts it.
    getAnimator().addAnimatableObject(rotSphere);
    
    getOperationScheduler().addInterval(new Interval(5000000L, "yellow-painter"));
    // Without this registration the interval would fire but onIntervalHit would never be called.
    getOperationScheduler().addIntervalListener(this);
    
    Canvas3D canvas = Canvas3DFactory.create(canvasInfo);
    env.addCanvas(canvas);
    
    getInputManager().registerKeyboardAndMouse(canvas);
    
    initFPSCounter(env, canvas);
    
    // Assigned before begin() so that exit() can see the listener.
    this.finishListener = finishListener;
    begin();
  }
  
  public static void main(String[] args) throws Exception
  {
	  System.out.println("Hit ESC to exit\nPress SPACE to stop/start rotation\nClick the Sphere to change light color");

	  // chooses which opengllayer to use.
	  String layer = System.getProperty("OPENGLLAYER");
	  OpenGLLayer oGLLayer = DEFAULT_OGL_LAYER;
		  
	  // Without the OPENGLLAYER property the default layer is kept; an unrecognised value also
	  // keeps it and prints a warning.
	  if (layer != null)
	  {
		  if (layer.equals("LWJGL_AWT"))
		  {
			  oGLLayer = OpenGLLayer.LWJGL_AWT;
			  System.out.println("Using LWJGL_AWT");
		  }
		  else if (layer.equals("JOGL_AWT"))
		  {
			  oGLLayer = OpenGLLayer.JOGL_AWT;
			  System.out.println("Using JOGL_AWT");
		  }
		  else			  
			  System.err.println("OpenGLLayer option unknown. Using " + oGLLayer.name());
	  }
	  
	  // Asks the chosen layer for its best display mode near 1024x768, using the default
	  // fullscreen setting.
	  CanvasConstructionInfo canvasConsructionInfo = new CanvasConstructionInfo(
            DisplayModeSelector.getImplementation(oGLLayer).getBestMode(1024, 768),
            DEFAULT_FULLSCREEN, ""
    );
	  
    // A null finish listener makes exit() fall back to the loop's own exit.
    new Test1(canvasConsructionInfo, null);
  }
}

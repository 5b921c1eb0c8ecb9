/*
 * Builds a Xith3D rendering loop for the helicopter simulation and manages everything loaded into
 * it: the canvas and display mode, the scene root, sound, wind, the view, the environment and the
 * simulated objects. Scene changes are not applied directly. Nodes and render passes are queued in
 * four vectors that the scheduled add and remove operations and the getters hand out for
 * processing on the render loop. Objects can only be loaded after an environment, and their
 * descriptions are kept so that updateObjects can remove and rebuild them. Keyboard input either
 * moves the view directly or goes through the controller's key assignment table into buttonEvent.
 * buttonEvent forwards the event to the key listeners and then calls a matching
 * KeyAndButtonFunctions method by reflection.
 */
package ch.ntb.HeliX.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.behaviors.ControllerBehavior;
import ch.ntb.HeliX.behaviors.PauseBehavior;
import ch.ntb.HeliX.behaviors.ScreenshotBehavior;
import ch.ntb.HeliX.behaviors.ViewerAndListenerBehavior;
import ch.ntb.HeliX.behaviors.WindBehavior;
import ch.ntb.HeliX.configuration.CameraConfigHandler;
import ch.ntb.HeliX.configuration.DisplayModeManager;
import ch.ntb.HeliX.configuration.GlobalEnvironmentConfigHandler;
import ch.ntb.HeliX.configuration.SoundConfigHandler;
import ch.ntb.HeliX.configuration.ViewConfigHandler;
import ch.ntb.HeliX.constants.ApplicationConstants;
import ch.ntb.HeliX.controller.FlightController;
import ch.ntb.HeliX.events.KeyAndButtonFunctions;
import ch.ntb.HeliX.factories.EnvironmentFactory;
import ch.ntb.HeliX.factories.ObjectFactory;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.interfaces.SimulatorKeyListener;
import ch.ntb.HeliX.menu.controller.KeyAssignment;
import ch.ntb.HeliX.menu.simulation.ChatWindow;
import ch.ntb.HeliX.network_V2.NetworkInterface;
import ch.ntb.HeliX.object.EnvironmentObject;
import ch.ntb.HeliX.object.ObjectDescription;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.operations.AddNodeOperation;
import ch.ntb.HeliX.operations.RemoveNodeOperation;
import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.sound.SoundDriver;
import ch.ntb.HeliX.utils.InfoMessageBox;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import net.jtank.input.KeyPressedEvent;
import net.jtank.input.KeyReleasedEvent;

import org.openmali.spatial.bounds.BoundingSphere;
import org.openmali.spatial.bounds.Bounds;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.base.Xith3DEnvironment;
import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.loop.InputAdapterRenderLoop;
import org.xith3d.loop.UpdatingThread;
import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.render.Canvas3DPanel;
import org.xith3d.render.RenderPass;
import org.xith3d.render.config.CanvasConstructionInfo;
import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.OpenGLLayer;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Light;
import org.xith3d.scenegraph.Node;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.View;

/** This is the simulation class. It contains all necessary classes for the simulation.
 *   It initializes the scenegraph, the environment and all other objects that are used
 *   for the simulation. It also handles the execution of the rendering loop.
 */

public class Simulation extends InputAdapterRenderLoop implements SimulationInterface {
	

  /**
   * Used when the heliX.openGLlayer property is unset or holds an unrecognised value.
   */
  public static final OpenGLLayer DEFAULT_OGL_LAYER = OpenGLLayer.getDefault();
  public static final boolean DEFAULT_FULLSCREEN = DisplayMode.FULLSCREEN;

  private View view;
  private Xith3DEnvironment env;
  private Canvas3DPanel canvasPanel;
  private BranchGroup sceneRoot;
  private Bounds simulationBounds;
  /**
   * Lets pause() and resume() act only on a real change of state, so repeated calls do nothing.
   */
  private boolean pause;
  /**
   * Accumulated view angles in radians, as given to rotX/rotY: index 0 is the pitch about X, index
   * 1 is the yaw about Y.
   */
  private float[] viewAxisValues;
  private boolean autozoomEnabled;
  /**
   * Set to true before initSoundDriver runs and cleared there when no driver instance exists;
   * stopSoundDriver and readSoundConfig check it before touching the driver.
   */
  private boolean soundAvailable;
  private ControllerInterface controller;
  private EnvironmentObject environmentObject;
  /**
   * Every loaded object, both the controlled one and the utilities; getSimulationObject searches
   * it by id.
   */
  private Vector<SimulationObject> simulationObjects;
  private Application application;
  private KeyAndButtonFunctions keyAndButtonFunctions;
  private SoundDriver soundDriver;
  private NetworkInterface networkInterface;

  /**
   * Both operations are scheduled once in the constructor and keep the scene root they were built
   * with.
   */
  private RemoveNodeOperation removeOperation;
  private AddNodeOperation addOperation;


  // The current controlled object
  private SimulationObject controlledObject;

  // Vector with all behaviors that are in the simulator.
  private Vector<Behavior> behaviors;

  private WindBehavior windBehavior;
  private ViewerAndListenerBehavior viewBehavior;
  private ControllerBehavior controllerBehavior;

  /**
   * Pending scene changes; the add/remove methods only append here, so callers never touch the
   * live scene graph themselves.
   */
  private Vector<Node> nodesToAddToSceneGraph;
  private Vector<Node> nodesToRemoveFromSceneGraph;
  private Vector<RenderPass> renderPassToAddToScenegraph;
  private Vector<RenderPass> renderPassToRemoveFromScenegraph;

  private TransformGroup startViewTG;
  
  /**
   * Each buttonEvent reaches these listeners before the reflective dispatch; loadObject adds the
   * controlled object's physical model and removeObjects takes it out again.
   */
  private Vector<SimulatorKeyListener> keyListeners;

  /**
   * The controlled object and utility descriptions updateObjects reloads from; only
   * removeObjects(true) clears them.
   */
  private ObjectDescription controlledObjectDesc;
  private Vector<ObjectDescription> utilitiesDesc;

  /**
   * Ends with "FPS: " so onFPSCountIntervalHit can append the current frame rate.
   */
  private String titleString;
  
  /**
   * Must exist before initCanvas, because readViewConfig picks the display mode through it.
   */
  private DisplayModeManager displayModeManager;
  
  // current values for displayed strings in status line, just for creating the windows title string
  // these values are updated in the method updateObjects(), which then calls updateTitleString()
  private String heliName;
  private String environmentName;
  
  /**
   * The order of steps matters: the display mode manager must exist before the canvas, the scene
   * root before the node operations that take it, and the sound driver before initView hands it to
   * the view behavior. A controller is not created here; initController does that separately.
   */
  public Simulation(Application application) {
    super();
    
	setMaxFPSFromProperty();
	this.application = application;
	
	// initialize currently loaded simulations names
	heliName = "";
	environmentName = "";
	
	// create title string for the window
	updateTitleString();
	  
    // The environment is bound to this render loop; the view and canvas below come from it or are
    // added to it.
    env = new Xith3DEnvironment(this);
    System.out.println("3D Environment created");

	initOpenGLLayerAndDisplayModes();
	
	// Cached once; initView, lookAround and getCurrentFieldOfView all work on this same View.
	this.view = this.env.getView();
	
    initCanvas();
    // createSceneGraph also sets sceneRoot and the simulation bounds, which the operations below
    // rely on.
    this.env.addPerspectiveBranch(createSceneGraph());
    System.out.println("Scenegraph created");

	// Create empty vectors
    this.renderPassToAddToScenegraph = new Vector<>();
	this.renderPassToRemoveFromScenegraph = new Vector<>();
	
	// Initialize operations to add and remove nodes from already in the simulation loaded objects
	// The node descriptions are stored in the nodesToAdd/RemoveFromSceneGraph and will be processed in the next renderloop
	this.addOperation = new AddNodeOperation(this.sceneRoot, this);
    this.nodesToAddToSceneGraph = new Vector<>();
	this.getOperationScheduler().scheduleOperation(this.addOperation);
	
	this.removeOperation = new RemoveNodeOperation(this.sceneRoot, this);
	this.nodesToRemoveFromSceneGraph = new Vector<>();
	this.getOperationScheduler().scheduleOperation(this.removeOperation);

	this.behaviors = new Vector<>();

	this.simulationObjects = new Vector<>();
	this.utilitiesDesc = new Vector<>();
	
	this.keyListeners = new Vector<>();
	
	// The screenshot behavior is a singleton and needs the environment before it runs as a
	// scheduled operation.
	ScreenshotBehavior.getInstance().setEnvironment(this.env);
	getOperationScheduler().scheduleOperation(ScreenshotBehavior.getInstance());
	  	
	soundAvailable = true;
	
	initSoundDriver();
	// Turns off TextureLoader caching, so later texture loads are not served from a cache.
	TextureLoader.getInstance().setCacheEnabled(false);
	
	initView();
	System.out.println("View initialized");

	initEnvironment();
	System.out.println("Environment initialized");

	// The pause behavior gets this simulation, presumably to call checkForPause; it runs on the
	// same scheduler as the others.
	initPauseBehavior();
	
	initKeyAndButtonFunction();
	this.pause = false;
  }

  /**
   * If FlightController throws IOException, controller stays null and no ControllerBehavior is
   * scheduled; onKeyReleased then ignores key releases, and updateController requires that a
   * controller was created.
   */
  public void initController() {
	try {
      this.controller = new FlightController(this);

      if (this.controller != null) {
      	this.controllerBehavior = ControllerBehavior.getInstance();
      	this.controllerBehavior.setController(this.controller);
      	this.getSimulationOperationScheduler().scheduleOperation(this.controllerBehavior);
      }
    } catch (IOException e) {
      System.out.println("IOException: No controller found");
    }
  	
  }
  
  
  public void doBegin() {
		this.begin(UpdatingThread.TimingMode.NANOSECONDS);
  }
  
  /**
   * Must run after initCanvas; focus is requested on the underlying AWT component so that key
   * events reach the canvas.
   */
  public void registerKeyboardAndMouse() {
	this.getInputManager().registerKeyboardAndMouse(this.canvasPanel);
	((java.awt.Component)this.canvasPanel.getCanvas().getCanvasPeer().getComponent()).requestFocus();		  
  }

  /**
   * readViewConfig both builds the construction info and records the selected display mode in the
   * manager.
   */
  private void initCanvas() {
    CanvasConstructionInfo canvasConstructionInfo = this.readViewConfig();
    this.canvasPanel = new Canvas3DPanel(canvasConstructionInfo);
    env.addCanvas(this.canvasPanel);
    
    // TODO: change this, application shouldn't need a reference to canvasPanel
    this.application.setCanvasPanel(canvasPanel);
  }

  /**
   * Reads the System property "heliX.maxFPS" and, if it is set, parses it to a
   * float value and uses it to set maxFPS of base rendering loop.
   */
  private void setMaxFPSFromProperty() {
	  String maxFPSProp = System.getProperty("heliX.maxFPS");
	  if (maxFPSProp != null) {
		  // A value that is not a valid float makes parseFloat throw NumberFormatException, which
		  // leaves the constructor with that exception.
		  float maxFPS = Float.parseFloat(maxFPSProp);
		  setMaxFPS(maxFPS);
		  System.out.println("Maximal frame rat set to " + maxFPS);
	  }
  }
  
  /**
   * Only the exact, case-sensitive values "LWJGL_AWT" and "JOGL_AWT" are recognised; anything else
   * prints a message and keeps the default layer.
   */
  private void initOpenGLLayerAndDisplayModes() {
	// read which openGL layer the system property specifies:   
    String openGLLayerPropsString = System.getProperty("heliX.openGLlayer");
    OpenGLLayer openGLLayer = DEFAULT_OGL_LAYER;
    if (openGLLayerPropsString != null) {
    	if (openGLLayerPropsString.equals("LWJGL_AWT")) {
    		openGLLayer = OpenGLLayer.LWJGL_AWT;
    	} else if (openGLLayerPropsString.equals("JOGL_AWT")) {
    		openGLLayer = OpenGLLayer.JOGL_AWT;
    	} else {
    		System.out.println("OpenGLLayer option unknown.");
    	}    	    	    	
    }
    
    // print the used openGLLayer to console
    System.out.println("Using openGLLayer " + openGLLayer.name());
    this.displayModeManager = new DisplayModeManager(openGLLayer);

    System.out.println("Found " + this.displayModeManager.getNumberOfDisplayModes() + " display modes");
  }
  
  
  private CanvasConstructionInfo readViewConfig() {
	ViewConfigHandler viewSettingsReader = new ViewConfigHandler();
	
	// determine the display mode for the desired display resolution
	// also sets the selected DisplayMode for further use
	int[] resolution = viewSettingsReader.getResolution();
	// The resolution array is read as width at index 0 and height at index 1; the call stores the
	// best-matching mode index, which is read back on the next line.
	this.displayModeManager.determineDisplayModeIndex(resolution[0], resolution[1],  
											viewSettingsReader.getBPP(), viewSettingsReader.getFrequency());

	CanvasConstructionInfo canvasConstructInfo = new CanvasConstructionInfo();
	canvasConstructInfo.setDisplayMode(this.displayModeManager.getDisplayMode(this.displayModeManager.getSelectedModeIndex()));
	canvasConstructInfo.setOpenGLLayer(this.displayModeManager.getOpenGLLaqyer());
	// Fullscreen is always off here, whatever the view configuration holds.
	canvasConstructInfo.setFullscreen(false);
	canvasConstructInfo.setVSyncEnabled(viewSettingsReader.isVSync());
	canvasConstructInfo.setFSAAMode(viewSettingsReader.getAntialiasing());

	System.out.println("Using display mode " + this.displayModeManager.getDisplayModeAsString(this.displayModeManager.getSelectedModeIndex()));
	
    return canvasConstructInfo;
  }
  
  private void initKeyAndButtonFunction() {
  	this.keyAndButtonFunctions = new KeyAndButtonFunctions(this);
  }

  
  /**
   * The clip range runs from 0.01 to 1000 view units. The view behavior is set up before the view
   * is placed at eye height above the origin.
   */
  private void initView() {
    this.viewAxisValues = new float[2];

    this.view.setFrontClipDistance(0.01f);
    this.view.setBackClipDistance(1000f);

    initViewBehavior();
    
    view.setPosition(0f, Topography.getHeightOfEyes(), 0f);
  }
  
   
  /**
   * Goes through the view behavior rather than setting the View, whereas getCurrentFieldOfView
   * reads the View itself.
   */
  public void setFieldOfViewRadians(float viewAngle) {
	  ViewerAndListenerBehavior.getInstance().setFieldOfView(viewAngle);
  }

  
  public float getCurrentFieldOfView() {
	  return this.view.getFieldOfView();
  }
  
  
  private void initViewBehavior() {
    this.viewBehavior = ViewerAndListenerBehavior.getInstance();
    this.viewBehavior.setView(this.view);
    // Relies on initSoundDriver having run first; the driver may be null, in which case the flag
    // passed with it is false.
    this.viewBehavior.setSoundDriver(this.soundDriver, this.soundAvailable);
    
    updateCameraConfiguration(new CameraConfigHandler());
    
  }

  /**
   * When no driver instance exists, the user sees a message box and soundAvailable becomes false,
   * and no sound configuration is read. Either way the view behavior receives the current driver
   * and flag. Nothing here sets the flag back to true.
   */
  public void initSoundDriver() {	
	this.soundDriver = SoundDriver.getInstance();
	if (this.soundDriver == null) {
		System.out.println("Sound Driver could not be initialized. OpenAL is missing?");
		new InfoMessageBox(null, "openAL sound driver couldn't be found");

		this.soundAvailable = false;
	}  
	else {
		readSoundConfig();
		System.out.println("Sound configuration read");
	}
	ViewerAndListenerBehavior.getInstance().setSoundDriver(this.soundDriver, this.soundAvailable);
  }	

  public void stopSoundDriver() {
	  if (this.soundAvailable) {
		  soundDriver.endSoundDriver();
	  }
  }
  
  private void readSoundConfig() {
	if (this.soundAvailable) {
		SoundConfigHandler soundSettingsReader = new SoundConfigHandler();
		
		float listenerVolume;
		if (!soundSettingsReader.isSoundOn()) {
			listenerVolume = 0f;
		} else {
			// The configured volume is a percentage, so 75 becomes a listener volume of 0.75; with
			// sound switched off the volume is 0.
			listenerVolume = (float) soundSettingsReader.getVolume() / 100f;	
		}
		soundDriver.setListenerVolume(listenerVolume);
	}
  }
  
  public void updateSoundConfig() {
	  readSoundConfig();
  }
  
  /**
   * The wind settings are applied before the wind behavior is first scheduled.
   */
  private void initEnvironment() {
    this.windBehavior = WindBehavior.getInstance();
    readEnvironmentConfig();
    getOperationScheduler().scheduleOperation(this.windBehavior);
  }
  
  private void initPauseBehavior() {
    getOperationScheduler().scheduleOperation(PauseBehavior.getInstance(this));
  }
  
  private void readEnvironmentConfig() {
    GlobalEnvironmentConfigHandler environmentSettingsReader = new GlobalEnvironmentConfigHandler();
    
    float windSpeed = environmentSettingsReader.getWindSpeed();
    float turbulentWindSpeed = environmentSettingsReader.getTurbulentWindSpeed();
    float windDirection = environmentSettingsReader.getWindDirection();
    float timeConstant = environmentSettingsReader.getTurbulentTimeConstant();

    // The single turbulent time constant is passed for both time-constant parameters.
    this.windBehavior.setWindSetting(windSpeed, windDirection, turbulentWindSpeed, 
                                     timeConstant, timeConstant);
  }

  public void updateEnvironmentConfig() {
	  readEnvironmentConfig();
  }
  
  public View getView() {
    return this.view;
  }

  public Canvas3DPanel getCanvas() {
    return this.canvasPanel;
  }

  private BranchGroup createSceneGraph() {
    this.sceneRoot = new BranchGroup();

    createSimulationBounds();
    
    return this.sceneRoot;
  }

  public BranchGroup getSceneRoot() {
    return this.sceneRoot;
  }

  private void createSimulationBounds() {
    // A sphere centered at the origin with radius SIMULATION_BOUNDS.
    this.simulationBounds = new BoundingSphere(new Point3f(0f, 0f, 0f),
                                               ApplicationConstants.SIMULATION_BOUNDS);
  }

  public Bounds getSimulationBounds() {
    return this.simulationBounds;
  }

  /**
   * The old environment's lights and render pass are queued for removal before the new ones are
   * queued, so both changes are applied together on the render loop. The environmentObject field
   * is only replaced at the end.
   */
  public void loadEnvironment(String envFile, String envType) {
	if (environmentObject != null) {
		removeEnvironmentFromSceneGraph(environmentObject);
	}

	EnvironmentObject newEnvironmentObject = EnvironmentFactory.createEnvironment(envFile, envType, this);
    System.out.println("Environment loaded");
    addRenderPathToSceneGraph(newEnvironmentObject.getEnvironment());

	Light[] lights = newEnvironmentObject.getLights();

	for (int i = 0; i < lights.length; i++) {
      addNodeToSceneGraph(lights[i]);
    }

	// Puts the view back at eye height above the origin for the new environment.
	updateViewPosition();
	environmentObject = newEnvironmentObject;
  }

  /**
   * Nothing is loaded without an environment, because the controlled object takes its start
   * position from it. An object that is neither a utility nor remote becomes the controlled
   * object: it gets key input, the status line and a reset. Every object is queued as a node, and
   * its behaviors are scheduled.
   */
  public void loadObject(long id, String objFile, String objType, boolean isUtility, boolean isRemote) {
	System.out.println("Loading " + objFile);
    if (this.environmentObject != null) {
    	SimulationObject simObject = ObjectFactory.createObject(id, objFile, objType, isUtility, isRemote, this);

    	simulationObjects.add(simObject);

    	if (!isUtility && !isRemote) {
    		controlledObject = simObject;
    		addKeyListener(controlledObject.getPhysicalModel());
	    	System.out.println("Key listener added");

	    	controlledObject.setStartPosition(this.environmentObject.getStartPosition());
    		controlledObject.getPhysicalModel().setStatusLine(this.application.getStatusLine());
	    	System.out.println("Status line added");

	    	controlledObject.reset(false);
    	}
    	
		addNodeToSceneGraph(simObject);

        Vector<Behavior> simObjectBehaviors = simObject.getBehaviors();
        for (int i = 0; i < simObjectBehaviors.size(); i++) {
          addBehavior(simObjectBehaviors.elementAt(i));
        }
    } else {
      new InfoMessageBox(this.application, "no airport selected");
    }
  }

  
  /**
   * loadObject is called with utility and remote both true, so a utility never becomes the
   * controlled object. It is then looked up by id, which returns the first match, so ids must be
   * unique for the right object to be positioned.
   */
  public void loadUtility(long id, String file, String type, float[] position) {
	loadObject(id, file, type, true, true);
	
	SimulationObject createdUtility = getSimulationObject(id);
	// loadObject adds nothing while no environment is loaded.
	if (createdUtility == null) {
		return;
	}
	createdUtility.setUtilityPosition(position);
	createdUtility.setStartPosition(new Point3f(position[0], position[1], position[2]));
	// Topography returns the bounding boxes the utility adds. Each box gets a shadow for every
	// non-utility object, so two boxes and one helicopter make two shadows. The new utility is
	// itself skipped.
	float[][] newBoundingBoxes = Topography.addUtility(createdUtility, position);
	
	// now create shadows for this utility on the boxes for all objects that are not utilities
	for (int i = 0; i < newBoundingBoxes.length; i++) {
		for (int j = 0; j < this.simulationObjects.size(); j++) {
			SimulationObject currentCheckedObject = this.simulationObjects.elementAt(j);
				// Shadow box of a utility only for non-utility objects
			if (!currentCheckedObject.isUtility()) { 
				System.out.println("Create Shadow");
				ObjectFactory.createShadowForBox(createdUtility, currentCheckedObject.getShadowModel(), currentCheckedObject, newBoundingBoxes[i], this);
			}
		}
	}
  }
 
  /**
   * Removes the first equal entry only; addKeyListener does not prevent duplicates.
   */
  private void removeKeyListener(SimulatorKeyListener listener) {
	  this.keyListeners.remove(listener);
  }
  
  private void addKeyListener(SimulatorKeyListener listener) {
	  this.keyListeners.add(listener);
  }
  
  /**
   * Queues a node to be added to the scenegraph by the add node operation.
   */
  public void addNodeToSceneGraph(Node node) {
	this.nodesToAddToSceneGraph.add(node);
  }

  public void addNodesToSceneGraph(Vector<Node> nodes) {
	for (int i = 0; i < nodes.size(); i++) {
      addNodeToSceneGraph(nodes.elementAt(i));
    }
  }

  /**
   * The node is only queued. A SimulationObject is also dropped from the object list, and each of
   * its behaviors is stopped. The environment or controlled-object reference is cleared when it is
   * this node. Key listeners are not touched here.
   */
  public void removeNodeFromSceneGraph(Node node) {
	this.nodesToRemoveFromSceneGraph.add(node);

	if (node instanceof SimulationObject) {
   	SimulationObject simObject = (SimulationObject) node;
    	
    	this.simulationObjects.remove(simObject);

    	Vector<Behavior> simObjectsBehaviors = simObject.getBehaviors();
      // The size is captured once; removeBehavior changes this.behaviors, not the object's own
      // behavior vector.
      int n = simObjectsBehaviors.size();
      for (int i = 0; i < n; i++) {
        removeBehavior(simObjectsBehaviors.elementAt(i));
      }            
	}
	
    if (node == this.environmentObject) {
      this.environmentObject = null;
    } else if (node == this.controlledObject) {
        this.controlledObject = null;
    }
  }
 
  public void removeNodesFromSceneGraph(Vector<Node> nodesToRemove) {
	for (int i = 0; i < nodesToRemove.size(); i++) {
	  removeNodeFromSceneGraph(nodesToRemove.elementAt(i));
	}
  }

  /**
   * Iterating the live child list is possible because removal is only queued and the children do
   * not change during the loop. Nodes that are still waiting in the add queue are not among the
   * children and are not removed.
   */
  public void removeAllNodesFromSceneGraph() {
    List<Node> allNodes = this.sceneRoot.getChildren();
    
    for (int i = 0; i < allNodes.size(); i++) {
      removeNodeFromSceneGraph(allNodes.get(i));
    }
  }

  /**
   * Lights are queued as nodes and the environment as a render pass; the environmentObject field
   * itself is left to loadEnvironment to overwrite.
   */
  public void removeEnvironmentFromSceneGraph(EnvironmentObject environment) {
	Light[] lights = environment.getLights();

    for (int i = 0; i < lights.length; i++) {
	  removeNodeFromSceneGraph(lights[i]);
    }
    removeRenderPathFromSceneGraph(environment.getEnvironment());
  }

  public void addRenderPathToSceneGraph(RenderPass rp) {
  	this.renderPassToAddToScenegraph.add(rp);
  }

  public void removeRenderPathFromSceneGraph(RenderPass rp) {
  	System.out.println("removeRenderPathFromSceneGraph: " + rp);
  	this.renderPassToRemoveFromScenegraph.add(rp);
  	System.out.println(this.renderPassToRemoveFromScenegraph.size());
  }

  public Vector<RenderPass> getRenderPathToRemoveFromSceneGraph() {
  	return this.renderPassToRemoveFromScenegraph;
  }

  public Vector<RenderPass> getRenderPathToAddToSceneGraph() {
  	return this.renderPassToAddToScenegraph;
  }
  
  /**
   * Null when no environment is loaded.
   */
  public Vector3f getLightDir() {
    if (this.environmentObject != null) {
      return this.environmentObject.getLightDir();
    }
    return null;
  }

  /**
   * Only non-utility objects are paused; utilities are left running.
   */
  public void pause() {
    if (!this.pause) {
      this.pause = true;
      System.out.println("Pause");

      for (int j = 0; j < this.simulationObjects.size(); j++) {
		SimulationObject currentCheckedObject = this.simulationObjects.elementAt(j);
        if (!currentCheckedObject.isUtility()) {
          currentCheckedObject.setPause(true);
        }
      }
    }
  }

  public void resume() {
    if (this.pause) {
      this.pause = false;
      System.out.println("Resume");

      for (int j = 0; j < this.simulationObjects.size(); j++) {
		SimulationObject currentCheckedObject = this.simulationObjects.elementAt(j);
        if (!currentCheckedObject.isUtility()) {
          currentCheckedObject.setPause(false);
        }
      }
    }
  }
  
  
  /**
   * Follows the PauseManager state each time it is called; the guards in pause() and resume() make
   * repeated calls harmless.
   */
  public void checkForPause() {
    if (PauseManager.getInstance().isOn()) {
    	pause();
    } else {
    	resume();
    }
  }

  /**
   * Resets every object with reset(true), utilities included, whereas loadObject uses reset(false)
   * for a new controlled object.
   */
  public void resetObjects() {
	  for (int i = 0; i < this.simulationObjects.size(); i++) {
    	this.simulationObjects.elementAt(i).reset(true);	  
	}	  
  }
  
  public ControllerInterface getController() {
	return this.controller;
  }

  /**
   * Requires initController to have created a controller.
   */
  public void updateController() {
    this.controller.updateConfig();  
  }
  
  /**
   * Called by the render loop with the current frame rate. Sets fps value shown in window
   * title.
   * 
   * @param fps the frames per second of rendering
   */
  protected void onFPSCountIntervalHit(float fps) {
		  // The cast truncates, so 59.8 fps shows as "FPS: 59".
		  super.onFPSCountIntervalHit(fps);
		  
		  // append current FPS value to the title string		  
		  application.setTitle(this.titleString + (int)fps);		    
  }
  
  /**
   * F11 and F12 zoom by 1. The arrow keys turn the view by 0.1 rad, with Left giving a positive
   * yaw. Enter opens the chat only while a network interface is active.
   */
  public void onKeyPressed(KeyPressedEvent e) {
	    if (e.getKeyCode() == KeyEvent.VK_F11) {
	      zoomIn(1f);
	    } else if (e.getKeyCode() == KeyEvent.VK_F12) {
	      zoomOut(1f);
	    } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
	      lookAround(0.1f, 0);
	    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
	      lookAround(-0.1f, 0);
	    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
	      lookAround(0, 0.1f);
	    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
	      lookAround(0, -0.1f);
	    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	      if (getNetworkInterface() != null && getNetworkInterface().isActive())
	        showChatWindow();
	    }
	  }
	
	/**
	 * A released key triggers every function assigned to its key code, each with caller code 1;
	 * without a controller, key releases are ignored.
	 */
	public void onKeyReleased(KeyReleasedEvent e) {
	    if (this.controller != null) {
	      Vector<KeyAssignment> keyAssignmentTable = this.controller.getKeyAssignmentTable();

	      for (int i = 0; i < keyAssignmentTable.size(); i++) {
	        if (keyAssignmentTable.elementAt(i).getKeyItem().getKeyCode() == e.getKeyCode()) {
	        	buttonEvent(keyAssignmentTable.elementAt(i).getFunction(), 1);
	        }
	      }
	    }
	}
	  
  /**
   * Only one axis changes per call, and horizontal wins if both are nonzero. The angles accumulate
   * without limits, so three Left presses give a yaw of 0.3 rad. The rotation is rebuilt as
   * Ry(yaw)·Rx(pitch), which replaces the whole view rotation.
   */
  private void lookAround(float horizontal, float vertical) {
	// TODO: why is it necessary to have two rotation matrices?

	  Matrix3f mHorizontal = new Matrix3f();
	  Matrix3f mVertical = new Matrix3f();
	
	  if (horizontal != 0) {
	    this.viewAxisValues[1] += horizontal;
	  } else if (vertical != 0) {
	      this.viewAxisValues[0] += vertical;
	  }
	
	  mVertical.rotX(this.viewAxisValues[0]);
	  mHorizontal.rotY(this.viewAxisValues[1]);
	  
	  Matrix3f mViewAxis = new Matrix3f(mHorizontal);
	  mViewAxis.mul(mVertical);
	
	  this.view.getTransform().setRotation(mViewAxis);
  }     


  /**
   * Lists every method declared by the functions class itself, inherited ones excluded, in no
   * guaranteed order.
   */
  public String[] getKeyAndButtonFunctions() {
	  Class keyAndButtonFuncClass = this.keyAndButtonFunctions.getClass();
	  Method[] methods = keyAndButtonFuncClass.getDeclaredMethods();
	  String[] functions = new String[methods.length];
	  
	  for (int i = 0; i < methods.length; i++) {
	  	functions[i] = methods[i].getName();
	  }
	  
	  return functions;
  }  

  /**
   * Listeners receive the event before the reflective lookup, so they get it even when no matching
   * method exists. Only a method with exactly one int parameter matches. A missing method, or an
   * exception thrown inside the function, is printed and not passed on to the caller.
   */
  public void buttonEvent(String eventName, int whoCalled) {
	
    // The Integer is unboxed by invoke into the int parameter.
    Object[] parameters = new Object[]{new Integer(whoCalled)};
    Class[] paramTypes = new Class[] {int.class};

    for (int i = 0; i < this.keyListeners.size(); i++) {
        SimulatorKeyListener listener = this.keyListeners.elementAt(i);
        listener.buttonEvent(eventName, parameters);
    }
    
    Class keyAndButtonFuncClass = this.keyAndButtonFunctions.getClass();
    Method method = null;
    try {
    	method = keyAndButtonFuncClass.getDeclaredMethod(eventName, paramTypes);
	} catch (SecurityException e) {
		e.printStackTrace();
		return;
	} catch (NoSuchMethodException e) {
		e.printStackTrace();
		return;
	}
	try {
		method.invoke(this.keyAndButtonFunctions, parameters);
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	} catch (InvocationTargetException e) {
		e.printStackTrace();
	}
  }
  
  public void zoomIn(float delta) {
    ViewerAndListenerBehavior.getInstance().zoomIn(delta);
  }
  
  public void zoomOut(float delta) {
    ViewerAndListenerBehavior.getInstance().zoomOut(delta);
  }

  /**
   * A linear search that returns the first object with the id, or null if none matches.
   */
  public SimulationObject getSimulationObject(long id) {
  	for (int i = 0; i < this.simulationObjects.size(); i++) {
    	if (this.simulationObjects.elementAt(i).getId() == id) {
    		return this.simulationObjects.elementAt(i);
    	}
    }

    return null;
  }
  
  public Vector<SimulationObject> getSimulationObjects() {
    return this.simulationObjects;
  }

  public EnvironmentObject getEnvironment() {
    return this.environmentObject;
  }


  public OperationScheduler getSimulationOperationScheduler() {
    return getOperationScheduler();
  }

  /**
   * Canonical names are compared, so only behaviors of exactly that class match, not subclasses.
   */
  public Vector<Behavior> getBehaviorsOfType(Class classType) {
	String className = classType.getCanonicalName();
    Vector<Behavior> classBehaviors = new Vector<>();

    for (int i = 0; i < this.behaviors.size(); i++) {
      Object currentCheckedObject = this.behaviors.elementAt(i);
      String currentClassName = currentCheckedObject.getClass().getCanonicalName();
      if (currentClassName.equals(className)) {
		classBehaviors.add(this.behaviors.elementAt(i));
	  }
    }
    return classBehaviors;
  }


  public WindBehavior getWindBehavior() {
    return this.windBehavior;
  }
  
  public ViewerAndListenerBehavior getViewBehavior() {
    return this.viewBehavior;
  }

  /**
   * The behavior runs on the same scheduler as the other operations and is also recorded so
   * getBehaviorsOfType can find it.
   */
  public void addBehavior(Behavior behavior) {
    getSimulationOperationScheduler().scheduleOperation(behavior);
    this.behaviors.add(behavior);
  }

  /**
   * The behavior is stopped rather than unscheduled, then dropped from the list.
   */
  public void removeBehavior(Behavior behavior) {
    behavior.stopBehavior();
    this.behaviors.remove(behavior);
  }

  public NetworkInterface getNetworkInterface() {
    return this.networkInterface;
  }
  
  public void setNetworkInterface(NetworkInterface networkInterface) {
    this.networkInterface = networkInterface;
  }
  
  public boolean isAutozoomEnabled() {
    return this.autozoomEnabled;
  }

  public Vector<Node> getNodesToAddToSceneGraph() {
    return this.nodesToAddToSceneGraph;
  }

  public Vector<Node> getNodesToRemoveFromSceneGraph() {
    return this.nodesToRemoveFromSceneGraph;
  }


  public Application getApplication() {
    return this.application;
  }

  
  /**
   * The loop always takes element 0, because removeNodeFromSceneGraph removes it from the list; n
   * is captured beforehand, so three objects take three passes. With reset set, the descriptions
   * are discarded and updateObjects has nothing to reload.
   */
  public void removeObjects(boolean reset) {
	Topography.reset();
	
	if (this.controlledObject != null) {
		removeKeyListener(this.controlledObject.getPhysicalModel());
	}
	
	this.controlledObject = null;
      
	ViewerAndListenerBehavior.getInstance().setObjectTG(null);
      
    int n = this.simulationObjects.size();

    for (int i = 0; i < n; i++) {
    	SimulationObject simObject = this.simulationObjects.elementAt(0);
        removeNodeFromSceneGraph(simObject);
    }
    if (reset) {
      this.controlledObjectDesc = null;
      this.utilitiesDesc.removeAllElements();
    }
  }

  
  /**
   * Clears Topography, queues removal of every scene child and shuts the network down, but keeps
   * the network reference.
   */
  public void reset() {
    Topography.reset();
    this.removeAllNodesFromSceneGraph();
    NetworkInterface networkInterface = this.getNetworkInterface();
    
    if (networkInterface != null) {
      networkInterface.shutdown();
    }
  }

  public void removeStartView() {
    this.removeNodeFromSceneGraph(this.startViewTG);
  }
  
  public Component setChatOutput() {
    return this.application.setChatOutput();
  }

  public Component setDataOutput() {
    return this.application.setDataOutput();
  }

  public void showChatWindow() {
    if ((this.networkInterface != null) && (this.networkInterface.isActive()))
      new ChatWindow(this.application, this.networkInterface);
  }
  
  /**
   * Same placement as in initView.
   */
  public void updateViewPosition() {
    this.view.setPosition(0f, Topography.getHeightOfEyes(), 0f);
  }

  public boolean isSoundAvailable() {
    return this.soundAvailable;
  }

  /**
   * Stored only; updateObjects uses it to load the controlled object.
   */
  public void setObjectDescription(ObjectDescription heliDescription) {
    this.controlledObjectDesc = heliDescription;
  }

  public void addUtilityDescription(ObjectDescription utilityDesc) {
    this.utilitiesDesc.add(utilityDesc);
  }

  public Xith3DEnvironment getXithEnviroment() {
    return env;
  }

  /**
   * Does nothing unless a controlled object with a physical model exists.
   */
  public void simulateTailCrash() {
	if (this.controlledObject != null) {
	    PhysicalModel pm = this.controlledObject.getPhysicalModel();
	    if (pm != null) {
	    	pm.simulateTailCrash();
	    }
	}
  }

  /**
   * The controlled object is reloaded before the utilities, so it is already in the object list
   * when the utility shadows are created. Without an environment nothing loads and the names
   * become the "No ... selected" texts.
   */
  public void updateObjects() {
	this.removeObjects(false);
      
    ObjectDescription objDesc = this.controlledObjectDesc;
    if (objDesc != null)
      this.loadObject(objDesc.getObjectId(), objDesc.getFile(), objDesc.getType(), false, false);

    for (int i = 0; i < this.utilitiesDesc.size(); i++) {
      objDesc = this.utilitiesDesc.elementAt(i);
      this.loadUtility(objDesc.getObjectId(), objDesc.getFile(), objDesc.getType(), objDesc.getUtilityPosition());
    }
    
    // add to title string
    if (this.environmentObject != null) {
    	this.environmentName = this.environmentObject.getName();
    } else {
    	this.environmentName = "No airport selected";
    }
    
    if (this.controlledObject != null) {
    	this.heliName = this.controlledObject.getPhysicalModel().getName();
    } else {
    	this.heliName = "No helicopter selected";
    }
    
    // update the title string to specified format    
    updateTitleString();
  }

  /**
   * The camera settings are passed to the view behavior in its parameter order.
   */
  public void updateCameraConfiguration(CameraConfigHandler cameraConfigHandler) {
      ViewerAndListenerBehavior.getInstance().updateCameraConfiguration(
    		  					cameraConfigHandler.isAutoZoomOn(), 
    		  					cameraConfigHandler.isSoftCameraModeHorizontalOn(), 
								cameraConfigHandler.isSoftCameraModeVerticalOn(),
								cameraConfigHandler.getMaxAngularVelocityHorizontal(),
								cameraConfigHandler.getMaxAngularVelocityVertical(),
								cameraConfigHandler.getTimeConstantHorizontal(),
								cameraConfigHandler.getTimeConstantVertical(),
								cameraConfigHandler.getAutoZoomExponent(),
								cameraConfigHandler.getInnerAreaFractionHorizontal(),
								cameraConfigHandler.getInnerAreaFractionVertical(),
								cameraConfigHandler.getDefaultViewAngle());
   }


  /**
   * Store position of objects. The request is passed on to the current controlled object.
   */
  public void storePosition() {
	  // Does nothing while no object is controlled.
	  if (this.controlledObject != null) {
		  this.controlledObject.getPhysicalModel().storePosition();
	  }	  
  }
  
  public DisplayModeManager getDisplayModeManager() {
	  return this.displayModeManager;
  }
  
  /**
   * update strings that are in window title. Specifically the airport name and the helicopter name.
   * the FPS value is appended each frame at the end of the created string.
   * 
   */
  public void updateTitleString() {
	  // For example, version 1, subversion 2, revision 3, environment "A" and helicopter "B" give
	  // "HELI-X 1.2.3 - A - B - FPS: ".
	  this.titleString = "HELI-X " + application.getVersion() + "." 
						+ application.getSubVersion() + "." 
						+ application.getRevision() + " - "
						+ this.environmentName + " - " + this.heliName + " - " + "FPS: ";
  }  
}

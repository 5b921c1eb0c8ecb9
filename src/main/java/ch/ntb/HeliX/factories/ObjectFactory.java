package ch.ntb.HeliX.factories;

import ch.ntb.HeliX.behaviors.OctreeBehavior;
import ch.ntb.HeliX.behaviors.ParticleBehavior;
import ch.ntb.HeliX.behaviors.ShadowBehavior;
import ch.ntb.HeliX.behaviors.SoundBehavior;
import ch.ntb.HeliX.behaviors.ViewerAndListenerBehavior;
import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.constants.PhysicalConstants;
import ch.ntb.HeliX.interfaces.ObjectFactoryInterface;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.network_V2.NetworkObjectStatusDataListener;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.resources.ResourceLoader;
import ch.ntb.HeliX.resources.ResourcePathLocator;
import ch.ntb.HeliX.sound.PointSound;
import ch.ntb.HeliX.utils.ErrorMessageBox;
import ch.ntb.HeliX.utils.ScaleOperations;
import ch.ntb.HeliX.visuals.VisualModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.openmali.spatial.bodies.Plane;
import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Vector3f;
import org.softmed.jops.ParticleManager;
import org.softmed.jops.ParticleSystem;
import org.xith3d.loaders.models.impl.obj.OBJModel;
import org.xith3d.render.Clipper;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.ColoringAttributes;
import org.xith3d.scenegraph.Material;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TextureAttributes;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.TransparencyAttributes;
import org.xith3d.scenegraph.particles.jops.AbsoluteParticleSystemNode;
import org.xith3d.scenegraph.particles.jops.ParticleManagerUpdater;

/**
 * Factory class to create all objects which can appear in a XITH3D scenegraph
 */

public class ObjectFactory implements ObjectFactoryInterface{
	
	/**
	 * The offset moves each box shadow 0.001 outward from the face it lies on, for example bound 3
	 * + 0.001 on the north face and bound 0 - 0.001 on the west face.
	 */
	private static final float shadowDistance = 0.001f;
	
	/**
	 * Creates a SimulationObject of a given type
	 * 
	 * @param id the id of the object
	 * @param objFile the name of the file the object is stored in
	 * @param objType the classification of the object
	 * @param isUtility if the object is an utility
	 * @param isRemote is the object simulated by this host or by another one
	 * @param simulation an interface to the simulation
	 * @return the SimulationObject  
	 */
	public static SimulationObject createObject(long id, String objFile, String objType, boolean isUtility, boolean isRemote, SimulationInterface simulation) {
		
		SimulationObject object = new SimulationObject(id, objFile, objType, isUtility, isRemote);

		String configFile = ResourcePathLocator.getObjectConfigFile(objFile);
		String soundFile = ResourcePathLocator.getObjectSoundFile(objFile);
		
		ConfigReader configReader = new ConfigReader(configFile);
		
		VisualModel visualModel = loadVisualModel(objFile, objType, configReader, object, false, simulation);
		object.setVisualModel(visualModel);
		
		// Only utilities and locally simulated objects get a physical model. Remote non-utility
		// objects keep only their visual model.
		if (isUtility || !isRemote) {
			loadPhysicalModel(configReader, configFile, object, isUtility, simulation);
			
			// This code uses the physical model set by loadPhysicalModel, which leaves it unset
			// when the class or constructor is missing.
			if (simulation.getNetworkInterface() != null && simulation.getNetworkInterface().isActive()) {
				PhysicalModel physicalModel = object.getPhysicalModel();
				NetworkObjectStatusDataListener networkObjectStatusDataListner = new NetworkObjectStatusDataListener(id, simulation.getNetworkInterface());
				physicalModel.addStatusDataListener(networkObjectStatusDataListner);
				physicalModel.addCrashListener(networkObjectStatusDataListner);
			}
		}
		
		createShadowForGround(objFile, objType, configReader, object, simulation);
		
		// The controller and the view/listener behavior are attached only to local objects, and
		// the view then follows this object's transform group.
		if (!isRemote && simulation.getController() != null) {
			object.setController(simulation.getController());
			ViewerAndListenerBehavior viewBehavior = simulation.getViewBehavior();
			viewBehavior.setObjectTG(object.getTG());
			object.addBehavior(viewBehavior);
		}

		if (objType.equals("helicopter")){
			HelicopterFactory.initHelicopter(object, visualModel, false, configReader, simulation);
		}
		
		if (simulation.isSoundAvailable()) {
			SoundBehavior soundBehavior = new SoundBehavior(soundFile, "ressources/miscellaneous/crash.wav", simulation, object);
			object.addBehavior(soundBehavior);
		}
		
		return object;
	}
	
	/**
	 * Loads the sound of an SimulationObject from disk. No sound is returned, if the specified file does not exist.
	 * 
	 * @param soundFile The file containing the sound.
	 * @param simulation The simulation environment
	 * @param pitchToZero If the initial state of the object is parked so that there is no sound the pitch can be set to zero.
	 * @param loopEnabled If true the sound will be looped.
	 * @return The sound of the object or null if there is no sound.
	 */
	public static PointSound loadObjectSound(String soundFile, SimulationInterface simulation, boolean pitchToZero, boolean loopEnabled) {
		
		PointSound sound = null;
		// A missing file returns null rather than failing, so callers must handle a null sound.
		File file = new File(soundFile);
		if (file.exists()) {		
			sound = SoundFactory.createObjectSound(soundFile, 
					simulation, pitchToZero, loopEnabled);
		}
		return sound;
	}
	
	/**
	 * Creates a shadow for a single object.
	 * 
	 * @param objFile the name of the objectfile
	 * @param objectType the type of the object
	 * @param configReader the configfile reader
	 * @param simulationObject the SimulationObject connected to the shadow
	 * @param simulation direct access to the simulation
	 */
	public static void createShadowForGround(String objFile, String objectType,	ConfigReader configReader, SimulationObject simulationObject, SimulationInterface simulation){
		
		// The shadow loads its own copy of the model file, so blackening its materials does not
		// affect the visible model.
		VisualModel shadowModel = loadVisualModel(objFile, objectType, configReader, simulationObject, true, simulation);
		simulationObject.setShadowModel(shadowModel);
		
		// no clipping plane is enabled for the ground shadow
		Plane[] clipPlanes = new Plane[6];
		for (int i = 0; i < 6; i++) {
			clipPlanes[i] = new Plane();
		}

		// Java initializes the array to false, so all six planes are disabled. The Clipper still
		// receives a plane for every index.
		boolean[] enablePlanes = new boolean[6];

		// The ground shadow is SHADOW_GROUND and lies at the usual ground height.
		createShadow(ShadowBehavior.SHADOW_GROUND, Topography.getUsualHeightOfGround(), shadowModel, simulationObject, clipPlanes, enablePlanes, simulation);
		
		if (objectType.equals("helicopter")){
			// Helicopter shadows are initialized with the shadow flag set, in the same way for
			// every box shadow.
			HelicopterFactory.initHelicopter(simulationObject, shadowModel, true, configReader, simulation);
		}
	}
	
	/**
	 * Creates shadows for a box.
	 * 
	 * @param utility the utility
	 * @param objectShadow the shadow model of the object
	 * @param simulationObject the SimulationObject connected to the shadow
	 * @param boundingBoxWorld boundingbox in absolute word coordinates
	 * @param simulation direct access to the simulation
	 */
	public static void createShadowForBox(SimulationObject utility, VisualModel objectShadow, SimulationObject simulationObject, float[] boundingBoxWorld, SimulationInterface simulation){
		
		String configFile = ResourcePathLocator.getObjectConfigFile(simulationObject.getFile());
		
		ConfigReader configReader = new ConfigReader(configFile);

		// planes: 0: west, 1: east, 2: south, 3: north, 4: bottom, 5: top
		int north = 3;
		int south = 2;
		int west = 0;
		int east = 1;
		int top = 5;
		int bottom = 4;
		
		// Each box shadow wraps its own shared copy of the shadow model, because createShadow
		// attaches the model as a child of new transform groups.
		VisualModel boxShadow1 = new VisualModel(objectShadow.getSharedCopyOfModel());
		
		Plane[] clipPlanes = new Plane[6];
		for (int i = 0; i < 6; i++) {
			clipPlanes[i] = new Plane();
		}
		clipPlanes[west].set(1, 0, 0, -boundingBoxWorld[0]);
		clipPlanes[east].set(-1, 0, 0, boundingBoxWorld[1]);
		clipPlanes[bottom].set(0, 0, 1, -boundingBoxWorld[4]);
		clipPlanes[top].set(0, 0, -1, boundingBoxWorld[5]);
		boolean[] enablePlanes = new boolean[6];
		enablePlanes[west] = true;
		enablePlanes[east] = true;
		enablePlanes[bottom] = true;
		enablePlanes[top] = true;
		// Only the north-face shadow (SHADOW_Y) is always created, at bound 3 plus the offset. It is
		// clipped by the west/east and bottom/top planes so it stays within the face's extent.
		createShadow(ShadowBehavior.SHADOW_Y, boundingBoxWorld[3] + shadowDistance, boxShadow1, simulationObject, clipPlanes, enablePlanes, simulation);
		
		if (simulationObject.getType().equals("helicopter")){
			HelicopterFactory.initHelicopter(simulationObject, boxShadow1, true, configReader, simulation);
		}
		
		// The light direction is read once here, so the side and bottom/top shadows are chosen
		// from the initial light only and are not re-evaluated if it changes.
		Vector3f lInitialLightDir = simulation.getLightDir();
		
		VisualModel boxShadow2;
		// Bounds 0 and 1 are the west and east limits, so a positive sum means the box's
		// x-midpoint is on the positive side. For example, 2 and 4 give 6, so the shadow goes on
		// the west face at 2 - 0.001 = 1.999. Otherwise it goes on the east face plus the offset.
		float heightShadow2 = boundingBoxWorld[1] + boundingBoxWorld[0];
		boolean createShadow = true;
		if (heightShadow2 > 0){
			heightShadow2 = boundingBoxWorld[0] - shadowDistance;
			// The west-face shadow is skipped when that face lies at negative x or the initial
			// light has no positive x component.
			if (heightShadow2 < 0 | lInitialLightDir.getX() <= 0){
				createShadow = false;
			}
		}else{
			heightShadow2 = boundingBoxWorld[1] + shadowDistance;
			// The east-face shadow is skipped when that face lies at positive x or the initial
			// light has no negative x component.
			if (heightShadow2 > 0 | lInitialLightDir.getX() >= 0){
				createShadow = false;
			}
		}
		if (createShadow){
			boxShadow2 = new VisualModel(objectShadow.getSharedCopyOfModel());
			clipPlanes = new Plane[6];
			for (int i = 0; i < 6; i++) {
				clipPlanes[i] = new Plane();
			}
			clipPlanes[south].set(0, 1, 0, -boundingBoxWorld[2]);
			clipPlanes[north].set(0, -1, 0, boundingBoxWorld[3]);
			clipPlanes[bottom].set(0, 0, 1, -boundingBoxWorld[4]);
			clipPlanes[top].set(0, 0, -1, boundingBoxWorld[5]);
			enablePlanes = new boolean[6];
			enablePlanes[south] = true;
			enablePlanes[north] = true;
			enablePlanes[bottom] = true;
			enablePlanes[top] = true;
			createShadow(ShadowBehavior.SHADOW_X, heightShadow2, boxShadow2, simulationObject, clipPlanes, enablePlanes, simulation);
			
			if (simulationObject.getType().equals("helicopter")){
				HelicopterFactory.initHelicopter(simulationObject, boxShadow2, true, configReader, simulation);
			}
		}
		
		createShadow = true;
		// This is the same rule as the x-side shadow, applied along z with bounds 4 (bottom) and 5
		// (top) and the light's z component.
		float heightShadow3 = boundingBoxWorld[5] + boundingBoxWorld[4];
		if (heightShadow3 > 0){
			heightShadow3 = boundingBoxWorld[4] - shadowDistance;
			if (heightShadow3 < 0 | lInitialLightDir.getZ() <= 0){
				createShadow = false;
			}
		}else{
			heightShadow3 = boundingBoxWorld[5] + shadowDistance;
			if (heightShadow3 > 0 | lInitialLightDir.getZ() >= 0){
				createShadow = false;
			}
		}
		if (createShadow){
			VisualModel boxShadow3 = new VisualModel(objectShadow.getSharedCopyOfModel());
			clipPlanes = new Plane[6];
			for (int i = 0; i < 6; i++) {
				clipPlanes[i] = new Plane();
			}
			clipPlanes[west].set(1, 0, 0, -boundingBoxWorld[0]);
			clipPlanes[east].set(-1, 0, 0, boundingBoxWorld[1]);
			clipPlanes[south].set(0, 1, 0, -boundingBoxWorld[2]);
			clipPlanes[north].set(0, -1, 0, boundingBoxWorld[3]);
			enablePlanes = new boolean[6];
			enablePlanes[west] = true;
			enablePlanes[east] = true;
			enablePlanes[south] = true;
			enablePlanes[north] = true;
			createShadow(ShadowBehavior.SHADOW_Z, heightShadow3, boxShadow3, simulationObject, clipPlanes, enablePlanes, simulation);
			
			if (simulationObject.getType().equals("helicopter")){
				HelicopterFactory.initHelicopter(simulationObject, boxShadow3, true, configReader, simulation);
			}
		}
	}
	
	/**
	 * Creates a shadow
	 * <p>The clipping planes that aren't enabled can be set to any value because they aren't used.
	 * 
	 * @param shadowType the type of a shadow describes the direction of the light
	 * @param shadowHeight the height of the shadow along the light ray
	 * @param lShadow the visual 3D-model of the shadow
	 * @param simulationObject the SimulationObject which has the shadow
	 * @param clipPlanes an array with six perhaps enabled clipping planes
	 * @param enablePlanes an array definiting if corresponding plane is enabled or disabled
	 * @param simulation Direct access to the simulation
	 */
	private static void createShadow(byte shadowType, float shadowHeight, VisualModel lShadow, SimulationObject simulationObject,
			Plane[] clipPlanes, boolean[] enablePlanes, SimulationInterface simulation) {
		
		// the different transformgroups
		TransformGroup scaleTG = new TransformGroup();
		TransformGroup normalAffineTG = new TransformGroup();
		TransformGroup affineTG = new TransformGroup();
		
		// the clipper
		Clipper c = new Clipper();
		for (int i = 0; i < 6; i++) {
			c.setPlane(i, clipPlanes[i]);
			c.setPlaneEnabled(i, enablePlanes[i]);
		}
		// The planes are interpreted in world coordinates, which is why box shadows pass bounds in
		// absolute world coordinates.
		c.setUseWorldCoordinateSystem(true);
		// The clipper sits on normalAffineTG, so it clips affineTG and the shadow model beneath
		// it.
		normalAffineTG.setClipper(c);
		
		//build the first part of the scenegraph
		affineTG.addChild(lShadow);
		normalAffineTG.addChild(affineTG);
		// The hierarchy is scaleTG > normalAffineTG > affineTG > shadow, and ShadowBehavior
		// receives all three groups together with the object's transform group.
		scaleTG.addChild(normalAffineTG);
		
		// add the first part of the scenegraph to the simulationObject
		simulationObject.addShadowTG(scaleTG);
				
		// add the behavior to the object
		ShadowBehavior shadowBehavior = new ShadowBehavior(shadowType, shadowHeight, scaleTG, normalAffineTG, affineTG,
				simulationObject.getTG(), simulation);
		simulationObject.addBehavior(shadowBehavior);
		// The behavior is registered with both the object and the simulation.
		simulation.addBehavior(shadowBehavior);
	}
	
	/**
	 * Loads the visual model data from file 
	 * 
	 * @param objFile the objectfile
	 * @param objType the type of the object
	 * @param configReader the configfile reader
	 * @param simulationObject the simulationObject the model belongs to
	 * @param isShadow if the VisualModel is a shadow
	 * @param simulation direct access to the simulation
	 * @return the VisualModel
	 */
	private static VisualModel loadVisualModel(String objFile, String objType, ConfigReader configReader, SimulationObject simulationObject, boolean isShadow, SimulationInterface simulation){
		OBJModel objModel = ResourceLoader.loadModel(objFile);
		VisualModel visualModel = new VisualModel(objModel);
		
		configVisualModel(configReader, simulationObject, visualModel, objType, isShadow, simulation);
		
		return visualModel;
	}

	/**
	 * Configures the visual model: blacken shadow materials, configure transparency and textures, set the scale.
	 * 
	 * @param configReader the configfile reader
	 * @param simulationObject the sumilationObject
	 * @param visualModel the VisualModel to configure
	 * @param type the type of the object
	 * @param isShadow if the VisualModel is a shadow
	 * @param simulation direct access to the simulation
	 */
	private static void configVisualModel(ConfigReader configReader, SimulationObject simulationObject, VisualModel visualModel, String type, boolean isShadow, SimulationInterface simulation){
		//material 
		List<Shape3D> shapeList = visualModel.getShapeNodes();
		
		if (isShadow){
			// the shadows appearance
			Appearance app;
			Material mat;
			
			// set all colors to black
			for (int i = 0; i < shapeList.size(); i++) {
				app = shapeList.get(i).getAppearance();
				mat = app.getMaterial();
				mat.setAmbientColor(Colorf.BLACK);
				mat.setDiffuseColor(Colorf.BLACK);
				mat.setSpecularColor(Colorf.BLACK);
				mat.setEmissiveColor(Colorf.BLACK);
			}
			
		}else{// realObject
			// transparency
			TransparencyAttributes transparencyAttrs = new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.0f, TransparencyAttributes.BLEND_ONE, TransparencyAttributes.BLEND_SRC_ALPHA);
			ColoringAttributes ca = new ColoringAttributes();
			ca.setShadeModel(ColoringAttributes.NICEST);
			Appearance app;
			
			//texture
			TextureAttributes textureattr = new TextureAttributes();
			textureattr.setTextureMode(TextureAttributes.MODULATE);
			textureattr.setPerspectiveCorrectionMode(TextureAttributes.NICEST);

			for (int i = 0; i < shapeList.size(); i++) {
				Shape3D shape  = shapeList.get(i);
				app = shape.getAppearance();
				// Shapes named "..._transparent" get blending only. All other shapes get lighting,
				// white specular and modulated texturing, and every shape shares the same
				// attribute instances.
				if (shape.getName().endsWith("_transparent")){
					app.setTransparencyAttributes(transparencyAttrs);
				}else{
					Material mat = app.getMaterial();
					mat.setShininess(100f);
					mat.setLightingEnabled(true);
					mat.setSpecularColor(Colorf.WHITE);
					app.setTextureAttributes(textureattr);
				}
			}
		}
		
		//scale
		float scale = configReader.readFloat("Scale", false);
		
		// A scale of 0 means none is configured, so it is derived from the first shape named by
		// ScaleDeterminantPartName. If no shape has that name, the scale stays 0 and is still
		// applied.
		if(scale == 0){
			String scaleDeterminantPart = configReader.readString("ScaleDeterminantPartName");
			float sizeOfPart = configReader.readFloat("SizeOfScaleDeterminantPart");
				
			for (int i = 0; i < shapeList.size(); i++) {
				Shape3D shape = shapeList.get(i);
				if(shape.getName().equals(scaleDeterminantPart)){
					scale = ScaleOperations.calculateScale(shape, sizeOfPart);
					break;
				}
			}
		}
		
		// The object and its visual model receive the same scale.
		simulationObject.setScale(scale);
		
		visualModel.setScale(scale);
	}
	
	/**
	 * Loads the PhysicalModel from config file and sets the name.
	 * 
	 * @param configReader the configfile reader
	 * @param configFile the configfile name
	 * @param simulationObject the SimulationObject the model belongs to
	 * @param isUtility if the object is an utility
	 * @param simulation direct access to the simulation
	 */
	private static void loadPhysicalModel(ConfigReader configReader, String configFile, 
			SimulationObject simulationObject, boolean isUtility, SimulationInterface simulation){
		
		//load the physicalModel
		String physicalModelName = configReader.readString("PhysicalModelName");
		
		// The default name is the config file's base name, so "a/b/heli.cfg" gives "heli". It is
		// computed even when "Name" is present, so the path must have a '.' after its last '/', or
		// substring throws.
		String heliName = configReader.readString("Name", configFile.substring(configFile.lastIndexOf("/")+1, configFile.lastIndexOf(".")));
		
		//create the physicalModel
		String className = "ch.ntb.HeliX.physics." + physicalModelName + "." + physicalModelName;
		Class physicsClass = null;
		try {
			physicsClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			new ErrorMessageBox(simulation.getApplication(), "The physical model \"" + physicalModelName + "\" found in file \""
					+ configFile + "\" doesn't exist");
			return;
		}
		
		Object[] parameters = null;
		Constructor constructor = null;
		Constructor[] constructors = physicsClass.getConstructors();		
		
		// Only a public constructor taking exactly (String, int, SimulationObject, boolean) is
		// accepted. If none exists, constructor stays null and no model is set.
		for (int i=0; i<constructors.length;i++){
			
			Class[] parameterClasses = constructors[i].getParameterTypes();
			
			if (parameterClasses.length == 4 && parameterClasses[0] == String.class && parameterClasses[1] == int.class && parameterClasses[2] == SimulationObject.class && parameterClasses[3] == boolean.class ){
				constructor = constructors[i];
				parameters = new Object[4];
				parameters[0] = configFile;
				parameters[1] = PhysicalConstants.UPDATE_TIME_IN_MS;
				parameters[2] = simulationObject;
				parameters[3] = isUtility;
			}
		}
		
		// Any reflection failure is only printed, and the instanceof check below also rejects
		// null. In that case the object is left without a physical model and no error box is
		// shown.
		Object physicalModelCandidate = null;
		if (constructor != null){
			try {
				physicalModelCandidate = constructor.newInstance(parameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		if (!(physicalModelCandidate instanceof PhysicalModel)){
			return;
		}
		
		PhysicalModel physicalModel = (PhysicalModel)physicalModelCandidate;
		simulationObject.setPhysicalModel(physicalModel);
		simulationObject.addBehavior(physicalModel);
		physicalModel.setWindBehavior(simulation.getWindBehavior());
		
		// Set the name of the physical model.
		physicalModel.setName(heliName);
		
		// Only non-utility objects get an octree behavior.
		if (!isUtility){
			OctreeBehavior octreeBehavior = new OctreeBehavior(physicalModel.getOctreeBox());
			simulationObject.addBehavior(octreeBehavior);
			simulation.addBehavior(octreeBehavior);		
		}
	}
	
	private static final void createParticleSystem(SimulationObject object, SimulationInterface simulation) {
		String handle = "";
		ParticleManager pmanager = new ParticleManager();
		try {
			handle = ResourceLoader.loadParticleSystemHandle(pmanager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ParticleSystem ps = pmanager.getCopyAttached(handle);
		
		simulation.getAnimator();
		
		// Create the node.
		AbsoluteParticleSystemNode psn = new AbsoluteParticleSystemNode();
		
		TransformGroup particleTG = new TransformGroup();
		particleTG.addChild(psn);
		simulation.getSceneRoot().addChild(particleTG);		

		// Attach the particle system to node.
		psn.setParticleSystem(ps);
		psn.setShowGeneratorsAndPointMasses(true);
		
		ParticleBehavior particleBehavior = new ParticleBehavior(particleTG, object.getTG());
		object.addBehavior(particleBehavior);
		simulation.getOperationScheduler().scheduleOperation(new ParticleManagerUpdater(pmanager));
	}
}

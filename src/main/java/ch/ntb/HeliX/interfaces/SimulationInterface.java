package ch.ntb.HeliX.interfaces;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.behaviors.ViewerAndListenerBehavior;
import ch.ntb.HeliX.behaviors.WindBehavior;
import ch.ntb.HeliX.configuration.CameraConfigHandler;
import ch.ntb.HeliX.network_V2.NetworkInterface;
import ch.ntb.HeliX.object.SimulationObject;

import java.awt.Component;
import java.util.Vector;

import org.openmali.spatial.bounds.Bounds;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.base.Xith3DEnvironment;
import org.xith3d.loop.opscheduler.Animator;
import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Node;
import org.xith3d.scenegraph.View;

/**
 *  The callback receiver interface for a simulation instance. This interface is needed by
 *  all elements interacting with the simulation environment.
 */
public interface SimulationInterface {

	/**
	 * Method for retrieving the controller.
	 * @return the ControllerInterface of the current simulation
	 */
    ControllerInterface getController();
	
	/**
	 * Method for retrieving the view.
	 * @return the View of the current simulation
	 */
    View getView();
	
	
    /**
     * Method for retrieving the animator.
     * @return the animator of the current simulation
     */
    Animator getAnimator();
	
    /**
     * Method for retrieving the light direction.
     * @return the Lightdirection of the current simulation
     */
    Vector3f getLightDir();
    
    /**
     * Method for retrieving the simulation bounds.
     * @return the Bounds of the current simulation
     */
    Bounds getSimulationBounds();
    
    /**
     * Method for retrieving the key and button functions of the current simulation.
     * @return the button and key functions
     */
    String[] getKeyAndButtonFunctions();
    
    /**
     * Method for retrieving all the simulation objects of the current simulation.
     * @return the vector of simulation objects
     */
    Vector<SimulationObject> getSimulationObjects();

    void loadEnvironment( String envFile, String envType );
    /**
     * Objects are loaded with a long id. loadUtility takes such an id too, and the utility's
     * position as a float array.
     */
    void loadObject( long id, String objFile, String objType, boolean isUtility, boolean isRemote );
    void loadUtility( long id, String file, String type, float[] position );
    void updateController();
    
    void reset();
    void pause();
    void resume();
    void resetObjects();

    void updateSoundConfig();
    void updateEnvironmentConfig();
    boolean isAutozoomEnabled();

    /**
     * This is a separate method from getOperationScheduler below; the two are not interchangeable
     * in this type.
     */
    OperationScheduler getSimulationOperationScheduler();
    void addBehavior( Behavior beh );
    void removeBehavior( Behavior beh );
    NetworkInterface getNetworkInterface();
    void setNetworkInterface( NetworkInterface networkInterface );
    /**
     * Scene graph changes are exposed as separate vectors of nodes and render passes to add and to
     * remove.
     */
    void removeNodeFromSceneGraph( Node node );
    void removeNodesFromSceneGraph( Vector<Node> nodes );

    Vector<Node> getNodesToAddToSceneGraph();
    Vector<Node> getNodesToRemoveFromSceneGraph();
    Vector<RenderPass> getRenderPathToRemoveFromSceneGraph();

    
    Vector<RenderPass> getRenderPathToAddToSceneGraph();
    Xith3DEnvironment getXithEnviroment();
    
    Application getApplication();
    
    void zoomIn( float delta );
    void zoomOut( float delta );
    
    WindBehavior getWindBehavior();
    ViewerAndListenerBehavior getViewBehavior();
    
    /**
     * Takes a raw Class and returns the behaviors matching that type.
     */
    Vector<Behavior> getBehaviorsOfType( Class type );
    
    Component setChatOutput();
    Component setDataOutput();
    
    /**
     * The field of view is given in radians.
     */
    void setFieldOfViewRadians( float fov );
    
    OperationScheduler getOperationScheduler();
   
    BranchGroup getSceneRoot();
    
    /**
     * When this returns false, SoundFactory.createObjectSound returns null instead of a sound.
     */
    boolean isSoundAvailable();
    void storePosition();
    void updateCameraConfiguration( CameraConfigHandler newCameraConfig );
    void simulateTailCrash();
    void updateObjects();
    void initSoundDriver();

}

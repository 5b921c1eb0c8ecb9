/*
 * Represents one simulated object in the scene as a group with two child transform groups. The
 * object group carries the visual model, the shadow and the pose written by the physical model;
 * the particle group carries particle systems. A local object reads position, velocity, thrust and
 * crash state from its PhysicalModel and is reset through its behaviors. A remote object reads
 * these from a RemoteObject instead, and useRemoteData copies its newest pose onto the object
 * transform.
 */
package ch.ntb.HeliX.object;

import Jama.Matrix;

import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.visuals.VisualModel;

import java.util.Vector;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.particles.jops.ParticleSystemNode;

public class SimulationObject extends Group {

    private long id;
    private float scale;

    private boolean isRemote, isUtility;

    private String file;
    private String type;

    private TransformGroup objectTG, particleTG;

    private PhysicalModel physicalModel;
    private Vector<Behavior> behaviors;
    
    private RemoteObject remoteObject;
    private VisualModel visualModel;
    private VisualModel shadowModel;
    
    /**
     * Starts as {0,0,0} and is handed, as the same array, to each ObjectDescription this object
     * builds.
     */
    private float[] utilityPosition;
    
    private boolean pause;
    
    public SimulationObject(long id, String file, String type, boolean isUtility, boolean isRemote) {
        this.id = id;
        this.file = file;
        this.type = type;
        this.isUtility = isUtility;
        this.isRemote = isRemote;
        // Only remote objects get a RemoteObject; for local ones it stays null, so useRemoteData
        // must only be called when isRemote is true.
        if(isRemote){
        	remoteObject = new RemoteObject();
        }
        objectTG = new TransformGroup();
        addChild(objectTG);
        particleTG = new TransformGroup();
        addChild(particleTG);
        
        behaviors = new Vector<Behavior>();
        utilityPosition = new float[3];
        pause = false;
    }
    
    public void setPause(boolean pause){
    	this.pause = pause;
    }
    
    public boolean isPause(){
    	return pause;
    }
    
    public long getId() {
        return id;
    }

    public TransformGroup getTG() {
        return objectTG;
    }

    public VisualModel getVisualModel() {
        return visualModel;
    }

    public void setVisualModel(VisualModel visualModel) {
        this.visualModel = visualModel;
        objectTG.addChild(visualModel);
    }

    public PhysicalModel getPhysicalModel() {
        return physicalModel;
    }

    public void setPhysicalModel(PhysicalModel physicalModel) {
        this.physicalModel = physicalModel;
        // The physical model is given objectTG. setController, setStartPosition and the local
        // branches of isCrashing, getRelativeMotorThrust, getPosition and getVelocity all need
        // this set first.
        physicalModel.attachTransformGroup(objectTG);
    }

    public void addShadowTG(TransformGroup shadowTG) {
        objectTG.addChild(shadowTG);
    }

    public Vector<Behavior> getBehaviors() {
        return behaviors;
    }

    public void addBehavior(Behavior behavior) {
        behaviors.add(behavior);
    }

    public boolean isControllable() {
        return !isUtility;
    }

    public void setController(ControllerInterface controller) {
        physicalModel.setController(controller);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        objectTG.getTransform().setScale(scale);
    }

    public void reset(boolean resetPhysics) {
    	if(!isRemote){
			for (int i = 0; i < behaviors.size(); i++) {
				// A behavior that is the physical model is reset only when resetPhysics is true.
				// With behaviors [physics, camera] and false, only the camera is reset. Remote
				// objects reset nothing.
				if (!(behaviors.elementAt(i) instanceof PhysicalModel) || resetPhysics) {
					behaviors.elementAt(i).reset();
				}
			}
    	}
    }

    
	public boolean isRemote() {
		return isRemote;
	}

	public RemoteObject getRemoteObject() {
		return remoteObject;
	}
	
	public void useRemoteData(){
		// Runs only when a new pose has arrived. The nine orientation floats become the rotation
		// and the position becomes the translation. The scale is then set again so the written
		// pose keeps the object's size. Clearing the flag stops the same pose from being applied
		// on later frames.
		if(remoteObject.hasNewData()){
			Transform3D t = objectTG.getTransform();
			Matrix3f m = new Matrix3f(remoteObject.getOrientation());
			t.set(m);
			float[] pos = remoteObject.getPosition();
			t.setTranslation(pos[0], pos[1], pos[2]);
			t.setScale(scale);
			objectTG.setTransform(t);
			remoteObject.dataUpdated();
		}
	}
    
    public void setStartPosition(Point3f startPosition) {
        physicalModel.setStartPosition(startPosition.getX(), startPosition.getY(), startPosition.getZ());
    }

    public String getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    public boolean isUtility(){
        return isUtility;
    }
    
    public ObjectDescription getDescription() {
        // The peer id is always 0 here.
        return new ObjectDescription(0, id, file, type, isUtility, isRemote, utilityPosition);
    }

    public void setParticleSystem(ParticleSystemNode psn) {
        particleTG.addChild(psn);
    }

    public TransformGroup getParticleTG() {
        return particleTG;
    }

    public boolean isCrashing() {
        // Remote objects never report a crash, and the short-circuit keeps physicalModel from
        // being used for them.
        return !isRemote && physicalModel.isCrashing();
    }

    public float[] getPosition() {
    	// Remote objects return the stored array itself. Local ones copy the first three rows of
    	// the physical model's position column into a new array, so a column (1.5, 2, 3) gives
    	// {1.5f, 2f, 3f}.
    	if (isRemote){
    		return remoteObject.getPosition();
    	}else{
	    	Matrix pos = physicalModel.getPosition().copy();
	    	float[] position = {(float)pos.get(0,0), (float)pos.get(1,0), (float)pos.get(2,0)};
	    	return position;
    	}
    }
    
    public float[] getVelocity() {
    	// Uses the same split as getPosition: the shared array for remote objects, and a fresh
    	// three-float copy of the velocity column for local ones.
    	if(isRemote){
    		return remoteObject.getVelocity();
    	}else{
    		Matrix vel = physicalModel.getVelocity().copy();
    		float[] velocity = {(float)vel.get(0,0), (float)vel.get(1,0), (float)vel.get(2,0)};
    		return velocity;
    	}
    }
    
    public float getRelativeMotorThrust(){
    	if(isRemote){
    		return remoteObject.getRelativeMotorThrust();
    	}
    	return physicalModel.getRelativeMotorThrust();
    }

    public VisualModel getShadowModel() {
        return shadowModel;
    }

    public void setShadowModel(VisualModel shadowModel) {
        this.shadowModel = shadowModel;
    }
    
	public float[] getUtilityPosition() {
		return utilityPosition;
	}
	public void setUtilityPosition(float[] position) {
		this.utilityPosition = position;
	}
}

/*
 * Spins a rotor shape and swaps between the rotor shape and a blurred "plate" shape as motor
 * thrust changes. The constructor registers for crash events, picks the speed limit, then init
 * loads the plate model, scales and places it under the rotor group, and calls reset so only the
 * rotor shows. Each update advances the rotor angle from thrust and frame time. It then moves a
 * small state machine, kept in rotorSet and plateSet, between rotor only, both shapes, and plate
 * only. A crash hides both shapes until reset.
 */
package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.resources.ResourceLoader;
import ch.ntb.HeliX.utils.ScaleOperations;

import java.io.File;

import org.openmali.vecmath2.AxisAngle3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loaders.models.impl.obj.OBJModel;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.TransparencyAttributes;

public class RotorBehavior extends Behavior implements CrashListener
{

    /* CONSTANTS */
    private final float PLATE_AND_ROTOR = 0.4f;
    /**
     * Thrust at or above which the rotor shape is dropped, leaving the plate. Together with
     * PLATE_AND_ROTOR it forms a band from 0.4 up to 0.5 where both shapes show.
     */
    private final float ONLY_PLATE = 0.5f;
    /**
     * Peak spin rates in radians per second, scaled in update by relative thrust and
     * senseOfOrienation.
     */
    private static final float MAX_TAIL_SPEED = 24.504423f;
    private static final float MAX_ROTOR_SPEED = 13.194689f;

    /* STATE OTHER FIELDS */
    private int senseOfOrienation;
    /**
     * Rotations about X, Y and Z in degrees, applied to the plate in that order.
     */
    private float[] rotorAngles;
    private boolean isShadow;
    private boolean rotorSet;
    private boolean plateSet;

    /* NEEDED SHAPES */
    private Shape3D rotorShape;
    private Shape3D plateShape;

    /* TRANSFORMGROUPS */
    private TransformGroup rotorTG;
    private TransformGroup plateShapeTG;
    private TransformGroup rotorShapeTG;

    /* OTHER */
    private AxisAngle3f axisAngle;
    private SimulationObject object;
    private float currentAngle;
    private float maxSpeed;

    Transform3D rotTransform;
    TransformGroup rotorRotator;

    public RotorBehavior(SimulationObject object, 
					Shape3D rotorShape, 
					TransformGroup rotorTG, 
					int senseOfOrienation, 
					float[] rotorAngles, 
					AxisAngle3f axisAngle, 
					Transform3D rotTransform, 
					TransformGroup rotorRotator,
					boolean isShadow,
					boolean isTailRotor)
    {
    	this.rotTransform = rotTransform;
    	this.rotorRotator = rotorRotator;
    	this.object = object;
        this.axisAngle = axisAngle;
        this.rotorShape = rotorShape;
        this.rotorTG = rotorTG;
        this.senseOfOrienation = senseOfOrienation;
        this.rotorAngles = rotorAngles;
        this.isShadow = isShadow;

        currentAngle = 0;
        // Objects without a physical model are not registered, so objectCrashed is never called
        // for them.
        if (object.getPhysicalModel() != null){
            object.getPhysicalModel().addCrashListener(this);
        }

        if( isTailRotor )
            maxSpeed = MAX_TAIL_SPEED;
        else
            maxSpeed = MAX_ROTOR_SPEED;
                     
        init(isTailRotor);

    }

    private void init(boolean isTailRotor){
    	// Drops the last four characters of the model path, then swaps the file name for the rotor
    	// model in the same folder. For example, "models/heli/Heli.obj" becomes
    	// "models/heli/Tailrotor.obj". The path must contain a "/", otherwise lastIndexOf gives -1
    	// and substring throws.
    	String filename = object.getFile().substring(0, object.getFile().length()-4);
    	
        if( isTailRotor ){
        	filename = filename.substring(0, filename.lastIndexOf("/"))+"/Tailrotor.obj";
        }
        else{
        	filename = filename.substring(0, filename.lastIndexOf("/"))+"/Mainrotor.obj";

        }
        File f = new File(filename);
        // When the matching rotor model file does not exist, a shared default rotor model is used
        // instead.
        if( f.exists() == false ){
        	filename = "ressources/Rotor/Rotor.obj";
        }
        OBJModel plateModel = ResourceLoader.loadModel(filename);

        // Only the first shape node of the loaded model is used. It is then detached so it can be
        // placed under its own transform group.
        plateShape = (Shape3D)plateModel.getShapeNodes().get(0);

        // Detach the shape from the parent TG of the loaded model
        plateShape.getParent().removeChild(plateShape);        

        // Compute Scale
        float rotorSize = ScaleOperations.calculateSize(rotorShape);
        float plateSize = ScaleOperations.calculateSize(plateShape);
        // Scales the plate to the rotor's size. For example, a rotor size of 2.0 and a plate size
        // of 4.0 give a scale of 0.5.
        float plateScale = rotorSize / plateSize;

        // Create Transforms
        plateShapeTG = new TransformGroup();
        plateShapeTG.addChild(plateShape);
        Transform3D plateTransform = plateShapeTG.getTransform();
        Transform3D temp = new Transform3D();

        temp.rotX((float)(Math.toRadians(rotorAngles[0] ) ) );
        plateTransform.mul(temp);
        temp.setIdentity();
        temp.rotY((float)(Math.toRadians(rotorAngles[1] ) ) );
        plateTransform.mul(temp);
        temp.setIdentity();
        temp.rotZ((float)(Math.toRadians(rotorAngles[2] ) ) );
        plateTransform.mul(temp);

        // The plate group is a child of rotorTG, so the negated translation of rotorTG is set on
        // the plate transform.
        Vector3f rotorDisplacement = rotorTG.getTransform().getTranslation();
        rotorDisplacement.negate();
        plateTransform.setTranslation( rotorDisplacement );

        plateTransform.setScale( plateScale );
        plateShapeTG.setTransform( plateTransform );
        rotorShapeTG = new TransformGroup();
        rotorShapeTG.addChild( rotorShape );

        // This is added here only to be taken off again by reset below, which leaves the
        // rotor-only state.
        rotorTG.addChild( plateShapeTG );
        
        // Setup Transparency
        TransparencyAttributes plateTransparencyAttrs = new TransparencyAttributes( TransparencyAttributes.BLENDED,
                    0,
                    TransparencyAttributes.BLEND_ONE,
                    TransparencyAttributes.BLEND_SRC_ALPHA );
        plateShape.getAppearance().setTransparencyAttributes( plateTransparencyAttrs );

        // Shared with later restarts: it restores the rotor shape, removes the plate, and sets the
        // flags to the rotor-only state.
        reset();
    }

    public boolean isPersistent()
    {
        return true;
    }

    @Override
    public void reset()
    {
        // The parent checks let reset run from any state, including after a crash has removed both
        // shapes.
        if( rotorShapeTG.getParent() == null )
            rotorTG.addChild( rotorShapeTG );
        if( plateShapeTG.getParent() != null )
            plateShapeTG.getParent().removeChild( plateShapeTG );

        rotorSet = true;
        plateSet = false;
    }

    public void update( long gameTime, long frameTime, TimingMode timingMode )
    {
        float relativeSpeed = object.getRelativeMotorThrust();
        // Example: a main rotor at thrust 0.5 with sense 1 turns at 13.194689 * 0.5, about 6.6
        // rad/s. A 20 ms frame then adds about 0.13 rad.
        float angleSpeed = maxSpeed * relativeSpeed * senseOfOrienation;
        currentAngle += angleSpeed * timingMode.getSecondsAsFloat(frameTime);
        // limit angle to pi
        while( currentAngle > Math.PI )
        {
            // Wraps the angle back into the range from -π to π so it never grows without limit. A
            // loop handles steps larger than one full turn.
            currentAngle -= 2*Math.PI;
        }
        while( currentAngle < -Math.PI )
        {
            currentAngle += 2*Math.PI;
        }
        axisAngle.setAngle( currentAngle );
        rotTransform.setRotation( axisAngle );
        rotorRotator.setTransform( rotTransform );

        // In the plate-only state the rotor returns below 0.5 thrust. For example, falling from
        // 0.6 to 0.45 shows both shapes, and at 0.3 the next pass drops the plate.
        if( rotorSet == false && plateSet )
        {
            if( relativeSpeed < ONLY_PLATE  )
            {
                rotorTG.addChild( rotorShapeTG );
                rotorSet = true;
            }
        }
        else if( rotorSet && plateSet == false )
        {
            // From rotor only, reaching 0.4 thrust adds the plate, except for a shadow. A shadow
            // removes its rotor instead and ends with both flags false. No branch matches that
            // state, so the shadow stays hidden until reset.
            if( relativeSpeed >= PLATE_AND_ROTOR )
            {
                if( isShadow == false )
                {
                    rotorTG.addChild( plateShapeTG );
                    plateSet = true;
                }
                else
                {
                    rotorTG.removeChild( rotorShapeTG );
                    rotorSet = false;
                }
            }
        }
        else if( rotorSet && plateSet )
        {
            // In the both-shown state the rotor drops at ONLY_PLATE and above, and the plate drops
            // below PLATE_AND_ROTOR.
            if( relativeSpeed >= ONLY_PLATE  )
            {
                rotorTG.removeChild( rotorShapeTG );
                rotorSet = false;
            }
            else if( relativeSpeed < PLATE_AND_ROTOR )
            {
                rotorTG.removeChild( plateShapeTG );
                plateSet = false;
            }
        }
    }

    @Override
    public void objectCrashed()
    {
        // Each shape is removed only while it still hangs under rotorTG. With both flags false,
        // update then leaves the rotor hidden until reset.
        if( rotorShapeTG.getParent() == rotorTG ){
            rotorTG.removeChild( rotorShapeTG );
            rotorSet = false;
        }
        if( plateShapeTG.getParent() == rotorTG ){
            rotorTG.removeChild( plateShapeTG );
            plateSet = false;
        }

    }

}

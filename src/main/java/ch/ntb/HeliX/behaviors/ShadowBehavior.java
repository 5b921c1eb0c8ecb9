package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.physics.Topography;

import org.openmali.vecmath2.Vector3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;

/** 
 * Updates the shadows of an object. For this the object has to have 
 * shadowTransformGroups, which should be manipulated such that the object casts
 * a shadow onto one of the shadow walls.
 */
public class ShadowBehavior extends Behavior
{
    private TransformGroup shadowTG1;
    private TransformGroup affineTG;
    private TransformGroup shadowTG2;
    private TransformGroup objectTG;
    private SimulationInterface simulation;

    /**
     * One of SHADOW_*; any other value leaves affineTG unchanged.
     */
    private byte shadowType;
    private float shadowPos;

    public final static byte SHADOW_GROUND = 0;
    public final static byte SHADOW_X = 1;
    public final static byte SHADOW_Y = 2;
    public final static byte SHADOW_Z = 3;

    /**
     * Creates the ShadowBehaviour
     * @param shadowType Type of shadow, one of the SHADOW_* constants
     * @param shadowPos Position of the corresponding shadow wall (not used for SHADOW_GROUND) 
     * @param shadowTG1 First shadowTransformGroup
     * @param affineTG This transformGroup will be calculated in this class
     * @param shadowTG2 Second shadowTransformGroup
     * @param objectTG The TransformGroup of the object on which the behaviour is applied
     * @param simulation  The simulation on which the behaviour is applied to 
     */
    public ShadowBehavior(byte shadowType, float shadowPos, TransformGroup shadowTG1, TransformGroup affineTG, TransformGroup shadowTG2, TransformGroup objectTG, SimulationInterface simulation)
    {
        super();
        this.shadowType = shadowType;
        this.shadowPos = shadowPos;
        this.shadowTG1 = shadowTG1;
        this.affineTG = affineTG;
        this.shadowTG2 = shadowTG2;
        this.objectTG = objectTG;
        this.simulation = simulation;

        // Computed only here, so a changed light direction takes effect only through another call
        // to calcAffineTransform().
        calcAffineTransform();
    }

    /**
     * Calculates the affine transform used for the shadow
     */
    public void calcAffineTransform()
    {
        Vector3f lightDir = simulation.getLightDir();
        if( lightDir == null )
            lightDir = new Vector3f(0,0,0);
        Transform3D affineTransform = affineTG.getTransform();
        switch( shadowType )
        {
            case SHADOW_GROUND:
            {
            	// y shadow on the usual height of the ground
                float shadowPos = Topography.getUsualHeightOfGround();
                // Projects along the light onto the plane y = h: x' = x - slXY*(y - h), y' = h, z'
                // = z - slZY*(y - h). E.g. light (1,-2,0), h = 0 and point (0,4,0) give slXY =
                // -0.5 and x' = 2. The light's Y component must be non-zero.
                float slXY = lightDir.getX()/lightDir.getY();
                float slZY = lightDir.getZ()/lightDir.getY();
                affineTransform.getMatrix4f().set( 1, -slXY, 0, shadowPos*slXY,
                                                    0,  0,   0, shadowPos,
                                                0, -slZY, 1, shadowPos*slZY,
                                                0,  0,    0, 1 );
                break;
            }
            case SHADOW_X:
            {
                float shadowPos = this.shadowPos;
                // Projects onto the plane x = shadowPos along the light; the light's X component
                // must be non-zero.
                float slYX = lightDir.getY()/lightDir.getX();
                float slZX = lightDir.getZ()/lightDir.getX();
                affineTransform.getMatrix4f().set(  0,    0, 0, shadowPos, 
                                                    -slYX,1, 0, shadowPos*slYX,
                                                -slZX,0, 1, shadowPos*slZX,
                                                0,    0, 0, 1 );
                break;
            }
            case SHADOW_Y:
            {
                // Same projection as SHADOW_GROUND, but onto the given wall position raised by
                // 0.001.
                float shadowPos = this.shadowPos+0.001f;
                float slXY = lightDir.getX()/lightDir.getY();
                float slZY = lightDir.getZ()/lightDir.getY();
                affineTransform.getMatrix4f().set( 1, -slXY, 0, shadowPos*slXY,
                                                0,  0,   0, shadowPos,
                                                0, -slZY, 1, shadowPos*slZY,
                                                0,  0,    0, 1 );
                break;
            }
            case SHADOW_Z:
            {
                float shadowPos = this.shadowPos;
                // Projects onto the plane z = shadowPos along the light; the light's Z component
                // must be non-zero.
                float slXZ = lightDir.getX()/lightDir.getZ();
                float slYZ = lightDir.getY()/lightDir.getZ();
                affineTransform.getMatrix4f().set( 1, 0, -slXZ, shadowPos*slXZ,
                                               0, 1, -slYZ, shadowPos*slYZ,
                                               0, 0, 0,     shadowPos,
                                               0, 0, 0,     1 );
                break;
            }
        }
    }

    public boolean isPersistent()
    {
        return true;
    }

    @Override
    public void reset()
    {

    }

    public void update (long gameTime, long frameTime, TimingMode timingMode)
    {
        // shadowTG1 gets the inverse of the object's world transform and shadowTG2 the transform
        // itself. The copy keeps invert() off the object's own transform, and the second invert
        // restores the copy without copying again.
        Transform3D objTransform = objectTG.getWorldTransform().getCopy();
        objTransform.invert();
        shadowTG1.setTransform( objTransform );
        objTransform.invert();
        shadowTG2.setTransform( objTransform );
    }

}

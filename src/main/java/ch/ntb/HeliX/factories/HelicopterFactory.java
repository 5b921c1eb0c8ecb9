package ch.ntb.HeliX.factories;

import ch.ntb.HeliX.behaviors.RotorBehavior;
import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.interfaces.HelicopterFactoryInterface;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.visuals.VisualModel;

import org.openmali.vecmath2.AxisAngle3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.GroupNode;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;

/**
 * Inserts turning transforms for the main and tail rotors into a loaded model and registers a
 * RotorBehavior for each.
 */
public class HelicopterFactory implements HelicopterFactoryInterface {

    /**
     * Initialize the helicopter.
     * 
     * @param object
     *            the simulation object
     * @param visualModel
     *            the visualization of this helicopter
     * @param isShadow
     *            is this object of the helicopter a shadow or not?
     * @param configReader
     *            the helicopter configuration file
     * @param simulation
     *            the simulation
     */
    public static void initHelicopter(SimulationObject object, VisualModel visualModel, boolean isShadow, ConfigReader configReader, SimulationInterface simulation){

        // Main and tail rotor position, turn-axis and rotor-angles.
        Shape3D mainRotor = visualModel.getShapeByName("Mainrotor");
        // A missing rotor part is only logged, and the helicopter is still built without that
        // rotor's behavior.
        Shape3D tailRotor = visualModel.getShapeByName("Tailrotor");

        // sense of orientation of the main rotor; the tail rotor uses the opposite sense.
        int senseOfOrientation = configReader.readInt("SenseOfOrientation");

        // prepare main rotor
        if(mainRotor != null){
            Vector3f mainRotorDisplacement = configReader.readVector("MainrotorPosition"); // Displacement of main rotor, compared to center of model
            Vector3f mainRotorTurnAxis = configReader.readVector("MainrotorTurnAxis"); // Turn-axis of main rotor
            float[] mainRotorAngles = configReader.readFloatSequence("MainrotorAngle", ","); // Angle of main rotor

            RotorBehavior mainRotorBehavior = prepareRotor(object, mainRotor, mainRotorDisplacement, mainRotorTurnAxis, senseOfOrientation, mainRotorAngles, isShadow, false, simulation);
            // The behavior is registered both with the object and with the simulation.
            object.addBehavior(mainRotorBehavior);
            simulation.addBehavior(mainRotorBehavior);
        }else{
            System.out.println("Part \"Mainrotor\" not found in model!");
        }
        // prepare tail rotor
        if(tailRotor != null){
            Vector3f tailRotorDisplacement = configReader.readVector("TailrotorPosition"); // Displacement of tail rotor, compared to center of model
            Vector3f tailRotorTurnAxis = configReader.readVector("TailrotorTurnAxis"); // Turn-axis of tail rotor
            float[] tailRotorAngles = configReader.readFloatSequence("TailrotorAngle", ","); // Angle of tail rotor

            // The tail rotor turns with the opposite sense to the main rotor and is flagged as the
            // tail rotor.
            RotorBehavior tailRotorBehavior = prepareRotor(object, tailRotor, tailRotorDisplacement, tailRotorTurnAxis, -senseOfOrientation, tailRotorAngles, isShadow, true, simulation);
            object.addBehavior(tailRotorBehavior);
            simulation.addBehavior(tailRotorBehavior);
        }else{
            System.out.println("Part \"Tailrotor\" not found in model!");
        }
    }

    /**
     * prepares the turning rotors
     * 
     * @param rotor
     *            Shape3D
     * @param displacement
     *            vector (displacement of rotor from center of model)
     * @param turnAxis
     *            vector
     * @param senseOfOrienation
     *            sense of orientation
     * @param rotorAngles
     *            rotor angles
     * @param isShadow
     *            is this rotor part of a shadow
     * @return rotor behavior
     */
    public static RotorBehavior prepareRotor(SimulationObject object, Shape3D rotor, Vector3f displacement, Vector3f turnAxis, int senseOfOrienation, float[] rotorAngles, boolean isShadow,
            boolean isTailRotor, SimulationInterface simulation){

        // TransformGroup for turn-animation,
        TransformGroup rotorTG = new TransformGroup();
        // TransformGroup for translation
        TransformGroup rotorDisplacement = new TransformGroup();
        // The caller's vector is mutated here and negated back further down, so these two
        // negations must stay paired. For example, a displacement of (0, 0.5, 0.1) is applied here
        // as (0, -0.5, -0.1).
        displacement.negate();
        Transform3D rotorDisplacementTrans = new Transform3D();
        rotorDisplacementTrans.setTranslation(displacement);
        rotorDisplacement.setTransform(rotorDisplacementTrans);

        // GroupNode containing the rotor
        GroupNode group = rotor.getParent();
        // remove rotor from old position
        group.removeChild(rotor);

        // TransformGroup to orient correctly the rotor (the rotation of the rotor relativ to the model)
        TransformGroup rotorRotator = new TransformGroup();
        // rotorRotator takes the rotor's former place under its original parent. Below it sit
        // rotorTG and then rotorDisplacement.
        group.addChild(rotorRotator);

        rotorRotator.addChild(rotorTG);
        rotorTG.addChild(rotorDisplacement);

        // reverse translation
        displacement.negate();

        // Transform for rotorRotator
        Transform3D rotTransform = new Transform3D();
        AxisAngle3f axisAngle = new AxisAngle3f(turnAxis, 3.0f);
        rotTransform.setRotation(axisAngle);
        // translate the rotator (center point)
        rotTransform.setTranslation(displacement);
        // Together with rotorDisplacement, a point p maps to R(p - d) + d. The rotation therefore
        // pivots about the displacement point d, which stays fixed.
        rotorRotator.setTransform(rotTransform);

        // Behavior to change the angle of the rotor while turning
        return new RotorBehavior(object, rotor, rotorDisplacement, senseOfOrienation, rotorAngles, axisAngle, rotTransform, rotorRotator, isShadow, isTailRotor);
    }

}

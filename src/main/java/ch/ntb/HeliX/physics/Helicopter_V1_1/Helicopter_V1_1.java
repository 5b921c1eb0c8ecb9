/*
 * Simulates a model helicopter with rotor, flybar, tail rotor and engine, advancing it by one time
 * step on each physicalTimeStep call. The constructor relies on config values already read into
 * data, builds the helper models and the inertia matrices from them, then calls reset. Each step
 * reads the thrust status and swashplate commands from the controller. It gathers drag, rotor,
 * gravity, contact and tail forces and torques into shared Matrix fields, updates rotor speed
 * through the engine model, and hands the sums to updateVelocityAndAngularVelocity. storePosition
 * and reset together let a run restart from a saved pose and rotor speed, and printStatus writes
 * the current state into a text field.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.interfaces.OctreeListener;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.physics.ContactManager;
import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.physics.ThrustStatus;
import ch.ntb.HeliX.physics.Topography;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JTextField;

/**
 *
 * This class responds to the forces to which the helicopter is exposed. These
 * are: friction of the body, the air resistance of the rotating blades,
 * gravity, force of the rotor, contact forces, the tail rotor and others
 * like wind.
 *
 * In addition, the class queries from the controller information about thrust,
 * cyclic and steering.
 *
 */
public class Helicopter_V1_1 extends PhysicalModel {

    /**
     * Gravitational acceleration in m/s², used for the weight and for the contact manager's force
     * argument.
     */
    private final static float G = 9.81f;

    private ControllerInterface controller;

    protected HelicopterConfig data;

    /**
     * Counts down the start phase; while it is above zero, each physicalTimeStep only resets the
     * model.
     */
    private int startupCounter;

    private double lowestLocalY;

    private double rotorTorqueMultiplier;

    /**
     * Moment of inertia of the blades about the shaft; it multiplies the rotor speed in the roll
     * and nick damping torques.
     */
    private double rotorInertia;

    private BladeForceModel tailRotor;

    private BladeElementForces mainRotor;

    private RotorFlapper flybar;

    private ContactManager contactManager;

    private CrashDetector crashDetector;

    private LimitedPiController yawController;

    /* data in terms of physical values */

    private double rotorSpeed;

    private double throttle;

    private Matrix tailRotorForce;

    private Matrix tailRotorTorque;

    private RotorDynamics inflowModel;

    private ControlInputMapper swashplate;

    private DragForceCalculator bodyForces;

    private RotorDamping verticalTail;

    private RotorDamping horizontalTail;

    private TorqueCurve engineModel;

    private boolean crashed; // TRUE if irreversible (must restart)

    private boolean tailCrashing;  // TRUE if the tail rotor is broken

    protected boolean isAutorotation;  // TRUE if the engine does not drive the rotor

    private double collectivePitch;

    private double cyclicNick;

    private double cyclicRoll;

    private double neededPower;

    private double mainRotorPower;

    private double flybarPower;

    private double tailRotorPower;

    /**
     * The 3x1 force and torque vectors below are allocated once and overwritten in place by the
     * helper models on every step.
     */
    private Matrix bodyForce = new Matrix(3, 1);

    private Matrix bodyTorque = new Matrix(3, 1);

    private Matrix verticalTailForce = new Matrix(3, 1);

    private Matrix verticalTailTorque = new Matrix(3, 1);

    private Matrix horizontalTailForce = new Matrix(3, 1);

    private Matrix horizontalTailTorque = new Matrix(3, 1);

    private Matrix thrustVector = new Matrix(3, 1);

    private Matrix rotorTorque = new Matrix(3, 1);

    private Matrix airResistance = new Matrix(3, 1);

    private Matrix airResistanceTorque = new Matrix(3, 1);

    private Matrix gravity = new Matrix(3, 1);

    private Matrix contactForce = new Matrix(3, 1);

    private Matrix contactTorque = new Matrix(3, 1);

    private Matrix totalTorque = new Matrix(3, 1);

    private Matrix totalForce = new Matrix(3, 1, 0);

    private Matrix windVelocity = new Matrix(3, 1);

    /**
     * Pose and rotor speed saved by storePosition; reset restores the pose only once
     * positionStored is true.
     */
    private Matrix storedPosition;

    private Matrix storedOrientation;

    private double storedRotorSpeed;

    private boolean positionStored;

    private double elapsedTime;

    private int statusFormat;

    private JTextField statusLine;

    /**
     * Crash listeners, handed to crashDetector at construction and extended by addCrashListener.
     */
    private Vector crashListeners = new Vector();

    public Helicopter_V1_1(String configFileName, int simulationMillis,
            SimulationObject simulationObject, boolean withoutOctree) {
        super(configFileName, simulationMillis, simulationObject, withoutOctree);
        // This relies on readObjectSpecificData, the only place data is set, having run inside the
        // superclass constructor; data has no initializer, so that value is not overwritten
        // afterwards. The step is scaled here, for example 0.01 with timeFactor 0.5 gives 0.005,
        // and every helper below receives the scaled value.
        timeStep = (float) (timeStep * data.timeFactor);

        // rotor inertia of the blades as thin rods

        rotorInertia = data.bladeCount / 3.0 * data.bladeMass
        * data.bladeMaxRadius * data.bladeMaxRadius;

        tailRotor = new BladeForceModel(this, data.tailXyzPosition,
                data.tailXyzDirection, data.tailFrequencyRatio,
                data.tailMaxRadius, data.tailMinRadius,
                data.tailAirResistanceM, data.tailAirResistanceN,
                data.tailRotorLiftMultiplier, data.tailChordLength,
                data.tailBladeCount, data.airDensity, data.maxRotorOmega,
                data.tailThrustReduction, data.sideShiftByTailRotorMultiplier);

        mainRotor = new BladeElementForces(this, data.rotorHeadPosition,
                data.bladeCount, data.bladeChordLength, data.airDensity,
                data.bladeMaxRadius, data.bladeMinRadius,
                data.airResistanceMultiplierM, data.airResistanceMultiplierN,
                data.rotorLiftMultiplier, data.rotorLiftAutorotationMultiplier,
                data.senseOfOrientation, data.additionalLinearAirResistance,
                data.additionalLinearPitchAirResistance, data.stallAngle,
                data.stallRotorOmega, data.eulerFlowMagicNumber4,
                data.tipLossFactor, data.verticalClimbFactor,
                data.rollNickCouplingForwardFlight);

        // The inflow model keeps state across steps; reset clears it, and physicalTimeStep damps
        // and advances it on each step.
        inflowModel = new RotorDynamics(data.airDensity, data.bladeMaxRadius,

        data.bladeMinRadius, this, timeStep, data.groundEffectExponent,

        data.eulerFlowMagicNumber1, data.eulerFlowMagicNumber2,

        data.eulerFlowMagicNumber3, data.tipLossFactor);

        // Built from the configured min/max ranges and exponents; update is called once per step
        // before any command is read.
        swashplate = new ControlInputMapper(data.pitchAngleMinMax,
                data.bladeNickAngleMinMax, data.hillerNickAngleMinMax,
                data.bladeRollAngleMinMax, data.hillerRollAngleMinMax,
                data.yawRateMax, data.pitchExponent, data.nickExponent,
                data.rollExponent, data.yawExponent);

        bodyForces = new DragForceCalculator(this, data.airDensity,
                data.faces, data.tailRotorBrokenResistanceFactor);

        verticalTail = new RotorDamping(data.verticalTailPosition,
                data.verticalTailNormal, data.verticalTailArea, this, 5.7,
                data.airDensity);

        horizontalTail = new RotorDamping(data.horizontalTailPosition,
                data.horizontalTailNormal, data.horizontalTailArea, this,
                5.7, data.airDensity);

        flybar = new RotorFlapper(timeStep, 5.7, data.paddleArea,
                data.flybarLength, data.paddleMass, data.flybarMass,
                data.airDensity, data.hillerNickAngleMinMax,
                data.hillerRollAngleMinMax, this, data.senseOfOrientation,
                data.nickRollPowerMultiplier);

        // Produces the tail pitch from the measured yaw rate and the yaw command; integrate and
        // update both run on each step.
        yawController = new LimitedPiController(data.gyroGain,
                data.gyroHeadingHoldGain, data.gyroSensorQuality,
                data.tailPitchAngleMinMax, timeStep);

        // crashDetector gets the visual model and the crashListeners list; its checkCrash result
        // chooses the crash branch on each step.
        crashDetector = new CrashDetector(this, visualModel, timeStep, 3.0, crashListeners);

        // The engine model gets the same thin-rod blade inertia as rotorInertia, scaled by
        // mainRotorInertiaMultiplier; for example 2 blades of 0.1 kg with radius 0.6 m give
        // 0.3333*2*0.1*0.36 ≈ 0.024 before scaling.
        engineModel = new TorqueCurve(data.omegaTorqueData,
                data.meanRotorOmega, data.engineFrequencyRatio, 0.3333
                * data.bladeCount * data.bladeMass * data.bladeMaxRadius
                * data.bladeMaxRadius * data.mainRotorInertiaMultiplier,
                data.gearFrictionNormal, data.gearFrictionAutorotation,
                timeStep);

        double[][] tmp;

        // Inertia tensor with only an x-y product term; z is decoupled from x and y.
        tmp = new double[][] {
                new double[] { data.inertiaXx, -data.inertiaXy, 0 },
                new double[] { -data.inertiaXy, data.inertiaYy, 0 },
                new double[] { 0, 0, data.inertiaZz } };

        inertia = new Matrix(tmp);

        // Closed-form inverse of that tensor: the x-y block inverts to [Iyy, Ixy; Ixy, Ixx]
        // divided by det = Ixx*Iyy - Ixy², and z inverts to 1/Izz. For example, Ixx=2, Iyy=3 and
        // Ixy=1 give det 5 and the block [0.6, 0.2; 0.2, 0.4]. det must not be zero.
        tmp = new double[][] {
                new double[] {
                        data.inertiaYy
                        / (data.inertiaXx * data.inertiaYy - data.inertiaXy
                                * data.inertiaXy),
                                data.inertiaXy
                                / (data.inertiaXx * data.inertiaYy - data.inertiaXy
                                        * data.inertiaXy), 0 },
                                        new double[] {
                                                data.inertiaXy
                                                / (data.inertiaXx * data.inertiaYy - data.inertiaXy
                                                        * data.inertiaXy),
                                                                data.inertiaXx
                                                                / (data.inertiaXx * data.inertiaYy - data.inertiaXy
                                                                        * data.inertiaXy), 0 },
                                                                        new double[] { 0, 0,
                                                                            1 / data.inertiaZz } };

        inertiaInverse = new Matrix(tmp);

        this.mass = data.mass;
        // rotorTorqueMultiplier only scales the summed rotor powers into neededPower.
        rotorTorqueMultiplier = data.rotorTorqueMultiplier;

        // About 300 start-phase steps pass before any forces are applied; see physicalTimeStep.
        startupCounter = 300;

        // Until storePosition runs, the saved pose is the start position with identity orientation
        // and zero rotor speed, and positionStored false keeps reset from applying it.
        storedPosition = startPosition.copy();
        storedOrientation = Matrix.identity(3, 3);
        storedRotorSpeed = 0;
        positionStored = false;

        // Only the value 1 selects the position-only line; any other number keeps format 0, and a
        // non-numeric value makes parseInt throw.
        String sf = System.getProperty("heliX.statusformat");
        statusFormat = 0;
        if (sf != null) {
            int val = Integer.parseInt(sf);
            if (val == 1)
                statusFormat = 1;
        }
        // reset touches the helpers built above, so it must come after them.
        reset();
    }

    @Override
    public void setStartPosition(float x, float y, float z) {

        super.setStartPosition(x, y, z);
        // Replaces any saved position with the new start position; reset applies it only when
        // positionStored is true.
        storedPosition = startPosition.copy();
    }

    @Override
    public float getRelativeMotorThrust() {
        // Rotor speed as a fraction of the mean rotor speed; for example, 150 rad/s with a mean of
        // 150 gives 1.0.
        return (float) (rotorSpeed / data.meanRotorOmega);
    }

    @Override
    public ContactManager getContactManager() {
        // Each call builds a new manager and replaces the field, so getOctreeListener, reset and
        // physicalTimeStep use the latest one. The G*10*mass argument is ten times the weight, for
        // example 490.5 for 5 kg.
        contactManager = new ContactManager(data.contactStiffness,
                data.contactViscosity, data.frictionCoefficientX,
                data.frictionCoefficientZ, this, G * 10 * data.mass,
                visualModel.getNumberOfContactPoints());
        return contactManager;
    }


    @Override
    public void storePosition() {
        // Position and orientation are copied, so later motion does not alter the saved pose.
        storedPosition = position.copy();
        storedOrientation = r.copy();
        // reset() copies storedRotorSpeed back into rotorSpeed.
        storedRotorSpeed = rotorSpeed;
        positionStored = true;
    }

    @Override
    public void reset() {
        super.reset();
        tailRotorForce = new Matrix(3, 1, 0);
        tailRotorTorque = new Matrix(3, 1, 0);
        inflowModel.reset();
        swashplate.reset();
        flybar.reset();
        yawController.reset();
        contactManager.reset();
        crashDetector.reset();
        crashed = false;
        tailCrashing = false;
        rotorSpeed = 0;
        // The rotor restarts at the saved speed, which is zero unless storePosition ran.
        rotorSpeed = storedRotorSpeed;
        // Without a saved pose the model starts unpowered; with one, the engine drives the rotor.
        // physicalTimeStep still sets isAutorotation again from the thrust status on each step.
        isAutorotation = true;
        if (positionStored) {
            setPosition(storedPosition);
            // r takes the saved matrix itself, not a copy.
            r = storedOrientation;
            isAutorotation = false;
        }
        elapsedTime = 0.0;
    }

    /**
     * Computes one simulation step. While the start phase counter is running,
     * the model is only reset. Otherwise all forces and torques acting on the
     * helicopter are summed up and the velocities are updated.
     *
     * @param restart true restarts the start phase
     */
    @Override
    public void physicalTimeStep(boolean restart) {

        // IS_IDLEUP2 drives toward rotorOmegaFirst and IS_IDLEUP1 toward rotorOmegaSecond. Any
        // other status means autorotation with zero throttle.
        switch (ThrustStatus.getInstance(controller).getThrustStatus()) {
        // The throttle value is a target rotor speed: the engine model gives torque only while the
        // rotor is slower than it.
        case ThrustStatus.IS_IDLEUP2:
            isAutorotation = false;
            throttle = data.rotorOmegaFirst;
            break;
        case ThrustStatus.IS_IDLEUP1:
            isAutorotation = false;
            throttle = data.rotorOmegaSecond;
            break;
        default:
            isAutorotation = true;
            throttle = 0.0;
            break;
        }

        // Runs before the start-phase check, so the commands follow the controller even while the
        // model is held in reset.
        swashplate.update();

        // 1. check if helicopter is in timeWarpRestoring phase:
        if (startupCounter > 0) {
            // restart=true refills the counter to 300; otherwise it drops by one, so without a
            // restart 300 calls pass in reset.
            if (restart)
                startupCounter = 300;
            else
                startupCounter--;

            reset();
            return;
        }

        // elapsedTime counts only steps past the start phase and is cleared by reset.
        elapsedTime += timeStep;
        updatePositionAndOrientation();
        double wE, wL, h;
        // Damping runs before the new wind and velocity are read; step advances the inflow state
        // further down.
        inflowModel.applyDamping();

        // aerodynamic forces on the body and the tail surfaces
        windBehavior.getVelocity(windVelocity);

        // This fills bodyForce and bodyTorque. Below, bodyForce is added to the force after
        // toGlobal, and bodyTorque is added to the torque unchanged. The vertical and horizontal
        // tail pairs are used the same way.
        bodyForces.computeDrag(bodyForce, bodyTorque,

        windVelocity,

        tailCrashing);

        verticalTail.computeForce(verticalTailForce, verticalTailTorque, windVelocity);

        horizontalTail.computeForce(horizontalTailForce, horizontalTailTorque, windVelocity);

        collectivePitch = swashplate.getPitchCommand();
        // The flybar axis values, scaled by paddlePitchFactor, are added to the swashplate nick
        // and roll commands.
        cyclicNick = (swashplate.getNickCommand() + data.paddlePitchFactor
                * flybar.getAxisX());
        cyclicRoll = (swashplate.getRollCommand() + data.paddlePitchFactor
                * flybar.getAxisZ());

        wL = windVelocity.get(0, 0);
        double wQ = windVelocity.get(1, 0);
        wE = windVelocity.get(2, 0);

        // h is the rotor head height above the ground under the helicopter; for example, a head at
        // 1.2 m over ground at 0.2 m gives 1.0 m.
        double h2 = toGlobalPosition(data.rotorHeadPosition).get(1, 0);
        double h1 = Topography.getHeightForGroundEffect(position.get(0, 0),
                position.get(2, 0));
        h = h2 - h1;

        double vE, vQ, vL;

        vE = velocityLocal.get(2, 0);
        vQ = velocityLocal.get(1, 0);
        vL = velocityLocal.get(0, 0);

        // Wind is subtracted from the local velocity, axis by axis, to give the relative airflow;
        // v is its length, so (3, 0, 4) gives 5.
        wL = (vL - wL);
        wQ = (vQ - wQ);
        wE = (vE - wE);

        double v = Math.sqrt(wL * wL + wQ * wQ + wE * wE);

        // Uses the thrust from the previous step's computeForces, since mainRotor is evaluated
        // after this.
        inflowModel.step(mainRotor.getThrust(), vQ, v, h);

        Matrix inflow = new Matrix(3, 1);

        inflowModel.getState(inflow);

        /*
         *  if the model has not crashed, compute the main rotor forces and
         *  torques; otherwise reset them to zero
         */
        if (!crashed)
            mainRotorPower = mainRotor.computeForces(collectivePitch,
                    cyclicNick, cyclicRoll, thrustVector, rotorTorque,
                    airResistance, airResistanceTorque, inflow, rotorSpeed,

                    windVelocity, isAutorotation);

        else {
            // While crashed, the main rotor adds no power, force or torque; the vectors are zeroed
            // in place so the later sums add nothing.
            mainRotorPower = 0;
            airResistance.timesEquals(0);
            airResistanceTorque.timesEquals(0);
            thrustVector.timesEquals(0);
            rotorTorque.timesEquals(0);
        }
        // gravity ends up as (0, -mass*G, 0). For example, 5 kg gives -49.05.
        gravity.set(0, 0, 0);
        gravity.set(1, 0, -data.mass * G);
        gravity.set(2, 0, 0);

        yawController.integrate(swashplate.getYawCommand());
        flybarPower = flybar.computePower(swashplate.getNickCoupling(),
                swashplate.getRollCoupling(), inflow, rotorSpeed);

        // check crashes
        contactManager.calcContactForces(contactForce, contactTorque);

        // 0: no crash, 1: tail crash, 2: crash
        switch (crashDetector.checkCrash()) {
        case 0:
            // A step with no crash after a crash resets the model and returns without applying
            // forces.
            if (crashed) {
                reset();
                return;
            }
            break;
        case 1:
            // tailCrashing stays set until reset, and it is also passed into the body drag
            // calculation.
            tailCrashing = true;
            break;
        case 2:
            // crashed takes effect at once for the engine model, which then returns zero rotor
            // speed. It reaches the main rotor only on the next step, because this step already
            // computed it.
            crashed = true;
            break;
        default:
            break;
        }

        double tailPitch;

        // Tail pitch comes from the local yaw rate and the yaw command.
        tailPitch = yawController.update(omegaLocal.get(1, 0),
                swashplate.getYawCommand());

        if (tailCrashing) {
            tailRotorPower = 0;
            tailRotorForce.timesEquals(0);
            tailRotorTorque.timesEquals(0);
        } else
            tailRotorPower = tailRotor.computeForce(tailPitch, rotorSpeed, tailRotorForce,

            tailRotorTorque, windVelocity);

        // For example, a multiplier of 1.2 and powers of 100, 5 and 10 give 138.
        neededPower = rotorTorqueMultiplier * (mainRotorPower + flybarPower + tailRotorPower);
        // One Euler step of the rotor speed: engine table torque minus friction and
        // neededPower/rotorSpeed.
        rotorSpeed = engineModel.computeRotorSpeed(rotorSpeed, throttle, neededPower,

        crashed, isAutorotation);

        // Calculation of the resultant force in the global coordinate
        // system
        totalForce.timesEquals(0.0);
        totalForce.plusEquals(thrustVector);
        totalForce.plusEquals(gravity);
        // Body and tail surface forces are turned into the global frame; the thrust, gravity,
        // contact, tail rotor and air-resistance forces are added as given.
        totalForce.plusEquals(toGlobal(bodyForce));
        totalForce.plusEquals(toGlobal(verticalTailForce));
        totalForce.plusEquals(toGlobal(horizontalTailForce));
        totalForce.plusEquals(contactForce);
        totalForce.plusEquals(tailRotorForce);
        totalForce.plusEquals(airResistance);

        // resultant torque
        totalTorque.timesEquals(0.0);
        // Torques are summed as the helpers return them, with no frame change.
        totalTorque.plusEquals(bodyTorque);
        totalTorque.plusEquals(verticalTailTorque);
        totalTorque.plusEquals(horizontalTailTorque);
        totalTorque.plusEquals(contactTorque);
        totalTorque.plusEquals(tailRotorTorque);
        totalTorque.plusEquals(airResistanceTorque);

        // resistance torques in x and z
        // with respect to the local body coordinate system
        double rRotorSpeed;
        // Damping uses at least 30% of the mean rotor speed, so it does not vanish with a stopped
        // rotor. For example, a mean of 150 and a speed of 20 give 45, and with rotorInertia 0.024
        // a roll rate of 2 rad/s adds -2.16.
        rRotorSpeed = Math.max(rotorSpeed, 0.3 * data.meanRotorOmega);
        totalTorque.set(0, 0, totalTorque.get(0, 0) + rotorTorque.get(0, 0)
                + rotorInertia * 1 * rRotorSpeed * (-omegaLocal.get(0, 0)));
        totalTorque.set(2, 0, totalTorque.get(2, 0) + rotorTorque.get(2, 0)
                + rotorInertia * 1 * rRotorSpeed * (-omegaLocal.get(2, 0)));
        // The rotor reaction torque about y is applied only while the engine drives the rotor.
        if (!isAutorotation)
            totalTorque.set(1, 0, totalTorque.get(1, 0)
                    + rotorTorque.get(1, 0));
        // create vectors to new speeds
        updateVelocityAndAngularVelocity(totalForce, totalTorque);
    }

    /**
     * Read configuration values.
     */
    @Override
    public void readObjectSpecificData(ConfigReader configReader) {

        // A fresh config object replaces any earlier one.
        data = new HelicopterConfig();
        data.readConfig(configReader);
    }

    /**
     * Set object for controller interface
     *
     */
    @Override
    public void setController(ControllerInterface c) {
        // The thrust status query in physicalTimeStep and the swashplate both read this
        // controller.
        controller = c;
        swashplate.setController(controller);
    }

    public OctreeListener getOctreeListener() {
        // Returns the manager from the latest getContactManager call, or null if there was none.
        return contactManager;
    }

    @Override
    public void setStatusLine(JTextField statusLine) {
        // statusLine is null until this runs, so it must precede printStatus.
        this.statusLine = statusLine;
        this.statusLine.setFont(new Font("Monospaced", Font.PLAIN, 12));
    }

    @Override
    public void printStatus() {
        // statusFormat is assigned only in the constructor, to 0 or 1.
        switch (statusFormat) {
        case 0:
            // Speeds in m/s times 3.6 give km/h, so 10 m/s shows 36, and ground speed uses only x
            // and z. Radians times 180/π give degrees, the yaw command over 2π gives Hz, and
            // rotorSpeed*30/π gives rpm, so 157.08 rad/s shows 1500.
            statusLine.setText(
                    String.format(" Height: % 5.1fm - Rate of Ascend: % 4.1fm/s - "
                                    + "Ground Speed: %4.1fkm/h - Wind speed: %4.1fkm/h "
                                    + "Pitch: %5.1f\u00b0 Nick: %5.1f\u00b0 Roll: %5.1f\u00b0 "
                                    + "Yaw: %5.1fHz : %4.0f U/min"

                    , position.get(1, 0), velocity.get(1, 0),
                    3.6 * Math.sqrt(velocity.get(0, 0)
                            * velocity.get(0, 0) + velocity.get(2, 0)
                            * velocity.get(2, 0)), windVelocity.norm2() * 3.6,
                    180 / Math.PI * swashplate.getPitchCommand(),
                    180 / Math.PI * cyclicNick, 180 / Math.PI * cyclicRoll,
                    1 / (2 * Math.PI) * swashplate.getYawCommand(),
                    rotorSpeed * 30 / Math.PI
                    ));
            break;
        case 1:
            statusLine.setText(String.format(
                    "Poition: x: %7.1f   y: %7.1f    z: %7.1f ",
                    position.get(0, 0), position.get(1, 0),
                    position.get(2, 0)));
            break;

        case 2:
            statusLine.setText(String
                    .format("Gravity: %10.3f Thrust: %10.3f Aerodynamic: %10.3f AirResistance: %10.3f Power: %10.4f    %4.0f U/min  Stall: %4d%%",

                    gravity.get(1, 0),
                    thrustVector.get(1, 0),
                    toGlobal(bodyForce).get(1, 0),
                    airResistance.get(1, 0),
                    neededPower, rotorSpeed * 30 / Math.PI,
                    (int) (mainRotor.getStallRatio() * 100)));
            break;

        case 3:
            statusLine.setText(String.format(
                    " Physical Time: %6.1fs - Height: % 5.1fm - Rate of Ascend: % 4.1fm/s - "
                            + "Ground Speed: %4.1fkm/h -  %4.0f U/min -  "
                            + "Pitch: %5.1f\u00b0 Nick: %5.1f\u00b0 Roll: %5.1f\u00b0 Yaw: %5.1fHz "

                    , (float) elapsedTime, position.get(1, 0),
                    velocity.get(1, 0),
                    3.6 * Math.sqrt(velocity.get(0, 0)
                            * velocity.get(0, 0) + velocity.get(2, 0)
                            * velocity.get(2, 0)), rotorSpeed * 30 / Math.PI,
                    180 / Math.PI * swashplate.getPitchCommand(),
                    180 / Math.PI * cyclicNick, 180 / Math.PI * cyclicRoll,
                    1 / (2 * Math.PI) * swashplate.getYawCommand()));
            break;

        default:
            // Any other value clears the line.
            statusLine.setText("");
            break;
        }

        totalForce.plusEquals(thrustVector);
        totalForce.plusEquals(gravity);
        totalForce.plusEquals(toGlobal(bodyForce));
        totalForce.plusEquals(toGlobal(verticalTailForce));
        totalForce.plusEquals(toGlobal(horizontalTailForce));
        totalForce.plusEquals(contactForce);
        totalForce.plusEquals(tailRotorForce);
        totalForce.plusEquals(airResistance);
    }


    @Override
    public double getLowestLocalY() {
        // Returns the value last passed to setYmin, or 0 before that.
        return lowestLocalY;
    }


    @Override
    public void setYmin(float yMin) {
        this.lowestLocalY = yMin;
    }


    @Override
    public void addCrashListener(CrashListener crashListener) {
        // Adds to the same list that was passed to crashDetector in the constructor.
        crashListeners.add(crashListener);
    }


    @Override
    public void simulateTailCrash() {
        // Stays set until reset; from the next step, the tail rotor gives no force, torque or
        // power.
        tailCrashing = true;
    }


    @Override
    public boolean isCrashing() {
        // True from a detected crash until reset.
        return crashed;
    }

}

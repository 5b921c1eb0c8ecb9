package ch.ntb.HeliX.physics.Helicopter_V1_1;

/**
 * This class calculates the rotor speed from the engine torque curve
 *
 */
final class TorqueCurve {


    private double[] tableOmega;

    private double torqueValues[];

    private int pointCount;

    private double inertia;

    private double autorotationFriction;

    private double timeStep;

    private double gearFriction;

    private double minOmega;

    /**
     * This function create the motor-sheet
     * @param torqueData array with the engine sheet data
     * @param meanOmega mean engine speed
     * @param frequencyRatio engine frequency ratio
     * @param inertia intertia of the rotor
     * @param gearFriction friction material factor
     * @param autorotationFriction auto rotation friction factor
     * @param timeStep time step
     */
    public TorqueCurve(double[] torqueData,

            double meanOmega, double frequencyRatio,

            double inertia,

            double gearFriction,

            double autorotationFriction,

            double timeStep) {
        this.inertia = inertia;

        this.timeStep = timeStep;

        this.gearFriction = gearFriction;

        this.autorotationFriction = autorotationFriction;

        // minOmega is compared with rotor speed in computeRotorSpeed, as 30% of the mean speed.
        minOmega = 0.3 * meanOmega;

        buildTable(torqueData, frequencyRatio);

    }

    private void buildTable(double[] torqueData, double frequencyRatio) {
        /**
         * Sort the engine table
         */
        int dataLength = torqueData.length;
        // The input is flattened (rpm, torque) pairs, so an odd length ends the JVM.
        if(dataLength % 2 == 1){
            System.err.println("Odd number of torque numbers");
            System.exit(1);
        }
        boolean change = true;
        // The pairs are bubble-sorted by rpm in the caller's array itself. An empty array fails at
        // torqueData[1].
        while (change) {
            change = false;
            for (int i = 0; i < (dataLength - 2); i = i + 2) {
                if (torqueData[i] > torqueData[i + 2]) {
                    double valueHelp = torqueData[i];
                    torqueData[i] = torqueData[i + 2];
                    torqueData[i + 2] = valueHelp;
                    valueHelp = torqueData[i + 1];
                    torqueData[i + 1] = torqueData[i + 3];
                    torqueData[i + 3] = valueHelp;
                    change = true;
                }
            }
        }

        int datapoints = dataLength / 2;

        pointCount = datapoints + 2;

        // torque / omega table
        tableOmega = new double[pointCount];

        torqueValues = new double[pointCount];

        // Guard points at -10 and 1e7 bracket every reachable omega. The low guard repeats the
        // torque of the lowest-rpm pair, and the high guard has torque 0.
        tableOmega[0] = -10.0;

        torqueValues[0] = torqueData[1];

        for (int i = 1; i < pointCount - 1; i++) {

            // Engine rpm becomes rotor rad/s. For example, 3000 rpm with frequencyRatio=10 gives
            // 3000/30*PI/10 = 31.4.
            tableOmega[i] = torqueData[2 * (i - 1)] / 30.0 * Math.PI / frequencyRatio;

            torqueValues[i]=torqueData[2 * (i - 1) + 1];

        }

        tableOmega[pointCount - 1] = 1.0e7;

        torqueValues[pointCount - 1] = 0.0;
    }

    public final double computeRotorSpeed(double omega,

            double throttle,

            double neededPower,

            boolean crashed, boolean isAutorotation) {
        double engineTorque = 0.0;

        double factor = 0.0;

        double newOmega = 0.0;

        if (crashed)
            newOmega = 0.0;
        else {
            if (! isAutorotation) {

                factor = gearFriction;

                // fit table of engine
                int n1 = 0, /* for which points is it applied */

                n2 = 1; /* for which points is it applied */

                // This takes the highest table point below omega, so omega lies between it and
                // the next one. If there is none, it interpolates between the guard and the first
                // point.
                for (int n = pointCount - 2; n > 0; n--) {
                    if (omega > tableOmega[n]) {
                        n1 = n; // for which points is it applied
                        n2 = n + 1; // for which points is it applied
                        break;
                    }
                } // fit table of engine

                // Engine torque acts only while omega is below the throttle target.
                if (omega >= throttle)

                    engineTorque = 0.0; // test throttle position
                else

                    engineTorque = torqueValues[n1]

                    + (omega - tableOmega[n1])

                    / (tableOmega[n2] - tableOmega[n1])

                    * (torqueValues[n2] - torqueValues[n1]);
            } else
                factor = autorotationFriction;

            double loadTorque=0;

            // The omega > 0 check keeps neededPower/omega from dividing by zero.
            if (omega > 0)

                loadTorque = neededPower / omega;

            // This is one Euler step. For example, omega=100, timeStep=0.01, inertia=0.05, torque=2,
            // factor=0.001 and neededPower=50 give 100 + 0.2*(2 - 0.1 - 0.5) = 100.28.
            newOmega = omega + timeStep /(inertia) * (engineTorque - (omega * factor)

                            - loadTorque);

            // Below the threshold, the speed loses 4*timeStep per step and is clamped at 0.
            if (newOmega <= minOmega) {
                newOmega -= timeStep *4.0; // test end of auto rotation

                if (newOmega < 0.0)
                         newOmega = 0.0; // test end of auto rotation
            }

        }

        return newOmega;

    } // computeRotorSpeed

} // TorqueCurve

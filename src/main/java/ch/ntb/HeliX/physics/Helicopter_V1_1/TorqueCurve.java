package ch.ntb.HeliX.physics.Helicopter_V1_1;

/**
 * This class calculates the rotor speed from the engine torque curve
 *
 */
final class TorqueCurve {


    private double[] torqueRpm;

    private double torqueValues[];

    private int pointCount;

    private double inertia;

    private double autorotationFactor;

    private double rotorInertia;

    private double bladeFactor;

    private double minTorque;

    /**
     * This function create the motor-sheet
     * @param m torqueData array with the engine sheet data
     * @param mean mean engine speed
     * @param r engine frequency ratio
     * @param i intertia of the rotor
     * @param b friction material factor
     * @param f auto rotation friction factor
     * @param t time step
     */
    public TorqueCurve(double[] m,

            double mean, double r,

            double i,

            double b,

            double f,

            double t) {
        inertia = i;

        // rotorInertia holds the time step t, not an inertia.
        rotorInertia=t;

        bladeFactor = b;

        autorotationFactor = f;

        // minTorque is compared with rotor speed in computeTorque, as 30% of the mean speed.
        minTorque = 0.3 * mean;

        buildTable(m, r);

    }

    private void buildTable(double[] m, double r) {
        /**
         * Sort the engine table
         */
        int dataLength = m.length;
        // The input is flattened (rpm, torque) pairs, so an odd length ends the JVM.
        if(dataLength % 2 == 1){
            System.err.println("Odd number of torque numbers");
            System.exit(1);
        }
        boolean change = true;
        // The pairs are bubble-sorted by rpm in the caller's array itself. An empty array fails at
        // m[1].
        while (change) {
            change = false;
            for (int i = 0; i < (dataLength - 2); i = i + 2) {
                if (m[i] > m[i + 2]) {
                    double valueHelp = m[i];
                    m[i] = m[i + 2];
                    m[i + 2] = valueHelp;
                    valueHelp = m[i + 1];
                    m[i + 1] = m[i + 3];
                    m[i + 3] = valueHelp;
                    change = true;
                }
            }
        }

        int datapoints = dataLength / 2;

        pointCount = datapoints + 2;

        // torque / omega table
        torqueRpm = new double[pointCount];

        torqueValues = new double[pointCount];

        // Guard points at -10 and 1e7 bracket every reachable omega. The low guard repeats the
        // torque of the lowest-rpm pair, and the high guard has torque 0.
        torqueRpm[0] = -10.0;

        torqueValues[0] = m[1];

        for (int i = 1; i < pointCount - 1; i++) {

            // Engine rpm becomes rotor rad/s. For example, 3000 rpm with r=10 gives 3000/30*PI/10
            // = 31.4.
            torqueRpm[i] = m[2 * (i - 1)] / 30.0 * Math.PI / r;

            torqueValues[i]=m[2 * (i - 1) + 1];

        }

        torqueRpm[pointCount - 1] = 1.0e7;

        torqueValues[pointCount - 1] = 0.0;
    }

    public final double computeTorque(double omega,

            double throttle,

            double netForce,

            boolean crashed, boolean isAutorotation) {
        double friction = 0.0;

        double factor = 0.0;

        double o = 0.0;

        if (crashed)
            o = 0.0;
        else {
            if (! isAutorotation) {

                factor = bladeFactor;

                // fit table of engine
                int n1 = 0, /* for which points is it applied */

                n2 = 1; /* for which points is it applied */

                // This takes the highest table point below omega, so omega lies between it and
                // the next one. If there is none, it interpolates between the guard and the first
                // point.
                for (int n = pointCount - 2; n > 0; n--) {
                    if (omega > torqueRpm[n]) {
                        n1 = n; // for which points is it applied
                        n2 = n + 1; // for which points is it applied
                        break;
                    }
                } // fit table of engine

                // Engine torque acts only while omega is below the throttle target.
                if (omega >= throttle)

                    friction = 0.0; // test throttle position
                else

                    friction = torqueValues[n1]

                    + (omega - torqueRpm[n1])

                    / (torqueRpm[n2] - torqueRpm[n1])

                    * (torqueValues[n2] - torqueValues[n1]);
            } else
                factor = autorotationFactor;

            double initialOmega=0;

            // The omega > 0 check keeps netForce/omega from dividing by zero.
            if (omega > 0)

                initialOmega = netForce / omega;

            // This is one Euler step. For example, omega=100, t=0.01, inertia=0.05, torque=2,
            // factor=0.001 and netForce=50 give 100 + 0.2*(2 - 0.1 - 0.5) = 100.28.
            o = omega + rotorInertia /(inertia) * (friction - (omega * factor)

                            - initialOmega);

            // Below the threshold, the speed loses 4*t per step and is clamped at 0.
            if (o <= minTorque) {
                o -= rotorInertia *4.0; // test end of auto rotation

                if (o < 0.0)
                         o = 0.0; // test end of auto rotation
            }

        }

        return o;

    } // computeTorque

} // TorqueCurve

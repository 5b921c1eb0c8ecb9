/*
 * Turns raw controller axes into pitch, nick, roll and yaw commands. Each update call polls the
 * controller once, bends each axis with a sign-keeping power curve and maps it linearly onto a
 * configured min/max range; the getters return what the latest update stored. Nick and roll also
 * drive a second, coupled value over its own range from the same curved input. Without a
 * controller, update leaves the commands unchanged, so they stay zero after construction or reset.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import ch.ntb.HeliX.interfaces.ControllerInterface;

final class ControlInputMapper {
    private double pitchCommand;
    private double nickCommand;
    private double nickCoupling;
    private double rollCommand;
    private double rollCoupling;
    private double yawCommand;

    private double pitchMean;
    private double pitchRange;
    private double nickMean;
    private double nickRange;
    private double rollMean;
    private double rollRange;
    private double nickCouplingMean;
    private double nickCouplingRange;
    private double rollCouplingMean;
    private double rollCouplingRange;
    private double yawScale;

    private double pitchExponent;
    private double nickExponent;
    private double rollExponent;
    private double yawExponent;

    private ControllerInterface controller;

    public ControlInputMapper(
            double[] pitchRange,
            double[] nickRange,
            double[] nickCouplingRange,
            double[] rollRange,
            double[] rollCouplingRange,
            double yawScale,
            double pitchExponent,
            double nickExponent,
            double rollExponent,
            double yawExponent) {
        // Each [min, max] pair becomes a centre and half-width so that input +1 gives max and -1
        // gives min; e.g. [-0.1, 0.2] gives mean 0.05 and half-range 0.15. Each array needs at
        // least two entries.
        this.pitchMean = 0.5 * (pitchRange[0] + pitchRange[1]);
        this.pitchRange = 0.5 * (pitchRange[1] - pitchRange[0]);
        this.nickMean = 0.5 * (nickRange[0] + nickRange[1]);
        this.nickRange = 0.5 * (nickRange[1] - nickRange[0]);
        this.nickCouplingMean = 0.5 * (nickCouplingRange[0] + nickCouplingRange[1]);
        this.nickCouplingRange = 0.5 * (nickCouplingRange[1] - nickCouplingRange[0]);
        this.rollMean = 0.5 * (rollRange[0] + rollRange[1]);
        this.rollRange = 0.5 * (rollRange[1] - rollRange[0]);
        this.rollCouplingMean = 0.5 * (rollCouplingRange[0] + rollCouplingRange[1]);
        this.rollCouplingRange = 0.5 * (rollCouplingRange[1] - rollCouplingRange[0]);
        this.yawScale = yawScale;
        this.pitchExponent = pitchExponent;
        this.nickExponent = nickExponent;
        this.rollExponent = rollExponent;
        this.yawExponent = yawExponent;
        // Commands start at zero, not at the range centres.
        this.reset();
    }

    /**
     * Clears the commands only; ranges, exponents and the controller stay as they are.
     */
    public final void reset() {
        this.pitchCommand = 0.0;
        this.nickCommand = 0.0;
        this.nickCoupling = 0.0;
        this.rollCommand = 0.0;
        this.rollCoupling = 0.0;
        this.yawCommand = 0.0;
    }

    public final void update() {
        // With no controller set, all commands keep their previous values.
        if (this.controller != null) {
            double value;
            double powered;

            value = this.controller.getPitch();
            // Raising |value| and restoring the sign keeps the curve odd and avoids NaN from
            // Math.pow on a negative base with a fractional exponent; e.g. exponent 2 maps -0.5 to
            // -0.25.
            powered = Math.signum(value) * Math.pow(Math.abs(value), this.pitchExponent);
            this.pitchCommand = this.pitchMean + this.pitchRange * powered;

            value = this.controller.getNick();
            powered = Math.signum(value) * Math.pow(Math.abs(value), this.nickExponent);
            this.nickCommand = this.nickMean + this.nickRange * powered;
            // The coupling reuses the curved nick input of nickCommand, mapped onto its own range.
            this.nickCoupling = this.nickCouplingMean + this.nickCouplingRange * powered;

            value = this.controller.getRoll();
            powered = Math.signum(value) * Math.pow(Math.abs(value), this.rollExponent);
            this.rollCommand = this.rollMean + this.rollRange * powered;
            this.rollCoupling = this.rollCouplingMean + this.rollCouplingRange * powered;

            value = this.controller.getYaw();
            powered = Math.signum(value) * Math.pow(Math.abs(value), this.yawExponent);
            // Yaw has no mean, so zero input always gives a zero yaw command.
            this.yawCommand = powered * this.yawScale;
        }
    }

    public final double getPitchCommand() {
        return this.pitchCommand;
    }

    public final double getNickCommand() {
        return this.nickCommand;
    }

    public final double getNickCoupling() {
        return this.nickCoupling;
    }

    public final double getRollCommand() {
        return this.rollCommand;
    }

    public final double getRollCoupling() {
        return this.rollCoupling;
    }

    public final double getYawCommand() {
        return this.yawCommand;
    }

    /**
     * null is accepted and turns update into a no-op.
     */
    public final void setController(ControllerInterface controller) {
        this.controller = controller;
    }
}

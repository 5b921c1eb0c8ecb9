/*
 * Stand-in for the Xith3D engine, which can't be had here: how a RotatableGroup turns: its speeds
 * about the X, Y and Z axes (radians per second). The order of the turns is not kept.
 */
package org.xith3d.schedops.movement;

public class TransformationDirectives {

	public static enum AxisOrder {
		XYZ
	}

	private final float speedX, speedY, speedZ;

	public TransformationDirectives(float speedX, float speedY, float speedZ, AxisOrder axisOrder) {
		this.speedX = speedX;
		this.speedY = speedY;
		this.speedZ = speedZ;
	}

	float[] getSpeeds() {
		return new float[] { speedX, speedY, speedZ };
	}
}

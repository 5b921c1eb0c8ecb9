// Stand-in for the OpenMali spatial library (org.openmali.spatial.bodies): the plane a*x+b*y+c*z+d = 0.
// It is only handed to the stand-in Clipper, which draws nothing, so its values are not kept.
package org.openmali.spatial.bodies;

public class Plane {

	/**
	 * OpenMali's Plane keeps the four coefficients; this set drops them.
	 */
	public void set(float a, float b, float c, float d) {
	}
}

// Stand-in for the OpenMali spatial library (org.openmali.spatial.bodies): the plane a*x+b*y+c*z+d = 0;
// as a clip plane it keeps the side where that sum is >= 0.
package org.openmali.spatial.bodies;

public class Plane {
	private float a, b, c, d;

	public void set(float a, float b, float c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}

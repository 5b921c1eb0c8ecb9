// Stand-in for the OpenMali math library (org.openmali.vecmath2): an RGB colour, components in [0,1].
package org.openmali.vecmath2;

public class Colorf {
	public static final Colorf WHITE = new Colorf(1f, 1f, 1f);
	public static final Colorf BLACK = new Colorf(0f, 0f, 0f);
	public static final Colorf RED = new Colorf(1f, 0f, 0f);
	public static final Colorf GREEN = new Colorf(0f, 1f, 0f);
	public static final Colorf YELLOW = new Colorf(1f, 1f, 0f);
	public static final Colorf GRAY90 = new Colorf(0.9f, 0.9f, 0.9f);

	private final float red, green, blue;

	public Colorf(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Colorf))
			return false;
		Colorf c = (Colorf) o;
		return red == c.red && green == c.green && blue == c.blue;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { red, green, blue });
	}
}

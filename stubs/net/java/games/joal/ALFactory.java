// Stand-in for JOAL 1.x (net.java.games.joal): hands out the one sound device.
package net.java.games.joal;

public class ALFactory {
	private static AL al;

	public static synchronized AL getAL() {
		if (al == null)
			al = new AL();
		return al;
	}
}

/*
 * Stand-in for the Xith3D engine, which can't be had here: the outer type of the render loop's
 * timing modes. Times handed to scheduled operations are counted in the units of the mode.
 */
package org.xith3d.loop;

public abstract class UpdatingThread {

	public static enum TimingMode {
		/**
		 * Xith3D's TimingMode also has MILLISECONDS, which this stub lacks.
		 */
		MICROSECONDS(1000000L), NANOSECONDS(1000000000L);

		private final long divisor;

		private TimingMode(long divisor) {
			this.divisor = divisor;
		}

		/** @return units per second */
		public long getDivisor() {
			return divisor;
		}

		public float getSecondsAsFloat(long time) {
			return (float) ((double) time / divisor);
		}

		public long getNanoSeconds(long time) {
			return time * (1000000000L / divisor);
		}
	}
}

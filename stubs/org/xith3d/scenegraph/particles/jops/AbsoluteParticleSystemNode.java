/*
 * Stand-in for the Xith3D engine, which can't be had here: a particle system node placed in world
 * coordinates (only the project's unused particle code refers to it; nothing is drawn).
 */
package org.xith3d.scenegraph.particles.jops;

public class AbsoluteParticleSystemNode extends ParticleSystemNode {

	/**
	 * Ignored here; Xith3D shows the generators and point masses when this is set.
	 */
	public void setShowGeneratorsAndPointMasses(boolean show) {
	}
}

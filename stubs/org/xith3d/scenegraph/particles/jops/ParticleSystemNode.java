/*
 * Stand-in for the Xith3D engine, which can't be had here: a scene-graph node showing a particle
 * system (only the project's unused particle code refers to it; nothing is drawn).
 */
package org.xith3d.scenegraph.particles.jops;

import org.softmed.jops.ParticleSystem;
import org.xith3d.scenegraph.Node;

public class ParticleSystemNode extends Node {

	/**
	 * The system is not kept, unlike Xith3D's node, which shows it.
	 */
	public void setParticleSystem(ParticleSystem particleSystem) {
	}
}

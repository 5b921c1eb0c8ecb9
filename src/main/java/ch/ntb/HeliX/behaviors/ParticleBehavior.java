/*
 * Keeps a particle transform group in step with an object. Every update copies the object group's
 * current local transform into the particle group, so the particles follow the object frame by
 * frame.
 */
package ch.ntb.HeliX.behaviors;

import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.TransformGroup;

public class ParticleBehavior extends Behavior
{
	private TransformGroup particleTG;
	private TransformGroup objectTG;
	
	public ParticleBehavior (TransformGroup particleTG, TransformGroup objectTG)
	{
		this.particleTG = particleTG;
		this.objectTG = objectTG;
	}
	
	public boolean isPersistent()
	{
		return true;
	}

	@Override
	public void reset()
	{
		
	}

	public void update (long gameTime, long frameTime, TimingMode timingMode)
	{		
		particleTG.setTransform(objectTG.getTransform().getCopy());
		
	}

}

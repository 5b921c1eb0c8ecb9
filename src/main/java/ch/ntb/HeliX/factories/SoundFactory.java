package ch.ntb.HeliX.factories;

import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.interfaces.SoundFactoryInterface;
import ch.ntb.HeliX.sound.PointSound;

/**
 * SoundFactory creates the sound class for the simulation. 
 * Normal sounds
 */
public class SoundFactory implements SoundFactoryInterface{

	/**
	 * creates instance of the class PointSound.
	 * @param soundFile location of sound wave file.
	 * @param simulation the simulation instance.
	 * @param pitchToZero for doppler effect.
	 * @param loopEnabled defines whether sound loop is enabled.
	 * @return the PointSound object, or null if no sound is available.
	 */
	public static PointSound createObjectSound(String soundFile, SimulationInterface simulation, boolean pitchToZero, boolean loopEnabled) {
		System.out.println("Creating Sound "+soundFile);
		// only create the sound if sound is available
		if (simulation.isSoundAvailable()) {
			PointSound sound = new PointSound(soundFile, pitchToZero, loopEnabled);
			// The sound is paused right after creation, before its volume and distance range are
			// set.
			sound.pause();
			sound.setMaxVolume(1.0f);
			sound.setMinVolume(0.0f);
			sound.setVolume(1.0f);
			sound.setMaxDistance(100);
			sound.setReferenceDistance(10);
			return sound;
		}
		return null;
	}
	
}

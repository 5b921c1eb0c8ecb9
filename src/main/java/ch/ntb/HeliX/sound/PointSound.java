/*
 * Wraps an OpenAL source as a positional sound. The constructor sets the full gain range, a
 * 10-unit reference distance and a 100-unit maximum distance, and leaves the source paused. Each
 * setter forwards a single property to the source.
 */
package ch.ntb.HeliX.sound;

import net.java.games.joal.AL;

public class PointSound extends Sound
{
	public PointSound(String soundFile, boolean pitchToZero, boolean loopEnabled){
		super(soundFile, pitchToZero, loopEnabled);
		this.setVolume(1.0f);
		this.setMaxVolume(1.0f);
		this.setMinVolume(0.0f);
		this.setMaxDistance(100);
		this.setReferenceDistance(10);
		this.pause();
	}
	
	public void setPosition(float[] pos){
		int er;
		// A source id of 0 means the driver supplied no source, so every setter does nothing.
		if(source[0] == 0) return;
		// Reading the error first clears any earlier pending error, so the check after alSourcefv
		// reports only this call; the array is read from offset 0 and holds x, y, z.
		er = al.alGetError();
		if (er != 0) System.out.println("PS1 Sound error: " + er);		
		al.alSourcefv(source[0], AL.AL_POSITION,pos,0);
		er = al.alGetError();
		if (er != 0) System.out.println("PS2 Sound error: " + er);
	}
	
	public void setVelocity(float[] vel){
		int er;
		if(source[0] == 0) return;
		er = al.alGetError();
		if (er != 0) System.out.println("PS3 Sound error: " + er);
		al.alSourcefv(source[0], AL.AL_VELOCITY,vel,0);
		er = al.alGetError();
		if (er != 0) System.out.println("PS4 Sound error: " + er);
	}
	
	public void setMaxVolume(float maxVolume){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_MAX_GAIN,maxVolume);
	}
	
	public void setMinVolume(float minVolume){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_MIN_GAIN,minVolume);
	}
	
	public void setMaxDistance(float maxDistance){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_MAX_DISTANCE,maxDistance);
	}
	
	public void setPitch(float pitch){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_PITCH,pitch);
	}
	
	public void setRolloffFactor(float factor){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_ROLLOFF_FACTOR,factor);
	}
	
	public void setDopplerFactor(float factor){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_DOPPLER_FACTOR,factor);
	}
	
	public void setReferenceDistance(float referenceDistance){
		if(source[0] == 0) return;
		al.alSourcef(source[0], AL.AL_REFERENCE_DISTANCE,referenceDistance);
	}

	
}

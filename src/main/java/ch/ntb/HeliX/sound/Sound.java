package ch.ntb.HeliX.sound;

import net.java.games.joal.AL;

public abstract class Sound
{
	/**
	 * Holds one OpenAL source id. Sounds made from the same file share the same array, so settings
	 * on one affect the others.
	 */
	protected int source[];
	/**
	 * Static and shared by all sounds; set from the driver in every constructor.
	 */
	protected static AL al;

	/**
	 * Constructor of the class "Sound", assigns the given "source" a sound.
	 * @param soundFile path of sound file to load
	 * */
	public Sound(String soundFile, boolean pitchToZero, boolean loopEnabled){		
		SoundDriver driver = SoundDriver.getInstance();
		// Without a driver or a loaded file, this falls back to new int[1], whose 0 entry disables
		// every operation.
		source = (driver != null) ? driver.getSource(soundFile, pitchToZero, loopEnabled) : null;
		// an empty source makes all sound operations no-ops
		if(source == null) source = new int[1];
		al = SoundDriver.getAl();
	}	
	/**
	 * Assigns the given "source" the gain "volume".
	 * @param gain [0.0<-->1.0]
	 * */
	public void setVolume(float gain) {
		int er;
		// A 0 source means nothing was loaded; skip the call.
		if(source[0]==0) return;
		er = al.alGetError();
		if (er != 0) System.out.println("S9 Sound error: " + er);
		al.alSourcef(source[0], AL.AL_GAIN,gain);
		er = al.alGetError();
		if (er != 0) System.out.println("S9 Sound error: " + er);
	}
	
	public void play(){
		if(source[0]==0) return;
		al.alSourcePlay(source[0]);
	}
	
	public void pause(){
		if(source[0]==0) return;
		al.alSourcePause(source[0]);
	}
	
	public void rewind(){
		if(source[0]==0) return;
		al.alSourceRewind(source[0]);
	}
	
	public void stop(){
		if(source[0]==0) return;
		al.alSourceStop(source[0]);
	}
	
}

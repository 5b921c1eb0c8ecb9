/*
 * Sets up OpenAL once, holds the listener state, and loads WAV files into buffer and source pairs
 * cached by path, so each sound file gets one shared source. A single lazily created instance
 * serves all callers. The OpenAL handle is static and outlives it until endSoundDriver tears down
 * sources, buffers and the library and clears both. System properties can preload every sound
 * under the models folder and change the pitch range that callers read back.
 */
package ch.ntb.HeliX.sound;

import ch.ntb.HeliX.physics.Topography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import net.java.games.joal.AL;
import net.java.games.joal.ALFactory;
import net.java.games.joal.util.ALut;

public class SoundDriver
{
	static AL al = null;
	private HashMap<String,int[]> buffersMap;
	private HashMap<String,int[]> sourcesMap;
	private static SoundDriver instance;
	
	// lower bound of the sound pitch
	private float minSoundPitch = 0.1f;
	// upper bound of the sound pitch
	private float maxSoundPitch = 1.0f;
	/**
	 * Default equals 1.0 minus 0.1; the constructor recomputes it after any property overrides.
	 */
	private float deltaSoundPitch = 0.9f;
	
	public static SoundDriver getInstance(){
		// A failed construction, including an unparsable pitch property, yields null and leaves
		// instance unset, so the next call tries again.
		if(instance == null) {
			try {
				instance = new SoundDriver();
			} catch (Exception e) {
				System.out.println("SoundDriver could not initialized");
				return null;
			}
		}
		return instance;
	}
	
	private SoundDriver() throws Exception
	{		
		// OpenAL must be up before the maps and preloading, and the maps must exist before
		// loadAllSounds, since getSource reads them.
		initSoundDriver();
			
		buffersMap = new HashMap<String,int[]>();
		sourcesMap = new HashMap<String,int[]>();
		
		// Preload sounds property
		// command: -DheliX.preloadSounds=something
		String preLoad = System.getProperty("heliX.preloadSounds");
		if(preLoad != null){
			loadAllSounds("ressources/models/");
		}
		
		// set pitchs properties
		String minPitch = System.getProperty("heliX.minimalSoundPitch");
		if(minPitch != null){
			minSoundPitch = Float.parseFloat(minPitch);
			System.out.println("minimalSoundPitch set to " + minSoundPitch);
		}
		String maxPitch = System.getProperty("heliX.maximalSoundPitch");
		if(maxPitch != null){
			maxSoundPitch = Float.parseFloat(maxPitch);
			System.out.println("maximalSoundPitch set to " + maxSoundPitch);
		}
		// For example, minimal 0.5 with the default maximal 1.0 gives a delta of 0.5.
		deltaSoundPitch = maxSoundPitch - minSoundPitch;

	}
	
	private void initSoundDriver(){
		// Guarded by the static handle so OpenAL is initialized only once until endSoundDriver
		// sets it back to null.
		if(al == null){
			// init openal
			int er;
			ALut.alutInit();
			
			al = ALFactory.getAL();
			er = al.alGetError();
			if (er != 0) System.out.println("SD1 Sound error : " + er);
	
			setListenerVolume(1.0f);
			er = al.alGetError();
			if (er != 0) System.out.println("SD2 Sound error : " + er);
			// The listener starts at the origin at eye height from the topography, facing -z with
			// +y up and not moving.
			setListenerPosition(new float[]{0.0f,Topography.getHeightOfEyes(),0.0f});
			er = al.alGetError();
			if (er != 0) System.out.println("SD3 Sound error : " + er);
			setListenerOrientation(new float[]{0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f});//orientation takes 2 vectors: 1) orientation itself and 2) "up-vector" 
			er = al.alGetError();
			if (er != 0) System.out.println("SD3 Sound error : " + er);
			setListenerVelocity(new float[]{0.0f,0.0f,0.0f});
			er = al.alGetError();
			if (er != 0) System.out.println("SD4 Sound error : " + er);
			
			float dopplerFactor = 1.0f;
			String stringDopplerFactor = System.getProperty("heliX.dopplerfactor");
			if(stringDopplerFactor != null){
				dopplerFactor = Float.parseFloat(stringDopplerFactor);
				System.out.println("dopplerFactor set to " + dopplerFactor);
			}
			setDopplerFactor(dopplerFactor);
			// 343.3 is the speed of sound in metres per second, which OpenAL uses as the reference
			// for Doppler shift.
			setDopplerVelocity(343.3f);
		}
	}

	public void setListenerPosition(float[] listenerPosition){
		al.alListenerfv(AL.AL_POSITION,listenerPosition,0);
	}
	
	public void setListenerOrientation(float[] listenerOrientation){
		al.alListenerfv(AL.AL_ORIENTATION,listenerOrientation,0);
	}
	
	public void setListenerVelocity(float[] velocity){
		al.alListenerfv(AL.AL_VELOCITY,velocity,0);
	}
	
	public void setListenerVolume(float volume){
		System.out.println("Listener Volume: " + volume);
		al.alListenerf(AL.AL_GAIN,volume);
	}
	
	public void setDopplerFactor(float factor){
		al.alDopplerFactor(factor);
	}
	
	public void setDopplerVelocity(float velocity){
		al.alDopplerVelocity(velocity);
	}
	
	public static AL getAl() {
		return al;
	}
	
	public void endSoundDriver(){
		cleanUp();
		// Sources and buffers are deleted before alutExit, while the context they belong to still
		// exists.
		ALut.alutExit();
		al = null;
		// the next getInstance sets up a new driver with empty caches
		instance = null;
	}
	
	/**
	 * Returns the sound source of the given file, creating and caching it on first use.
	 * @return int source[] - the created sound source or null in any error case 
	 * */
	public int[] getSource(String soundFile,boolean pitchToZero,boolean loopEnabled){

		// A cache hit returns the same array as earlier callers and ignores pitchToZero and
		// loopEnabled, so the first request for a path fixes its settings.
		int[] source = sourcesMap.get(soundFile);
		if(source != null) {
			System.out.println("sound file " + soundFile + " already in buffer");
			return source;
		}
		
		int[] format = new int[1];
		int[] size = new int[2];
		ByteBuffer[] data = new ByteBuffer[1];
		int[] freq = new int[1];
		int[] loop = new int[1];
		
		source = new int[1];		
		int[] buffer = new int[1];

		al = SoundDriver.getAl();

		//load sound
		int er;
		
		er = al.alGetError();
		if (er != 0) System.out.println("S0 Sound error: " + er);
		FileInputStream is = null;
		try {
			is = new FileInputStream(soundFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("Sound file " + soundFile + " could not be loaded");
			return null;
		}

		// Fills format, data, size, freq and loop through their one-element arrays; only the first
		// element of each is read later.
		ALut.alutLoadWAVFile(is, format, data ,size, freq, loop);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		al.alGenBuffers(1, buffer,0);
		er = al.alGetError();
		if (er != 0) System.out.println("S1 Sound error: " + er);
		// A failed buffer allocation returns null, which Sound replaces with a zeroed placeholder
		// so its methods do nothing.
		if(buffer[0]==0) {

			return null;
		}
		al.alGenSources(1,source,0);
		er = al.alGetError();
		if (er != 0) System.out.println("S2 Sound error: " + er);
		if(source[0]==0) {
			// Frees the buffer already made so a failed source allocation leaks nothing.
			al.alDeleteBuffers(1, buffer,0);
			buffer[0] = 0;
			return null;
		}

		al.alBufferData(buffer[0],format[0],data[0],size[0],freq[0]);
		er = al.alGetError();
		if (er != 0) System.out.println("S3 Sound error: " + er);
		al.alSourceQueueBuffers(source[0], 1, buffer,0);
		er = al.alGetError();
		if (er != 0) System.out.println("S4 Sound error: " + er);
		// Clears the pending error so the next check concerns only the pitch call.
		er = al.alGetError();
		if(pitchToZero) al.alSourcef(source[0], AL.AL_PITCH, 0f);
		er = al.alGetError();
		if (er != 0) System.out.println("S5 Sound error: " + er);
		al.alSourcef(source[0], AL.AL_GAIN, 1f);
		er = al.alGetError();
		if (er != 0) System.out.println("S6 Sound error: " + er);
		if(loopEnabled) al.alSourcei(source[0], AL.AL_LOOPING, AL.AL_TRUE);
		else al.alSourcei(source[0], AL.AL_LOOPING, AL.AL_FALSE);
		er = al.alGetError();
		if (er != 0) System.out.println("S7 Sound error: " + er);

		System.out.println("Sound " + soundFile + " created");
		
		// Both maps are filled only on success and under the same key, which cleanUp relies on to
		// find each source's buffer.
		buffersMap.put(soundFile, buffer);
		sourcesMap.put(soundFile, source);
		return source;
	}
		
	private void cleanUp() {
		Iterator<String> iter = sourcesMap.keySet().iterator();
		while(iter.hasNext()){
			String name = iter.next();
			int[] s = sourcesMap.get(name);
			// Each source is stopped before deletion, and its buffer is deleted after the source
			// that queued it.
			al.alSourceStop(s[0]);
			al.alDeleteSources(1, s,0);
			int[] b = buffersMap.get(name);
			al.alDeleteBuffers(1, b,0);
		}
	}
	
	/**
	 * Loads the crash sound with normal pitch and no looping, then walks the given folder
	 * recursively for other sounds.
	 */
	private void loadAllSounds(String basePathString) 
	{
		// the crash sound is always loaded first
		getSource("ressources/miscellaneous/crash.wav",false, false);

		File basePath = new File(basePathString);
		if(basePath != null)
			catchSoundFiles(basePath);
	}
	
	private void catchSoundFiles(File file) 
	{
		// listFiles gives null for a non-directory or an I/O error, so the walk stops there
		// quietly.
		File[] listOfFiles = file.listFiles();

		if(listOfFiles != null){
			for(int i = 0; i < listOfFiles.length; i++) {
				File child = listOfFiles[i];
				if(child != null)
					if(child.isDirectory()){
						catchSoundFiles(child);
					} else {
						if(child.getName().endsWith(".wav")){
							// Backslashes become forward slashes so the cache key matches paths
							// written with /; every preloaded sound gets pitch 0 and looping.
							getSource(child.getPath().replaceAll("\\\\", "/"),true, true);
						}
					}
			}
		}
	}

	public float getMinimalSoundPitch() {
		return minSoundPitch;
	}

	public float getMaximalSoundPitch() {
		return maxSoundPitch;
	}
	
	public float getDeltaSoundPitch() {
		return deltaSoundPitch;
	}
	
}

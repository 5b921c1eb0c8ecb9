// Stand-in for JOAL 1.x utilities (net.java.games.joal.util): opens the stand-in sound device and
// reads WAVE files into sample data for it.
package net.java.games.joal.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.java.games.joal.AL;
import net.java.games.joal.ALFactory;

public class ALut {

	public static void alutInit() {
		ALFactory.getAL();
	}

	/**
	 * Empty in this stub; JOAL's alutExit releases the context and the device that alutInit
	 * opened.
	 */
	public static void alutExit() {
	}

	/**
	 * Reads a RIFF/WAVE stream. Fills format[0] with an AL_FORMAT_* value, data[0] with the samples,
	 * size[0] with their length in bytes, freq[0] with the sample rate and loop[0] with AL_FALSE.
	 */
	public static void alutLoadWAVFile(InputStream stream, int[] format, ByteBuffer[] data, int[] size, int[] freq, int[] loop) {
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
			AudioFormat f = in.getFormat();
			byte[] samples = in.readAllBytes();
			boolean stereo = f.getChannels() == 2;
			if (f.getSampleSizeInBits() == 8)
				format[0] = stereo ? AL.AL_FORMAT_STEREO8 : AL.AL_FORMAT_MONO8;
			else
				format[0] = stereo ? AL.AL_FORMAT_STEREO16 : AL.AL_FORMAT_MONO16;
			data[0] = ByteBuffer.wrap(samples);
			size[0] = samples.length;
			freq[0] = (int) f.getSampleRate();
			loop[0] = AL.AL_FALSE;
		} catch (UnsupportedAudioFileException e) {
			throw new IllegalArgumentException("not a WAVE file", e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

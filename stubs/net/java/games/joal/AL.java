// Stand-in for JOAL 1.x (net.java.games.joal): the OpenAL sound device. Nothing is heard; it hands out
// buffer and source ids and reports an unknown id through alGetError.
package net.java.games.joal;

import java.nio.Buffer;
import java.util.HashSet;
import java.util.Set;

public class AL {
	public static final int AL_FALSE = 0;
	public static final int AL_TRUE = 1;
	public static final int AL_PITCH = 0x1003;
	public static final int AL_POSITION = 0x1004;
	public static final int AL_VELOCITY = 0x1006;
	public static final int AL_LOOPING = 0x1007;
	public static final int AL_GAIN = 0x100A;
	public static final int AL_MIN_GAIN = 0x100D;
	public static final int AL_MAX_GAIN = 0x100E;
	public static final int AL_ORIENTATION = 0x100F;
	public static final int AL_REFERENCE_DISTANCE = 0x1020;
	public static final int AL_ROLLOFF_FACTOR = 0x1021;
	public static final int AL_MAX_DISTANCE = 0x1023;
	public static final int AL_FORMAT_MONO8 = 0x1100;
	public static final int AL_FORMAT_MONO16 = 0x1101;
	public static final int AL_FORMAT_STEREO8 = 0x1102;
	public static final int AL_FORMAT_STEREO16 = 0x1103;
	public static final int AL_INVALID_NAME = 0xA001;
	public static final int AL_DOPPLER_FACTOR = 0xC000;

	private final Set<Integer> buffers = new HashSet<Integer>();
	private final Set<Integer> sources = new HashSet<Integer>();
	private int nextId = 1;
	private int error;

	AL() {
	}

	/** Returns the first error since the last call and clears it. */
	public synchronized int alGetError() {
		int e = error;
		error = 0;
		return e;
	}

	private void check(Set<Integer> ids, int id) {
		if (!ids.contains(id) && error == 0)
			error = AL_INVALID_NAME;
	}

	public synchronized void alListenerf(int param, float value) {
	}

	public synchronized void alListenerfv(int param, float[] values, int offset) {
	}

	public synchronized void alDopplerFactor(float factor) {
	}

	public synchronized void alDopplerVelocity(float velocity) {
	}

	public synchronized void alGenBuffers(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			ids[offset + i] = nextId++;
			buffers.add(ids[offset + i]);
		}
	}

	public synchronized void alGenSources(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			ids[offset + i] = nextId++;
			sources.add(ids[offset + i]);
		}
	}

	/**
	 * Valid ids in the list are removed even when another id is unknown, unlike OpenAL, which
	 * records AL_INVALID_NAME and deletes none of them.
	 */
	public synchronized void alDeleteBuffers(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			check(buffers, ids[offset + i]);
			buffers.remove(ids[offset + i]);
		}
	}

	public synchronized void alDeleteSources(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			check(sources, ids[offset + i]);
			sources.remove(ids[offset + i]);
		}
	}

	public synchronized void alBufferData(int buffer, int format, Buffer data, int size, int freq) {
		check(buffers, buffer);
	}

	public synchronized void alSourceQueueBuffers(int source, int n, int[] ids, int offset) {
		check(sources, source);
		for (int i = 0; i < n; i++)
			check(buffers, ids[offset + i]);
	}

	/**
	 * param and value are ignored, and an unknown param raises no AL_INVALID_ENUM as it does in
	 * OpenAL. The other source calls likewise only check the id.
	 */
	public synchronized void alSourcef(int source, int param, float value) {
		check(sources, source);
	}

	public synchronized void alSourcei(int source, int param, int value) {
		check(sources, source);
	}

	public synchronized void alSourcefv(int source, int param, float[] values, int offset) {
		check(sources, source);
	}

	public synchronized void alSourcePlay(int source) {
		check(sources, source);
	}

	public synchronized void alSourcePause(int source) {
		check(sources, source);
	}

	public synchronized void alSourceRewind(int source) {
		check(sources, source);
	}

	public synchronized void alSourceStop(int source) {
		check(sources, source);
	}
}

// Stand-in for JOAL 1.x (net.java.games.joal): the OpenAL sound device. Nothing is heard; it hands out
// buffer and source ids and keeps what is set on the listener, the buffers and the sources.
package net.java.games.joal;

import java.nio.Buffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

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
	public static final int AL_SOURCE_STATE = 0x1010;
	public static final int AL_INITIAL = 0x1011;
	public static final int AL_PLAYING = 0x1012;
	public static final int AL_PAUSED = 0x1013;
	public static final int AL_STOPPED = 0x1014;
	public static final int AL_REFERENCE_DISTANCE = 0x1020;
	public static final int AL_ROLLOFF_FACTOR = 0x1021;
	public static final int AL_MAX_DISTANCE = 0x1023;
	public static final int AL_FORMAT_MONO8 = 0x1100;
	public static final int AL_FORMAT_MONO16 = 0x1101;
	public static final int AL_FORMAT_STEREO8 = 0x1102;
	public static final int AL_FORMAT_STEREO16 = 0x1103;
	public static final int AL_INVALID_NAME = 0xA001;
	public static final int AL_DOPPLER_FACTOR = 0xC000;

	/** Sample data of one buffer. */
	private static class BufferData {
		int format, size, freq;
		Buffer data;
	}

	/** Properties (Float, Integer or float[]) and queued buffer ids of one source. */
	private static class Source {
		final Map<Integer, Object> properties = new HashMap<Integer, Object>();
		final LinkedList<Integer> queue = new LinkedList<Integer>();
	}

	private final Map<Integer, Object> listener = new HashMap<Integer, Object>();
	private final Map<Integer, BufferData> buffers = new HashMap<Integer, BufferData>();
	private final Map<Integer, Source> sources = new HashMap<Integer, Source>();
	private int nextId = 1;
	private int error;
	private float dopplerFactor = 1f, dopplerVelocity = 1f;

	AL() {
	}

	/** Returns the first error since the last call and clears it. */
	public synchronized int alGetError() {
		int e = error;
		error = 0;
		return e;
	}

	private void fail(int code) {
		if (error == 0)
			error = code;
	}

	public synchronized void alListenerf(int param, float value) {
		listener.put(param, value);
	}

	public synchronized void alListenerfv(int param, float[] values, int offset) {
		listener.put(param, Arrays.copyOfRange(values, offset, values.length));
	}

	public synchronized void alDopplerFactor(float factor) {
		dopplerFactor = factor;
	}

	public synchronized void alDopplerVelocity(float velocity) {
		dopplerVelocity = velocity;
	}

	public synchronized void alGenBuffers(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			ids[offset + i] = nextId++;
			buffers.put(ids[offset + i], new BufferData());
		}
	}

	public synchronized void alGenSources(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) {
			ids[offset + i] = nextId++;
			Source s = new Source();
			s.properties.put(AL_SOURCE_STATE, AL_INITIAL);
			sources.put(ids[offset + i], s);
		}
	}

	public synchronized void alDeleteBuffers(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++)
			if (buffers.remove(ids[offset + i]) == null)
				fail(AL_INVALID_NAME);
	}

	public synchronized void alDeleteSources(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++)
			if (sources.remove(ids[offset + i]) == null)
				fail(AL_INVALID_NAME);
	}

	public synchronized void alBufferData(int buffer, int format, Buffer data, int size, int freq) {
		BufferData b = buffers.get(buffer);
		if (b == null) {
			fail(AL_INVALID_NAME);
			return;
		}
		b.format = format;
		b.data = data;
		b.size = size;
		b.freq = freq;
	}

	public synchronized void alSourceQueueBuffers(int source, int n, int[] ids, int offset) {
		Source s = sources.get(source);
		for (int i = 0; i < n; i++)
			if (s == null || !buffers.containsKey(ids[offset + i]))
				fail(AL_INVALID_NAME);
			else
				s.queue.add(ids[offset + i]);
	}

	private void setSource(int source, int param, Object value) {
		Source s = sources.get(source);
		if (s == null)
			fail(AL_INVALID_NAME);
		else
			s.properties.put(param, value);
	}

	public synchronized void alSourcef(int source, int param, float value) {
		setSource(source, param, value);
	}

	public synchronized void alSourcei(int source, int param, int value) {
		setSource(source, param, value);
	}

	public synchronized void alSourcefv(int source, int param, float[] values, int offset) {
		setSource(source, param, Arrays.copyOfRange(values, offset, values.length));
	}

	public synchronized void alSourcePlay(int source) {
		setSource(source, AL_SOURCE_STATE, AL_PLAYING);
	}

	public synchronized void alSourcePause(int source) {
		setSource(source, AL_SOURCE_STATE, AL_PAUSED);
	}

	public synchronized void alSourceRewind(int source) {
		setSource(source, AL_SOURCE_STATE, AL_INITIAL);
	}

	public synchronized void alSourceStop(int source) {
		setSource(source, AL_SOURCE_STATE, AL_STOPPED);
	}
}

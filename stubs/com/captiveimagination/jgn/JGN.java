// Stands in for the JGN networking library: unique ids and the message class registry.
package com.captiveimagination.jgn;

import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

public final class JGN {
	private static final SecureRandom random = new SecureRandom();
	static final ConcurrentHashMap<Short, Class<?>> classes = new ConcurrentHashMap<Short, Class<?>>();
	static final ConcurrentHashMap<Class<?>, Short> ids = new ConcurrentHashMap<Class<?>, Short>();

	private JGN() {
	}

	/**
	 * A random positive id, so ids of different processes don't collide; never 0, which callers
	 * use for "all peers" or "local".
	 */
	public static long getUniqueLong() {
		long id;
		do {
			id = random.nextLong() & Long.MAX_VALUE;
		} while (id == 0);
		return id;
	}

	/**
	 * Pairs a message class with the short id written in front of it on the wire. Registering the
	 * same pair again does nothing.
	 */
	public static synchronized void registerMessage(Class<?> c, short id) {
		Class<?> known = classes.putIfAbsent(id, c);
		if (known != null && known != c)
			throw new IllegalArgumentException("Message id " + id + " is already used by " + known.getName());
		ids.put(c, id);
	}
}

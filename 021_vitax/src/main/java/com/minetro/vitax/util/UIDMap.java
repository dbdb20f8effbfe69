package com.minetro.vitax.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Gives each object a unique id and finds the object again by that id. Subclasses decide how ids
 * are made.
 */
public abstract class UIDMap<T> {

	private final Map<T, UUID> uids = new HashMap<T, UUID>();

	private final Map<UUID, T> objects = new HashMap<UUID, T>();

	/**
	 * Makes a new id.
	 */
	protected abstract UUID createUID();

	/**
	 * The id of the object, made on first request.
	 */
	public synchronized UUID getUID(final T object) {
		UUID uid = uids.get(object);
		if (uid == null) {
			uid = createUID();
			uids.put(object, uid);
			objects.put(uid, object);
		}
		return uid;
	}

	/**
	 * The object with the given id, or null.
	 */
	public synchronized T get(final UUID uid) {
		return objects.get(uid);
	}
}

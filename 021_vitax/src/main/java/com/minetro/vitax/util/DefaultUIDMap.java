/*
 * Fills UIDMap's createUID hook with random UUIDs from UUID.randomUUID.
 */
package com.minetro.vitax.util;

import java.util.UUID;

public class DefaultUIDMap<T> extends UIDMap<T> {
	@Override
	protected UUID createUID() {
		return UUID.randomUUID();
	}
}

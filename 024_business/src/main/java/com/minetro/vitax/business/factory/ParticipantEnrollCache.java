package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticipantEnrollCache extends AbstractCache<Pair<UUID, String>, Boolean> {

	/**
	 * Constructor to create cache
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public ParticipantEnrollCache(String cacheName, ParticipantEnrollFactory factory) {
		super(cacheName, factory);
	}
	
	private static final Logger log = LoggerFactory.getLogger(ParticipantEnrollCache.class);

	@Override
	public Boolean get(Pair<UUID, String> key) throws ElementNotFoundException {
		log.trace("get participant participant enrolled state for {} {}", key.getA(), key.getB());
		// check if the key exists so we know that the recent result is retrieved from the cache
		boolean keyExists = false;
		if (super.isKey(key)) {
			keyExists = true;
		}
		// Defaults to false, so a not-found error for a key that was not cached ends in false
		// instead of propagating.
		Boolean isEnrolled = false;
		try {
			isEnrolled = super.get(key);
		} catch (ElementNotFoundException exn) {
			if (keyExists) {
				// A cached key whose lookup failed is dropped; the block below then loads it once
				// more, and that get may throw.
				super.removeByIdentifier(key);
			}
		}
		// Only a cached false is reloaded; a cached true or freshly loaded value is returned as
		// is.
		if (!isEnrolled && keyExists) {
			// not enrolled, but at least the key exists so we want to be sure that we
			// aren't just presenting shattered information -> reload
			super.removeByIdentifier(key);
			isEnrolled = super.get(key);
		}
		return isEnrolled;
	}
}

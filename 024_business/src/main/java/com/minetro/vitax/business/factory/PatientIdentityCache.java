package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches, per participant and patient UUID pair, whether the patient is identified.
 */
public class PatientIdentityCache extends AbstractCache<Pair<UUID, UUID>, Boolean> {

	/**
	 * Constructor to create cache
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public PatientIdentityCache(String cacheName, PatientIdentityFactory factory) {
		super(cacheName, factory);
	}
	
	private static final Logger log = LoggerFactory.getLogger(PatientIdentityCache.class);

	@Override
	public Boolean get(Pair<UUID, UUID> key) throws ElementNotFoundException {
		log.trace("get patient identity for {} {}", key.getA(), key.getB());
		// check if the key exists so we know that the recent result is retrieved from the cache
		boolean keyExists = false;
		if (super.isKey(key)) {
			keyExists = true;
		}
		Boolean isIdentified = super.get(key);
		// Only a cached false is reloaded; a cached true or freshly loaded value is returned as
		// is.
		if (!isIdentified && keyExists) {
			// at least the key exists so we want to be sure that we
			// aren't just presenting shattered information -> reload
			super.removeByIdentifier(key);
			isIdentified = super.get(key);
		}
		return isIdentified;
	}
}

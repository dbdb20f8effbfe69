package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches activation state per participant UUID and type; a cached state other than ACTIVE is
 * fetched again on every get.
 */
public class ParticipantActivationCache extends AbstractCache<Pair<UUID, ParticipantType>, ActivationState> {

	/**
	 * Constructor to create cache
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public ParticipantActivationCache(String cacheName, ParticipantActivationFactory factory) {
		super(cacheName, factory);
	}
	
	private static final Logger log = LoggerFactory.getLogger(ParticipantActivationCache.class);

	@Override
	public ActivationState get(Pair<UUID, ParticipantType> key) throws ElementNotFoundException {
		log.trace("get participant activation state for {} {} ", key.getA(), key.getB());
		// check if the key exists so we know that the recent result is retrieved from the cache
		boolean keyExists = false;
		// Checked before super.get so that true means the value was already cached, not just
		// loaded by this call.
		if (super.isKey(key)) {
			keyExists = true;
		}
		ActivationState activationState = super.get(key);
		if (activationState != ActivationState.ACTIVE && keyExists) {
			// participant wasn't active but at least the key exists so we want to be sure that we
			// aren't just presenting shattered information -> reload
			super.removeByIdentifier(key);
			// Only a cached non-ACTIVE value is reloaded; a cached ACTIVE or freshly loaded value
			// is returned as is.
			activationState = super.get(key);
		}
		return activationState;
	}
}

package com.minetro.vitax.business.factory;

import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.util.UUID;

public class PersonCache extends AbstractCache<UUID, IParticipant> {

	/**
	 * Constructor to create cache
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public PersonCache(String cacheName, PersonFactory factory) {
		super(cacheName, factory);
	}
	
	/**
	 * Unlike the base get, an unknown person yields null instead of ElementNotFoundException.
	 */
	@Override
	public IParticipant get(UUID key) throws ElementNotFoundException {
		IParticipant result;
		try {
			result = super.get(key);
		} catch (ElementNotFoundException e) {
			// cannot be found -> return null
			result = null;
		}
		return result;
	}

	public IPatient getPatient(UUID key) throws ElementNotFoundException {
		try {
			// A null from get passes the cast, so an unknown key returns null; only a participant
			// that is not a patient throws.
			return (IPatient) get(key);
		} catch (ClassCastException e) {
			throw new ElementNotFoundException(Resources.format("UnexpectedPersonType"));		
		}
	}
}

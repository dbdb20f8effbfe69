package com.minetro.vitax.business.factory;

import com.jalmenex.life.appointment.dto.Physician;

/**
 * Caches physicians by external id string, loaded through PhysicianCacheFactory.
 */
public class PhysicianCache extends AbstractCache<String, Physician> {

	/**
	 * Constructor to create cache for physician objects
	 * 
	 * @param cacheName: Name of the cache
	 * @param factory: Factory for creating new Physician
	 */
	public PhysicianCache(String cacheName, PhysicianCacheFactory factory) {
		super(cacheName, factory);
	}

}

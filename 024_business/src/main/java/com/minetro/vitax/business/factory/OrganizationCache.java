package com.minetro.vitax.business.factory;

import com.jalmenex.life.shared.cdm.GenericOrganization;

import java.util.UUID;

/**
 * Caches organizations by UUID, loaded as institutions through the participant lookup service.
 */
public class OrganizationCache extends AbstractCache<UUID, GenericOrganization> {

	/**
	 * Constructor to create cache
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public OrganizationCache(String cacheName, OrganizationFactory factory) {
		super(cacheName, factory);
	}
}

/*
 * Loads organizations by UUID from the platform participant lookup service for the organization
 * cache, and turns an organization's stored identifier back into its cache key.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

public class OrganizationFactory extends AbstractFactory<UUID, GenericOrganization> {
	
	/**
	 * Constructor to create factory
	 * 
	 * @param common Common object of the business layer
	 */
	public OrganizationFactory(Common common){
		super(common);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UUID getKeyFrom(GenericOrganization value) {
		// UUID.fromString throws IllegalArgumentException if the stored id is not a valid UUID
		// string.
		return UUID.fromString(value.getCgmUid());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenericOrganization retrieve(UUID key) throws ElementNotFoundException {
		try {
			return common.getPlatformShell().getParticipantLookupService().getInstitution(key.toString());
		} catch (com.jalmenex.life.common.exceptions.ElementNotFoundException exn) {
			// The platform's not-found exception is wrapped in the business-layer
			// ElementNotFoundException, so callers of retrieve see only that checked exception.
			throw new ElementNotFoundException(exn);
		}
	}
}

/*
 * Persisted catalog entry for an insurant status, adding no fields beyond CatalogEntry and its
 * catalog interface.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import javax.persistence.Entity;

@Entity	
public class InsurantStatus extends CatalogEntry implements IInsurantStatus {

	private static final long serialVersionUID = 9055170655961020318L;
	
	
}

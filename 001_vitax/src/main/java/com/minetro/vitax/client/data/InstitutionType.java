/*
 * Persisted catalog entry naming an institution's type, whose identifier Institution's type checks
 * compare.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;

import javax.persistence.Entity;

@Entity
public class InstitutionType extends CatalogEntry implements IInstitutionType
{

	private static final long serialVersionUID = -313313520536633874L;

}

/*
 * Catalog entity for kinds of contact data, whose identifiers such as PHONEMOBILE
 * ComparePatientData compares.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.IContactType;

import javax.persistence.Entity;

@Entity
public class ContactType extends CatalogEntry implements IContactType
{
	private static final long serialVersionUID = 1333988295352525854L;
}

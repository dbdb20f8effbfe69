/*
 * JPA entity for a specialisation group that adds no state of its own beyond CatalogEntry.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisationGroup;

import javax.persistence.Entity;

@Entity
public class SpecialisationGroup extends CatalogEntry implements ISpecialisationGroup {

  private static final long serialVersionUID = 3201391958258008576L;

}

/*
 * JPA entity for a gender catalog entry; all its state and behaviour come from CatalogEntry.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.IGender;

import javax.persistence.Entity;

@Entity
public class Gender extends CatalogEntry implements IGender {
    private static final long serialVersionUID = 1551632354318929727L;

}

/*
 * Owner catalog entry adding a free-text group type string.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface IOwner extends IAbstractCatalogEntry {

    public String getGroupType();

    public void setGroupType(String groupType);
}

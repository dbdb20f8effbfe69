/*
 * Describes a catalog as a versioned DTO with a code system, name, description, entity name and a
 * validity window from effectiveFrom to effectiveUntil. Each IAbstractCatalogEntry refers to one
 * catalog through getCatalog.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

import com.minetro.vitax.inventory.dto.api.IVxDto;

import java.util.Date;

public interface ICatalog extends IVxDto {

    public String getCodesystem();

    public void setCodesystem(final String codesystem);

    public String getDescription();

    public void setDescription(final String description);

    public String getEntityName();

    public void setEntityName(final String entityName);

    public String getName();

    public void setName(final String name);

    public Date getEffectiveFrom();

    public void setEffectiveFrom(final Date effectiveFrom);

    public Date getEffectiveUntil();

    public void setEffectiveUntil(final Date effectiveUntil);
}

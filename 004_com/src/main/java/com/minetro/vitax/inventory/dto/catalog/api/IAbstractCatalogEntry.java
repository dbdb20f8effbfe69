/*
 * Common contract for catalog entries, each a versioned DTO that points to one ICatalog. An entry
 * carries an identifier, display texts (name, abbreviation, description), a localisation string,
 * an optional Integer index and a validity window from effectiveFrom to effectiveUntil. The index
 * is boxed, so it can be null where a primitive could not.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

import com.minetro.vitax.inventory.dto.api.IVxDto;

import java.util.Date;

public interface IAbstractCatalogEntry extends IVxDto
{
    public void setEffectiveUntil(final Date effectiveUntil);

    public Date getEffectiveUntil();

    public void setEffectiveFrom(final Date effectiveFrom);

    public Date getEffectiveFrom();

    public void setLocalisation(final String localisation);

    public String getLocalisation();

    public void setName(final String name);

    public String getName();

    public void setIdentifier(final String identifier);

    public String getIdentifier();

    public void setIndex(final Integer index);

    public Integer getIndex();

    public ICatalog getCatalog();

    public void setCatalog(final ICatalog catalog);

    /**
     * A string version, kept apart from the int object version inherited from IVxDto and from the
     * internal version below.
     */
    public String getVersion();
    
    public void setVersion(final String version);

    public String getInternalVersion();
    
    public void setInternalVersion(final String internalVersion);
    
    public String getAbbreviation();
    
    public void setAbbreviation(final String abbreviation);
    
    public String getDescription();
    
    public void setDescription(final String description);
}

/*
 * Maps insurant status strings to entries of the insurant status catalog and back, using the
 * string itself as the identifier in both directions. There is no "UNKNOWN" fallback, so a null
 * status converts to null and a status missing from the catalog throws ClientRuntimeException.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.db.Catalogs;

public class InsurantStatusConverter extends CatalogEntryConverter<String> {

    public InsurantStatusConverter() {
        super(Catalogs.INSURANT_STATUS, String.class, false);
    }

//=======================================================================================

    @Override
    protected String fromIdentifier(String identifier) {
        return identifier;
    }

//=======================================================================================

    @Override
    protected String getIdentifier(String sourceObject) {
        return sourceObject;
    }

}

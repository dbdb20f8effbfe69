/*
 * Links GenderType enum constants to the gender catalog by enum name; a null gender, or a name
 * missing from the catalog, becomes the catalog's "UNKNOWN" entry.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.ws.api.data.GenderType;

public class GenderConverter extends CatalogEntryConverter<GenderType> {

    public GenderConverter() {
        super(Catalogs.GENDER, GenderType.class, true);
    }

//=======================================================================================

    @Override
    protected GenderType fromIdentifier(String identifier) {
        try {
            return GenderType.valueOf(identifier);
        } catch (IllegalArgumentException exn) {
            // Going back, "UNKNOWN" has no GenderType constant and becomes null, so a null gender
            // survives a round trip; other unmatched identifiers rethrow.
            if ("UNKNOWN".equals(identifier)) {
                return null;
            } else {
                throw exn;
            }
        }
    }

//=======================================================================================

    @Override
    protected String getIdentifier(GenderType sourceObject) {
        return sourceObject.name();
    }

}

/*
 * Links InstitutionType enum constants to the institution type catalog by enum name, with the
 * catalog's "UNKNOWN" entry standing in for a null value or a name the catalog lacks.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.ws.api.data.InstitutionType;

public class InstitutionTypeConverter extends CatalogEntryConverter<InstitutionType> {

    public InstitutionTypeConverter() {
        super(Catalogs.INSTITUTION_TYPE, InstitutionType.class, true);
    }

//=======================================================================================

    @Override
    protected InstitutionType fromIdentifier(final String identifier) {
        try {
            return InstitutionType.valueOf(identifier);
        } catch (final IllegalArgumentException exn) {
            // "UNKNOWN" maps back to null, mirroring the forward fallback; any other identifier
            // without a matching constant rethrows the IllegalArgumentException from valueOf.
            if ("UNKNOWN".equals(identifier)) {
                return null;
            } else {
                throw exn;
            }
        }
    }

//=======================================================================================

    @Override
    protected String getIdentifier(final InstitutionType sourceObject) {
        return sourceObject.name();
    }

}

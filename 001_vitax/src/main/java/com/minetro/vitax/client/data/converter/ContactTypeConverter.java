/*
 * Links ContactType enum constants to the contact type catalog by enum name, without the "UNKNOWN"
 * fallback, so a name missing from the catalog throws ClientRuntimeException and a null source
 * converts to null.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.ws.api.data.ContactType;

public class ContactTypeConverter extends CatalogEntryConverter<ContactType> {

    public ContactTypeConverter() {
        super(Catalogs.CONTACT_TYPE, ContactType.class, false);
    }

//========================================================================================================

    @Override
    protected ContactType fromIdentifier(String identifier) {
        try {
            return ContactType.valueOf(identifier);
        } catch (IllegalArgumentException exn) {
            // The catalog identifier "UNKNOWN" has no ContactType constant and converts to null;
            // any other unmatched identifier rethrows the IllegalArgumentException from valueOf.
            if ("UNKNOWN".equals(identifier)) { //$NON-NLS-1$
                return null;
            } else {
                throw exn;
            }
        }
    }

    @Override
    protected String getIdentifier(ContactType sourceObject) {
        return sourceObject.name();
    }
}

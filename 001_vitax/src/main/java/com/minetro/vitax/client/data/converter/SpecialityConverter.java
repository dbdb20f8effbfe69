/*
 * Dozer converter between the client-side Speciality value and a Specialisation catalog entry.
 * From a Speciality it looks up the full entry through the database's specialisation DAO by group
 * identifier and catalogue system. From a Specialisation it builds a new Speciality holding only
 * the identifier and, in some cases, the catalog's code system. The destination argument is
 * ignored in both directions, and other source types are logged and rejected.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.data.Specialisation;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.Speciality;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts between the reduced client Speciality and Specialisation catalog entries.
 */
public class SpecialityConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(SpecialityConverter.class);


    @Override
    public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (source == null) { return null; }

        // sourceClass is compared with equals, so a subclass of Speciality or Specialisation falls
        // through to the error branch.
        if (Speciality.class.equals(sourceClass)) {
            Speciality speciality = (Speciality)source;
            try {
                // ID is enough to map it completly...
                return Database.getInstance().getSpecialisationDao().findCatalogEntryByIdentifier(
                        speciality.getGroupIdentifier(), speciality.getCatalogueSystem());
            } catch (ElementNotFoundException e) {
                // The warning keeps the full stack trace; the rethrown ClientRuntimeException of
                // type CATALOG_ENTRY_NOT_FOUND carries only the localized message.
                log.warn(e.getLocalizedMessage(), e);
                throw new ClientRuntimeException(ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
            }
        } else if (Specialisation.class.equals(sourceClass)) {
            Specialisation src = (Specialisation)source;

            Speciality dest = new Speciality();
            dest.setGroupIdentifier(src.getIdentifier());   // headgroup id
            // The code system is copied only when both the spec group and its identifier are
            // non-null, and it is read from getCatalog(), not from the spec group; otherwise the
            // catalogue system keeps whatever a new Speciality holds by default.
            if (src.getSpecGroup() != null && src.getSpecGroup().getIdentifier() != null) {
                dest.setCatalogueSystem(src.getCatalog().getCodesystem());
            }

            return dest;
        }else {
            log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);
            throw new DozerConverterRuntimeException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("SpecialityConverter.UnexpectedSource.Text") + sourceClass);
        }
    }
}

/*
 * Maps values of one source type to catalog entries loaded from the local database and back, for
 * use as a Dozer custom converter. Subclasses fix the catalog, the source type and whether a
 * missing entry falls back to the entry with identifier "UNKNOWN", and they supply the two
 * identifier mappings. In the forward direction, convert turns the source into an identifier with
 * getIdentifier and asks the catalog entry DAO of the destination class for it within the
 * catalog's code system; if that fails, it goes to getUnknownEntry. In the reverse direction it
 * takes the identifier of the CatalogEntry and hands it to fromIdentifier.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.data.CatalogEntry;
import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CatalogEntryConverter<T> implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(CatalogEntryConverter.class);

    /**
     * Catalog whose code system scopes every lookup, both for the given identifier and for
     * "UNKNOWN".
     */
    private final Catalogs catalog;
    /**
     * Source type accepted in the forward direction; it is matched with isAssignableFrom, so
     * subclasses of it are accepted too.
     */
    private final Class<T> sourceClass;
    /**
     * When true, a null source or an identifier missing from the catalog yields the "UNKNOWN"
     * entry; when false, a null source yields null and a missing identifier throws
     * ClientRuntimeException.
     */
    private final boolean supportsUnknownEntry;

    protected CatalogEntryConverter(Catalogs catalog, Class<T> sourceClass, boolean supportsUnknownEntry) {
        this.catalog = catalog;
        this.sourceClass = sourceClass;
        this.supportsUnknownEntry = supportsUnknownEntry;
    }

    /**
     * Turns a non-null source value into the identifier looked up in the catalog; convert never
     * calls it with null.
     */
    protected abstract String getIdentifier(T sourceObject);

    /**
     * Turns a catalog entry's identifier back into a source value for the reverse direction.
     */
    protected abstract T fromIdentifier(String identifier);

//=======================================================================================================

    public Object convert(Object destination, Object source, final Class<?> destinationClass, final Class<?> sourceClass) {

        //==========================================================================
        //===== convert to CatalogEntry
        if (this.sourceClass.isAssignableFrom(sourceClass)) {
            // The destination must be a CatalogEntry subtype because its class picks the DAO; any
            // other destination falls through to the DozerConverterRuntimeException below.
            if (CatalogEntry.class.isAssignableFrom(destinationClass)) {
                Class<? extends CatalogEntry> catalogEntryClass = destinationClass.asSubclass(CatalogEntry.class);
                if (source == null) {
                    if (supportsUnknownEntry) {
                        return getUnknownEntry(catalogEntryClass, null);
                    } else {
                        return (null);
                    }
                } else {
                    final String identifier = getIdentifier(this.sourceClass.cast(source));
                    try {
                        // Looks the identifier up only within the code system of this converter's
                        // catalog, so the same identifier in another catalog is never matched.
                        return Database.getInstance().getCatalogEntryDao(catalogEntryClass).findCatalogEntryByIdentifier(
                            identifier, catalog.getCodeSystem()
                        );

                    } catch (final ElementNotFoundException e) {
                        log.warn(e.getLocalizedMessage());
                        log.warn("Try to find catalog entry for default identifier 'UNKNOWN'");

                        // Passing the identifier lets the error message name the value that was
                        // not found when no fallback is allowed.
                        return getUnknownEntry(catalogEntryClass, identifier);
                    }
                }
            }

            //==========================================================================
            //----- destination is not a catalog entry
            throw new DozerConverterRuntimeException(
                Application.getInstance().getContext()
                        .getResourceMap(this.getClass())
                        .getString("CatalogEntryConverter.ConverterError.Text") //$NON-NLS-1$
            );
        }

        //===== convert to identifier (or enum)
        if (CatalogEntry.class.isAssignableFrom(sourceClass)) {
            // A null CatalogEntry maps to null regardless of supportsUnknownEntry.
            if (source == null) {
                return null;
            }
            CatalogEntry src = (CatalogEntry) source;
            return fromIdentifier(src.getIdentifier());
        }

        //-----
        log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);

        // Reached when the source class is neither the configured source type nor a CatalogEntry.
        throw new DozerConverterRuntimeException(
            Application.getInstance().getContext()
                    .getResourceMap(this.getClass())
                    .getString("CatalogEntryConverter.UnexpectedSource.Text") //$NON-NLS-1$
                    + sourceClass
        );
    }

//=======================================================================================================

    private CatalogEntry getUnknownEntry(Class<? extends CatalogEntry> destinationClass, String originalIdentifier) {
        final ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(this.getClass());

        //----- finally try to find the "UNKNOWN" catalog entry
        if (supportsUnknownEntry) {
            try {
                // Second lookup in the same code system, this time for the fixed identifier
                // "UNKNOWN"; if that entry is absent too, unknown values cannot be resolved and a
                // ClientRuntimeException naming the code system is raised.
                return Database.getInstance().getCatalogEntryDao(destinationClass).findCatalogEntryByIdentifier(
                    "UNKNOWN", catalog.getCodeSystem() //$NON-NLS-1$
                );
            } catch (final ElementNotFoundException exn) {
                log.error("Could not find UNKNOWN catalog entry", exn);
                throw new ClientRuntimeException(ClientErrorType.CATALOG_ENTRY_NOT_FOUND,
                        StringTools.formatMessage(
                            resMap.getString("CatalogEntryConverter.UnknownNotFound.Text"), //$NON-NLS-1$
                            catalog.getCodeSystem()
                    )
                );
            }
        } else {
            //----- default is to throw an exception
            throw new ClientRuntimeException(ClientErrorType.CATALOG_ENTRY_NOT_FOUND,
                        StringTools.formatMessage(
                            resMap.getString("CatalogEntryConverter.CatalogNotFound.Text"), //$NON-NLS-1$
                            originalIdentifier, catalog.getCodeSystem()
                )
            );
        }
    }
}

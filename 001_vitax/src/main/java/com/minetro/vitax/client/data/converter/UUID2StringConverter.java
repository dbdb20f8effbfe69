/*
 * Dozer converter that turns java.util.UUID values into their text form and parses such text back
 * into UUIDs. A null source gives null; unparsable text and unsupported source types raise
 * DozerConverterRuntimeException with messages from the application resource map.
 */
package com.minetro.vitax.client.data.converter;

import java.util.UUID;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts from JAVA-UUID to String objects and back.
 */
public class UUID2StringConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(UUID2StringConverter.class);

    @Override
    public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (source == null) { return null; }

        // The resource map is fetched before branching, so it is looked up on every non-null
        // conversion, including UUID to String.
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());

        if (UUID.class.equals(sourceClass)) {
            // toString gives the 36-character hyphenated form, which UUID.fromString accepts on
            // the way back.
            return ((UUID)source).toString();
        } else if (String.class.equals(sourceClass)) {
            String uuidText = (String)source;
            try {
                // UUID.fromString throws IllegalArgumentException on malformed text; the message
                // puts the rejected text between two resource strings.
                return UUID.fromString(uuidText);
            } catch (IllegalArgumentException e) {
                throw new DozerConverterRuntimeException(
                        resMap.getString("UUID2StringConverter.NotParsable.Text0")
                                + uuidText
                                + resMap.getString("UUID2StringConverter.NotParsable.Text1"));
            }
        } else {
            log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);
            throw new DozerConverterRuntimeException(
                    resMap.getString("UUID2StringConverter.UnexpectedSource.Text") + sourceClass);
        }
    }
}

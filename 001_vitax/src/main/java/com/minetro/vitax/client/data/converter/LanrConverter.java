/*
 * Converts between a LanrNumber and its plain string form in both directions, choosing the
 * direction by the exact source class. A null source returns null before the class is checked, and
 * any other class is logged and rejected with DozerConverterRuntimeException.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.client.data.LanrNumber;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanrConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(LanrConverter.class);

//=====================================================================================

    public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass)
    {
        //----- reject NULL at first hand
        if (source == null) {
            return null;
        }

        //===== convert to String
        if (LanrNumber.class.equals(sourceClass)) {
            // The string comes from getLanr; the reverse branch rebuilds the object through the
            // LanrNumber constructor, so that constructor decides which strings convert.
            return ((LanrNumber)source).getLanr();

        //===== convert from String
        } else if (String.class.equals(sourceClass)) {
            return new LanrNumber((String)source);

        //-----
        } else {
            // Classes are compared with equals, so a subclass of LanrNumber also lands here.
            log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);

            throw new DozerConverterRuntimeException(
                    Application.getInstance().getContext()
                            .getResourceMap(this.getClass())
                            .getString("LanrConverter.UnexpectedSource.Text") //$NON-NLS-1$
                            + sourceClass
                );
        }
    }
}

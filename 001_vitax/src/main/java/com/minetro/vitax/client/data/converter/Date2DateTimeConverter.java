/*
 * Converts between java.util.Date and Joda DateTime in either direction, choosing by the exact
 * source class; a null source returns null before the class is checked.
 */
package com.minetro.vitax.client.data.converter;

import com.minetro.vitax.util.StringTools;

import java.util.Date;

import org.dozer.CustomConverter;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Date2DateTimeConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(Date2DateTimeConverter.class);


//===============================================================================================

    public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass)
    {
        //----- reject NULL at first hand
        if (source == null) {
            return null;
        }

        //===== convert to Joda DateTime
        if (Date.class.equals(sourceClass)) {
            // Reached only for exactly java.util.Date; a subclass such as java.sql.Date fails the
            // equals test and ends in the exception below.
            return new DateTime(source);

        //===== convert to java.util.Date
        } else if (DateTime.class.equals(sourceClass)) {
            // The resulting Date holds the same instant; the DateTime's time zone is not carried
            // over.
            return ((DateTime)source).toDate();

        //-----
        } else {
            throw new DozerConverterRuntimeException(
                    StringTools.formatMessage(
            "DozerConverterRuntimeException: Unexpected source class for conversion: {1}", //$NON-NLS-1$
                        sourceClass
            ));
        }
    }
}

package com.minetro.vitax.client.data.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dozer.CustomConverter;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts between Date and an eight-digit yyyyMMdd string. The direction is chosen by the
 * source class.
 */
public class BirthdateConverter implements CustomConverter {

    private static Logger log = LoggerFactory.getLogger(BirthdateConverter.class);

    private DateFormat dateFormat;

    public BirthdateConverter() {
        // The pattern has no time part, so formatting drops the time of day and parsing yields
        // midnight in the default time zone.
        dateFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
        // Need to set LENIENT to FALSE, so that the parsedDate must be EXACTLY in this format
        // Without this the SimpleDateFormat may accept invalid dates in the YYYYMMDD format
        dateFormat.setLenient(false);
    }

//=========================================================================================

    public Object convert(Object destination, Object source, Class<?> destinationClass,
                          Class<?> sourceClass)
    {
        //----- reject NULL at first hand
        if (source == null) {
            // Null maps to null in both directions, before the source class is checked.
            return null;
        }

        //===== convert to birthdate string
        if (Date.class.isAssignableFrom(sourceClass)) {
            // Also a Date subclass, for example the java.sql.Date of a birthday read from the
            // local database.
            return dateFormat.format((Date)source);

        //===== convert to client birth date
        } else if (String.class.equals(sourceClass)) {
            try {
                return dateFormat.parse((String)source);

            } catch (ParseException exn) {
                // A parse failure is reported with the offending input appended to the localized
                // message.
                throw new RuntimeException(
                        Application.getInstance().getContext()
                                .getResourceMap(this.getClass())
                                .getString("BirthdateConverter.DateParseError.Text") //$NON-NLS-1$
                                +source
                    );
            }
        }

        //-----
        log.error("DozerConverterRuntimeException: Unexpected source class for conversion: {}", sourceClass);

        // Any source class other than Date or String ends here.
        throw new DozerConverterRuntimeException(
                Application.getInstance().getContext()
                        .getResourceMap(this.getClass())
                        .getString("BirthdateConverter.UnexpectedSource.Text") //$NON-NLS-1$
                        + sourceClass
            );
    }
}

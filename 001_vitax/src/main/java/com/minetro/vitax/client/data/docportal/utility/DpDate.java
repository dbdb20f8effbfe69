package com.minetro.vitax.client.data.docportal.utility;

import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Docportal Date<br>
 * <br>
 * Kapselt das Datum in IgD-2 Format: JJJJMMTT
 */
public class DpDate extends DpBaseDate {

    private static final long serialVersionUID = -4628353264122759490L;

    /**
     * Default Constructor<br>
     * <br>
     * Fuehrt keine Validierung durch
     */
    public DpDate() {
        super();
    }


    /**
     * Festplattendarstellung als String: JJJJMMTT<br>
     * <br>
     * Validiert die Daten inhalt
     *
     * @param dpDate
     */
    public DpDate(final String dpDate) {
        super(dpDate);
        // Short-circuiting keeps substring(0, 4) from running on values shorter than 8 characters.
        // The year must be 1900 to 2099. A non-numeric year throws NumberFormatException instead
        // of ClientRuntimeException.
        if (!StringTools.isEmpty(getDpDate()) && (getDpDate().length() < 8 || new Integer(getDpDate().substring(0, 4)).intValue() < 1900 || new Integer(getDpDate().substring(0, 4)).intValue() >= 2100)) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_DATE_FORMAT, getDpDate());
        }
    }


    /**
     * Festplattendarstellung als Joda-LocalDate
     *
     * @param localDate
     */
    public DpDate(LocalDate localDate) {
        // The LocalDate and Date constructors skip the year range check.
        super(localDate);
    }

    /**
     * Festplattendarstellung als Date-Objekt
     *
     * @param date
     */
    public DpDate(Date date) {
        super(date);
    }
}

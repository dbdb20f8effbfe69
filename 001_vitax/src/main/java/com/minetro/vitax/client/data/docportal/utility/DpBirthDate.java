package com.minetro.vitax.client.data.docportal.utility;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Kapselt ein Geburtsdatum (mit potentiell unvollständigen Informationen)
 */
public class DpBirthDate extends DpBaseDate {

    private static final long serialVersionUID = 123897901422775398L;

    /**
     * Default-Konstruktor
     */
    public DpBirthDate() {
        super();
    }

    /**
     * Initialisierung des Geburtstatums durch einen String
     *
     * @param dpDate
     */
    public DpBirthDate(final String dpDate) {
        // Only the base length check applies here; unlike DpDate, no 1900-2099 year range is
        // enforced.
        super(dpDate);
    }

    /**
     * Initialisierung des Geburtstdatums durch ein LocalDate Objekt
     *
     * @param localDate
     */
    public DpBirthDate(final LocalDate localDate) {
        super(localDate);
    }

    /**
     * Initialisierung des Geburtstdatums durch ein Date Objekt
     *
     * @param date
     */
    public DpBirthDate(final Date date) {
        super(date);
    }
}

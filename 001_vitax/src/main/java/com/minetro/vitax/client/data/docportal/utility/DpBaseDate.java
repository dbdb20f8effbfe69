package com.minetro.vitax.client.data.docportal.utility;

import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basisklasse für unterschiedliche IgD-2 Date Objekte
 */
public class DpBaseDate implements Serializable {

    private static final long serialVersionUID = -9038276837455396444L;

    private static final Logger log = LoggerFactory.getLogger(DpBaseDate.class);

    /**
     * Festplattendarstellung des Datums (IgD-2 Format)<br>
     * <br>
     * Format: JJJJMMTT
     * <li>JJJJ: Jahr
     * <li>MM: Monat
     * <li>TT: Tag
     */

    /* IgD-2 Format: JJJJMMTT */
    private String dpDate;

    /**
     * Default-Konstruktor setzt initial einen leeren String
     */
    public DpBaseDate() {
        super();
        dpDate = ""; //$NON-NLS-1$
    }

    /**
     * Festplattendarstellung als String: JJJJMMTT
     *
     * @param dpDate
     */
    public DpBaseDate(final String dpDate) {
        super();
        this.dpDate = dpDate;
        // Null and empty strings are accepted as an empty date. Only non-empty strings shorter
        // than 8 characters are rejected; longer strings, such as a 14-character date-time, are
        // stored unchanged.
        if (!StringTools.isEmpty(this.dpDate) && this.dpDate.length() < 8) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_DATE_FORMAT, this.dpDate);
        }
    }


    /**
     * Festplattendarstellung als Joda-LocalDate
     *
     * @param localDate
     */
    public DpBaseDate(final LocalDate localDate) {
        super();
        // A null LocalDate leaves the value null, not the empty string set by the default
        // constructor.
        this.dpDate = convertLocalDate2Dp(localDate);
    }

    /**
     * Festplattendarstellung als Date-Objekt
     *
     * @param date
     */
    public DpBaseDate(final Date date) {
        super();
        // Formatting uses the JVM default time zone.
        this.dpDate = new SimpleDateFormat("yyyyMMdd").format(date);
    }


    /**
     * Konvertiert ein LocalDate in einen DocPortal-String (JJJJMMTT)
     *
     * @param date
     * @return
     */
    private String convertLocalDate2Dp(final LocalDate date) {
        if (date != null) {
            return date.toString("yyyyMMdd");
        }
        return null;
    }

    /**
     * Konvertiert einen DocPortal-String (JJJJMMTT) in ein LocalDate
     *
     * @param sDate
     * @return
     */
    private LocalDate convertDp2LocalDate(final String sDate) {
        // Only the first 8 characters are converted; a shorter value gives null. Year, month and
        // day are taken from positions 0-4, 4-6 and 6-8. Non-digits throw NumberFormatException,
        // and an impossible month or day throws from Joda.
        if (sDate != null && sDate.length() >= 8) {
            Integer year = new Integer(sDate.substring(0, 4));
            Integer month = new Integer(sDate.substring(4, 6));
            Integer day = new Integer(sDate.substring(6, 8));
            return new LocalDate(year.intValue(), month.intValue(), day.intValue());
        }
        return null;
    }

    /**
     * DocPortal-Date als String (IgD-2 Format)
     *
     * @return Datum im Format JJJJMMTT
     */
    public String getDpDate() {
        return this.dpDate;
    }


    /**
     * Datum als Joda-LocalDate
     *
     * @return
     */
    public LocalDate getLocalDate() {
        return convertDp2LocalDate(getDpDate());
    }

    /**
     * Datum als Date-Objekt
     *
     * @return
     */
    public Date getDate() {
        String date = getDpDate();
        try {
            // Only the first 8 characters are parsed, so trailing time digits are ignored. The
            // parser is lenient by default, so an out-of-range month or day rolls over instead of
            // failing.
            if (StringTools.isEmpty(getDpDate()) || getDpDate().length() < 8) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            return format.parse(date.substring(0, 8));
        } catch (ParseException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Datum als Calendar-Objekt
     *
     * @return
     */
    public Calendar getCalendar() {
        // Returns null for a null value, one shorter than 8 characters, or an unparsable one.
        return DpDateTime.str2Date("yyyyMMdd", getDpDate(), 0, 8);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return getDpDate();
    }


    public boolean isEmpty() {
        return StringTools.isEmpty(getDpDate());
    }


    public DpDateTime getDpDateTime() {
        // DpDateTime pads an 8-character value with zeros to 14, giving midnight. An empty value
        // leaves its field null.
        return new DpDateTime(getDpDate());
    }

    /**
     * Takes a DpDate, not any DpBaseDate. Null counts as empty.
     */
    public static boolean isEmpty(DpDate date) {
        return date != null ? StringUtils.isEmpty(date.getDpDate()) : true;
    }

    public static boolean isNotEmpty(DpDate date) {
        return !DpBaseDate.isEmpty(date);
    }
}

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
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Docportal Datetime
 */
public class DpDateTime implements Serializable {

    private static final long serialVersionUID = -5658550402709542954L;

    private static final Logger log = LoggerFactory.getLogger(DpDateTime.class);

    /* IgD-2-/Festplatten String Format: JJJJMMTTXX */
    private String dpDateTime;

    public DpDateTime() {
        super();
        this.dpDateTime = ""; //$NON-NLS-1$
    }

    /**
     * Festplattendarstellung (String) vom Date-Time-Objekt.<br>
     * <br>
     * Kann IgD-2 Formate sowie Festplatten-Formate aufnehmen
     *
     * @param source muss zum insgesamt 14 Zeichen (evtl. mit XX am ende) beinhalten
     */
    public DpDateTime(final String source) {
        super();
        // A null or empty source leaves the field null, not the "" set by the default constructor.
        // Upper-casing first means lowercase x placeholders are matched as well.
        if (!StringTools.isEmpty(source)) {
            this.dpDateTime = StringTools.replace(source.toUpperCase(), "X", "0"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Values of 8 or more characters are normalized to exactly 14: longer ones are truncated
        // and shorter ones are right-padded with '0'. For example, 8 characters gain "000000"
        // (midnight), and 12 characters gain "00" seconds.
        if (!StringTools.isEmpty(this.dpDateTime) && this.dpDateTime.length() >= 8) {
            if (this.dpDateTime.length() > 14) {
                this.dpDateTime = this.dpDateTime.substring(0, 14);
            } else {
                int len = this.dpDateTime.length();
                for (int i = len; i < 14; i++) {
                    this.dpDateTime += "0"; //$NON-NLS-1$
                }
            }
        }
        // Validation runs after normalization. Non-empty values must have at least 8 characters
        // and a year of 1900 to 2099. A non-numeric year throws NumberFormatException.
        if (!StringTools.isEmpty(this.dpDateTime) && (this.dpDateTime.length() < 8 || new Integer(this.dpDateTime.substring(0, 4)).intValue() < 1900 || new Integer(this.dpDateTime.substring(0, 4)).intValue() >= 2100)) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_DATE_FORMAT, this.dpDateTime);
        }
    }

    /**
     * Initialisierung des Objekts durch ein {@link DateTime}.
     *
     * @param dateTime
     */
    public DpDateTime(DateTime dateTime) {
        // The zone is dropped and only the local fields of the DateTime's zone are kept. Null
        // leads to a null field.
        this(dateTime != null ? dateTime.toLocalDateTime() : null);
    }

    /**
     * Initialisierung des Objekts durch ein {@link LocalDateTime}.
     *
     * @param localDateTime
     */
    public DpDateTime(LocalDateTime localDateTime) {
        super();
        if (localDateTime != null) {
            // This path, like the Calendar and Date constructors, skips the length normalization
            // and the year range check.
            this.dpDateTime = localDateTime.toString("yyyyMMddHHmmss"); //$NON-NLS-1$
        }
    }

    /**
     * Festplattendarstellung vom Calendar-Objekt.<br>
     * <br>
     * Bekommt im Konstruktur ein Calendar-Objekt (Java) fuer das Datum und die
     * Zeit uebergeben
     *
     * @param calendar
     */
    public DpDateTime(final Calendar calendar) {
        super();
        this.dpDateTime = convertCalendar2Dp(calendar);
    }

    /**
     * Festplattendarstellung vom Date-Objekt.<br>
     * <br>
     * Bekommt im Konstruktur ein Date-Objekt (Java) fuer das Datum und die
     * Zeit uebergeben.<br>
     * <br>
     * Die Initialisierung erfolgt dadurch das Datum in einen
     * Festplatten-String zu formatieren.
     *
     * @param date
     */
    public DpDateTime(final Date date) {
        super();
        if (date != null) {
            // Formatting uses the JVM default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
            this.dpDateTime = dateFormat.format(date);
        }
    }


    /**
     * Konvertiert ein Calendar-Objekt in einen DocPortal-String (JJJJMMTTXX)
     *
     * @param calendar Calendar-Objekt
     * @return DocPortal-String (JJJJMMTTXX)
     */
    private String convertCalendar2Dp(final Calendar calendar) {
        if (calendar != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
            return dateFormat.format(calendar.getTime());
        }
        return null;
    }

    /**
     * Konvertiert einen DocPortal-String (JJJJMMTTXX) in ein Date-Objekt
     *
     * @param sDate DocPortal-String
     * @return Date-Objekt
     */
    private Date convertDp2Date(final String sDate) {
        if (sDate != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
                // Returns null on parse failure and logs only at debug level. The lenient parser
                // rolls over out-of-range fields.
                return dateFormat.parse(sDate);
            } catch (final ParseException exn) {
                log.debug("ParseException in DpDateTime: ( {})", sDate, exn); //$NON-NLS-1$
            }
        }
        return null;
    }


    /**
     * Erzeugt ein {@link Calendar} Objekt aus den uebergebenen Daten
     *
     * @param pattern 'yyyy'
     * @param toparse
     * @param start
     * @param end
     * @return
     */
    public static Calendar str2Date(String pattern, String toparse, int start, int end) {
        // Null input, or a start or end outside the string, yields null instead of an exception.
        // For example, an 8-character string with end 14 gives null.
        if (pattern == null || toparse == null) {
            return null;
        }

        try {
            return parseDate(pattern, toparse.substring(start, end));
        } catch (StringIndexOutOfBoundsException exn) {
            return null;
        }
    }

    /**
     * Erzeugt ein {@link Calendar} Objekt aus einem SimpleDataFromat
     * (Platenformat) und ein dazu passenden String
     */
    public static Calendar parseDate(String pattern, String toparse) {
        if (pattern == null || toparse == null) {
            return null;
        }
        // Pattern and text are cut at the same index, which only works when pattern letters align
        // one-to-one with text characters. For example, "XX" at index 8 parses "yyyyMMdd" against
        // the first 8 characters.
        int i = toparse.indexOf("XX"); //$NON-NLS-1$
        if (i >= 0) {
            pattern = pattern.substring(0, i);
            toparse = toparse.substring(0, i);
        }
        try {
            // Both the Calendar and the parser use the JVM default time zone and locale.
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern).parse(toparse));
            return c;
        } catch (final ParseException exn) {
            return null;
        }
    }

    /**
     * Festplatten String (im IgD-2 Format)
     *
     * @return Datum und Zeit im Format JJJJMMTTXX
     */
    public String getDpDateTime() {
        return this.dpDateTime;
    }

    /**
     * LocalDateTime-Objekt (Joda-Time)
     *
     * @return LocalDateTime-Objekt
     */
    public LocalDateTime getLocalDateTime() {
        // Null whenever getCalendar() is null.
        Calendar calendar = getCalendar();
        if (calendar != null) {
            return LocalDateTime.fromCalendarFields(calendar);
        }
        return null;
    }

    /**
     * DateTime-Objekt (Joda-Time)
     *
     * @return DateTime-Objekt
     */
    public DateTime getDateTime() {
        Calendar calendar = getCalendar();
        if (calendar != null) {
            return new DateTime(calendar);
        }
        return null;
    }

    /**
     * Datum als Calender-Objekt
     *
     * @return Datum und Zeit als Calendar-Objekt
     */
    public Calendar getCalendar() {
        // Requires at least 14 characters; a shorter or null value gives null.
        return str2Date("yyyyMMddHHmmss", this.dpDateTime, 0, 14); //$NON-NLS-1$
    }

    /**
     * Datum als Date-Objekt
     *
     * @return Datum und Zeit als Date-Objekt
     */
    public Date getDate() {
        return convertDp2Date(this.dpDateTime);
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return this.dpDateTime;
    }

    public boolean isEmpty() {
        return StringTools.isEmpty(this.dpDateTime);
    }

    public DpDate getDpDate() {
        // The result passes through DpDate's year check, so a value from a non-validating
        // constructor with a year outside 1900-2099 throws here.
        if (!StringTools.isEmpty(this.dpDateTime) && this.dpDateTime.length() >= 8) {
            return new DpDate(this.dpDateTime.substring(0, 8));
        } else {
            return null;
        }
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(DpDateTime dpDateTime) {
        return dpDateTime != null ? StringUtils.isEmpty(dpDateTime.getDpDateTime()) : true;
    }

    public static boolean isNotEmpty(DpDateTime dpDateTime) {
        return !isEmpty(dpDateTime);
    }

}

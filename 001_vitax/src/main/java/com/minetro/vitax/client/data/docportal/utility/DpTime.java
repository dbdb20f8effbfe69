package com.minetro.vitax.client.data.docportal.utility;

import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalTime;

/**
 * Docportal Time<br>
 * <br>
 * Kapselt die Zeitangabe in IgD-2 Format:
 * <li>HHMMSS
 *
 */
public class DpTime implements Serializable {

    private static final long serialVersionUID = 6796703902774234546L;

    /*
     * Festplattendarstellung der Zeit
     */
    private String dpTime;

    /**
     * Default-Constructor<br>
     * <br>
     * Setzt intial 'null'.
     */
    public DpTime() {
        super();
        // Defaults to null, unlike the date classes. isEmpty treats null and "" alike, but
        // toString returns null.
        this.dpTime = null;
    }

    /**
     * Festplattendarstellung als String: HHMM, HH:MM oder HHMMSS
     *
     * @param dpTime
     */
    public DpTime(final String dpTime) {
        super();
        // No validation is done on this path; malformed values only fail later in getLocalTime().
        this.dpTime = dpTime;
    }

    /**
     * Festplattendarstellung als LocalTime
     *
     * @param localTime
     */
    public DpTime(final LocalTime localTime) {
        super();
        this.dpTime = convertLocalTime2Dp(localTime);
    }

    /**
     * Konvertiert einen DocPortal-String (HHMM, HH:MM oder HHMMSS) in ein LocalTime-Objekt
     *
     * @param sTime DocPortal-String
     * @return Time-Objekt
     */
    private LocalTime convertDp2LocalTime(final String sTime) {
        if (StringUtils.isNotEmpty(sTime)) {
            // The format is chosen by length: 4 is HHMM, 5 is HH:MM with index 2 skipped
            // unchecked, and 6 or more is HHMMSS with any extra characters ignored. Lengths 1-3
            // throw. For example, "0930" and "09:30" give 9:30, and "093015" gives 9:30:15.
            // Non-digits throw NumberFormatException, and an hour of 24 or more throws from Joda.
            if (sTime.length() == 4 /* 'hhmm' */) {
                return new LocalTime(new Integer(sTime.substring(0, 2)).intValue(), new Integer(sTime.substring(2, 4)).intValue());
            } else if (sTime.length() == 5 /* 'hh:mm' */) {
                return new LocalTime(new Integer(sTime.substring(0, 2)).intValue(), new Integer(sTime.substring(3, 5)).intValue());
            } else if (sTime.length() >= 6 /* 'hhmmss' */) {
                return new LocalTime(new Integer(sTime.substring(0, 2)).intValue(), new Integer(sTime.substring(2, 4)).intValue(), new Integer(sTime.substring(4, 6)).intValue());
            } else {
                throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS, StringTools.formatMessage("Illeggal time object : '{0}' !", sTime));
            }
        }
        return null;
    }

    /**
     * Konvertiert ein LocalTime-Objekt in einen DocPortal-String (HHMMSS)
     *
     * @return DocPortal-String
     */
    private String convertLocalTime2Dp(LocalTime time) {
        if (time != null) {
            // Always six digits, so the value reads back through the HHMMSS branch. Milliseconds
            // are dropped.
            return time.toString("HHmmss");
        } else {
            return null;
        }
    }


    /**
     * DocPortal-String (IgD-2 Format)
     *
     * @return Zeit im Format HHMMSS
     */
    public String getDpTime() {
        return this.dpTime;
    }

    /**
     * Liefert die Zeit als Joda-LocalTime
     *
     * @return
     */
    public LocalTime getLocalTime() {
        return convertDp2LocalTime(getDpTime());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return this.dpTime;
    }


    public boolean isEmpty() {
        return StringTools.isEmpty(this.dpTime);
    }


    public static boolean isEmpty(DpTime time) {
        return time != null ? StringUtils.isEmpty(time.getDpTime()) : true;
    }

    public static boolean isNotEmpty(DpTime time) {
        return !isEmpty(time);
    }
}

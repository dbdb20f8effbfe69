package com.minetro.vitax.client;

import com.minetro.vitax.exceptions.runtime.BadConditionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ManageBookingConfig {

    /**
     * Converts a string in LocalDate format: {year}{month}{day} [yyyyMMdd]
     *
     * @param sDate Date as string value in format yyyyMMdd
     * @return LocalDate object
     */
    protected LocalDate mapStr2LocalDate(String sDate) {
        LocalDate result = null;
        // Null or any other length gives null. Non-digits throw NumberFormatException, and
        // LocalDate rejects an impossible date.
        if (sDate != null && sDate.length() == 8) {
            Integer j = new Integer(sDate.substring(0, 4));
            Integer m = new Integer(sDate.substring(4, 6));
            Integer d = new Integer(sDate.substring(6, 8));
            result = new LocalDate(j, m, d);
        }
        return result;
    }

    /**
     * Converts a string in format hhmm to a LocalTime.
     *
     * @param sTime Time as string value in format hhmm
     * @return LocalTime object
     */
    protected LocalTime mapStr2LocalTime(String sTime) {
        LocalTime result = null;
        // Only exactly four characters are parsed, e.g. 0930 gives 09:30. Hours above 23 or
        // minutes above 59 throw.
        if (sTime != null && sTime.length() == 4) {
            Integer h = new Integer(sTime.substring(0, 2));
            Integer m = new Integer(sTime.substring(2, 4));
            result = new LocalTime(h, m);
        }
        return result;
    }

    /**
     * Clone object
     *
     * @param source Source object
     * @return New cloned object
     */
    protected Object clone(Object source) {

        // Deep copy through Java serialization. The whole object graph must be Serializable;
        // otherwise the IOException is wrapped in BadConditionException. A null source yields
        // null.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.flush();
            out.close();

            ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object result = stream.readObject();
            stream.close();
            return result;
        } catch (IOException | ClassNotFoundException e) {
            throw new BadConditionException(e);
        }
    }

}

package com.minetro.vitax.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Static calendar helpers. The private constructor prevents instances.
 */
public final class CalendarTools {
    private CalendarTools() {
    }

    /**
     * Test if the given date is a working day.
     * 
     * @param date
     *            the date to be tested.
     * @return true if working day, otherwise false.
     */
    public static boolean isWorkingDay(Calendar date) {
        // Only Saturday and Sunday count as non-working days. Public holidays are not considered.
        if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            return false;
        return true;
    }

    /**
     * Get an initialized calendar instance for today with the time set to the given hour.
     * 
     * @param hour
     *            the hour of the day (0..23)
     * @return the initialized calendar instance.
     */
    public static Calendar getNormalizedInstance(int hour) {
        // Uses the default time zone and locale.
        Calendar result = Calendar.getInstance();
        normalize(result, hour);
        return result;
    }

    /**
     * Get an initialized calendar instance for today with zeroed time.
     * 
     * @return the initialized calendar instance.
     */
    public static Calendar getNormalizedInstance() {
        return getNormalizedInstance(0);
    }

    /**
     * Get an initialized calendar instance for the first day of the given month with zeroed time.
     * 
     * @return the initialized calendar instance.
     */
    public static Calendar getNormalizedInstance(int year, int month) {
        // Starts from today at midnight and overwrites year, month and day, so the time stays
        // zeroed. The month is zero-based: Calendar.JANUARY is 0.
        Calendar result = getNormalizedInstance();
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month);
        result.set(Calendar.DAY_OF_MONTH, 1);
        return result;
    }

    /**
     * Sets the hour to the given value and minutes, seconds and milliseconds to 0
     * 
     * @param c
     *            the calendar-instance to normalize
     */
    public static void normalize(Calendar c, int hour) {
        // HOUR_OF_DAY uses the 24-hour clock. On a lenient calendar, hour 25 moves to 01:00 on the
        // next day.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets seconds, minutes, etc... to 0
     * 
     * @param c
     *            the calendar-instance to normalize
     */
    public static void normalize(Calendar c) {
        normalize(c, 0);
    }

    /**
     * Converts an object of type Date to type Calendar.
     * 
     * @param value
     *            A Date type.
     * @return A Calendar type.
     */
    public static Calendar fromDate(Date value) {
        // A null date gives a null calendar.
        if (value == null)
            return null;
        final Calendar result = Calendar.getInstance();
        result.setTime(value);
        return result;
    }
}

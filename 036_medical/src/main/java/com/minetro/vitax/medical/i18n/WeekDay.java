/*
 * Converts between English weekday names and zero-based indexes, with Sunday as 0 and Saturday as
 * 6, using the US English symbols from DateFormatSymbols.
 */
package com.minetro.vitax.medical.i18n;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class WeekDay {

    public static int getWeekDayIdx(String weekDayName) {
        int res = 0;
        DateFormatSymbols symb = new DateFormatSymbols(new Locale("en", "US"));
        if (symb != null && symb.getWeekdays() != null) {
            for (String str : symb.getWeekdays()) {
                if (weekDayName.equalsIgnoreCase(str)) {
                    // The weekday array holds Sunday at position 1, so subtracting one maps
                    // "Sunday" to 0 and "saturday" to 6.
                    return (res - 1);
                } else {
                    res++;
                }
            }
        }
        return -1;
    }

    public static String getWeekDayName(int idx) {
        DateFormatSymbols symb = new DateFormatSymbols(new Locale("en", "US"));
        // Adds one to reach the array position, so idx 7 or any negative idx returns null.
        if (symb != null && symb.getWeekdays() != null && idx >= 0 && idx + 1 < symb.getWeekdays().length) {
            return symb.getWeekdays()[idx + 1];
        } else {
            return null;
        }
    }
}

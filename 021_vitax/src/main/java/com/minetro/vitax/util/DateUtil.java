package com.minetro.vitax.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers. The private constructor prevents instances.
 */
public class DateUtil {
	private DateUtil() {
	}

	/**
	 * Creates an 8-digit value in YYYYMM00 format from a
	 * Java date object.
	 * 
	 * @param date
	 *            A Java date object to be converted.
	 * @return The value in "YYYYMM00" format. May be null if a null
	 *         date is given.
	 */
	public static final Integer toFuzzyTime(Date date) {
		if (date == null) { return null; }
		// Uses the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return toFuzzyTime(cal);
	}
	
	/**
	 * Constructs an 8-digit value in YYYYMM00 format from a
	 * Java calendar object.
	 * 
	 * @param cal
	 *            A Java calendar object to be converted.
	 * @return The value in "YYYYMM00" format. May be null if a null
	 *         object is given.
	 */
	@SuppressWarnings("boxing")
	public static final Integer toFuzzyTime(Calendar cal) {
		if (cal == null) { return null; }
		// Gives YEAR*10000 + (MONTH+1)*100. The day part is always 00, so only year and month are
		// kept.
		int retval = cal.get(Calendar.YEAR) * 10000;
		retval += (cal.get(Calendar.MONTH) + 1) * 100; /* jan is 0 */
		return retval;
	}
}

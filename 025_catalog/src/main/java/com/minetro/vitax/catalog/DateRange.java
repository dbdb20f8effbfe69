package com.minetro.vitax.catalog;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

public enum DateRange {

	DAYS('d'),
	WEEKS('w'),
	MONTH('m'),
	YEARS('y'),
	IRRELEVANT('-');
	
	private char type;
	
	private DateRange(char t) {
		type = t;
	}
	
	public char getType() {
		return type;
	}
	
	/**
	 * Converts a database representation into the enum types. Note that since the type
	 * conversion to strings is known to be brittle, cloudMD-internally we will use
	 * descriptive code names instead: d, w, m, y
	 * @param encodedRange
	 * @return
	 * @throws BadArgumentException
	 */
	public static DateRange getDateRange(final String encodedRange) throws RuntimeException {
		// Database codes map "07" to DAYS, "52" to WEEKS, "12" to MONTH, "00" to YEARS. IRRELEVANT
		// has no code; null or any other string throws.
		if ("07".equals(encodedRange)) {
			return DateRange.DAYS;
		} else if ("52".equals(encodedRange)) {
			return DateRange.WEEKS;
		} else if ("12".equals(encodedRange)) {
			return DateRange.MONTH;
		} else if ("00".equals(encodedRange)) {
			return DateRange.YEARS;
		} else {
			throw new BadArgumentException(Resources.format("IllegalDateRangeRepresentation(code)", encodedRange));
		}
	}
}

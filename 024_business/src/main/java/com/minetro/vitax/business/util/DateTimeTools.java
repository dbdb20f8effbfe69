/*
 * Converts times of day to and from minute offsets since midnight, snaps offsets onto a minute
 * grid, and picks display patterns for a few fixed locales, with a generic pattern for any other
 * locale.
 */
package com.minetro.vitax.business.util;

import java.util.Locale;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeTools {

	public static int toOffset(final LocalTime value) {
		if (value == null)
			return 0;
		// For example, 08:30 gives 8 * 60 + 30 = 510; null counts as midnight, which is 0.
		return value.getHourOfDay() * 60 + value.getMinuteOfHour();
	}

	public static int toDuration(final LocalTime from, final LocalTime until) {
		// For example, 08:30 to 10:15 gives 615 - 510 = 105; an until earlier than from gives a
		// negative result.
		return toOffset(until) - toOffset(from);
	}

	public static LocalTime toLocalTime(final int offset) {
		// Inverse of toOffset: 510 becomes 30,600,000 ms, which is 08:30.
		return LocalTime.fromMillisOfDay(offset * 60 * 1000L);
	}

	public static DateTimeFormatter getTimeFormat(final Locale locale) {
		// Locale.GERMANY and Locale.US match only de_DE and en_US exactly; plain "de" gets the
		// generic 24-hour pattern.
		if (Locale.GERMANY.equals(locale))
			return DateTimeFormat.forPattern("HH:mm' Uhr'").withLocale(Locale.GERMANY);
		else if (Locale.US.equals(locale))
			return DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.US);
		else
			return DateTimeFormat.forPattern("HH:mm").withLocale(locale);
	}

	public static DateTimeFormatter getFullDateFormat(final Locale locale) {
		if (Locale.GERMANY.equals(locale))
			return DateTimeFormat.forPattern("EEEE', den' dd. MMMM yyyy").withLocale(Locale.GERMANY);
		else if (Locale.US.equals(locale))
			return DateTimeFormat.forPattern("EEEE, MMMM dd, yyyy").withLocale(Locale.US);
		else if (Locale.FRANCE.equals(locale))
			return DateTimeFormat.forPattern("EEEE, dd/MM/yyyy").withLocale(Locale.FRANCE);
		else
			return DateTimeFormat.forPattern("EEEE, dd.MM.yyyy").withLocale(locale);
	}

	public static int shiftOffsetRightToGrid(int offset, final int grid) {
		final int m = offset % grid;
		// Rounds up: 487 on a grid of 15 gives m = 7 and so 495, while exact multiples stay
		// unchanged; a grid of 0 throws ArithmeticException.
		if (m > 0)
			offset += grid - m;
		return offset;
	}

	public static int shiftOffsetLeftToGrid(int offset, final int grid) {
		// Rounds down: 487 on a grid of 15 gives 480; a grid of 1 or less returns the offset
		// unchanged without dividing.
		if (grid > 1) {
			final int m = offset % grid;
			offset = offset - m;
		}
		return offset;
	}

}

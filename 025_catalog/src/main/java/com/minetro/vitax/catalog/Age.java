/*
 * Models an age or time span as a non-negative count plus a unit character, one of d, w, m, y, or
 * '-' for unspecified. It can shift a Calendar by that span, or derive an age from a birth date,
 * choosing the unit by how much time has passed. compareTo, equals and hashCode treat 7 days and 1
 * week as the same length, and likewise 12 months and 1 year. They use 365 days to a year and
 * 365/12 days to a month.
 */
package com.minetro.vitax.catalog;

import java.io.Serializable;
import java.util.Calendar;

public class Age implements Serializable, Comparable<Age> {
	
	private static final long serialVersionUID = -1895924281788137424L;
	private int value;
	/**
	 * Only setType writes this field, so it always holds one of 'd', 'w', 'm', 'y' or '-'.
	 */
	private char type;
	
	/**
	 * Zero with type '-', which compareTo places below every specified age.
	 */
	public Age() {
		setValue(0);
		setType('-');
	}
	
	public Age(int value, char type) {
		setValue(value);
		setType(type);
	}
	
	/**
	 * Adds the age to the given date and returns the result. 
	 * Note: the given date is unchanged (that means, the operation is
	 * not an in-place operation).
	 * 
	 * @param date
	 * @return a copy of the given date with this age added
	 */
	public Calendar addTo(final Calendar date) {
		Calendar result = (Calendar) date.clone();
		switch (type) {
		case 'd':
			result.add(Calendar.DAY_OF_YEAR, value);
			break;
		case 'w':
			result.add(Calendar.WEEK_OF_YEAR, value);
			break;
		case 'm':
			// Calendar.add clamps the day, so adding one month to a 31st lands on the last day of
			// a shorter month.
			result.add(Calendar.MONTH, value);
			break;
		case 'y':
			result.add(Calendar.YEAR, value);
			break;
		case '-':
			// don't add anything
			break;
		default: // should not reach!
			throw new IllegalStateException("Age has unexpected, illegal type: " + type);
		}
		return result;
	}
	
	/**
	 * Returns the age type as a character: d=days, w=weeks, m=months, y=years, -=unspecified
	 * @return One of 'd', 'w', 'm', 'y', '-'
	 */
	public char getType() {
		return type;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Lowercases first and maps any unknown letter to '-', for example 'W' becomes 'w' and 'x'
	 * becomes '-'.
	 */
	public final void setType(final char type) {
		char mytype = Character.toLowerCase(type);
		if ("dwmy-".indexOf(mytype) < 0) {
			this.type = '-';
		} else {
			this.type = mytype;
		}
	}
	
	public final void setValue(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException("Age value can't be < 0");
		}
		this.value = value;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		// Gives value then unit, for example "3y" or "0-".
		buffer.append(value);
		buffer.append(type);
		
		return buffer.toString();
	}
	
	
	/**
	 * A birth date after dateNow yields zero days. Spans of 36 months or more become whole years,
	 * spans of 6 to 35 months become months, and shorter spans are counted in days, becoming whole
	 * weeks from 28 days upward.
	 */
	public static Age fromDate(final Calendar birthOfDate, final Calendar dateNow) {
		if (birthOfDate.compareTo(dateNow) > 0) {
			return new Age(0, DateRange.DAYS.getType());
		}
		
		int dy = dateNow.get(Calendar.YEAR) - birthOfDate.get(Calendar.YEAR);
		int dm = dateNow.get(Calendar.MONTH) - birthOfDate.get(Calendar.MONTH);
		// Uses only the year and month fields, ignoring the day, for example 3 years and 4 months
		// gives 40 months, returned as 3y.
		int monthsBetween = 12 * dy + dm;
		if (monthsBetween >= 3 * 12) {
			return new Age(monthsBetween / 12, DateRange.YEARS.getType());
		} else if (monthsBetween >= 6) {
			return new Age(monthsBetween, DateRange.MONTH.getType());
		} else {  
			// Negative differences across a year end get 365 added, for example 45 days becomes 6w
			// and 20 days stays 20d.
			int days = dateNow.get(Calendar.DAY_OF_YEAR) - birthOfDate.get(Calendar.DAY_OF_YEAR);
			if (days < 0) {  // wrap around year
				days += 365;
			}
			if (days >= 28) {
				return new Age(days / 7, DateRange.WEEKS.getType());
			} else {
				return new Age(days, DateRange.DAYS.getType());
			}
		}		
	}
	
	public static Age fromDate(final Calendar birthDate) {
		return Age.fromDate(birthDate, Calendar.getInstance());
	}
	
	
	/**
	 * Unspecified ages sort lowest. Otherwise units are converted, and only the sign of the result
	 * carries meaning, since the magnitude is sometimes a raw difference.
	 */
	@Override
	public int compareTo(final Age otherAge) {
		
		if (getType() == '-' && otherAge.getType() == '-') {
			return 0;
		}
		if (getType() == '-') {
			return -1;
		}
		if (otherAge.getType() == '-') {
			return 1;
		}
		
		// A zero value counts as equal to any other zero and below any nonzero age, whatever the
		// units.
		if (value == 0) {
			if (otherAge.getValue() == 0) {
				return 0;
			} else {
				return -1;
			}
		}
		
		// Apples <-> Apples
		if (otherAge.getType() == getType()) {
			if (otherAge.getValue() > getValue()) {
				return -1;
			} else if (otherAge.getValue() < getValue()) {
				return 1;
			} else {
				return 0;
			}
		} else if (otherAge.getType() == 'd') {
			if (getType() == 'w') {
				return getValue() * 7 - otherAge.getValue();
			} else if (getType() == 'm') {
				// Compares months·365/12 against days with both sides multiplied by 12, and long
				// arithmetic keeps the products within range.
				return Long.compare(getValue() * 365L, otherAge.getValue() * 12L);
			} else if (getType() == 'y') {
				return getValue() * 365 - otherAge.getValue();
			} else {
				throw new IllegalStateException(Resources.format("IllegalAgeType(type)", String.valueOf(getType())));
			}
		} else if (otherAge.getType() == 'w') {
			if (getType() == 'd') {
				return getValue() - otherAge.getValue() * 7; 
			} else if (getType() == 'm') {
				return Long.compare(getValue() * 365L, otherAge.getValue() * 84L);
			} else if (getType() == 'y') {
				return Long.compare(getValue() * 365L, otherAge.getValue() * 7L);
			} else {
				throw new IllegalStateException(Resources.format("IllegalAgeType(type)", String.valueOf(getType())));
			}
		} else if (otherAge.getType() == 'm') {
			if (getType() == 'd') {
				return Long.compare(getValue() * 12L, otherAge.getValue() * 365L);
			} else if (getType() == 'w') {
				return Long.compare(getValue() * 84L, otherAge.getValue() * 365L);
			} else if (getType() == 'y') {
				return getValue() * 12 - otherAge.getValue();
			} else {
				throw new IllegalStateException(Resources.format("IllegalAgeType(type)", String.valueOf(getType())));
			}
		} else if (otherAge.getType() == 'y') {
			if (getType() == 'd') {
				return getValue() - otherAge.getValue() * 365;
			} else if (getType() == 'w') {
				return Long.compare(getValue() * 7L, otherAge.getValue() * 365L);
			} else if (getType() == 'm') {
				return getValue() - otherAge.getValue() * 12;
			} else {
				throw new IllegalStateException(Resources.format("IllegalAgeType(type)", String.valueOf(getType())));
			}
		} else {  // should not reach this
			throw new IllegalStateException(Resources.format("IllegalAgeType(type)", String.valueOf(otherAge.getType())));
		}		
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (type == '-') {
			return result;
		}
		// Equal ages in different units must hash alike, so hash the length in twelfths of a day.
		long factor = type == 'd' ? 12L : type == 'w' ? 84L : type == 'm' ? 365L : 4380L;
		// For example, 1w and 7d both give 84, and 1y and 12m both give 4380, matching what equals
		// accepts.
		long scaled = value * factor;
		result = prime * result + (int) (scaled ^ (scaled >>> 32));
		return result;
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Age other = (Age) obj;

		// fast check for equality
		if (type == other.type && value == other.value) {
			return true;
		}
		
		// need to check pairwise (e.g. 1 day != 1 week, but 1 week == 7 days)
		int comp = compareTo(other);
		// Catches cross-unit equality, such as 1y with 365d or 0d with 0m.
		if (comp == 0) {
			return true;
		} else {
			return false;
		}
	}
}

package com.minetro.vitax.catalog;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.resources.Localizer;

/**
 * This enum field represents the gender of a patient. Be aware that this is a business logical mapping (see codeNum) as well
 * as a database value (gender, stored in DB VARCHAR).
 * 
 *
 */
public enum Gender {

	/**
	 * For person properties: gender unknown (no choice made yet). 
	 * For restrictions (e.g. Vaccinations): irrelevant, applies for all
	 */
	UNKNOWN("", 0, "EmptyEnum"),
	MALE("M", 1, "GenderM"),
	FEMALE("F", 2, "GenderF");
	
	private final String code;
	private final int numCode;
	private final String resourceString;

	
	/**
	 * Converts a (persistent) numeric code into a {@link Gender}
	 * @param code
	 * @return
	 */
	public static Gender find(final int code) {
		// Unknown numeric codes throw rather than falling back to UNKNOWN.
		for (Gender g : Gender.values()) {
			if (g.numCode == code) {
				return g;
			}
		}
		throw new BadArgumentException(Localizer.format("IllegalEnumValueX", code));
	}
	
	
	/**
	 * Converts a (persistent) code into a {@link Gender} object. Note that
	 * it is recommended to store the numeric codes instead, though this would
	 * enforce a difficult to read database structure (no enums in SQL).
	 * 
	 * @param code
	 * @return
	 */
	public static Gender find(final String code) {
		// Null counts as UNKNOWN instead of failing; matching ignores case, so "m" finds MALE, and
		// any other code throws.
		if (code == null) {
			return Gender.UNKNOWN;
		}
		for (Gender g : Gender.values()) {
			if (g.code.equalsIgnoreCase(code)) {
				return g;
			}
		}
		throw new BadArgumentException(Localizer.format("IllegalEnumValueX", code));
	}
	
	
	private Gender(final String c, final int numCode, final String resourceString) {
		this.code = c;
		this.numCode = numCode;
		this.resourceString = resourceString;
	}
	
	/**
	 * Returns the persistent code associated with the Enum field.
	 * @return
	 */
	public String getCode() {
		return this.code;
	}
	
	
	/**
	 * Business logic value
	 * @return
	 */
	public int getNumCode() {
		return this.numCode;
	}
	
	
	@Override
	public String toString() {
		// Returns localized display text, not the persistent code; persist getCode or getNumCode
		// instead.
		return Resources.format(resourceString);
	}
}

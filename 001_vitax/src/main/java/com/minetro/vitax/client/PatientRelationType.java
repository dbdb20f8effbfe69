/*
 * Maps each relation type to a short code and back. findByShortType compares case-insensitively
 * and returns null for an unknown code or null input; for example, "u" gives ABSENCE_SUBSTITUTION.
 */
package com.minetro.vitax.client;

public enum PatientRelationType {
	/**
	 * Colleague
	 */
	COLLEAGUE("M"),
	
	/**
	 * Absence substitution
	 */
	ABSENCE_SUBSTITUTION("U"),
	
	/**
	 * Change administrator
	 */
	CHANGE_ADMIN("W"),

	CREATE_CARD_SUBSTITUTE("SUBSTITUTE");
	
	private final String shortType;

	private PatientRelationType(String shortType) {
		this.shortType = shortType;
	}

	public String getShortType() {
		return shortType;
	}

	public static PatientRelationType findByShortType(String shortType) {
		for (PatientRelationType r : values()) {
			if (r.getShortType().equalsIgnoreCase(shortType)) {
				return r;
			}
		}
		return null;
	}
}

/*
 * Assigns participant kinds the integer codes 1 to 4 and builds a static table for reverse lookup
 * by position.
 */
package com.minetro.vitax.inventory.dto.enumeration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ParticipantType {
	PATIENT(1), HCP(2), INSTITUTION(3), SYSTEM(4);

	private final int						code;
	private static final Map<Integer, ParticipantType>	lookup	= new HashMap<Integer, ParticipantType>();

	static {
		// Keys follow declaration position from 0, not the code: fromOrdinal(0) returns PATIENT
		// and fromOrdinal(1) returns HCP.
		int ordinal = 0;
		for (final ParticipantType s : EnumSet.allOf(ParticipantType.class)) {
			lookup.put(Integer.valueOf(ordinal), s);
			ordinal++;
		}
	}

	private ParticipantType(int c) {
		this.code = c;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Returns null for any value outside 0 to 3, because HashMap.get finds no key.
	 */
	public static ParticipantType fromOrdinal(final int ordinal) {
		return lookup.get(Integer.valueOf(ordinal));
	}
}

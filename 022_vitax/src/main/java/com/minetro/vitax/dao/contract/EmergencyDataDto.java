package com.minetro.vitax.dao.contract;

import java.util.Arrays;
import java.util.UUID;

/**
 * Transport object for Emergency Data.
 * 
 */
public class EmergencyDataDto extends Dto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 3665228451554668228L;

	/** Reference to participant. */
	private UUID refParticipant;
	/** Reference to MDO. */
	private UUID refMdo;
	/** The content. */
	private byte[] cSMdo;

	/**
	 * Default constructor.
	 */
	public EmergencyDataDto() {
		super();
		refParticipant = getDefaultUuid();
		refMdo = getDefaultUuid();
		cSMdo = getDefaultBytes();
	}

	/**
	 * Builds the copy through the public constructor, so Object.clone and Cloneable are not
	 * involved; the base class receives the new instance before the own fields are filled.
	 */
	@Override
	public EmergencyDataDto clone() {
		final EmergencyDataDto e = new EmergencyDataDto();

		super.clone(e);

		// UUID is immutable, so both references can be shared with the copy.
		e.refParticipant = refParticipant;
		e.refMdo = refMdo;
		e.setCSMdo(copy(cSMdo));

		return e;
	}

	/**
	 * Uses the same three fields as equals; each step is result = 31 * result + h, wrapping on int
	 * overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(cSMdo);
		result = prime * result + (refMdo == null ? 0 : refMdo.hashCode());
		result = prime * result + (refParticipant == null ? 0 : refParticipant.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Exact class match: an instance of a subclass never equals an instance of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EmergencyDataDto other = (EmergencyDataDto) obj;
		if (!Arrays.equals(cSMdo, other.cSMdo)) {
			return false;
		}
		if (refMdo == null) {
			if (other.refMdo != null) {
				return false;
			}
		} else if (!refMdo.equals(other.refMdo)) {
			return false;
		}
		if (refParticipant == null) {
			if (other.refParticipant != null) {
				return false;
			}
		} else if (!refParticipant.equals(other.refParticipant)) {
			return false;
		}
		return true;
	}

	/**
	 * Get reference participant.
	 * 
	 * @return Participant UUID
	 */
	public UUID getRefParticipant() {
		return refParticipant;
	}

	/**
	 * Set reference participant.
	 * 
	 * @param value
	 *            Participant UUID value
	 */
	public void setRefParticipant(final UUID value) {
		this.refParticipant = clean(value);
	}

	/**
	 * Get Reference MDO.
	 * 
	 * @return UUID MDO
	 */
	public UUID getRefMdo() {
		return refMdo;
	}

	/**
	 * Set Reference to MDO.
	 * 
	 * @param value
	 *            UUID MDO
	 */
	public void setRefMdo(final UUID value) {
		this.refMdo = clean(value);
	}

	/**
	 * Get content (MDO).
	 * 
	 * @return MDO Content
	 */
	public byte[] getCSMdo() {
		// Returns the stored array itself, so changing its bytes also changes equals and hashCode.
		return cSMdo;
	}

	/**
	 * Set content of MDO.
	 * 
	 * @param value
	 *            List of Bytes
	 */
	public void setCSMdo(final byte[] value) {
		this.cSMdo = clean(value);
	}

}

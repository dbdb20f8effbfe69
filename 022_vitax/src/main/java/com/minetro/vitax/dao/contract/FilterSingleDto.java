/*
 * Describes access to a single MDO through the inherited owner and permission criteria, plus a
 * healthcare participant reference and an MDO reference. equals and hashCode extend FilterDto's
 * versions with these two references, in the same order, so equal objects still produce equal
 * hashes.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Single MDO access.
 */
public class FilterSingleDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = -6134567716122889940L;

	/** Reference to Participant. */
	private UUID mRefHcp;
	/** Reference to MDO. */
	private UUID mRefMdo;

	/**
	 * Default constructor.
	 */
	public FilterSingleDto() {
		super();
		mRefHcp = getDefaultUuid();
		mRefMdo = getDefaultUuid();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FilterSingleDto other = (FilterSingleDto) obj;
		// Null-aware comparison: two null references count as equal, but a null and a non-null
		// reference do not.
		if (mRefHcp == null) {
			if (other.mRefHcp != null) {
				return false;
			}
		} else if (!mRefHcp.equals(other.mRefHcp)) {
			return false;
		}
		if (mRefMdo == null) {
			if (other.mRefMdo != null) {
				return false;
			}
		} else if (!mRefMdo.equals(other.mRefMdo)) {
			return false;
		}
		return true;
	}

	public UUID getRefHcp() {
		return mRefHcp;
	}

	public UUID getRefMdo() {
		return mRefMdo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Each field is folded in as 31 * result + fieldHash, and a null reference adds 0. For
		// example, with a super hash of h and both references null, the result is 961 * h in
		// wrapping int arithmetic.
		result = prime * result + (mRefHcp == null ? 0 : mRefHcp.hashCode());
		result = prime * result + (mRefMdo == null ? 0 : mRefMdo.hashCode());
		return result;
	}

	/**
	 * Set reference to Healthcare Participant.
	 * 
	 * @param value
	 *            UUID HCP
	 */

	public void setRefHcp(final UUID value) {
		mRefHcp = clean(value);
	}

	/**
	 * Set reference MDO.
	 * 
	 * @param value
	 *            UUID MDO
	 */
	public void setRefMdo(final UUID value) {
		mRefMdo = clean(value);
	}
}

/*
 * Holds a filter that adds two references to the owner and permission criteria inherited from
 * FilterDto: an MDO creator reference and a healthcare participant reference. equals and hashCode
 * first defer to the superclass and then cover both references, so two filters match only when the
 * inherited fields and both UUIDs agree. Each setter stores the value returned by clean.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Filter creator access.
 *
 */
public class FilterCreatorDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 8789236829877077339L;

	/** Reference to MDO Creator. */
	private UUID mRefCr;
	/** Reference to Healthcare Participant. */
	private UUID mRefHcp;

	/**
	 * Default Constructor.
	 */
	public FilterCreatorDto() {
		super();
		mRefCr = getDefaultUuid();
		mRefHcp = getDefaultUuid();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Comparing exact classes rather than using instanceof keeps another FilterDto subclass
		// with the same inherited fields from counting as equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FilterCreatorDto other = (FilterCreatorDto) obj;
		if (mRefCr == null) {
			if (other.mRefCr != null) {
				return false;
			}
		} else if (!mRefCr.equals(other.mRefCr)) {
			return false;
		}
		if (mRefHcp == null) {
			if (other.mRefHcp != null) {
				return false;
			}
		} else if (!mRefHcp.equals(other.mRefHcp)) {
			return false;
		}
		return true;
	}

	public UUID getRefCr() {
		return mRefCr;
	}

	public UUID getRefHcp() {
		return mRefHcp;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from the superclass hash brings in the inherited fields, which matches the
		// super.equals check in equals.
		int result = super.hashCode();
		result = prime * result + (mRefCr == null ? 0 : mRefCr.hashCode());
		result = prime * result + (mRefHcp == null ? 0 : mRefHcp.hashCode());
		return result;
	}

	public void setRefCr(final UUID value) {
		mRefCr = clean(value);
	}

	public void setRefHcp(final UUID value) {
		mRefHcp = clean(value);
	}
}

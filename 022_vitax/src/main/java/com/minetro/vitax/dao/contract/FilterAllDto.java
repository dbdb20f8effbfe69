package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Filter get all access.
 */
public class FilterAllDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = -25413368326474531L;

	/** Reference to Participant. */
	private UUID mRefHcp;

	/**
	 * Default Constructor.
	 */
	public FilterAllDto() {
		super();
		mRefHcp = getDefaultUuid();
	}

	/**
	 * Get reference to Healthcare Participant.
	 * 
	 * @return UUID HCP
	 */
	public UUID getRefHcp() {
		return mRefHcp;
	}

	/**
	 * mRefHcp takes no part in equals or hashCode; only the fields compared by FilterDto count.
	 */
	public void setRefHcp(final UUID refHcp) {
		this.mRefHcp = clean(refHcp);
	}
}

package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Filter group access.
 *
 */
public class FilterGroupGroupDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 8079022114997556058L;

	/** Reference to Healthcare Group. */
	private UUID mRefHcps;
	/** Reference to the group of the MDO Creator. */
	private UUID mRefHcpsCrMdo;

	/**
	 * Default Constructor.
	 */
	public FilterGroupGroupDto() {
		// No equals or hashCode override, so mRefHcps and mRefHcpsCrMdo are ignored when two of
		// these filters are compared; only owner and permission count.
		super();
		mRefHcps = getDefaultUuid();
		mRefHcpsCrMdo = getDefaultUuid();
	}

	public UUID getRefHcps() {
		return mRefHcps;
	}

	public UUID getRefHcpsCrMdo() {
		return mRefHcpsCrMdo;
	}

	public void setRefHcps(final UUID refHcps) {
		this.mRefHcps = clean(refHcps);
	}

	public void setRefHcpsCrMdo(final UUID refHcpsCrMdo) {
		this.mRefHcpsCrMdo = clean(refHcpsCrMdo);
	}
}

package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Filter MDOs grouped by MDO Creator.
 *
 */
public class FilterGroupMdoDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 1441807773881679636L;

	/** Reference to Healthcare Participant. */
	private UUID mRefHcp;
	/** Reference to the group of the MDO Creator. */
	private UUID mRefHcpsCrMdo;

	/**
	 * Default constructor.
	 */
	public FilterGroupMdoDto() {
		// Without its own equals and hashCode this class compares only owner and permission;
		// mRefHcp and mRefHcpsCrMdo are left out.
		super();
		mRefHcp = getDefaultUuid();
		mRefHcpsCrMdo = getDefaultUuid();
	}

	public UUID getRefHcp() {
		return mRefHcp;
	}

	public UUID getRefHcpsCrMdo() {
		return mRefHcpsCrMdo;
	}

	public void setRefHcp(final UUID refHcp) {
		this.mRefHcp = clean(refHcp);
	}

	public void setRefHcpsCrMdo(final UUID refHcpsCrMdo) {
		this.mRefHcpsCrMdo = clean(refHcpsCrMdo);
	}
}

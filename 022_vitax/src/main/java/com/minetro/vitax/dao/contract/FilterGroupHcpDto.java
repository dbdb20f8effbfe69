package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Filter group access.
 *
 */
public class FilterGroupHcpDto extends FilterDto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 5879161390283189029L;

	/** Reference to Healthcare Group. */
	private UUID mRefHcps;
	/** Reference to MDO. */
	private UUID mRefMdo;

	/**
	 * Default constructor.
	 */
	public FilterGroupHcpDto() {
		// equals and hashCode come from FilterDto, so mRefHcps and mRefMdo play no part in
		// comparing two of these filters.
		super();
		mRefHcps = getDefaultUuid();
		mRefMdo = getDefaultUuid();
	}

	public UUID getRefHcps() {
		return mRefHcps;
	}

	public UUID getRefMdo() {
		return mRefMdo;
	}

	public void setRefHcps(final UUID refHcps) {
		this.mRefHcps = clean(refHcps);
	}

	public void setRefMdo(final UUID refMdo) {
		this.mRefMdo = clean(refMdo);
	}
}

package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IOwner;

/**
 * Implementation of the @{@link IOwner} interface
 */
public class OwnerDto extends AbstractCatalogEntryDto implements IOwner {

	private static final long serialVersionUID = 1L;

	/**
	 * These Objects will always have the type GROUP
	 */
	@Override
	public String getGroupType() {
		// The setter below ignores its argument, so this value never changes and every caller
		// reads GROUP.
		return "GROUP";
	}

	/**
	 * Ignored, the group type is fixed.
	 * @param iParticipantGroupType
	 */
	@Override
	public void setGroupType(String iParticipantGroupType) {

	}
}

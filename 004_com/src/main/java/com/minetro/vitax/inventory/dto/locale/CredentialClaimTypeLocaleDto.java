/*
 * Adds a claim type string to CatalogLocaleDto, meeting ICredentialClaimTypeLocale through a plain
 * setter and getter.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.ICredentialClaimTypeLocale;

public class CredentialClaimTypeLocaleDto extends CatalogLocaleDto implements ICredentialClaimTypeLocale {

	private static final long	serialVersionUID	= 1L;

	/**
	 * No check or conversion: getClaimType returns exactly what was last set, or null.
	 */
	private String				claimType;

	@Override
	public void setClaimType(String claimType) {
		this.claimType = claimType;
	}

	@Override
	public String getClaimType() {
		return claimType;
	}

}

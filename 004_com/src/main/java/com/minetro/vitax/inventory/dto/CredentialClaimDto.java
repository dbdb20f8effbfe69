/*
 * Holds one claim of a credential: its own uid, the uid of the credential it belongs to, the raw
 * claim bytes, a catalog claim type and a normalized string form of the claim. The two claim forms
 * are set independently, and nothing here derives one from the other.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredentialClaim;
import com.minetro.vitax.inventory.dto.catalog.api.ICredentialClaimType;

public class CredentialClaimDto extends Dto implements ICredentialClaim {

	private static final long serialVersionUID = 5163133118447217720L;
	
	private String credentialClaimUid;
	
	private String credentialUid;
	
	/**
	 * The array is stored and returned by reference, so writing into it after setClaim or getClaim
	 * changes this object's claim.
	 */
	private byte[] claim;
	
	private ICredentialClaimType claimType;
	
	private String normalizedClaim;
	
	@Override
	public String getCredentialClaimUid() {
		return credentialClaimUid;
	}

	@Override
	public void setCredentialClaimUid(String credentialClaimUid) {
		this.credentialClaimUid = credentialClaimUid;
	}

	@Override
	public String getCredentialUid() {
		return credentialUid;
	}

	@Override
	public void setCredentialUid(String credentialUid) {
		this.credentialUid = credentialUid;
	}

	@Override
	public byte[] getClaim() {
		return claim;
	}

	@Override
	public void setClaim(byte[] claim) {
		this.claim = claim;
	}

	@Override
	public void setClaimType(ICredentialClaimType claimType) {
		this.claimType = claimType;
	}

	@Override
	public ICredentialClaimType getClaimType() {
		return claimType;
	}

	@Override
	public String getNormalizedClaim() {
		return normalizedClaim;
	}

	@Override
	public void setNormalizedClaim(String normalizedClaim) {
		this.normalizedClaim = normalizedClaim;
	}
}

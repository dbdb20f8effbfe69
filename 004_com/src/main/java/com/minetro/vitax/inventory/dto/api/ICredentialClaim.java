package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.ICredentialClaimType;

/**
 * Claim belonging to one credential, referenced by the credential uid. It holds the claim twice:
 * encrypted as bytes and, optionally, as clear normalized text. The clear form may be null while
 * the encrypted form is set.
 */
public interface ICredentialClaim extends IVxDto {

	/**
	 * @return _unique_ (technical) identifier of credential-claim
	 */
	String getCredentialClaimUid();

	/**
	 * @param uid _unique_ (technical) identifier of credential-claim
	 */
	void setCredentialClaimUid(String uid);

	/**
	 * @return _unique_ (technical) identifier of corresponding credential
	 */
	String getCredentialUid();

	/**
	 * @param uid _unique_ (technical) identifier of corresponding credential
	 */
	void setCredentialUid(String uid);

	/**
	 * @return the encrypted normalized claim
	 */
	byte[] getClaim();

	/**
	 * @param claim the encrypted normalized claim
	 */
	void setClaim(byte[] claim);

	/**
	 * @param claimType type of claim (i.e. key representation, credential, ...)
	 */
	void setClaimType(ICredentialClaimType claimType);

	/**
	 * @return type of claim (i.e. key representation, credential, ...), or null
	 */
	ICredentialClaimType getClaimType();

	/**
	 * @return the clear _normalized_ claim, or null
	 */
	String getNormalizedClaim();

	/**
	 * @param claim the clear _normalized_ claim, or null
	 */
	void setNormalizedClaim(String claim);
}

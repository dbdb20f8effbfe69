/*
 * Holds one revocation reason as text; it starts from the inherited default string, and each new
 * value passes through clean().
 */
package com.minetro.vitax.dao.contract;

public class RightRevocationReasonDto extends Dto {

	private static final long serialVersionUID = -4081863254211863191L;

	private String mRevocationReason = getDefaultString();

	public String getRevocationReason() {
		return mRevocationReason;
	}

	public void setRevocationReason(String revocationReason) {
		mRevocationReason = clean(revocationReason);
	}
}

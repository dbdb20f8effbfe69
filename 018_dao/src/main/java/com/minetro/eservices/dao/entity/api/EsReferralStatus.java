/*
 * Marked @Deprecated: five states with codes 0 to 4. These match the first five
 * EsPrescriptionStatus codes, which add MIXED as 5.
 */
package com.minetro.eservices.dao.entity.api;

@Deprecated
public enum EsReferralStatus {
    REQUESTED(0), ISSUED(1), REJECTED(2), CANCELLED(3), REMOVED(4);

    private final int code;

    private EsReferralStatus(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

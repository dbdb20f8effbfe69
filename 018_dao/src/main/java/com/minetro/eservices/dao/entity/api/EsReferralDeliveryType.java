/*
 * Marked @Deprecated: two delivery values, PICKUP 0 and MAIL 1, with no CUSTOM option.
 */
package com.minetro.eservices.dao.entity.api;

@Deprecated
public enum EsReferralDeliveryType {
    PICKUP(0), MAIL(1);

    private final int code;

    private EsReferralDeliveryType(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

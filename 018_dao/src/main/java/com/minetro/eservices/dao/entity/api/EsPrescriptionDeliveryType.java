/*
 * Three delivery choices with fixed codes 0 to 2, which getCode returns regardless of declaration
 * order.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsPrescriptionDeliveryType {
    PICKUP(0), MAIL(1), CUSTOM(2);

    private final int code;

    private EsPrescriptionDeliveryType(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

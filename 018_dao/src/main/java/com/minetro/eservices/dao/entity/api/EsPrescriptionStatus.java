/*
 * Six states with fixed codes 0 to 5. getCode returns the stored code, which stays the same if
 * constants are reordered, unlike ordinal().
 */
package com.minetro.eservices.dao.entity.api;

public enum EsPrescriptionStatus {
    REQUESTED(0), ISSUED(1), REJECTED(2), CANCELLED(3), REMOVED(4), MIXED(5);

    private final int code;

    private EsPrescriptionStatus(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

/*
 * Thirteen appointment states, each tied to a fixed integer code from 0 to 12 in declaration
 * order.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsAppointmentStatus {
    REQUESTED(0), ACCEPTED(1), REJECTED(2), CANCELLED(3), ORPHANED(4), REMOVED(5), AUTO_ACCEPTED(6), REMOTE_ACCEPTED(7), REMOTE_REJECTED(8), REMOTE_ADJUSTED(9), WITHDRAWN(
	    10), ADJUSTED_CANCELLED(11), ADJUSTED_REQUESTED(12);

    /**
     * The code is kept apart from ordinal(), so inserting a constant mid-list would not shift
     * existing codes.
     */
    private final int code;

    private EsAppointmentStatus(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

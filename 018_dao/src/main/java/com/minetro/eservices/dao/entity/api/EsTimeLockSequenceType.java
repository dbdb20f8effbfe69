/*
 * Three scopes, INSTITUTION 0, PHYSICIAN 1 and CALENDAR 2, each with a fixed code returned by
 * getCode.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsTimeLockSequenceType {
    INSTITUTION(0), PHYSICIAN(1), CALENDAR(2);

    private final int code;

    private EsTimeLockSequenceType(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

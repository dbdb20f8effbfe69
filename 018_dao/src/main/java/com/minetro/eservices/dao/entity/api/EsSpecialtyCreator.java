/*
 * Two constants, SYSTEM with code 0 and USER with code 1, exposed through getCode.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsSpecialtyCreator {
    SYSTEM(0), USER(1);

    private final int code;

    private EsSpecialtyCreator(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

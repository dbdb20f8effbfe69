/*
 * Sixteen patient task kinds, each bound to a fixed code from 0 to 15 that matches its declaration
 * position.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsPatientTask {
    REGISTRATION(0), PASSWORD_RESET(1), EMAIL_CHANGED(2), GUEST(3), REGISTRATION_OTP(4), REGISTRATION_ESERVICES_HOME(5), REGISTRATION_LIFE_HOME(6), USERNAME_RESET_ESERVICES(
	    7), REGISTRATION_ESERVICES_PRO(8), REGISTRATION_LIFE_PRO(9), USERNAME_RESET_LIFE(10), REGISTRATION_LIFE_CREATE_USERNAME(
		    11), REGISTRATION_ESERVICES_CREATE_USERNAME(12), ACCOUNT_RESET(13), ACCOUNT_RESET_PRO(14), REQUEST_WRITE_ACCESS(15);

    /**
     * getCode returns this stored value. A new constant needs its own unused code, because the
     * constructor does not check for duplicates.
     */
    private final int code;

    private EsPatientTask(int code) {
	this.code = code;
    }

    public int getCode() {
	return code;
    }

}

/*
 * Reports a login outcome as an institution uid, which is null until set, and an eCalendarOnly
 * flag that starts false; the accessor names keep the field's lower-case e.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import java.io.Serializable;

@Deprecated
public class EsLoginResult implements Serializable {

	private String institutionUid;
	private boolean eCalendarOnly;

	public String getInstitutionUid() {
		return institutionUid;
	}

	public void setInstitutionUid(final String institutionUid) {
		this.institutionUid = institutionUid;
	}

	public boolean iseCalendarOnly() {
		return eCalendarOnly;
	}

	public void seteCalendarOnly(final boolean eCalendarOnly) {
		this.eCalendarOnly = eCalendarOnly;
	}

}

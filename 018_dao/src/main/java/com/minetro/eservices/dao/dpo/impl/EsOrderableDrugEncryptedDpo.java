/*
 * Extends AbstractEsEncryptedDpo with one extra value, validUntil, stored by reference and null
 * until set.
 */
package com.minetro.eservices.dao.dpo.impl;

import java.util.Date;

@Deprecated
public class EsOrderableDrugEncryptedDpo extends AbstractEsEncryptedDpo {
	private static final long serialVersionUID = -4986378346292843159L;

	private Date validUntil;

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

}

/*
 * Extends AbstractEsEncryptedDpo with an EsPrescriptionStatus that starts null and is returned
 * exactly as last set.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.entity.api.EsPrescriptionStatus;

public class EsPrescriptionEncryptedDpo extends AbstractEsEncryptedDpo {
	private static final long serialVersionUID = -4952881237661073308L;

	private EsPrescriptionStatus status;

	public EsPrescriptionStatus getStatus() {
		return status;
	}

	public void setStatus(EsPrescriptionStatus value) {
		status = value;
	}

}

/*
 * Extends AbstractEsEncryptedDpo with an EsReferralStatus that starts null and is returned exactly
 * as last set.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.entity.api.EsReferralStatus;

@Deprecated
public class EsReferralEncryptedDpo extends AbstractEsEncryptedDpo {
	private static final long serialVersionUID = -7264204519287343061L;

	private EsReferralStatus status;

	public EsReferralStatus getStatus() {
		return status;
	}

	public void setStatus(EsReferralStatus value) {
		status = value;
	}

}

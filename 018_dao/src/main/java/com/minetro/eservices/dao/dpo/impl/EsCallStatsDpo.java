package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsDpo;

import java.util.Date;
import java.util.List;

/**
 * Invocation statistics a client reports for one collection period: the client, the period end and
 * one EsCallInvocationDpo per called method.
 */
@Deprecated
public class EsCallStatsDpo extends AbstractEsDpo implements IEsDpo {

	private static final long serialVersionUID = 6286431985063728412L;
	private String clientId;
	private Date collectedAt;
	private List<EsCallInvocationDpo> invocations;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Date getCollectedAt() {
		return collectedAt;
	}

	public void setCollectedAt(Date collectedAt) {
		this.collectedAt = collectedAt;
	}

	public List<EsCallInvocationDpo> getInvocations() {
		return invocations;
	}

	public void setInvocations(List<EsCallInvocationDpo> invocations) {
		this.invocations = invocations;
	}

}

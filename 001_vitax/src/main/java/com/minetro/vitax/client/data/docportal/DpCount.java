/*
 * Carries a single count for whichever outgoing action type the caller passes in. The only
 * constructor needs that type, and a null object leaves count null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpCount extends DocPortalEntity {

	private static final long serialVersionUID = -5592058896732387144L;

	@DpName(isObjectstate = false)
	private Integer count;

	public DpCount(final ObjectstateObject order, OnlyOutgoingActionType hostActionType) throws ClientException {
		super(hostActionType);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public void setCount(final Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

}

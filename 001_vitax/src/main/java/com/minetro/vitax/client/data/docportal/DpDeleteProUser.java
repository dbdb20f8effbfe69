/*
 * Holds the proUserId for the DeleteProUser host action, either set directly or read from an
 * ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpDeleteProUser extends DocPortalEntity {

	private static final long	serialVersionUID	= -6497807805984895654L;

	@DpName(isHostaction = false)
	private String proUserId;

	public DpDeleteProUser() throws ClientException {
		super(HostActionType.DeleteProUser);
	}

	public DpDeleteProUser(ObjectstateObject order) throws ClientException {
		super(HostActionType.DeleteProUser);
		// With a null order the entity stays empty, and proUserId remains null until it is set.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getProUserId() {
		return proUserId;
	}

	public void setProUserId(String proUserId) {
		this.proUserId = proUserId;
	}
}

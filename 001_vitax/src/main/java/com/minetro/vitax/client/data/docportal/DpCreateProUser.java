/*
 * Holds a pro user id, a nested DpProUser and a skip-notification flag for
 * HostActionType.CreateProUser. The id is marked isObjectstate = false, and the user and flag
 * isHostaction = false.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpCreateProUser extends DocPortalEntity {

	private static final long serialVersionUID = 5349833322205820580L;

	@DpName(isObjectstate = false)
	private String proUserId;

	@DpName(isHostaction = false, name = "proUser", elementType = DpProUser.class)
	private DpProUser proUser;

	/**
	 * Declares ClientException although it only calls super, so callers must still handle the
	 * exception.
	 */
	public DpCreateProUser() throws ClientException {
		super(HostActionType.CreateProUser);
	}

	public DpCreateProUser(final ObjectstateObject order) throws ClientException {
		super(HostActionType.CreateProUser);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getProUserId() {
		return proUserId;
	}

	public void setProUserId(final String proUserId) {
		this.proUserId = proUserId;
	}

	public DpProUser getProUser() {
		return proUser;
	}

	public void setProUser(final DpProUser proUser) {
		this.proUser = proUser;
	}

	/**
	 * Declared after the accessors, but initialised to false before fromObjectstateObject runs in
	 * the constructor.
	 */
	@DpName(isHostaction = false)
	private boolean skipNotification = false;

	public boolean isSkipNotification() {
		return skipNotification;
	}

	public void setSkipNotification(boolean skipNotification) {
		this.skipNotification = skipNotification;
	}

}

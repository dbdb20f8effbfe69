/*
 * Carries an app URL request and its answer as a DocPortal entity of action type AppUrl. appId,
 * purpose and the user's login go out, and appUrl holds the URL that comes back. It is built empty
 * or filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Request for the URL of a platform app (by app id and purpose) with a one-time login of the user; the answer carries the URL.
 */
public class DpAppUrl extends DocPortalEntity {

	private static final long serialVersionUID = 941706593778009367L;

	@DpName
	private String appId;

	@DpName
	private String purpose;

	@DpName
	private String userName;

	/**
	 * Only the password is marked with isHostaction = false, unlike the other fields; it still
	 * uses the same plain accessors.
	 */
	@DpName(isHostaction = false)
	private String password;

	@DpName
	private String appUrl;

	public DpAppUrl() {
		super(HostActionType.AppUrl);
	}

	/**
	 * A null order leaves every field null instead of failing.
	 */
	public DpAppUrl(final ObjectstateObject order) throws ClientException {
		super(HostActionType.AppUrl);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(final String appId) {
		this.appId = appId;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(final String purpose) {
		this.purpose = purpose;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(final String appUrl) {
		this.appUrl = appUrl;
	}
}

/*
 * Carries the OAuth authorization parameters of a physician's payment account as a DocPortal
 * entity of host action type AccountAuthorizationResponse. Its fields marked with DpName are
 * filled from an ObjectstateObject by the base class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * The OAuth authorization parameters of the payment account of a physician, as the platform returns them.
 */
public class DpAccountAuthorizationResponse extends DocPortalEntity {

	private static final long serialVersionUID = 315229386086284811L;

	/**
	 * The field names keep the underscores of the OAuth parameter names.
	 */
	@DpName
	private String physicianId;

	@DpName
	private String client_id;

	@DpName
	private String redirect_uri;

	@DpName
	private String response_type;

	@DpName
	private String scope;

	@DpName
	private String state;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public DpAccountAuthorizationResponse() {
		super(HostActionType.AccountAuthorizationResponse);
	}

	/**
	 * A null order gives the same empty object as the no-argument constructor. Otherwise the
	 * values are read from the order, and reading them may throw a ClientException.
	 */
	public DpAccountAuthorizationResponse(final ObjectstateObject order) throws ClientException {
		super(HostActionType.AccountAuthorizationResponse);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getPhysicianId() {
		return physicianId;
	}

	public void setPhysicianId(final String physicianId) {
		this.physicianId = physicianId;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(final String client_id) {
		this.client_id = client_id;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(final String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	public String getResponse_type() {
		return response_type;
	}

	public void setResponse_type(final String response_type) {
		this.response_type = response_type;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(final String scope) {
		this.scope = scope;
	}

	public String getState() {
		return state;
	}

	public void setState(final String state) {
		this.state = state;
	}
}

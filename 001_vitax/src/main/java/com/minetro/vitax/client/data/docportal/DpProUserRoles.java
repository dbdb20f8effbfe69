/*
 * Requests the pro user roles of an institution as a DocPortal entity of action type ProUserRoles.
 * It is built empty or filled from an ObjectstateObject, and the answer's role names end up in
 * roles.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

/**
 * Request for the pro user roles of an institution; the answer carries the role names.
 */
public class DpProUserRoles extends DocPortalEntity {

	private static final long serialVersionUID = 429838795974782453L;

	/**
	 * The setter stores the given list itself and the getter returns it, so changes through either
	 * reference are shared.
	 */
	@DpName(elementType = String.class)
	private List<String> roles;

	public DpProUserRoles() {
		super(HostActionType.ProUserRoles);
	}

	public DpProUserRoles(final ObjectstateObject order) throws ClientException {
		super(HostActionType.ProUserRoles);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(final List<String> roles) {
		this.roles = roles;
	}
}

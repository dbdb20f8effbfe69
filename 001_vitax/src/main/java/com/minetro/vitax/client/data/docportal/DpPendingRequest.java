/*
 * Shared base for the pending request documents; subclasses supply their host action type and an
 * optional order.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Class represents an DocPortal pendingRequest document.
 */
public class DpPendingRequest extends DocPortalEntity {

	private static final long serialVersionUID = -7205789994870720765L;

	public DpPendingRequest(ObjectstateObject order, HostActionType hostAction)
			throws ClientException {
		super(hostAction);
		// Only a non-null order is read, so passing null yields an entity that carries just its
		// action type.
		if (order != null)
			fromObjectstateObject(order);
	}

}

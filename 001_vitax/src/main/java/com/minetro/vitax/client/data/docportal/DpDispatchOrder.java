/*
 * Holds the netId for a DispatchOrder host action. Callers can set it directly or have it read
 * from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpDispatchOrder extends DocPortalEntity {

	private static final long	serialVersionUID	= -2813222960447461347L;

	@DpName(isHostaction = false)
	private String netId;

	public DpDispatchOrder() {
		super(HostActionType.DispatchOrder);
	}

	public DpDispatchOrder(ObjectstateObject order) throws ClientException {
		super(HostActionType.DispatchOrder);
		// A null order leaves netId null rather than throwing.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getNetId() {
		return netId;
	}
}

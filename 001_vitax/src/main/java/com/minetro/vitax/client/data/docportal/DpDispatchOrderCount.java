/*
 * Count entity for DispatchOrderCount. Both constructors delegate to DpCount with that action
 * type, and the no-argument one passes a null order.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpDispatchOrderCount extends DpCount {

	private static final long serialVersionUID = 8432069889783201027L;

	public DpDispatchOrderCount() throws ClientException {
		super(null, OnlyOutgoingActionType.DispatchOrderCount);
	}

	public DpDispatchOrderCount(ObjectstateObject order) throws ClientException {
		super(order, OnlyOutgoingActionType.DispatchOrderCount);
	}
}

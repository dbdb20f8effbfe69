/*
 * Lists patient network states, which lack REGISTERED and SUBMITTED; each Label method returns
 * null.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Label;

public enum PatientNetworkStatusType implements Label {
	
	UNKNOWN,
	JOINED,
	NOTJOINED,
	DEACTIVATED,
	ENDED,
	INVALID;

	public String getBundle() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public String getPackage() {
		return null;
	}

}

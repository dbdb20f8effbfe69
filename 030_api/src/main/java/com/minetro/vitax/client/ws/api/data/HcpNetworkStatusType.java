/*
 * Lists the network states an HCP can have; each Label method returns null for every constant.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Label;

public enum HcpNetworkStatusType implements Label {
	UNKNOWN, 
	SUBMITTED, 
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

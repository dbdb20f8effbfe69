/*
 * Lists institution network states, which add REGISTERED to the HCP states; every Label method
 * returns null for each constant.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Label;

public enum InstitutionNetworkStatusType implements Label {
	
	UNKNOWN, 
	REGISTERED, 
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

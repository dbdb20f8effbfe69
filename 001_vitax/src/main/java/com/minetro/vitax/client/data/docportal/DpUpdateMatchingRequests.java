/*
 * Holds a list of patient uids in a DocPortal entity of the UpdateMatchingRequests host action
 * type. The list is filled by setPatientIds or, for a non-null object, by the inherited
 * fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpUpdateMatchingRequests extends DocPortalEntity {

	public DpUpdateMatchingRequests() {
		super(HostActionType.UpdateMatchingRequests);
	}

	public DpUpdateMatchingRequests(ObjectstateObject object) throws ClientException {
		super(HostActionType.UpdateMatchingRequests);
		if (object != null) {
			this.fromObjectstateObject(object);
		}
	}

	/**
	 * The Java name is patientIds, but the annotation gives vxPatientUid with String elements.
	 */
	@DpName(name = "vxPatientUid", elementType = String.class, isHostaction = false)
	private List<String> patientIds;

	public List<String> getPatientIds() {
		return patientIds;
	}

	public void setPatientIds(List<String> patientIds) {
		this.patientIds = patientIds;
	}

}

/*
 * Outgoing-only consultation request holding a list of patient messages, created under
 * OnlyOutgoingActionType.ConsultationRequest. It has no constructor that reads an
 * ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import java.util.ArrayList;
import java.util.List;

public class DpConsultationRequest extends DocPortalEntity {

	private static final long serialVersionUID = -7700792658623693928L;

	/**
	 * Starts as an empty list, so getPatientMessages returns non-null until a null is set.
	 */
	@DpName(isObjectstate = false, name = "patientMessage", elementType = DpPatientMessage.class)
	private List<DpPatientMessage> patientMessages = new ArrayList<>();

	public DpConsultationRequest() {
		super(OnlyOutgoingActionType.ConsultationRequest);
	}

	public void setPatientMessages(final List<DpPatientMessage> patientMessages) {
		this.patientMessages = patientMessages;
	}

	public List<DpPatientMessage> getPatientMessages() {
		return patientMessages;
	}

}

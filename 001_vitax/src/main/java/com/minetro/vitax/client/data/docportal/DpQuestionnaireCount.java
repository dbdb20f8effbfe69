/*
 * Count request for questionnaires, built on DpCount with the QuestionnaireCount action type. It
 * adds a patient uid and an appointment uid, both flagged isHostaction = false, to whatever
 * DpCount holds.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpQuestionnaireCount extends DpCount {

	private static final long serialVersionUID = -366458385269856065L;

	@DpName(isHostaction = false)
	private String vxPatientUid;
	
	@DpName(isHostaction = false)
	private String appointmentUid;

	/**
	 * Passes a null order to the same DpCount constructor that the other form uses, so this
	 * no-argument form declares the same ClientException.
	 */
	public DpQuestionnaireCount() throws ClientException {
		super(null, OnlyOutgoingActionType.QuestionnaireCount);
	}

	public DpQuestionnaireCount(ObjectstateObject order) throws ClientException {
		super(order, OnlyOutgoingActionType.QuestionnaireCount);
	}

	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public String getAppointmentUid() {
		return appointmentUid;
	}

	public void setAppointmentUid(String appointmentUid) {
		this.appointmentUid = appointmentUid;
	}
}

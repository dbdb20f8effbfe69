/*
 * Extended recall request under the RecallExtended host action. It carries a list of patients, a
 * patient group id, a date range for proposals and a campaign, each flagged isHostaction = false.
 * The range bounds are created at construction, and the ObjectstateObject constructor fills the
 * fields through fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpRecallExtended extends DocPortalEntity {

	private static final long serialVersionUID = -8571724112152015294L;

	/**
	 * Each list item is named patient and mapped as a DpPatient, the singular of the field name,
	 * since erasure hides the list's item type at runtime.
	 */
	@DpName(name = "patient", elementType = DpPatient.class, isHostaction = false)
	private List<DpPatient> patients;

	@DpName(isHostaction = false)
	private String patientGroupExId;

	public DpRecallExtended() {
		super(HostActionType.RecallExtended);
	}

	public DpRecallExtended(ObjectstateObject object) throws ClientException {
		super(HostActionType.RecallExtended);
		// A null object skips the mapping. The patient list and the strings stay null, while both
		// date bounds keep their fresh DpDate objects.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	/**
	 * Both bound initializers run after super() and before fromObjectstateObject, even though they
	 * are declared below the constructors. The getters therefore return non-null unless a setter
	 * stores null.
	 */
	@DpName(isHostaction = false)
	private DpDate proposalsFrom = new DpDate();

	@DpName(isHostaction = false)
	private DpDate proposalsUntil = new DpDate();

	@DpName(isHostaction = false)
	private String campaign;

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getPatientGroupExId() {
		return patientGroupExId;
	}

	public void setPatientGroupExId(String patientGroupExId) {
		this.patientGroupExId = patientGroupExId;
	}

	public DpDate getProposalsFrom() {
		return proposalsFrom;
	}

	public void setProposalsFrom(DpDate proposalsFrom) {
		this.proposalsFrom = proposalsFrom;
	}

	public DpDate getProposalsUntil() {
		return proposalsUntil;
	}

	public void setProposalsUntil(DpDate proposalsUntil) {
		this.proposalsUntil = proposalsUntil;
	}

	public List<DpPatient> getPatients() {
		return patients;
	}

	public void setPatients(List<DpPatient> patients) {
		this.patients = patients;
	}
}

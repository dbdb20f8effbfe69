/*
 * Carries the identifiers for cancelling an e-prescription under
 * HostActionType.CancelEPrescription: a patient uid, a patient id, a data record id and a list of
 * tokens, each with a plain DpName annotation. An instance is either built empty and filled
 * through the setters, or filled from an incoming ObjectstateObject by the inherited
 * fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpCancelEPrescription extends DocPortalEntity {

	@DpName
	private String vxPatientUid;

	@DpName
	private String patientId;

	@DpName
	private String dataRecordID;

	@DpName
	private List<String> token;

	public DpCancelEPrescription() {
		super(HostActionType.CancelEPrescription);
	}

	/**
	 * A null object is accepted and yields an entity whose four fields all stay null.
	 */
	public DpCancelEPrescription(final ObjectstateObject object) throws ClientException {
		super(HostActionType.CancelEPrescription);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	public String getDataRecordID() {
		return dataRecordID;
	}

	public void setDataRecordID(final String dataRecordID) {
		this.dataRecordID = dataRecordID;
	}

	public List<String> getToken() {
		return token;
	}

	public void setToken(final List<String> token) {
		this.token = token;
	}

	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public void setVxPatientUid(final String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(final String patientId) {
		this.patientId = patientId;
	}

}

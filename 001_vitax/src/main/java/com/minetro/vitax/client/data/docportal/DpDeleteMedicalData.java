package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

/**
 * Request for the DeleteMedicalData host action. It identifies a patient and can also name
 * specific records and a date range.
 */
public class DpDeleteMedicalData extends DocPortalEntity {

	public DpDeleteMedicalData() {
		super(HostActionType.DeleteMedicalData);
	}

	public DpDeleteMedicalData(ObjectstateObject order) throws ClientException {
		super(HostActionType.DeleteMedicalData);
		// A null order leaves every field at its default.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName(isHostaction = false)
	private String vxPatientUid;

	/**
	 * The DpName name differs from the field name, so keep the annotation as it is when renaming
	 * the field.
	 */
	@DpName(name = "patientId", isHostaction = false)
	private String patientAisId;

	/**
	 * The list is stored and returned by reference, so changes the caller makes to it show here.
	 */
	@DpName(name = "dataRecordId", isHostaction = false)
	private List<String> dataRecordIds;

	/**
	 * from and until start as empty DpDate objects, not null.
	 */
	@DpName(isHostaction = false)
	private DpDate from = new DpDate();

	@DpName(isHostaction = false)
	private DpDate until = new DpDate();

	/**
	 * Getter of vxPatientUid
	 *
	 * @return vxPatientUid
	 */
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	/**
	 * Setter of vxPatientUid
	 *
	 * @param vxPatientUid vxPatientUid to set
	 */
	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	/**
	 * Getter of dataRecordIds
	 *
	 * @return dataRecordIds
	 */
	public List<String> getDataRecordIds() {
		return dataRecordIds;
	}

	/**
	 * Setter of dataRecordIds
	 *
	 * @param dataRecordIds dataRecordIds to set
	 */
	public void setDataRecordIds(List<String> dataRecordIds) {
		this.dataRecordIds = dataRecordIds;
	}

	/**
	 * Getter of from
	 *
	 * @return from
	 */
	public DpDate getFrom() {
		return from;
	}

	/**
	 * Setter of from
	 *
	 * @param from from to set
	 */
	public void setFrom(DpDate from) {
		this.from = from;
	}

	/**
	 * Getter of until
	 *
	 * @return until
	 */
	public DpDate getUntil() {
		return until;
	}

	/**
	 * Setter of until
	 *
	 * @param until until to set
	 */
	public void setUntil(DpDate until) {
		this.until = until;
	}

	/**
	 * Getter of patientAisId
	 *
	 * @return patientAisId
	 */
	public String getPatientAisId() {
		return patientAisId;
	}

	/**
	 * Setter of patientAisId
	 *
	 * @param patientAisId patientAisId to set
	 */
	public void setPatientAisId(String patientAisId) {
		this.patientAisId = patientAisId;
	}
}

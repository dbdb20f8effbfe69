/*
 * Carries module data for an outgoing action: created and deleted timestamps, a document id, a
 * module id, a priority, and patient and physician identifiers. Unlike the other entities here, it
 * takes an OnlyOutgoingActionType, and it has no constructor that reads an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDateTime;

public class DpIvModule extends DocPortalEntity {

	private static final long serialVersionUID = 5450573910081966468L;

	public DpIvModule(OnlyOutgoingActionType type) {
		super(type);
	}

	/**
	 * created and deleted start as empty DpDateTime objects rather than null.
	 */
	@DpName
	private DpDateTime created = new DpDateTime();

	@DpName
	private DpDateTime deleted = new DpDateTime();

	@DpName
	private String documentId;

	@DpName
	private String modulId;

	/**
	 * priority is a primitive int, so it reads 0 until it is set.
	 */
	@DpName
	private int priority;

	/**
	 * Four fields carry a different name attribute: aisHcpNumber as physicianId, aisPatientNumber
	 * as patientId, vxPatientId as globalPatientId and vxHcpUid as globalPhysicianId.
	 */
	@DpName(name = "physicianId")
	private String aisHcpNumber;

	@DpName(name = "patientId")
	private String aisPatientNumber;

	@DpName(name = "globalPatientId")
	private String vxPatientId;
	
	@DpName(name = "globalPhysicianId")
	private String vxHcpUid;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getModulId() {
		return modulId;
	}

	public void setModulId(String modulId) {
		this.modulId = modulId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getAisHcpNumber() {
		return aisHcpNumber;
	}

	public void setAisHcpNumber(String aisHcpNumber) {
		this.aisHcpNumber = aisHcpNumber;
	}

	public String getAisPatientNumber() {
		return aisPatientNumber;
	}

	public void setAisPatientNumber(String aisPatientNumber) {
		this.aisPatientNumber = aisPatientNumber;
	}

	public String getVxPatientId() {
		return vxPatientId;
	}

	public void setVxPatientId(String vxPatientId) {
		this.vxPatientId = vxPatientId;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}

	public DpDateTime getCreated() {
		return created;
	}

	public void setDeleted(DpDateTime deleted) {
		this.deleted = deleted;
	}

	public DpDateTime getDeleted() {
		return deleted;
	}

	public void setVxHcpUid(String vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	public String getVxHcpUid() {
		return vxHcpUid;
	}
	
}

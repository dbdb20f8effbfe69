/*
 * Serializable bean describing one patient's status for one feature within a net. It holds the
 * identifiers, a status type, read and write permission flags and two optional Boolean flags. The
 * constructor sets the patient uid, net id, feature id and status type. The rest is filled in
 * through setters: the permissions start as false, and the Boolean flags and patientId start as
 * null.
 */
package com.minetro.vitax.client.data;

import java.io.Serializable;

public class PatientFeatureStatus implements Serializable {
	private String netId;
	private String featureId;
	private String patientUid;
	private FeatureStatusType statusType;
	/**
	 * Primitive flags that stay false until set explicitly.
	 */
	private boolean readAllowed;
	private boolean writeAllowed;

	/**
	 * Boxed Boolean values stay null until set, which callers can tell apart from an explicit
	 * false.
	 */
	private Boolean isIdentified = null;
	private Boolean paperPrintRequired = null;

	/**
	 * Kept separate from patientUid and set only through its setter.
	 */
	private String patientId;

	/**
	 * The patient uid comes first in the parameters, before netId and featureId, unlike the order
	 * of the fields.
	 */
	public PatientFeatureStatus(String patientUid, String netId, String featureId, FeatureStatusType statusType) {
		this.netId = netId;
		this.featureId = featureId;
		this.patientUid = patientUid;
		this.statusType = statusType;
	}

	public String getPatientUid() {
		return patientUid;
	}

	public void setPatientUid(String patientUid) {
		this.patientUid = patientUid;
	}

	public FeatureStatusType getStatusType() {
		return statusType;
	}

	public void setStatusType(FeatureStatusType statusType) {
		this.statusType = statusType;
	}

	public boolean isReadAllowed() {
		return readAllowed;
	}

	public void setReadAllowed(boolean readAllowed) {
		this.readAllowed = readAllowed;
	}

	public boolean isWriteAllowed() {
		return writeAllowed;
	}

	public void setWriteAllowed(boolean writeAllowed) {
		this.writeAllowed = writeAllowed;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public Boolean getPaperPrintRequired() {
		return paperPrintRequired;
	}

	public void setPaperPrintRequired(Boolean paperPrintRequired) {
		this.paperPrintRequired = paperPrintRequired;
	}

	public Boolean getIsIdentified() {
		return isIdentified;
	}

	public void setIsIdentified(Boolean isIdentified) {
		this.isIdentified = isIdentified;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
}

package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.io.Serializable;

/**
 * DTO for configuration of an appointment type for excluding/including from event/appointment
 * booking.
 */
@Deprecated
public class EsAppointmentTypeBookingConfigDpo extends AbstractEsEntityRelatedDpo implements Serializable {

	private static final long serialVersionUID = -3163570418927718337L;
	/**
	 * All three strings default to "", like the other booking config DTOs.
	 */
	private String institutionUid = "";
	private String exId = "";
	private String name = "";

	public String getInstitutionUid() {
		return institutionUid;
	}

	public void setInstitutionUid(String institutionUid) {
		this.institutionUid = institutionUid;
	}

	public String getExId() {
		return exId;
	}

	public void setExId(String exId) {
		this.exId = exId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

/*
 * Carries the owning institution's cgUid plus the location's exId and name; it extends the entity
 * base class and also declares Serializable directly.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.io.Serializable;

/**
 * 
 * DTO for configuration of location for excluding/including from event/appointment booking.
 * 
 */
@Deprecated
public class EsLocationBookingConfigDpo extends AbstractEsEntityRelatedDpo implements Serializable {

	private static final long serialVersionUID = 2460919629058095421L;
	/**
	 * All three strings start empty, so a new object returns "" rather than null; the setters
	 * accept null and store it unchanged.
	 */
	private String institutionCgUid = "";
	private String exId = "";
	private String name = "";

	public String getInstitutionCgUid() {
		return institutionCgUid;
	}

	public void setInstitutionCgUid(final String institutionCgUid) {
		this.institutionCgUid = institutionCgUid;
	}

	public String getExId() {
		return exId;
	}

	public void setExId(final String exId) {
		this.exId = exId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

}

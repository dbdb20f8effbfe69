/*
 * Outgoing request for booked appointment days, narrowed by institution uid, location, physician
 * and appointment type ids, plus a start and end date. It has only a no-argument constructor and
 * no ObjectstateObject constructor, so callers build it through the setters.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;

public class DpBookedAppointmentDayRequest extends DocPortalEntity{

	private static final long serialVersionUID = -4779666097208302071L;

	/**
	 * The four id fields start as null and are sent as whatever the caller sets.
	 */
	@DpName
	private String vxInstitutionUid;
	@DpName
	private String locationIdentifierId;
	@DpName
	private String physicianIdentifierId;
	@DpName
	private String appointmentTypeId;
	/**
	 * Both dates start as new DpDate objects rather than null, so the getters return an object
	 * that can be filled in place unless a setter has passed null.
	 */
	@DpName
	private DpDate startDate = new DpDate();
	@DpName
	private DpDate endDate = new DpDate();
	
	
	/**
	 * Default Constructor - create a booked appointment day request object of type <code>OnlyOutgoingActionType</code>
	 */
	public DpBookedAppointmentDayRequest() {
		super(OnlyOutgoingActionType.BookedAppointmentDayRequest);
	}


	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}


	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}


	public String getLocationIdentifierId() {
		return locationIdentifierId;
	}


	public void setLocationIdentifierId(String locationIdentifierId) {
		this.locationIdentifierId = locationIdentifierId;
	}


	public String getPhysicianIdentifierId() {
		return physicianIdentifierId;
	}


	public void setPhysicianIdentifierId(String physicianIdentifierId) {
		this.physicianIdentifierId = physicianIdentifierId;
	}


	public String getAppointmentTypeId() {
		return appointmentTypeId;
	}


	public void setAppointmentTypeId(String appointmentTypeId) {
		this.appointmentTypeId = appointmentTypeId;
	}


	public DpDate getStartDate() {
		return startDate;
	}


	public void setStartDate(DpDate startDate) {
		this.startDate = startDate;
	}


	public DpDate getEndDate() {
		return endDate;
	}


	public void setEndDate(DpDate endDate) {
		this.endDate = endDate;
	}

}

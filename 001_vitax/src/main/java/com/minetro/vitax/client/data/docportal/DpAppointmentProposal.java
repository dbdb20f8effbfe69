/*
 * Carries one proposed appointment slot: appointment type, physician and location ids, a date, a
 * time and a video flag. It is created with the host action type AppointmentProposal and is
 * otherwise a getter and setter bean over DpName fields.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpTime;

public class DpAppointmentProposal extends DocPortalEntity {

	private static final long serialVersionUID = -8277224215055124786L;

	public DpAppointmentProposal() {
		super(HostActionType.AppointmentProposal);
	}

	@DpName
	private String appointmentTypeId;

	@DpName
	private String physicianIdentifierId;

	@DpName
	private String locationIdentifierId;

	/**
	 * Date and time start as new empty objects so callers can fill them in place; a setter call
	 * with null replaces them.
	 */
	@DpName
	private DpDate date = new DpDate();

	@DpName
	private DpTime time = new DpTime();
	
	/**
	 * A boxed Boolean, so null (never set) stays distinct from false.
	 */
	@DpName
	private Boolean videoAppointment;

	public String getPhysicianIdentifierId()
	{
		return this.physicianIdentifierId;
	}

	public void setPhysicianIdentifierId(String physicianIdentifierId)
	{
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public void setTime(DpTime dpTime) {
		this.time = dpTime;
	}

	public DpTime getTime() {
		return this.time;
	}

	public void setDate(DpDate dpDate) {
		this.date = dpDate;
	}

	public DpDate getDate() {
		return this.date;
	}

	public void setAppointmentTypeId(String appointmentTypeId) {
		this.appointmentTypeId = appointmentTypeId;
	}

	public String getAppointmentTypeId() {
		return this.appointmentTypeId;
	}

	public String getLocationIdentifierId() {
		return this.locationIdentifierId;
	}

	/**
	 * The parameter name differs, but it sets the same locationIdentifierId field that the getter
	 * reads.
	 */
	public void setLocationIdentifierId(String locationIdentifier) {
		this.locationIdentifierId = locationIdentifier;
	}

	public Boolean getVideoAppointment() {
		return videoAppointment;
	}

	public void setVideoAppointment(Boolean videoAppointment) {
		this.videoAppointment = videoAppointment;
	}
	
	
}

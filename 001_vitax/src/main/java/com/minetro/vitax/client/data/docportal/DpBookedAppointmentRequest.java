/*
 * Outgoing request for booked appointments, narrowed by institution uid, location, physician and
 * appointment type ids, plus a start and end date and time. As with the day request, only a
 * no-argument constructor exists, so callers fill it through the setters.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpTime;

public class DpBookedAppointmentRequest extends DocPortalEntity {

	private static final long serialVersionUID = 7674324839826164819L;

	@DpName
	private String vxInstitutionUid;
	@DpName
	private String locationIdentifierId;
	@DpName
	private String physicianIdentifierId;
	@DpName
	private String appointmentTypeId;
	/**
	 * Dates start as new DpDate objects, so callers can fill them in place through the getters
	 * without creating one first.
	 */
	@DpName
	private DpDate startDate = new DpDate();
	@DpName
	private DpDate endDate = new DpDate();
	/**
	 * Times likewise start as new DpTime objects; a setter passing null replaces them with null.
	 */
	@DpName
	private DpTime startTime = new DpTime();
	@DpName
	private DpTime endTime = new DpTime();

	
	/**
	 * Default Constructor - create a booked appointment request object of type <code>OnlyOutgoingActionType</code>
	 */
	public DpBookedAppointmentRequest() {
		// Tagged with an outgoing-only action type; this class cannot be built from an
		// ObjectstateObject.
		super(OnlyOutgoingActionType.BookedAppointmentRequest);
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

	public DpTime getStartTime() {
		return startTime;
	}

	public void setStartTime(DpTime startTime) {
		this.startTime = startTime;
	}

	public DpTime getEndTime() {
		return endTime;
	}

	public void setEndTime(DpTime endTime) {
		this.endTime = endTime;
	}

}

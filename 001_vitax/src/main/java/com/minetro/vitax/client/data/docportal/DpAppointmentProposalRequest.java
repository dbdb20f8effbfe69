/*
 * Collects the search criteria for an outgoing appointment proposal request under
 * OnlyOutgoingActionType.AppointmentProposalRequest. It holds type, physician and location ids, a
 * date window with a start date-time, a daily time window, a minimum number of days, an
 * institution uid, an optional patient and a recall id. It is a bean with no logic, so every field
 * reaches the request exactly as the caller set it.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.docportal.utility.DpTime;

public class DpAppointmentProposalRequest extends DocPortalEntity {

	private static final long serialVersionUID = 2275793116832540192L;

	public DpAppointmentProposalRequest() {
		super(OnlyOutgoingActionType.AppointmentProposalRequest);
	}

	@DpName
	private String appointmentTypeId;

	@DpName
	private String physicianIdentifierId;

	@DpName
	private String locationIdentifierId;

	/**
	 * startDate is marked Deprecated but is still annotated and initialised, so it stays in the
	 * bean beside startDateTime. Both can hold values at once, and nothing here keeps them in
	 * step.
	 */
	@Deprecated
	@DpName
	private DpDate startDate = new DpDate();
	@DpName
	private DpDateTime startDateTime = new DpDateTime();
	@DpName
	private DpDate endDate = new DpDate();

	/**
	 * Only this field and patient give the annotation explicit attributes. minimumDaysRequired is
	 * a primitive int, so it is 0 rather than null when it has never been set.
	 */
	@DpName(name = "minimumnumberofdays")
	private int minimumDaysRequired;

	/**
	 * The times default to empty DpTime objects, like the dates above.
	 */
	@DpName
	private DpTime startTime = new DpTime();
	@DpName
	private DpTime endTime = new DpTime();

	@DpName
	private String vxInstitutionUid;

	/**
	 * patient has no default and stays null until setPatient is called; elementType names
	 * DpPatient as its element class.
	 */
	@DpName(elementType = DpPatient.class)
	private DpPatient patient;
	
	/**
	 * recallId is a plain string with no default.
	 */
	@DpName
	private String recallId;

	public String getAppointmentTypeId()
	{
		return this.appointmentTypeId;
	}

	public void setAppointmentTypeId(String appointmentTypeId)
	{
		this.appointmentTypeId = appointmentTypeId;
	}

	public String getPhysicianIdentifierId()
	{
		return this.physicianIdentifierId;
	}

	public void setPhysicianIdentifierId(String physicianIdentifierId)
	{
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public DpDate getStartDate()
	{
		return this.startDate;
	}

	public void setStartDate(DpDate startDate)
	{
		this.startDate = startDate;
	}

	public DpDate getEndDate()
	{
		return this.endDate;
	}

	public void setEndDate(DpDate endDate)
	{
		this.endDate = endDate;
	}

	public int getMinimumDaysRequired()
	{
		return this.minimumDaysRequired;
	}

	public void setMinimumDaysRequired(int minimumDaysRequired)
	{
		this.minimumDaysRequired = minimumDaysRequired;
	}

	public DpPatient getPatient() {
		return this.patient;
	}

	public void setPatient(DpPatient patient) {
		this.patient = patient;
	}

	public void setStartTime(DpTime startTime) {
		this.startTime = startTime;
	}

	public DpTime getStartTime() {
		return this.startTime;
	}

	public void setEndTime(DpTime endTime) {
		this.endTime = endTime;
	}

	public DpTime getEndTime() {
		return this.endTime;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public String getVxInstitutionUid() {
		return this.vxInstitutionUid;
	}

	public String getLocationIdentifierId() {
		return this.locationIdentifierId;
	}

	public void setLocationIdentifierId(String locationIdentifier) {
		this.locationIdentifierId = locationIdentifier;
	}

	public DpDateTime getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(DpDateTime startDateTime) {
		this.startDateTime = startDateTime;
	}
	
	public String getRecallId() {
		return recallId;
	}

	public void setRecallId(String recallId) {
		this.recallId = recallId;
	}

	
}

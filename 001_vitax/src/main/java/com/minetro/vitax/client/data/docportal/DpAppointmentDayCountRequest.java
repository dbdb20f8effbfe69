/*
 * Holds the parameters of an outgoing request for appointment day counts: an institution uid,
 * location, physician and appointment type ids, and a start and end date. It is a plain getter and
 * setter bean whose fields carry the DpName annotation, and its constructor fixes the action type
 * handed to DocPortalEntity.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;

public class DpAppointmentDayCountRequest extends DocPortalEntity {

	private static final long serialVersionUID = 4525903899840639984L;

	public DpAppointmentDayCountRequest() {
		// The action type comes from OnlyOutgoingActionType, unlike the receipt and type entities
		// in this package, which use HostActionType.
		super(OnlyOutgoingActionType.AppointmentDayCountRequest);
	}

	@DpName
	private String vxInstitutionUid;

	@DpName
	private String locationIdentifierId;

	@DpName
	private String physicianIdentifierId;

	@DpName
	private String appointmentTypeId;

	/**
	 * Both dates start as empty DpDate objects, so the getters return non-null values until a
	 * setter is passed null.
	 */
	@DpName
	private DpDate startDate = new DpDate();
	@DpName
	private DpDate endDate = new DpDate();

	public String getVxInstitutionUid()
	{
		return this.vxInstitutionUid;
	}

	public void setVxInstitutionUid(String vxInstitutionUid)
	{
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public String getLocationIdentifierId()
	{
		return this.locationIdentifierId;
	}

	public void setLocationIdentifierId(String locationIdentifierId)
	{
		this.locationIdentifierId = locationIdentifierId;
	}

	public String getPhysicianIdentifierId()
	{
		return this.physicianIdentifierId;
	}

	public void setPhysicianIdentifierId(String physicianIdentifierId)
	{
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public String getAppointmentTypeId()
	{
		return this.appointmentTypeId;
	}

	public void setAppointmentTypeId(String appointmentTypeId)
	{
		this.appointmentTypeId = appointmentTypeId;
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

}

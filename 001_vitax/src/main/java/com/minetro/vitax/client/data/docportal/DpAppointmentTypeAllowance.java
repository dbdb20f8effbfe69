/*
 * Links one physician identifier id to a list of allowed appointment type ids under action type
 * AppointmentTypeAllowance. Only the id fields carry DpName. The appointmentType and
 * physicianIdentifier object references are plain fields that are only set and read through their
 * accessors.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class DpAppointmentTypeAllowance extends DocPortalEntity {

	private static final long serialVersionUID = 213269350209636487L;

	public DpAppointmentTypeAllowance() {
		super(HostActionType.AppointmentTypeAllowance);
	}

	public DpAppointmentTypeAllowance(ObjectstateObject order) throws ClientException {
		super(HostActionType.AppointmentTypeAllowance);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Not annotated, unlike the id fields below.
	 */
	private DpAppointmentType appointmentType;
	private DpPhysicianIdentifier physicianIdentifier;

	/**
	 * A single annotation entry named appointmentTypeId maps to a list of String elements, and
	 * JsonProperty on the accessors uses the same singular name. The list starts empty, so the
	 * getter is non-null until the setter, which stores the given reference without copying it, is
	 * passed null.
	 */
	@DpName(name = "appointmentTypeId", elementType = String.class)
	private List<String> appointmentTypeIds = new ArrayList<String>();

	@DpName
	private String physicianIdentifierId;

	public DpAppointmentType getAppointmentType()
	{
		return this.appointmentType;
	}

	public void setAppointmentType(DpAppointmentType appointmentType)
	{
		this.appointmentType = appointmentType;
	}

	public DpPhysicianIdentifier getPhysicianIdentifier()
	{
		return this.physicianIdentifier;
	}

	public void setPhysicianIdentifier(DpPhysicianIdentifier physicianIdentifier)
	{
		this.physicianIdentifier = physicianIdentifier;
	}

	public void setPhysicianIdentifierId(String physicianIdentifierId) {
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public String getPhysicianIdentifierId() {
		return this.physicianIdentifierId;
	}

	@JsonProperty("appointmentTypeId")
	public List<String> getAppointmentTypeIds() {
		return this.appointmentTypeIds;
	}

	@JsonProperty("appointmentTypeId")
	public void setAppointmentTypeIds(List<String> appointmentTypeIds) {
		this.appointmentTypeIds = appointmentTypeIds;
	}
}

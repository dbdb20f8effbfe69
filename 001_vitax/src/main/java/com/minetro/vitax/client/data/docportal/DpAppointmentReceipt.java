/*
 * Maps an appointment receipt with host action type AppointmentReceipt between its DpName fields
 * and a server appointment object. It can be built empty, filled from an ObjectstateObject through
 * fromObjectstateObject, or reused by subclasses with another HostActionType. toEsAppointment
 * copies the ids, notes and version into a new EsAppointmentDpo.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAppointmentReceipt extends DocPortalEntity {

	private static final long serialVersionUID = 3115736007087623304L;

	public DpAppointmentReceipt() {
		this(HostActionType.AppointmentReceipt);
	}

	/**
	 * Protected so subclasses can reuse these fields under their own action type.
	 */
	protected DpAppointmentReceipt(HostActionType objectType) {
		super(objectType);
	}

	public DpAppointmentReceipt(ObjectstateObject order) throws ClientException {
		super(HostActionType.AppointmentReceipt);
		// A null order leaves every field at its null default instead of failing.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName
	private String institutionNote;

	@DpName
	private String appointmentUid;

	@DpName
	private String appointmentIdAis;
	
	@DpName
	private String calendarId;

	@DpName
	private String internalNote;

	/**
	 * Stored as a String; toEsAppointment parses it into the Integer the server object expects.
	 */
	@DpName
	private String objVersion;

	@DpName
	private String patientId;

	
	public IEsAppointmentDpo toEsAppointment() {

		EsAppointmentDpo serverAppointment = new EsAppointmentDpo();

		// The AIS id becomes exId, and calendarId and patientId become the calendar and patient
		// external ids.
		serverAppointment.setExId(getAppointmentIdAis());
		serverAppointment.setUid(getAppointmentUid());
		serverAppointment.setCalendarExId(getCalendarId());
		serverAppointment.setInstitutionNote(getInstitutionNote());
		serverAppointment.setInternalNote(getInternalNote());
		serverAppointment.setPatientExId(getPatientId());

		// Integer.valueOf throws for null or non-numeric text such as "abc". The catch swallows
		// that and leaves the server objVersion unset, while "3" sets 3.
		try {
			serverAppointment.setObjVersion(Integer
					.valueOf(getObjVersion()));
		} catch (Exception e) {
			// client don't have an objVersion
		}

		return serverAppointment;
	}

	public void setInstitutionNote(String institutionNote)
	{
		this.institutionNote = institutionNote;
	}

	public String getInstitutionNote()
	{
		return this.institutionNote;
	}

	public void setAppointmentUid(String appointmentUid)
	{
		this.appointmentUid = appointmentUid;
	}

	public String getAppointmentUid()
	{
		return this.appointmentUid;
	}

	public void setAppointmentIdAis(String appointmentIdAis) {
		this.appointmentIdAis = appointmentIdAis;
	}

	public String getAppointmentIdAis() {
		return this.appointmentIdAis;
	}
	
	public void setCalendarId(String calId) {
		this.calendarId = calId;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setInternalNote(String internalNote)
	{
		this.internalNote = internalNote;
	}

	public String getInternalNote()
	{
		return this.internalNote;
	}

	public void setObjVersion(String objVersion)
	{
		this.objVersion = objVersion;
	}

	public String getObjVersion()
	{
		return this.objVersion;
	}

	public String getPatientId()
	{
		return this.patientId;
	}

	public void setPatientId(String patientId)
	{
		this.patientId = patientId;
	}

	
}

/*
 * Carries the outcome of delivering a booking as six nullable strings, set and read through plain
 * accessors. Equality and hashing both cover all six fields, so two receipts holding the same
 * values compare equal and hash alike, which keeps them usable as keys in hash-based collections.
 * The class is serializable alongside its WsObject base.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class AppointmentReceipt extends WsObject implements Serializable {

	/**
	 * Starts an accumulator at 1 and, for each field, multiplies it by 31 and adds the field's
	 * hash, with a null field adding 0. With every field null the result is 31^6 = 887503681. Any
	 * field added to equals must be added here too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appointmentUid == null) ? 0 : appointmentUid.hashCode());
		result = prime * result + ((appointmentIdAis == null) ? 0 : appointmentIdAis.hashCode());
		result = prime * result + ((calendarId == null) ? 0 : calendarId.hashCode());
		result = prime * result + ((institutionNote == null) ? 0 : institutionNote.hashCode());
		result = prime * result + ((internalNote == null) ? 0 : internalNote.hashCode());
		result = prime * result + ((objVersion == null) ? 0 : objVersion.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
	 * AppointmentReceipt. A null field matches only a null field on the other object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppointmentReceipt other = (AppointmentReceipt) obj;
		if (appointmentIdAis == null) {
			if (other.appointmentIdAis != null)
				return false;
		} else if (!appointmentIdAis.equals(other.appointmentIdAis))
			return false;
		if (appointmentUid == null) {
			if (other.appointmentUid != null)
				return false;
		} else if (!appointmentUid.equals(other.appointmentUid))
			return false;
		if (calendarId == null) {
			if (other.calendarId != null)
				return false;
		} else if (!calendarId.equals(other.calendarId))
			return false;
		if (institutionNote == null) {
			if (other.institutionNote != null)
				return false;
		} else if (!institutionNote.equals(other.institutionNote))
			return false;
		if (internalNote == null) {
			if (other.internalNote != null)
				return false;
		} else if (!internalNote.equals(other.internalNote))
			return false;
		if (objVersion == null) {
			if (other.objVersion != null)
				return false;
		} else if (!objVersion.equals(other.objVersion))
			return false;
		return true;
	}

	/**
	 * Changing this value makes receipts serialized with the old value fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1892629784519837927L;
	/**
	 * If a booking was successfully delivered, this will be the unique key of the appointment.
	 */
	private String appointmentUid;
	/**
	 * If a booking was successfully delivered to RemoteCal directly, this will be the unique
	 * key of the appointment, else if the booking was delivered through XDT, then it is not set
	 * (empty).
	 */
	private String appointmentIdAis;
	
	private String calendarId;
	
	private String institutionNote;
	private String internalNote;
	/**
	 * Used for RemoteCal to check object changes. As passed with Appointment object.
	 */
	private String objVersion;
	
	public String getAppointmentUid() {
		return appointmentUid;
	}
	public void setAppointmentUid(String appointmentUid) {
		this.appointmentUid = appointmentUid;
	}
	public String getAppointmentIdAis() {
		return appointmentIdAis;
	}
	public void setAppointmentIdAis(String appointmentIdAis) {
		this.appointmentIdAis = appointmentIdAis;
	}

	public void setCalendarId(String calendarId){
		this.calendarId = calendarId;
	}
	
	public String getCalendarId(){
		return this.calendarId;
	}

	public void setInstitutionNote(String institutionNote) {
		this.institutionNote = institutionNote;
	}
	
	public String getInstitutionNote() {
		return institutionNote;
	}
	
	public void setInternalNote(String internalNote) {
		this.internalNote = internalNote;
	}
	
	public String getInternalNote() {
		return internalNote;
	}
	
	public void setObjVersion(String objVersion) {
		this.objVersion = objVersion;
	}
	
	public String getObjVersion() {
		return objVersion;
	}
	
}

/*
 * Serializable holder for one calendar appointment. It keeps identifiers, date and time strings,
 * three notes, a patient and a broker, and a status. Physician and type are each held as a string
 * plus an ExId string. Every setter stores its argument as given, with no check of format and no
 * check that until comes after from.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * An appointment of a calendar. Date (yyyyMMdd) and times (HHmm) are plain strings. The broker is
 * the person who booked for the patient, if any.
 */
public class Appointment extends WsObject implements Serializable {

	/**
	 * Kept at 1L; if it changes, objects serialized with the previous value can no longer be read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private String appointmentUid;

	private String appointmentIdAis;

	private String calendarId;

	private String objVersion;

	private String date;

	private String from;

	private String until;

	private String patientTime;

	private String note;

	private String institutionNote;

	private String internalNote;

	/**
	 * Stored by reference, so later changes to the Patient passed to setPatient show through
	 * getPatient.
	 */
	private Patient patient;

	private Patient broker;

	private String physician;

	/**
	 * physician and physicianExId are set separately, and nothing here keeps the two consistent.
	 */
	private String physicianExId;

	private String type;

	/**
	 * Like physicianExId, this is set apart from type.
	 */
	private String typeExId;

	/**
	 * This class declares no equals or hashCode, so whether two appointments with the same fields
	 * are equal depends on WsObject.
	 */
	private AppointmentStatus status;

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

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public String getObjVersion() {
		return objVersion;
	}

	public void setObjVersion(String objVersion) {
		this.objVersion = objVersion;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Accepts any string; the yyyyMMdd form is not checked here.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * from and until are stored as given, and an until earlier than from is not rejected.
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getUntil() {
		return until;
	}

	public void setUntil(String until) {
		this.until = until;
	}

	public String getPatientTime() {
		return patientTime;
	}

	public void setPatientTime(String patientTime) {
		this.patientTime = patientTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getInstitutionNote() {
		return institutionNote;
	}

	public void setInstitutionNote(String institutionNote) {
		this.institutionNote = institutionNote;
	}

	public String getInternalNote() {
		return internalNote;
	}

	public void setInternalNote(String internalNote) {
		this.internalNote = internalNote;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Patient getBroker() {
		return broker;
	}

	public void setBroker(Patient broker) {
		this.broker = broker;
	}

	public String getPhysician() {
		return physician;
	}

	public void setPhysician(String physician) {
		this.physician = physician;
	}

	public String getPhysicianExId() {
		return physicianExId;
	}

	public void setPhysicianExId(String physicianExId) {
		this.physicianExId = physicianExId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeExId() {
		return typeExId;
	}

	public void setTypeExId(String typeExId) {
		this.typeExId = typeExId;
	}

	public AppointmentStatus getStatus() {
		return status;
	}

	public void setStatus(AppointmentStatus status) {
		this.status = status;
	}
}

/*
 * Immutable appointment record with 29 fields, set once through one positional constructor and
 * exposed through plain getters. Day and clock time sit in separate Date fields, each tagged with
 * a LifeDateFormat pattern, so only the day part of date and only the time part of time fit their
 * patterns. It holds a patient id string next to nested Patient, Broker, Practice and Reminder
 * objects. toString prints all of them, nested values included, followed by LifeObject's output.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;
import java.util.List;

public class Appointment extends LifeObject {

	/**
	 * appointmentType below is a separate String, and nothing here keeps the id and that value in
	 * step.
	 */
	private final String appointmentTypeId;
	private final String physicianIdentifierId;
	/**
	 * Tagged yyyyMMdd, so only the day part of this Date fits the pattern.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_DATE_FORMAT)
	private final Date date;
	/**
	 * Tagged HHmmss, so only the clock time fits the pattern, and the day comes from the date
	 * field.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
	private final Date time;
	private final String institutionNote;
	private final String objVersion;
	private final String createdBy;
	private final String appointmentStatus;
	private final String appointmentUid;
	private final String appointmentIdAis;
	private final String calendarId;
	/**
	 * End time in the same HHmmss pattern, with no day part in its pattern.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
	private final Date until;
	/**
	 * A second HHmmss time next to time, and the class does not relate the two.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
	private final Date patientTime;
	private final String physician;
	private final String appointmentType;
	private final String patientNote;
	private final String patientId;
	/**
	 * Both patientId and the nested Patient and Broker objects are held, and nothing here keeps
	 * them consistent.
	 */
	private final Patient patient;
	private final Broker broker;
	private final String vxInstitutionUid;
	private final String internalNote;
	private final String location;
	private final String locationIdentifierId;
	/**
	 * Stored as the reference passed in, so it may be null, empty, or changed later by the caller.
	 */
	private final List<Reminder> reminders;
	private final Practice referringInstitution;
	/**
	 * A boxed Boolean, so null is a third state besides true and false.
	 */
	private final Boolean videoAppointment;
	private final String appointmentWishUid;
	private final String appointmentDisplayText;
	private final String additionalInfo;

	/**
	 * Passes null for every one of the 29 parameters. Only code inside the class or reflection can
	 * call it.
	 */
	@SuppressWarnings("unused")
	private Appointment() {
		this(null, null, null, null, null, null, null, null, null, null,
		     null, null, null, null, null, null, null, null, null, null,
		     null, null, null, null, null, null, null, null, null);
	}

	/**
	 * All arguments are positional, and many share the type String or Date. Swapping two of the
	 * same type compiles silently, so every call site must follow this exact order when a field is
	 * added.
	 */
	public Appointment(String appointmentTypeId, String physicianIdentifierId, Date date, Date time, String institutionNote,
	                   String objVersion, String createdBy, String appointmentStatus, String appointmentUid, String appointmentIdAis,
	                   String calendarId, Date until, Date patientTime, String physician, String appointmentType,
	                   String patientNote, String patientId, Patient patient, Broker broker, String vxInstitutionUid,
	                   String internalNote, String location, String locationIdentifierId, List<Reminder> reminders, Practice referringInstitution,
	                   Boolean videoAppointment, String appointmentWishUid, String appointmentDisplayText, String additionalInfo) {
		this.appointmentTypeId = appointmentTypeId;
		this.physicianIdentifierId = physicianIdentifierId;
		this.date = date;
		this.time = time;
		this.institutionNote = institutionNote;
		this.objVersion = objVersion;
		this.createdBy = createdBy;
		this.appointmentStatus = appointmentStatus;
		this.appointmentUid = appointmentUid;
		this.appointmentIdAis = appointmentIdAis;
		this.calendarId = calendarId;
		// java.util.Date is mutable and is stored and returned by reference. A caller who changes
		// that object later also changes this appointment's value.
		this.until = until;
		this.patientTime = patientTime;
		this.physician = physician;
		this.appointmentType = appointmentType;
		this.patientNote = patientNote;
		this.patientId = patientId;
		this.patient = patient;
		this.broker = broker;
		this.vxInstitutionUid = vxInstitutionUid;
		this.internalNote = internalNote;
		this.location = location;
		this.locationIdentifierId = locationIdentifierId;
		this.reminders = reminders;
		this.referringInstitution = referringInstitution;
		this.videoAppointment = videoAppointment;
		this.appointmentWishUid = appointmentWishUid;
		this.appointmentDisplayText = appointmentDisplayText;
		this.additionalInfo = additionalInfo;
	}

	public String getAppointmentTypeId() {
		return this.appointmentTypeId;
	}

	public String getPhysicianIdentifierId() {
		return this.physicianIdentifierId;
	}

	public Date getDate() {
		return this.date;
	}

	public Date getTime() {
		return this.time;
	}

	public String getInstitutionNote() {
		return this.institutionNote;
	}

	public String getObjVersion() {
		return this.objVersion;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public String getAppointmentStatus() {
		return this.appointmentStatus;
	}

	public String getAppointmentUid() {
		return this.appointmentUid;
	}

	public String getAppointmentIdAis() {
		return this.appointmentIdAis;
	}

	public String getCalendarId() {
		return this.calendarId;
	}

	public Date getUntil() {
		return this.until;
	}

	public Date getPatientTime() {
		return this.patientTime;
	}

	public String getPhysician() {
		return this.physician;
	}

	public String getAppointmentType() {
		return this.appointmentType;
	}

	public String getPatientNote() {
		return this.patientNote;
	}

	public String getPatientId() {
		return this.patientId;
	}

	public Patient getPatient() {
		return this.patient;
	}

	public Broker getBroker() {
		return this.broker;
	}

	public String getVxInstitutionUid() {
		return this.vxInstitutionUid;
	}

	public String getInternalNote() {
		return this.internalNote;
	}

	public String getLocation() {
		return this.location;
	}

	public String getLocationIdentifierId() {
		return this.locationIdentifierId;
	}

	public List<Reminder> getReminders() {
		return this.reminders;
	}

	public Practice getReferringInstitution() {
		return this.referringInstitution;
	}

	public Boolean getVideoAppointment() {
		return this.videoAppointment;
	}

	public String getAppointmentWishUid() {
		return this.appointmentWishUid;
	}

	public String getAppointmentDisplayText() {
		return this.appointmentDisplayText;
	}

	public String getAdditionalInfo() {
		return this.additionalInfo;
	}

	/**
	 * Concatenates every field, so nested patient, broker and reminder objects print in full
	 * before LifeObject's own toString.
	 */
	@Override
	public String toString() {
		return "Appointment [appointmentTypeId=" + appointmentTypeId + ", physicianIdentifierId=" + physicianIdentifierId
		       + ", date=" + date + ", time=" + time + ", institutionNote=" + institutionNote + ", objVersion=" + objVersion
		       + ", createdBy=" + createdBy + ", appointmentStatus=" + appointmentStatus + ", appointmentUid=" + appointmentUid
		       + ", appointmentIdAis=" + appointmentIdAis + ", calendarId=" + calendarId + ", until=" + until + ", patientTime=" + patientTime
		       + ", physician=" + physician + ", appointmentType=" + appointmentType + ", patientNote=" + patientNote + ", patientId=" + patientId
		       + ", patient=" + patient + ", broker=" + broker + ", vxInstitutionUid=" + vxInstitutionUid + ", internalNote=" + internalNote
		       + ", location=" + location + ", locationIdentifierId=" + locationIdentifierId + ", reminders=" + reminders + ", referringInstitution="
		       + referringInstitution + ", videoAppointment=" + videoAppointment + ", appointmentWishUid=" + appointmentWishUid
		       + ", appointmentDisplayText =" + appointmentDisplayText + ", additionalInfo =" + additionalInfo + ",super.toString()=" + super.toString()
		       + "]";
	}
}

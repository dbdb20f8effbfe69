/*
 * Holds one appointment as mutable bean properties: identifiers, status, scheduling values,
 * physician, location, notes, the patient and a third person, flags, reminders and linked ids.
 * Every setter stores its argument and every getter returns it unchanged; no setter checks or
 * adjusts another field. The only derived value is dateTime, which builds the start instant from
 * date and then either time or timeOffset.
 */
package com.jalmenex.life.client.data.appointment;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.shared.cdm.Patient;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * An appointment of an institution's calendar.
 */
public class Appointment implements Serializable {
    /**
     * A fixed version id keeps older serialized appointments readable after fields are added;
     * fields missing from the stream load as null or their default.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String exId;
    private String calendarExId;
    private String proposalExId;
    private String institutionId;
    private String ownerId;
    private String createdBy;
    private String brokerId;
    private String appId;
    private AppointmentStatus status;
    /**
     * Boxed, so it is null until set rather than zero.
     */
    private Integer objVersion;
    /**
     * Without a date, dateTime returns null even when time or timeOffset is set.
     */
    private LocalDate date;
    /**
     * When set, dateTime uses it and ignores timeOffset.
     */
    private LocalTime time;
    /**
     * Read by dateTime as minutes after the start of the day, and only when time is null.
     */
    private Integer timeOffset;
    /**
     * Nothing here derives an end from it; dateTime uses only the start fields.
     */
    private Integer timeDuration;
    /**
     * The three type fields, like the physician and location groups below, are independent
     * properties; setting one never updates the others.
     */
    private String type;
    private String typeExId;
    private String typeId;
    private String physician;
    private String physicianExId;
    private String physicianId;
    private String locumDoctorName;
    private String location;
    private String locationExId;
    /**
     * Three note fields follow as separate strings; this class applies no rule on who may read or
     * set any of them.
     */
    private String note;
    private String institutionNote;
    private String internalNote;
    private String additionalInfo;
    private String chainGroupId;
    private String patientExId;
    /**
     * Held by reference as given; the object set is the one returned.
     */
    private Patient patient;
    /**
     * A second Patient held apart from patient; setting one leaves the other unchanged.
     */
    private Patient thirdPerson;
    /**
     * The array itself is stored and returned, so writing to the bytes a getter gave changes this
     * appointment; it is also serialized with it.
     */
    private byte[] pseudo;
    /**
     * Boxed Booleans, here and in the next two fields, are null until set, and unboxing a null one
     * into a boolean throws NullPointerException.
     */
    private Boolean consentToBeContacted;
    private Boolean videoAppointment;
    private Boolean pooled;
    /**
     * Null until set; the getter returns the stored collection itself, so adding to it changes
     * this appointment's reminders.
     */
    private Collection<Reminder> reminders;
    /**
     * Same ownership as reminders: the collection passed in is kept and handed back, not copied.
     */
    private Collection<String> mdoIds;
    /**
     * Stored by reference like pseudo and serialized with the object.
     */
    private byte[] adHocToken;
    private String originLanguage;
    private PaymentStatus paymentStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getCalendarExId() {
        return calendarExId;
    }

    public void setCalendarExId(String calendarExId) {
        this.calendarExId = calendarExId;
    }

    public String getProposalExId() {
        return proposalExId;
    }

    public void setProposalExId(String proposalExId) {
        this.proposalExId = proposalExId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public AppointmentStatus getStatus() {
        return status;
    }

    public void setStatus(AppointmentStatus status) {
        this.status = status;
    }

    public Integer getObjVersion() {
        return objVersion;
    }

    public void setObjVersion(Integer objVersion) {
        this.objVersion = objVersion;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public Integer getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(Integer timeOffset) {
        this.timeOffset = timeOffset;
    }

    public Integer getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(Integer timeDuration) {
        this.timeDuration = timeDuration;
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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getLocumDoctorName() {
        return locumDoctorName;
    }

    public void setLocumDoctorName(String locumDoctorName) {
        this.locumDoctorName = locumDoctorName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationExId() {
        return locationExId;
    }

    public void setLocationExId(String locationExId) {
        this.locationExId = locationExId;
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

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getChainGroupId() {
        return chainGroupId;
    }

    public void setChainGroupId(String chainGroupId) {
        this.chainGroupId = chainGroupId;
    }

    public String getPatientExId() {
        return patientExId;
    }

    public void setPatientExId(String patientExId) {
        this.patientExId = patientExId;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Patient getThirdPerson() {
        return thirdPerson;
    }

    public void setThirdPerson(Patient thirdPerson) {
        this.thirdPerson = thirdPerson;
    }

    public byte[] getPseudo() {
        return pseudo;
    }

    public void setPseudo(byte[] pseudo) {
        this.pseudo = pseudo;
    }

    public Boolean getConsentToBeContacted() {
        return consentToBeContacted;
    }

    public void setConsentToBeContacted(Boolean consentToBeContacted) {
        this.consentToBeContacted = consentToBeContacted;
    }

    public Boolean getVideoAppointment() {
        return videoAppointment;
    }

    public void setVideoAppointment(Boolean videoAppointment) {
        this.videoAppointment = videoAppointment;
    }

    public Boolean getPooled() {
        return pooled;
    }

    public void setPooled(Boolean pooled) {
        this.pooled = pooled;
    }

    public Collection<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(Collection<Reminder> reminders) {
        this.reminders = reminders;
    }

    public Collection<String> getMdoIds() {
        return mdoIds;
    }

    public void setMdoIds(Collection<String> mdoIds) {
        this.mdoIds = mdoIds;
    }

    public byte[] getAdHocToken() {
        return adHocToken;
    }

    public void setAdHocToken(byte[] adHocToken) {
        this.adHocToken = adHocToken;
    }

    public String getOriginLanguage() {
        return originLanguage;
    }

    public void setOriginLanguage(String originLanguage) {
        this.originLanguage = originLanguage;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * The start of the appointment: its date at its time, or at timeOffset minutes after midnight
     * when no time is set. Null without a date.
     */
    public DateTime dateTime() {
        // Checked first because both branches below call methods on date.
        if (date == null) {
            return null;
        }
        // A set time wins over timeOffset, so a time of 14:15 gives 14:15 on that date in the
        // default time zone, whatever timeOffset holds.
        if (time != null) {
            return date.toDateTime(time);
        }
        // Starts from the first instant of the day in the default time zone, which Joda-Time uses
        // instead of midnight when midnight does not exist on that day.
        DateTime start = date.toDateTimeAtStartOfDay();
        // plusMinutes adds elapsed minutes, so an offset of 90 gives 01:30 on an ordinary day; a
        // null offset returns the start of the day itself.
        return timeOffset != null ? start.plusMinutes(timeOffset) : start;
    }
}

/*
 * Holds one appointment as a DocPortalEntity of HostActionType.Appointment and converts it to and
 * from the EsAppointmentDpo and Appointment models. Its @DpName fields can be filled from an
 * ObjectstateObject by fromObjectstateObject. toEsAppointment and toAppointment read the fields
 * out. The two toDpAppointment overloads write them in but leave patient null, so toDpPatient,
 * toDpReminders and toDpReferringPractice fill patient, broker, reminders and practice in separate
 * calls. The date, time and until fields start as empty DpDate/DpTime instances, which the
 * conversions dereference without null checks. Status and objVersion are kept as strings and
 * parsed or formatted at each conversion.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse repräsentiert dp-Appointment. Der Zugriff auf die Werte erfolgt über Getter/Setter.
 * Dieses dient als Schnittstelle zwischen Docportal und unseren Entitäten.
 */
public class DpAppointment extends DocPortalEntity {

    private static final long serialVersionUID = 8508075495971845590L;
    /**
     * Protected and static, so subclasses built through the protected constructor share this one
     * logger, which logs under DpAppointment.
     */
    protected static Logger log = LoggerFactory.getLogger(DpAppointment.class);

    /**
     * Used both as the DpName of the practice field and as the object name toDpReferringPractice
     * sets on the DpPractice, so the two always carry the same string.
     */
    public static final String REFERRING_PRACTICE_NAME = "referringInstitution";

    @DpName
    private String appointmentTypeId;

    @DpName
    private String physicianIdentifierId;

    /**
     * Starts as an empty DpDate so toEsAppointment and toAppointment can call getLocalDate without
     * a null check. Jackson skips the field and writes getDateString instead, with setDate as the
     * JSON setter.
     */
    @DpName
    @JsonIgnore
    private DpDate date = new DpDate();

    /**
     * Start time, with the same empty default and JSON handling as date, exposed through
     * getTimeString.
     */
    @DpName
    @JsonIgnore
    private DpTime time = new DpTime();

    @DpName
    private String institutionNote;

    @DpName
    private String objVersion;

    /**
     * Filled by both toDpAppointment overloads with the normalized creator from solveCreator, so
     * after either call it holds PRACTICE, PATIENT or UNKNOWN.
     */
    @DpName(isObjectstate = false)
    private String createdBy;

    @DpName
    private String appointmentStatus;

    @DpName
    private String appointmentUid;

    @DpName
    private String appointmentIdAis;

    @DpName
    private String calendarId;

    /**
     * End time. toAppointment turns it into a duration only when its DpTime text is non-empty, so
     * the empty default yields no duration.
     */
    @DpName
    @JsonIgnore
    private DpTime until = new DpTime();

    @DpName
    @JsonIgnore
    private DpTime patientTime = new DpTime();

    @DpName
    private String physician;

    @DpName
    private String appointmentType;

    @DpName
    private String patientNote;

    @DpName
    private String patientId;

    /**
     * Set only by toDpPatient or setPatient. When the appointment has a third person, it holds
     * that person rather than the appointment's patient.
     */
    @DpName(elementType = DpPatient.class)
    private DpPatient patient;

    /**
     * Set by toDpPatient only when the appointment has a third person; toAppointment turns it back
     * into the third person.
     */
    @DpName(elementType = DpBroker.class)
    private DpBroker broker;

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String internalNote;

    @DpName
    private String location;

    @DpName
    private String locationIdentifierId;

    /**
     * Null until toDpReminders adds a practice-created reminder or setReminders is called.
     * toEsAppointment copies at most three of them.
     */
    @DpName(name = "reminder", elementType = DpReminder.class)
    private List<DpReminder> reminders;

    /**
     * Filled by toDpReferringPractice from the appointment's broker id.
     */
    @DpName(name = REFERRING_PRACTICE_NAME, elementType = DpPractice.class, isObjectstate = false)
    private DpPractice practice;

    @DpName
    private Boolean videoAppointment;

    /**
     * Copied into EsAppointmentDpo by toEsAppointment; neither toDpAppointment overload sets it.
     */
    @DpName(isHostaction = false)
    private String appointmentWishUid;

    @DpName(isHostaction = false)
    private String appointmentDisplayText;

    @DpName(isHostaction = false)
    private String additionalInfo;

    public DpAppointment() {
        // Default entity of HostActionType.Appointment, with the DpDate/DpTime fields empty and
        // the other fields of this class null.
        this(HostActionType.Appointment);
    }

    /**
     * Lets a subclass pass its own action type while keeping these fields and conversions.
     */
    protected DpAppointment(HostActionType type) {
        super(type);
    }

    public DpAppointment(ObjectstateObject object) throws ClientException {
        super(HostActionType.Appointment);

        // A null object gives the same empty entity as the default constructor. Any
        // ClientException from fromObjectstateObject propagates to the caller.
        if (object != null) {
            fromObjectstateObject(object);
        }

    }

    //region Getter & Setter

    public String getAppointmentTypeId() {
        return appointmentTypeId;
    }

    public void setAppointmentTypeId(String appointmentTypeId) {
        this.appointmentTypeId = appointmentTypeId;
    }

    public String getPhysicianIdentifierId() {
        return physicianIdentifierId;
    }

    public void setPhysicianIdentifierId(String physicianIdentifierId) {
        this.physicianIdentifierId = physicianIdentifierId;
    }

    public DpDate getDate() {
        return date;
    }

    @Transient
    @JsonProperty(value = "date")
    public String getDateString() {
        // Returns null rather than throwing when a null date was stored through setDate.
        if (date == null) {
            return null;
        }
        return date.toString();
    }

    /**
     * JSON input for the date key lands here; getDate is the plain accessor the conversions use.
     */
    @JsonProperty(value = "date")
    public void setDate(DpDate date) {
        this.date = date;
    }

    public DpTime getTime() {
        return time;
    }

    @Transient
    @JsonProperty(value = "time")
    public String getTimeString() {
        if (time == null) {
            return null;
        }
        return time.toString();
    }

    @JsonProperty(value = "time")
    public void setTime(DpTime time) {
        this.time = time;
    }

    public String getInstitutionNote() {
        return institutionNote;
    }

    public void setInstitutionNote(String institutionNote) {
        this.institutionNote = institutionNote;
    }

    public DpPatient getPatient() {
        return patient;
    }

    public void setPatient(DpPatient patient) {
        this.patient = patient;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getAppointmentStatus() {
        return this.appointmentStatus;
    }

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

    public DpTime getUntil() {
        return until;
    }

    @Transient
    @JsonProperty(value = "until")
    public String getUntilString() {
        if (until == null) {
            return null;
        }
        return until.toString();
    }

    @JsonProperty(value = "until")
    public void setUntil(DpTime until) {
        this.until = until;
    }

    public DpTime getPatientTime() {
        return patientTime;
    }

    @Transient
    @JsonProperty(value = "patientTime")
    public String getPatientTimeString() {
        if (patientTime == null) {
            return null;
        }
        return patientTime.toString();
    }

    @JsonProperty(value = "patientTime")
    public void setPatientTime(DpTime patientTime) {
        this.patientTime = patientTime;
    }

    public String getPhysician() {
        return physician;
    }

    public void setPhysician(String physician) {
        this.physician = physician;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getPatientNote() {
        return patientNote;
    }

    public void setPatientNote(String patientNote) {
        this.patientNote = patientNote;
    }

    //endregion

    public EsAppointmentDpo toEsAppointment() {
        // Builds a new EsAppointmentDpo by copying fields one to one, then parses objVersion and
        // status from their strings and copies up to three reminders. Patient, broker and practice
        // are not carried over; only patientId is, as patientExId.
        EsAppointmentDpo esAppointment = new EsAppointmentDpo();
        esAppointment.setUid(this.getAppointmentUid());
        esAppointment.setExId(this.getAppointmentIdAis());
        esAppointment.setCalendarExId(this.getCalendarId());
        // Needs date, time and until to be non-null, which the empty defaults give unless a setter
        // stored null.
        esAppointment.setDate(this.getDate().getLocalDate());
        esAppointment.setFrom(this.getTime().getLocalTime());
        esAppointment.setUntil(this.getUntil().getLocalTime());
        esAppointment.setInstitutionNote(this.getInstitutionNote());
        esAppointment.setInternalNote(this.getInternalNote());

        esAppointment.setPhysician(this.getPhysician());
        esAppointment.setType(this.getAppointmentType());
        esAppointment.setPhysicianExId(this.getPhysicianIdentifierId());
        esAppointment.setTypeExId(this.getAppointmentTypeId());

        esAppointment.setVideoAppointment(this.getVideoAppointment());

        esAppointment.setAppointmentWishUid(this.getAppointmentWishUid());

        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric objVersion
            // such as "abc". The catch leaves the version unset instead of failing the conversion.
            esAppointment.setObjVersion(Integer.valueOf(this.getObjVersion()));
        } catch (Exception ex) {
            // objVersion not set, ignore
        }

        try {
            // The status text is upper-cased before the enum lookup, so a lower-case value as
            // written by toDpAppointment(IEsAppointmentDpo) still matches. A name with no matching
            // constant sets the status to null.
            if (!StringTools.isEmpty(appointmentStatus)) {
                esAppointment.setStatus(EsAppointmentStatus.valueOf(appointmentStatus.toUpperCase()));
            }
        } catch (IllegalArgumentException exn) {
            esAppointment.setStatus(null);
        }

        esAppointment.setLocation(this.getLocation());
        esAppointment.setLocationExId(this.getLocationIdentifierId());

        esAppointment.setPatientExId(this.getPatientId());

        if (CollectionUtils.isNotEmpty(this.getReminders())) {
            for (DpReminder dpReminder : this.getReminders()) {
                // The list is created on the first reminder, so a null or empty reminder list
                // leaves extendedReminders untouched.
                if (esAppointment.getExtendedReminders() == null) {
                    esAppointment.setExtendedReminders(new ArrayList<>());
                }
                // at most three reminders are taken over
                if (CollectionUtils.size(esAppointment.getExtendedReminders()) < 3) {
                    // With five reminders, the first three in list order are converted and the
                    // other two are skipped; the loop still visits all five.
                    esAppointment.getExtendedReminders().add(dpReminder.toReminder());
                }
            }
        }

        return esAppointment;
    }

    /**
     * Wandle Esmed Appointment in Docportal Appointment. Hinweis: Patient bleibt null;
     *
     * @param esAppointment
     */
    public void toDpAppointment(IEsAppointmentDpo esAppointment) {
        // A null argument leaves the entity unchanged. Otherwise each listed string field is
        // overwritten, even with null, while patient, broker, reminders and practice keep their
        // values.
        if (esAppointment != null) {
            this.setAppointmentIdAis(esAppointment.getExId());
            this.setAppointmentUid(esAppointment.getUid());
            this.setCalendarId(esAppointment.getCalendarExId());
            this.setDate(new DpDate(esAppointment.getDate()));
            this.setTime(new DpTime(esAppointment.getFrom()));
            this.setUntil(new DpTime(esAppointment.getUntil()));
            this.setInstitutionNote(esAppointment.getInstitutionNote());
            this.setInternalNote(esAppointment.getInternalNote());

            this.setPhysician(esAppointment.getPhysician());
            this.setAppointmentType(esAppointment.getType());
            this.setPhysicianIdentifierId(esAppointment.getPhysicianExId());
            this.setAppointmentTypeId(esAppointment.getTypeExId());

            this.setPatientNote(esAppointment.getNote());
            this.setPatientId(esAppointment.getPatientExId());

            // A null version or status keeps whatever value this entity already held.
            if (esAppointment.getObjVersion() != null) {
                this.setObjVersion(Integer.toString(esAppointment.getObjVersion()));
            }
            if (esAppointment.getStatus() != null) {
                // Lower-casing the enum name is undone by the toUpperCase in toEsAppointment, so
                // the status survives a round trip.
                this.setAppointmentStatus(esAppointment.getStatus().name().toLowerCase());
            }
            this.setLocation(esAppointment.getLocation());
            this.setLocationIdentifierId(esAppointment.getLocationExId());
            // createdBy is normalized rather than copied; see solveCreator.
            this.setCreatedBy(solveCreator(esAppointment.getCreatedBy()));
            this.setVideoAppointment(esAppointment.getVideoAppointment());
        }
    }

    /**
     * Wandle Esmed Appointment in Docportal Appointment. Hinweis: Patient bleibt null;
     *
     * @param appointment
     */
    public void toDpAppointment(Appointment appointment) {
        // Same mapping as the EsAppointmentDpo overload, except that start and end times come from
        // the appointment's offset and duration, and the status name is stored without
        // lower-casing.
        if (appointment != null) {
            this.setAppointmentIdAis(appointment.getExId());
            this.setAppointmentUid(appointment.getId());
            this.setCalendarId(appointment.getCalendarExId());
            this.setDate(new DpDate(appointment.getDate()));
            if (appointment.getTimeOffset() != null) {
                // The start time comes from timeOffset. When that is null, time and until both
                // keep their previous values and only a warning is logged.
                this.setTime(new DpTime(DateTimeTools.toLocalTime(appointment.getTimeOffset())));
                if (appointment.getTimeDuration() != null) {
                    // The end time is offset plus duration: offset 600 and duration 30 give the
                    // local time of offset 630. Without a duration, until keeps its previous
                    // value.
                    this.setUntil(new DpTime(DateTimeTools.toLocalTime(appointment.getTimeOffset() + appointment.getTimeDuration())));
                } else {
                    log.warn("timeDuration of appointment uid:{} exId:{} was empty. Cannot compute property until!!", appointment.getId(), appointment.getExId());
                }
            } else {
                log.warn("timeOffset of appointment uid:{} exId:{} was empty!!", appointment.getId(), appointment.getExId());
            }

            this.setInstitutionNote(appointment.getInstitutionNote());
            this.setInternalNote(appointment.getInternalNote());

            this.setPhysician(appointment.getPhysician());
            this.setAppointmentType(appointment.getType());
            this.setPhysicianIdentifierId(appointment.getPhysicianExId());
            this.setAppointmentTypeId(appointment.getTypeExId());

            this.setPatientNote(appointment.getNote());
            this.setPatientId(appointment.getPatientExId());

            if (appointment.getObjVersion() != null) {
                this.setObjVersion(Integer.toString(appointment.getObjVersion()));
            }
            if (appointment.getStatus() != null) {
                // The enum name is stored as is; toAppointment upper-cases it before its lookup,
                // so either case parses back.
                this.setAppointmentStatus(appointment.getStatus().name());
            }
            this.setLocation(appointment.getLocation());
            this.setLocationIdentifierId(appointment.getLocationExId());
            this.setCreatedBy(solveCreator(appointment.getCreatedBy()));
            this.setVideoAppointment(appointment.getVideoAppointment());
        }
    }

    /**
     * Maps a creator string case-insensitively: PRACTICE or SYSTEM become PRACTICE, PATIENT or
     * ANONYMOUS become PATIENT, and anything else, including null, becomes UNKNOWN. For example,
     * "system" gives PRACTICE and "doctor" gives UNKNOWN.
     */
    private String solveCreator(String createdBy) {
        String result;
        result = "UNKNOWN";
        if (StringUtils.equalsIgnoreCase(createdBy, "PRACTICE") || StringUtils.equalsIgnoreCase(createdBy, "SYSTEM")) {
            result = "PRACTICE";
        } else if (StringUtils.equalsIgnoreCase(createdBy, "PATIENT") || StringUtils.equalsIgnoreCase(createdBy, "ANONYMOUS")) {
            result = "PATIENT";
        }
        return result;
    }

    public Appointment toAppointment() {
        // Convenience form that fills a fresh Appointment.
        Appointment appointment = new Appointment();
        return this.toAppointment(appointment);
    }

    public Appointment toAppointment(Appointment appointment) {
        // Writes into the given Appointment rather than a copy. Fields this method skips, such as
        // timeDuration when until is empty or status when the status string is empty, keep what
        // the caller's object already held.
        appointment.setExId(getAppointmentIdAis());
        appointment.setId(getAppointmentUid());
        appointment.setCalendarExId(getCalendarId());
        appointment.setDate(this.getDate().getLocalDate());
        appointment.setTime(this.getTime().getLocalTime());
        // Sets both the LocalTime and its offset form, since the duration below is computed from
        // the offset.
        appointment.setTimeOffset(DateTimeTools.toOffset(this.getTime().getLocalTime()));
        // A non-empty end time is required before a duration is computed; the empty DpTime default
        // fails this check.
        if ((this.getUntil() != null) && (!StringTools.isEmpty(this.getUntil().getDpTime()))) {
            // Appointment has an until time
            int until = DateTimeTools.toOffset(this.getUntil().getLocalTime());
            // Example: start offset 480 and until offset 510 give timeDuration 30. An until equal
            // to or before the start, such as 480 or 450, sets no duration.
            if (until > appointment.getTimeOffset()) {
                // until is after Start
                appointment.setTimeDuration(until - appointment.getTimeOffset());
            }
        }

        appointment.setInstitutionNote(getInstitutionNote());
        appointment.setInternalNote(getInternalNote());

        appointment.setPhysician(getPhysician());
        appointment.setPhysicianExId(getPhysicianIdentifierId());
        appointment.setType(getAppointmentType());
        appointment.setTypeExId(getAppointmentTypeId());

        appointment.setNote(getPatientNote());

        // An empty version leaves objVersion as is; a non-numeric one such as "x1" sets it to
        // null.
        if (!StringTools.isEmpty(this.getObjVersion())) {
            try {
                appointment.setObjVersion(Integer.valueOf(this.getObjVersion()));
            } catch (NumberFormatException ex) {
                appointment.setObjVersion(null);
            }
        }

        if (!StringTools.isEmpty(this.getAppointmentStatus())) {
            // Upper-cased before AppointmentStatus.valueOf. Unlike in toEsAppointment, a name with
            // no matching constant throws IllegalArgumentException out of this method.
            appointment.setStatus(AppointmentStatus.valueOf(this.getAppointmentStatus().toUpperCase()));
        }

        appointment.setLocation(this.getLocation());
        appointment.setLocationExId(this.getLocationIdentifierId());

        // Patient and broker become the appointment's patient and third person, mirroring how
        // toDpPatient split them.
        if (this.getPatient() != null) {
            appointment.setPatient(this.getPatient().toPatient());
        }

        if (this.getBroker() != null) {
            appointment.setThirdPerson(this.getBroker().toPatient());
        }
        appointment.setVideoAppointment(this.getVideoAppointment());

        return appointment;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public DpBroker getBroker() {
        return broker;
    }

    public void setBroker(DpBroker broker) {
        this.broker = broker;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationIdentifierId() {
        return locationIdentifierId;
    }

    public void setLocationIdentifierId(String locationIdentifierId) {
        this.locationIdentifierId = locationIdentifierId;
    }

    public List<DpReminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<DpReminder> reminders) {
        this.reminders = reminders;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public DpPractice getPractice() {
        return practice;
    }

    public void setPractice(DpPractice practice) {
        this.practice = practice;
    }

    public Boolean getVideoAppointment() {
        return videoAppointment;
    }

    public void setVideoAppointment(Boolean videoAppointment) {
        this.videoAppointment = videoAppointment;
    }

    /**
     * Convert ES-Patient to a Docportal Broker/Patient. If the third person of the appointment is null we
     * only declare a DpPatient. Otherwise the patient of the appointment is declared as DpBroker and the
     * third person is declared as DpPatient.
     *
     * @param esAppointment
     */
    public void toDpPatient(Appointment esAppointment) {
        // esAppointment must be non-null, since its patient is read directly. With no patient
        // nothing is set, even if a third person exists.
        Patient esPatient = esAppointment.getPatient();
        if (esPatient != null) {
            Patient thirdPerson = esAppointment.getThirdPerson();
            if (thirdPerson != null) {
                // A third person is declared: the patient of the appointment acts as broker for it.
                DpBroker dpBroker = new DpBroker();
                dpBroker.toDpPatient(esPatient);
                this.setBroker(dpBroker);

                DpPatient dpPatient = new DpPatient();
                dpPatient.toDpPatient(thirdPerson);
                this.setPatient(dpPatient);
            } else {
                // Only the patient is declared.
                DpPatient dpPatient = new DpPatient();
                dpPatient.toDpPatient(esPatient);
                this.setPatient(dpPatient);
            }
        }
    }

    public void toDpReminders(Collection<Reminder> reminders) {
        // Appends to any existing list, so calling this twice with the same reminders adds them
        // twice. A null or empty collection changes nothing.
        if (CollectionUtils.isNotEmpty(reminders)) {
            for (Reminder reminder : reminders) {
                // Only practice-created reminders are taken. The list is created on the first one,
                // so with none it stays as it was.
                if (reminder.isCreatedByPractice()) {
                    DpReminder dpReminder = new DpReminder();
                    dpReminder.toDpReminder(reminder);
                    if (this.getReminders() == null) {
                        this.setReminders(new ArrayList<DpReminder>());
                    }
                    this.getReminders().add(dpReminder);
                }
            }
        }
    }

    /**
     * Convert esAppointment#brokerId to the referring DpPractice.
     *
     * @param esAppointment
     */
    public void toDpReferringPractice(UUID institutionUid, Appointment esAppointment) {
        // Nothing happens for a null or empty broker id. Otherwise the id is parsed as a UUID and
        // looked up among the institutions of the OfficeModel for institutionUid.
        if (StringUtils.isNotEmpty(esAppointment.getBrokerId())) {
            try {
                // A malformed broker id makes UUID.fromString throw IllegalArgumentException,
                // which is not caught here; only ElementNotFoundException is.
                Institution referringPractice = OfficeModel.getInstance(institutionUid).findInstitutionByUid(
                        UUID.fromString(esAppointment.getBrokerId()));
                DpPractice dpPractice = new DpPractice();
                dpPractice.mapDpInstitution(referringPractice);
                // The object name matches REFERRING_PRACTICE_NAME, the DpName of the practice
                // field.
                dpPractice.setObjectName(REFERRING_PRACTICE_NAME);
                this.setPractice(dpPractice);
            } catch (ElementNotFoundException e) {
                // When the institution is not found, the error is logged and practice keeps its
                // previous value.
                log.error("Couldn't find referring practice with vxInstitutionUid={}", esAppointment.getBrokerId());
            }
        }
    }

    public String getAppointmentWishUid() {
        return appointmentWishUid;
    }

    public void setAppointmentWishUid(String appointmentWishUid) {
        this.appointmentWishUid = appointmentWishUid;
    }

    public String getAppointmentDisplayText() {
        return appointmentDisplayText;
    }

    public void setAppointmentDisplayText(String appointmentDisplayText) {
        this.appointmentDisplayText = appointmentDisplayText;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}

/*
 * Holds one appointment as values fixed at construction: its begin and end, treatment, room and
 * physician identifiers and names, the patients attached to it, an internal note and a cache
 * timestamp. Nothing is checked or normalized, and each getter returns exactly what the
 * constructor received. Each patient entry is a PatientExternalInfo, and GetAppointmentsResponse
 * carries a list of these objects.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;
import java.util.List;

public class AppointmentExternalInfo extends TimeObject {
  private final String appointmentId;

  /**
   * All three Date fields here carry the ISO 8601 LifeDateFormat marker. The fromDate and toDate
   * of GetAppointmentsRequest use LIFE_DATE_TIME_FULL instead, so request dates and appointment
   * dates are tagged with different formats.
   */
  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date appointmentBegin;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date appointmentEnd;

  private final String treatmentId;
  private final Integer treatmentType;
  private final String treatmentName;
  private final String roomId;
  private final String roomName;
  private final String physicianId;
  private final String physicianExtId;
  private final String physicianName;
  /**
   * The field keeps the same list reference the caller passed, with no copy. Later changes to that
   * list, or to the list returned by getPatientExternalInfos, show up in this object even though
   * the field is final.
   */
  private final List<PatientExternalInfo> patientExternalInfos;
  private final String internalNote;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date cacheLastUpdateTS;

  /**
   * Passes null for all fourteen values, so an instance made this way has every field null,
   * including the patient list.
   */
  @SuppressWarnings("unused")
  private AppointmentExternalInfo() {
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, null);
  }

  /**
   * Parameters map one to one, in declaration order, onto the fields. A null argument gives a null
   * field and a null from the matching getter.
   */
  public AppointmentExternalInfo(String appointmentId,
                                 Date appointmentBegin,
                                 Date appointmentEnd,
                                 String treatmentId,
                                 Integer treatmentType,
                                 String treatmentName,
                                 String roomId,
                                 String roomName,
                                 String physicianId,
                                 String physicianExtId,
                                 String physicianName,
                                 List<PatientExternalInfo> patientExternalInfos,
                                 String internalNote,
                                 Date cacheLastUpdateTS) {
    this.appointmentId = appointmentId;
    this.appointmentBegin = appointmentBegin;
    this.appointmentEnd = appointmentEnd;
    this.treatmentId = treatmentId;
    this.treatmentType = treatmentType;
    this.treatmentName = treatmentName;
    this.roomId = roomId;
    this.roomName = roomName;
    this.physicianId = physicianId;
    this.physicianExtId = physicianExtId;
    this.physicianName = physicianName;
    this.patientExternalInfos = patientExternalInfos;
    this.internalNote = internalNote;
    this.cacheLastUpdateTS = cacheLastUpdateTS;
  }

  public String getAppointmentId() {
    return appointmentId;
  }

  public Date getAppointmentBegin() {
    return appointmentBegin;
  }

  public Date getAppointmentEnd() {
    return appointmentEnd;
  }

  public String getTreatmentId() {
    return treatmentId;
  }

  public Integer getTreatmentType() {
    return treatmentType;
  }

  public String getTreatmentName() {
    return treatmentName;
  }

  public String getRoomId() {
    return roomId;
  }

  public String getRoomName() {
    return roomName;
  }

  public String getPhysicianId() {
    return physicianId;
  }

  @SuppressWarnings("unused")
  public String getPhysicianExtId() {
    return physicianExtId;
  }

  public String getPhysicianName() {
    return physicianName;
  }

  public List<PatientExternalInfo> getPatientExternalInfos() {
    return patientExternalInfos;
  }

  public String getInternalNote() {
    return internalNote;
  }

  public Date getCacheLastUpdateTS() {
    return cacheLastUpdateTS;
  }

  /**
   * Lists every field and ends with the parent's text, so the output closes with ",
   * super.toString()=TimeObject []]". The patient list prints through each PatientExternalInfo's
   * own toString.
   */
  @Override
  public String toString() {
    return "AppointmentExternalInfo [appointmentId="
      + appointmentId
      + ", appointmentBegin="
      + appointmentBegin
      + ", appointmentEnd="
      + appointmentEnd
      + ", treatmentId="
      + treatmentId
      + ", treatmentType="
      + treatmentType
      + ", treatmentName="
      + treatmentName
      + ", roomId="
      + roomId
      + ", roomName="
      + roomName
      + ", physicianId="
      + physicianId
      + ", physicianExtId="
      + physicianExtId
      + ", physicianName="
      + physicianName
      + ", patientExternalInfos="
      + patientExternalInfos
      + ", internalNote="
      + internalNote
      + ", cacheLastUpdateTS="
      + cacheLastUpdateTS
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}

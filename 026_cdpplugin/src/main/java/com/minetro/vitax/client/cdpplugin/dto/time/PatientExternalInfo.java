/*
 * Holds one patient's entry within an appointment: identifiers, name parts, admission and waiting
 * states, notes, a date of birth, three pairs of start time and cumulated value, the assigned
 * room, and a free-form additionalInfo map. The constructor sets every value once. Only
 * additionalInfo is transformed: it is parsed from a JSON string into a map on the way in, and its
 * getter turns it back into a string. AppointmentExternalInfo holds a list of these entries.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.minetro.vitax.client.cdpplugin.dto.JsonUtils;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;
import java.util.Map;

public class PatientExternalInfo extends TimeObject {
  private final String patientExtId;
  private final String practiceExtId;
  private final String remoteId;
  private final String patientFirstName;
  private final String patientMiddleName;
  private final String patientLastName;
  private final String patientTitle;
  private final String patientAdmissionState;
  private final String appointmentNote;
  private final String treatmentAdditionalName;
  private final String waitingState;
  /**
   * patientArrivalTime is kept as plain text with no date format marker, unlike the four Date
   * fields of this class.
   */
  private final String patientArrivalTime;
  private final String patientRemoteId;
  private final String patientCgmLifeId;

  /**
   * patientDateOfBirth, wtcStartTime, atcStartTime and ttcStartTime are the four Date fields, and
   * all are tagged with the ISO 8601 LifeDateFormat.
   */
  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date patientDateOfBirth;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date wtcStartTime;

  /**
   * The wtc, atc and ttc groups each pair a start Date with an Integer cumulated value. The two
   * values in a pair are stored independently, so either may be null without the other.
   */
  private final Integer wtcCumulated;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date atcStartTime;

  private final Integer atcCumulated;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date ttcStartTime;

  private final Integer ttcCumulated;
  private final String currentlyAssignedRoom;
  private final String currentlyAssignedRoomId;
  /**
   * Kept as a map even though the constructor and getter both work with JSON strings. toString
   * prints this map, not the string form.
   */
  private final Map<String, Object> additionalInfo;

  /**
   * Passes twenty-four nulls, so additionalInfo reaches JsonUtils.convertJsonStringToMap as null,
   * and the field holds whatever that method returns for null.
   */
  @SuppressWarnings("unused")
  private PatientExternalInfo() {
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null, null);
  }

  /**
   * Parameter order follows field order exactly. With twenty-four positional arguments, most of
   * them Strings, swapped values still compile, so call sites must keep this order.
   */
  public PatientExternalInfo(String patientExtId,
                             String practiceExtId,
                             String remoteId,
                             String patientFirstName,
                             String patientMiddleName,
                             String patientLastName,
                             String patientTitle,
                             String patientAdmissionState,
                             String appointmentNote,
                             String treatmentAdditionalName,
                             String waitingState,
                             String patientArrivalTime,
                             String patientRemoteId,
                             String patientCgmLifeId,
                             Date patientDateOfBirth,
                             Date wtcStartTime,
                             Integer wtcCumulated,
                             Date atcStartTime,
                             Integer atcCumulated,
                             Date ttcStartTime,
                             Integer ttcCumulated,
                             String currentlyAssignedRoom,
                             String currentlyAssignedRoomId,
                             String additionalInfo) {
    this.patientExtId = patientExtId;
    this.practiceExtId = practiceExtId;
    this.remoteId = remoteId;
    this.patientFirstName = patientFirstName;
    this.patientMiddleName = patientMiddleName;
    this.patientLastName = patientLastName;
    this.patientTitle = patientTitle;
    this.patientAdmissionState = patientAdmissionState;
    this.appointmentNote = appointmentNote;
    this.treatmentAdditionalName = treatmentAdditionalName;
    this.waitingState = waitingState;
    this.patientArrivalTime = patientArrivalTime;
    this.patientRemoteId = patientRemoteId;
    this.patientCgmLifeId = patientCgmLifeId;
    this.patientDateOfBirth = patientDateOfBirth;
    this.wtcStartTime = wtcStartTime;
    this.wtcCumulated = wtcCumulated;
    this.atcStartTime = atcStartTime;
    this.atcCumulated = atcCumulated;
    this.ttcStartTime = ttcStartTime;
    this.ttcCumulated = ttcCumulated;
    this.currentlyAssignedRoom = currentlyAssignedRoom;
    this.currentlyAssignedRoomId = currentlyAssignedRoomId;
    // This is the only conversion in the constructor. The line adds no handling of its own, so
    // JsonUtils alone decides what happens with text it cannot parse.
    this.additionalInfo = JsonUtils.convertJsonStringToMap(additionalInfo);
  }

  public String getPatientExtId() {
    return patientExtId;
  }

  @SuppressWarnings("unused")
  public String getPracticeExtId() {
    return practiceExtId;
  }

  public String getRemoteId() {
    return remoteId;
  }

  public String getPatientFirstName() {
    return patientFirstName;
  }

  public String getPatientMiddleName() {
    return patientMiddleName;
  }

  public String getPatientLastName() {
    return patientLastName;
  }

  public String getPatientTitle() {
    return patientTitle;
  }

  public String getPatientAdmissionState() {
    return patientAdmissionState;
  }

  public String getAppointmentNote() {
    return appointmentNote;
  }

  public String getTreatmentAdditionalName() {
    return treatmentAdditionalName;
  }

  public String getWaitingState() {
    return waitingState;
  }

  public String getPatientArrivalTime() {
    return patientArrivalTime;
  }

  public String getPatientRemoteId() {
    return patientRemoteId;
  }

  public String getPatientCgmLifeId() {
    return patientCgmLifeId;
  }

  public Date getPatientDateOfBirth() {
    return patientDateOfBirth;
  }

  @SuppressWarnings("unused")
  public Date getWtcStartTime() {
    return wtcStartTime;
  }

  /**
   * Returns the Integer as stored, so a missing value comes back as null. Unboxing that null into
   * an int would throw NullPointerException.
   */
  public Integer getWtcCumulated() {
    return wtcCumulated;
  }

  @SuppressWarnings("unused")
  public Date getAtcStartTime() {
    return atcStartTime;
  }

  public Integer getAtcCumulated() {
    return atcCumulated;
  }

  @SuppressWarnings("unused")
  public Date getTtcStartTime() {
    return ttcStartTime;
  }

  public Integer getTtcCumulated() {
    return ttcCumulated;
  }

  public String getCurrentlyAssignedRoom() {
    return currentlyAssignedRoom;
  }

  public String getCurrentlyAssignedRoomId() {
    return currentlyAssignedRoomId;
  }

  /**
   * Builds a new JSON string from the stored map through JsonUtils on each call, rather than
   * returning the string the constructor received. No getter exposes the map itself.
   */
  public String getAdditionalInfo() {
    return JsonUtils.convertMapToJsonString(additionalInfo);
  }

  /**
   * Prints every field, including the parsed additionalInfo map, and ends with the TimeObject
   * text. Names and notes appear in the output exactly as stored.
   */
  @Override
  public String toString() {
    return "PatientExternalInfo [patientExtId="
      + patientExtId
      + ", practiceExtId="
      + practiceExtId
      + ", remoteId="
      + remoteId
      + ", patientFirstName="
      + patientFirstName
      + ", patientMiddleName="
      + patientMiddleName
      + ", patientLastName="
      + patientLastName
      + ", patientTitle="
      + patientTitle
      + ", patientAdmissionState="
      + patientAdmissionState
      + ", appointmentNote="
      + appointmentNote
      + ", treatmentAdditionalName="
      + treatmentAdditionalName
      + ", waitingState="
      + waitingState
      + ", patientArrivalTime="
      + patientArrivalTime
      + ", patientRemoteId="
      + patientRemoteId
      + ", patientCgmLifeId="
      + patientCgmLifeId
      + ", patientDateOfBirth="
      + patientDateOfBirth
      + ", wtcStartTime="
      + wtcStartTime
      + ", wtcCumulated="
      + wtcCumulated
      + ", atcStartTime="
      + atcStartTime
      + ", atcCumulated="
      + atcCumulated
      + ", ttcStartTime="
      + ttcStartTime
      + ", ttcCumulated="
      + ttcCumulated
      + ", currentlyAssignedRoom="
      + currentlyAssignedRoom
      + ", currentlyAssignedRoomId="
      + currentlyAssignedRoomId
      + ", additionalInfo="
      + additionalInfo
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}

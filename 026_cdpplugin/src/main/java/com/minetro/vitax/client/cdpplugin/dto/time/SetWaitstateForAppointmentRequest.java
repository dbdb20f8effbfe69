/*
 * Asks to set the waiting state of one patient on one appointment. The target is identified by
 * appointment id, patient id and practice id, and a waiting list and comment can be added. The
 * institution id goes to TimeBaseRequest, and waitingState is the only value the constructor
 * changes.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public class SetWaitstateForAppointmentRequest extends TimeBaseRequest {
  private final String appointmentId;
  private final String patientExtId;
  private final String practiceExtId;
  private final String waitingState;
  private final String waitingList;
  private final String waitingComment;

  @SuppressWarnings("unused")
  private SetWaitstateForAppointmentRequest() {
    // Passes seven nulls, so waitingState skips the upper-casing and stays null.
    this(null, null, null, null, null, null, null);
  }

  public SetWaitstateForAppointmentRequest(String vxInstitutionUid,
                                           String appointmentId,
                                           String patientExtId,
                                           String practiceExtId,
                                           String waitingState,
                                           String waitingList,
                                           String waitingComment) {
    super(vxInstitutionUid);
    this.appointmentId = appointmentId;
    this.patientExtId = patientExtId;
    this.practiceExtId = practiceExtId;
    // Whatever case the caller passes ends up upper case; for example, "waiting" becomes
    // "WAITING", and null stays null. toUpperCase without a locale argument uses the JVM default
    // locale, so letters such as i can map differently under some locales.
    this.waitingState = waitingState == null ? null : waitingState.toUpperCase();
    this.waitingList = waitingList;
    this.waitingComment = waitingComment;
  }

  public String getAppointmentId() {
    return appointmentId;
  }

  public String getPatientExtId() {
    return patientExtId;
  }

  public String getPracticeExtId() {
    return practiceExtId;
  }

  public String getWaitingState() {
    return waitingState;
  }

  @SuppressWarnings("unused")
  public String getWaitingList() {
    return waitingList;
  }

  public String getWaitingComment() {
    return waitingComment;
  }

  @Override
  public String toString() {
    return "SetWaitstateForAppointmentRequest [appointmentId="
      + appointmentId
      + ", patientExtId="
      + patientExtId
      + ", practiceExtId="
      + practiceExtId
      + ", waitingState="
      + waitingState
      + ", waitingList="
      + waitingList
      + ", waitingComment="
      + waitingComment
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}

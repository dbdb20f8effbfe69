/*
 * Data types that are only sent to docportal, never received as host actions. They follow the same
 * naming rule as HostActionType: an empty dpName makes getName() return the constant's identifier,
 * and a non-empty one replaces it. Keeping these out of HostActionType separates outgoing-only
 * types from the types the host can also act on.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.util.StringTools;

/**
 * All data types which only can be sent to docportal.
 */

public enum OnlyOutgoingActionType {

  AppointmentConfigurationRequest(""),
  AppointmentProposalRequest(""),
  TreatmentAdvice(""),
  PhysicianToDo(""),
  ConsultationRequest(""),
  ClientVersion(""),
  EsRemoteCommand(""),
  BookedAppointmentDayRequest(""),
  BookedAppointmentRequest(""),
  EsTimeLockSequenceRequest(""),
  AppointmentDayCountRequest(""),
  PatientFeatureStatus(""),
  DispatchOrderCount(""),
  PendingAppointmentCount(""),
  PendingPrescriptionRequestCount(""),
  PendingConsultationRequestCount(""),
  PendingReferralRequestCount(""),
  PendingMatchingRequestCount(""),
  QuestionnaireCount(""),
  Questionnaire(""),
  MedicationStatement(""),
  ResponseOfDispatch(""),
  BackgroundTask(""),
  AppointmentReceipts(""),
  Appointments(""),
  RemotePatients(""),
  ExtractedQuestionnaireContent(""),
  /**
   * getName() returns "PatientFile.Record", the same dotted PatientFile prefix that HostActionType
   * uses for specific record types.
   */
  PatientFileRecord("PatientFile.Record");

  private String dpName;

  private OnlyOutgoingActionType(String dpName) {
    this.dpName = dpName;
  }

  /**
   * For example, Questionnaire.getName() returns "Questionnaire", because its dpName is empty.
   */
  public String getName() {
    if (StringTools.isEmpty(dpName)) {
      return name();
    }
    else {
      return dpName;
    }
  }
}

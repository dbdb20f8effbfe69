/*
 * Every data type exchanged with docportal, each carrying an optional override of its transmitted
 * name. getName() is the single place that decides the name: an empty override means the
 * constant's own identifier is used, and a non-empty one replaces it, mostly with dotted forms
 * such as PatientFile.X for record types nested under a parent type. Entities pass one of these
 * constants to their superclass constructor, as DpVerifyProUserName does with VerifyProUserName
 * and DpWeekDayAndDayTime with PreferredTimeSlot.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.util.StringTools;

/**
 * All data types which can be sent to docportal.
 */

public enum HostActionType {

  /**
   * An empty string means no override, so ActivateInstitution.getName() returns
   * "ActivateInstitution".
   */
  ActivateInstitution(""),
  AppointmentConfiguration(""),
  AppointmentType(""),
  AppointmentTypeAllowance(""),
  AppointmentProposal(""),
  Appointment(""),
  ConsultationClient(""),
  CreateEsTimeLockSequence(""),
  DeliveryAddress(""),
  DispatchOrder(""),
  DpError(""),
  EBooking(""),
  Employee(""),
  /**
   * A non-empty value replaces the identifier: EmployeePhysician.getName() returns
   * "Employee.Physician", not "EmployeePhysician".
   */
  EmployeePhysician("Employee.Physician"),
  EsAdminUrl(""),
  EsAdminSetting(""),
  EsAllPendingRequestCount(""),
  EsBookableTime(""),
  EsCalendar(""),
  EsCalendarAppointmentTypeRelation(""),
  EsTimeLockSequence(""),
  EsTimeSlot(""),
  GetPatientNetworkInfo(""),
  Host(""),
  JoinNetwork(""),
  LifeClientConfiguration(""),
  NetworkInfo(""),
  NetworkStatus(""),
  Patient(""),
  PatientEnrollment(""),
  PatientFile(""),
  /**
   * Dotted names of this kind pair a parent type with a nested record type; they appear for
   * PatientFile and for Patient.CaveRecord.
   */
  PatientFileMedicationRecord("PatientFile.MedicationRecord"),
  PatientIdentified(""),
  PatientInfo(""),
  PatientMessage(""),
  PendingAppointment(""),
  PendingConsultationRequest(""),
  PendingPrescriptionRequest(""),
  PhysicianIdentifier(""),
  PrescriptionRequest(""),
  Practice(""),
  ReadCard(""),
  ScheduledAppointment(""),
  ShowHealthRecord(""),
  SynchronizeEsBookingConfiguration(""),
  SynchronizeEsCalendar(""),
  UpdateParticipant(""),
  UploadAllowed(""),
  AnamneseRecord(""),
  PatientFileFindingsRecord("PatientFile.FindingsRecord"),
  PatientFileTreatmentRecord("PatientFile.TreatmentRecord"),
  /**
   * The prefix here is Patient, not PatientFile, so this record is named under the patient itself.
   */
  PatientCaveRecord("Patient.CaveRecord"),
  PatientFileSymptomsRecord("PatientFile.SymptomsRecord"),
  BiometricRecord(""),
  PatientFileAbilityCheck("PatientFile.AbilityCheck"),
  PatientFileAccidentRecord("PatientFile.AccidentRecord"),
  PatientFileAllergyRecord("PatientFile.AllergyRecord"),
  PatientFileAntibodyAnalysisRecord("PatientFile.AntibodyAnalysisRecord"),
  PatientFileDiagnosisRecord("PatientFile.DiagnosisRecord"),
  PatientFileDocument("PatientFile.Document"),
  PatientFileLaboratoryRecord("PatientFile.LaboratoryRecord"),
  Vaccination(""),
  FinishEsConsultationRequests(""),
  UploadMedicalData(""),
  ForeignMedicalContent(""),
  Author(""),
  ImportMedicalData(""),
  AppointmentRequest(""),
  Broker(""),
  PrescriptionRequestList(""),
  PrescriptionRequestReceipt(""),
  PendingAppointmentRequest(""),
  LoginInstitution(""),
  UpdateAdminSettings(""),
  EsTimeSlotGroup(""),
  EsBookableTimeGroup(""),
  EsBookableTimeRelation(""),
  ReferralRequest(""),
  PendingReferralRequest(""),
  ProcessEsAppointmentRequests(""),
  AppointmentReceipt(""),
  RejectEsAppointments(""),
  AcceptEsAppointments(""),
  CreateEsAppointments(""),
  AdjustEsAppointment(""),
  ProcessEsPrescriptionRequests(""),
  AcceptEsReferralRequest(""),
  RejectEsReferralRequest(""),
  EAppService(""),
  EsRemoteCommandResponse(""),
  HostShutdown(""),
  Ping(""),
  SpeedTest(""),
  UndoPatientIdentified(""),
  SynchronizeEsOrderableDrugs(""),
  EsOrderableDrugs(""),
  LocationIdentifier(""),
  LocationOfAppointmentType(""),
  EsBookingConfiguration(""),
  ManagePracticeGroup(""),
  AppUrl(""),
  EsFindings(""),
  PhysicianAtLocation(""),
  BookedAppointmentDays(""),
  AppointmentDayCount(""),
  UploadEsInvoice(""),
  FeatureStatusOfPatients(""),
  EsInvoice(""),
  MedicationDispense(""),
  FeatureStatusOfInstitution(""),
  LifeKeyStatus(""),
  Log(""),
  PendingMatchingRequest(""),
  MatchingRequest(""),
  UpdateMatchingRequests(""),
  Wildfire(""),
  MatchingResult(""),
  DeOrActivateFeature(""),
  FindChangedRemotePatients(""),
  UpdateRemotePatients(""),
  RemotePatient(""),
  SynchronizeRemotePatients(""),
  MedicationPlan(""),
  QuestionnaireReceipt(""),
  SendNotification(""),
  SmokingEpisodeRecord(""),
  BodyTemperatureRecord(""),
  BloodPressureRecord(""),
  InvoiceDetails(""),
  CreateProUser(""),
  ProUser(""),
  Reminder(""),
  GetEsTimeLockSequence(""),
  DispatchStatus(""),
  Recall(""),
  OnBoarding(""),
  OpeningTime(""),
  Certificate(""),
  IncapacityToWorkCertificate(""),
  ProUserRoles(""),
  ProUserAllowance(""),
  SetProUserAllowance(""),
  AppointmentWish(""),
  /**
   * Default action type of DpWeekDayAndDayTime.
   */
  PreferredTimeSlot(""),
  AppointmentWishRequest(""),
  AppointmentWishReceipt(""),
  DeleteProUser(""),
  ProUsers(""),
  UpdateProUser(""),
  RecallExtended(""),
  PatientGroup(""),
  UpdatePhysician(""),
  LastModifiedAppointmentConfig(""),
  CreateElViUser(""),
  ElViUser(""),
  ElViUserStatus(""),
  RequestOnlinePayment(""),
  AccountAuthorizationResponse(""),
  PaymentStatus(""),
  PatientFileDataRecord("PatientFile.DataRecord"),
  /**
   * Action type used by DpVerifyProUserName for both of its constructors.
   */
  VerifyProUserName(""),
  ProUserActivation(""),
  GetPhysicians(""),
  GetExternalAppointments(""),
  SetWaitstateForAppointment(""),
  FinishedProcess(""),
  EPrescription(""),
  FhirEntry(""),
  DisconnectStripeAccount(""),
  UpdateCalendars(""),
  CancelOnlinePayment(""),
  ConfigurationComponentsMapping(""),
  RestoreInstitutionKey(""),
  GetRooms(""),
  CancelEPrescription(""),
  DeleteMedicalData("");

  /**
   * Set only by the constructor. It holds either "" or the dotted override.
   */
  private String dpName;

  private HostActionType(String dpName) {
    this.dpName = dpName;
  }

  /**
   * Nothing here checks that the resulting names are distinct. An override equal to another
   * constant's identifier would make both report the same name, so a new override needs to be
   * checked by hand.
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

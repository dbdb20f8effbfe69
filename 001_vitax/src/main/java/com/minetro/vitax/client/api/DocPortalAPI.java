package com.minetro.vitax.client.api;

import com.fasterxml.jackson.databind.MapperFeature;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.participant.dto.MatchingRequestContext;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpManageAppointmentConfig;
import com.minetro.vitax.client.DpManageEsBookingConfigurationTSGBTG;
import com.minetro.vitax.client.DpScanPatientMasterData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.UploadAllowedStatus;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAcceptEsAppointments;
import com.minetro.vitax.client.data.docportal.DpAcceptEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpAccountAuthorizationResponse;
import com.minetro.vitax.client.data.docportal.DpActivateInstitution;
import com.minetro.vitax.client.data.docportal.DpAddress;
import com.minetro.vitax.client.data.docportal.DpAdjustEsAppointment;
import com.minetro.vitax.client.data.docportal.DpAppUrl;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipt;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceiptCfReply;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipts;
import com.minetro.vitax.client.data.docportal.DpAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentWishReceipt;
import com.minetro.vitax.client.data.docportal.DpAppointments;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpCancelEPrescription;
import com.minetro.vitax.client.data.docportal.DpCancelOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpCreateElViUser;
import com.minetro.vitax.client.data.docportal.DpCreateEsAppointments;
import com.minetro.vitax.client.data.docportal.DpCreateEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpCreateProUser;
import com.minetro.vitax.client.data.docportal.DpDeOrActivateFeature;
import com.minetro.vitax.client.data.docportal.DpDeleteMedicalData;
import com.minetro.vitax.client.data.docportal.DpDeleteProUser;
import com.minetro.vitax.client.data.docportal.DpDisconnectStripeAccount;
import com.minetro.vitax.client.data.docportal.DpDispatchOrder;
import com.minetro.vitax.client.data.docportal.DpDispatchOrderCount;
import com.minetro.vitax.client.data.docportal.DpDispatchStatus;
import com.minetro.vitax.client.data.docportal.DpElViUser;
import com.minetro.vitax.client.data.docportal.DpElViUserStatus;
import com.minetro.vitax.client.data.docportal.DpEmployee;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpEsAdminUrl;
import com.minetro.vitax.client.data.docportal.DpEsAllPendingRequestCount;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfigurationCfReply;
import com.minetro.vitax.client.data.docportal.DpEsFindings;
import com.minetro.vitax.client.data.docportal.DpEsFindingsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsInvoice;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitution;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatients;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatientsCfReply;
import com.minetro.vitax.client.data.docportal.DpFindChangedRemotePatients;
import com.minetro.vitax.client.data.docportal.DpFinishEsConsultationRequests;
import com.minetro.vitax.client.data.docportal.DpFinishedProcess;
import com.minetro.vitax.client.data.docportal.DpForeignMedicalContent;
import com.minetro.vitax.client.data.docportal.DpGetEsTimeLockSequences;
import com.minetro.vitax.client.data.docportal.DpGetExternalAppointments;
import com.minetro.vitax.client.data.docportal.DpGetPhysicians;
import com.minetro.vitax.client.data.docportal.DpGetRooms;
import com.minetro.vitax.client.data.docportal.DpHcpNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpHostRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpImportMedicalData;
import com.minetro.vitax.client.data.docportal.DpInstitutionNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpInvoiceTest;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkHcp;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkInstitution;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkPatient;
import com.minetro.vitax.client.data.docportal.DpLastModifiedAppointmentConfig;
import com.minetro.vitax.client.data.docportal.DpLifeClientConfiguration;
import com.minetro.vitax.client.data.docportal.DpLifeKeyStatus;
import com.minetro.vitax.client.data.docportal.DpLoginInstitution;
import com.minetro.vitax.client.data.docportal.DpManagePracticeGroup;
import com.minetro.vitax.client.data.docportal.DpNetworkInfo;
import com.minetro.vitax.client.data.docportal.DpNothingCfReply;
import com.minetro.vitax.client.data.docportal.DpOnBoarding;
import com.minetro.vitax.client.data.docportal.DpOpeningTime;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientEnrollment;
import com.minetro.vitax.client.data.docportal.DpPatientFeatureStatus;
import com.minetro.vitax.client.data.docportal.DpPatientFileDataRecord;
import com.minetro.vitax.client.data.docportal.DpPatientGroup;
import com.minetro.vitax.client.data.docportal.DpPatientIdentified;
import com.minetro.vitax.client.data.docportal.DpPatientInfo;
import com.minetro.vitax.client.data.docportal.DpPatientMessage;
import com.minetro.vitax.client.data.docportal.DpPatientNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpPaymentStatus;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequest;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingMatchingRequest;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequest;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequest;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequestCount;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpPing;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequest;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequestReceipt;
import com.minetro.vitax.client.data.docportal.DpProUser;
import com.minetro.vitax.client.data.docportal.DpProUserActivation;
import com.minetro.vitax.client.data.docportal.DpProUserAllowance;
import com.minetro.vitax.client.data.docportal.DpProUserRoles;
import com.minetro.vitax.client.data.docportal.DpProUserRolesCfReply;
import com.minetro.vitax.client.data.docportal.DpProUsers;
import com.minetro.vitax.client.data.docportal.DpProcessEsPrescriptionRequests;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.DpQuestionnaire;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireCount;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireReceipt;
import com.minetro.vitax.client.data.docportal.DpReadCard;
import com.minetro.vitax.client.data.docportal.DpRecall;
import com.minetro.vitax.client.data.docportal.DpRejectEsAppointments;
import com.minetro.vitax.client.data.docportal.DpRejectEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpReminder;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpRemotePatients;
import com.minetro.vitax.client.data.docportal.DpRequestOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpRestoreInstitutionKey;
import com.minetro.vitax.client.data.docportal.DpScheduledAppointment;
import com.minetro.vitax.client.data.docportal.DpSendNotification;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSetProUserAllowance;
import com.minetro.vitax.client.data.docportal.DpSetWaitstateForAppointment;
import com.minetro.vitax.client.data.docportal.DpShowHealthRecord;
import com.minetro.vitax.client.data.docportal.DpSpeedTest;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsCalendar;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.DpSynchronizeRemotePatients;
import com.minetro.vitax.client.data.docportal.DpUndoPatientIdentified;
import com.minetro.vitax.client.data.docportal.DpUpdateAdminSettings;
import com.minetro.vitax.client.data.docportal.DpUpdateCalendars;
import com.minetro.vitax.client.data.docportal.DpUpdateMatchingRequests;
import com.minetro.vitax.client.data.docportal.DpUpdateParticipant;
import com.minetro.vitax.client.data.docportal.DpUpdatePhysicians;
import com.minetro.vitax.client.data.docportal.DpUpdateProUser;
import com.minetro.vitax.client.data.docportal.DpUpdateRemotePatients;
import com.minetro.vitax.client.data.docportal.DpUploadAllowed;
import com.minetro.vitax.client.data.docportal.DpUploadEsInvoice;
import com.minetro.vitax.client.data.docportal.DpUploadMedicalData;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.data.docportal.DpWildfire;
import com.minetro.vitax.client.data.docportal.ElViUserStatusType;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.data.docportal.ObjectstateCache;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.data.docportal.handler.DpDocumentHandler;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataHandler;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataResultHandler;
import com.minetro.vitax.client.data.docportal.handler.DpMatchingRequestHandler;
import com.minetro.vitax.client.data.docportal.handler.DpPatientMessageHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireResultHandler;
import com.minetro.vitax.client.data.docportal.handler.DpSupportedMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.ServerAppointmentConfiguration;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.tasks.params.UpdateExtendedPhysician;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_NETWORK;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_SESSION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_NET_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_PHYSICIAN_EXID;

/**
 * Handles DocPortal orders. Each public operation returns an int status: the ILLEGAL_SESSION_ID
 * ordinal when the order has no session, a ClientException's error-type ordinal when resolving the
 * session fails, and otherwise the result of dpSession.error or dpSession.ok. Results reach
 * DocPortal through the IDocPortalReply, not through the return value.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    private final ObjectstateCache scanPatientFileCache = new ObjectstateCache();
    private final ObjectstateCache updateParticipantCache = new ObjectstateCache();

    private final AtomicInteger refCount = new AtomicInteger(0);

    // Construction ========================================================================================================
    public DocPortalAPI() {
        super(log);

        // With the option set, both caches use its value in seconds. Without it, only
        // updateParticipantCache is set (43200 s = 12 h) and scanPatientFileCache keeps its
        // default. A non-numeric value makes parseInt throw a NumberFormatException out of the
        // constructor.
        String spfLatency = VxClient.getClientConfigOption("Client", "ScanPatientFileLatency");
        if (StringUtils.isNotEmpty(spfLatency)) {
            scanPatientFileCache.setValidity(Integer.parseInt(spfLatency));
            updateParticipantCache.setValidity(Integer.parseInt(spfLatency));
            log.debug("Set wait for next scan medical data and update participant to {} sec", spfLatency);
        } else {
            updateParticipantCache.setValidity(43200); // 12 hours
        }
    }

    public int getRefCount() {
        return refCount.get();
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release() {
        // A release without a matching retain is logged and undone, so the count does not stay
        // below zero.
        if (refCount.decrementAndGet() < 0) {
            log.warn("DocPortalAPI refcount < 0");
            refCount.incrementAndGet();
        }
    }

    // DP_EsPendingPrescriptionRequests ========================================================================================================
    @Override
    public int getEsPendingPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsPendingPrescriptionRequests");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            // Any exception thrown in here, ClientException included, is turned into a status by
            // dpSession.error. The outer ClientException catch therefore only covers failures from
            // getSession, before a session exists.
            try {
                DpPendingPrescriptionRequest object = new DpPendingPrescriptionRequest(order);

                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                List<PrescriptionRequest> requests = getClientApi(dpSession).getEsPendingPrescriptions(institutionUid);

                List<ObjectstateObject> results = createPendingPrescriptionList(requests, object, "new");

                // With no pending prescriptions, the order object itself is sent back, so
                // DocPortal still gets a reply.
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                            object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            // Runs on every return path, so the trace exit is logged even when the session is
            // missing.
            Trace.exit(log, "getEsPendingPrescriptionRequests");
        }
    }

    /**
     * Flattens each prescription into its own object followed by its medication records and, if
     * present, its delivery address. Prescriptions are parented to the order object, and the
     * children are parented to their prescription. Every object gets a fresh random id and the
     * order's origin id. A null list gives an empty result.
     */
    private List<ObjectstateObject> createPendingPrescriptionList(List<PrescriptionRequest> prescriptions, DocPortalEntity orderObject, String objectState) {
        List<ObjectstateObject> results = new ArrayList<>();

        if (prescriptions != null) {
            for (PrescriptionRequest prescription : prescriptions) {
                DpPrescriptionRequest dpPrescription = new DpPrescriptionRequest();
                dpPrescription.mapDpoData(prescription);

                String objectId = UUID.randomUUID().toString();
                ObjectstateObject objectPrescription = dpPrescription.toObjectstateObject(objectId, orderObject.getOriginId(),
                        objectState);

                objectPrescription.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                addToResults(results, objectPrescription);

                // The children point at the prescription object's id, so that object must be built
                // before they are.
                for (DpPatientFileMedicationRecord medicationRecord : dpPrescription.getMedicationRecords()) {
                    medicationRecord.setParentId(objectPrescription.getObjectId());
                    medicationRecord.setParentName(objectPrescription.getObjectName());
                    results.add(medicationRecord.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(),
                            objectState));
                }

                if (dpPrescription.getDeliveryAddress() != null) {
                    DpAddress dpAddress = dpPrescription.getDeliveryAddress();
                    dpAddress.setParentId(objectPrescription.getObjectId());
                    dpAddress.setParentName(objectPrescription.getObjectName());
                    results.add(dpAddress.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(),
                            objectState));
                }
            }
        }
        return results;
    }

    // DP_EsPendingPrescriptionRequestCount ========================================================================================================
    @Override
    public int getEsPendingPrescriptionRequestCount(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsPendingPrescriptionRequestsCount");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpPendingPrescriptionRequestCount object = new DpPendingPrescriptionRequestCount(order);

                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                // Replies with state "save" whatever the count, including zero.
                object.setCount(getClientApi(dpSession).getEsPendingPrescriptionCount(institutionUid));

                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                        "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsPendingPrescriptionRequestsCount");
        }
    }

    // DP_JoinNetworkInstitution ========================================================================================================
    @Override
    public int joinNetworkInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "joinNetworkInstitution");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpJoinNetworkInstitution request = new DpJoinNetworkInstitution(order);

                // The net id is checked before the LIFE mapping below, so validation sees the id
                // as requested. Only the local netId is remapped; the request sent back keeps the
                // original.
                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

                DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);

                // Pre-filling the practice's ids means the reply carries them even when
                // registration returns no participant.
                request.setVxInstitutionUid(dpInstitution.getVxInstitutionUid());
                request.setVxInstitutionNumber(dpInstitution.getVxInstitutionNumber());

                // Stored in the session before registration runs, so it is set even when the join
                // then fails.
                dpSession.put("activePracticeId", dpInstitution.getObjectId());
                Institution institutionData = dpInstitution.createInstitution();
                ValidateTools.checkIds(institutionData.getVxInstitutionUid(), institutionData.getVxInstitutionNumber());

                if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
                    netId = "AIS.eServices";
                    request.setFeatureId("Finding");
                }

                // Execute.
                RegistrationResult<Institution, InstitutionRegistrationInformation> registrationData = getClientApi(dpSession).joinNetworkInstitution(
                        institutionData, netId,
                        request.getFeatureId(), request.isReturnInstitutionKey(), request.getMode(), request.getActivationCode(),
                        new PracticeDirectorySelector(request.getDirDiscriminator(), request.getDirId(), request.getDirIdType()));

                String institutionKey = null;
                if (registrationData != null && registrationData.getParticipant() != null) {
                    setAllowMatchingRequests(dpSession, registrationData.getParticipant().getVxInstitutionUid().toString());

                    request.setVxInstitutionUid(registrationData.getParticipant().getVxInstitutionUid().toString());
                    request.setVxInstitutionNumber(registrationData.getParticipant().getVxInstitutionNumber()); // may be different from the number provided

                    request.setBackgroundTaskId(registrationData.getTaskExecuterLogId());

                    // The super pin is returned only in Silent mode (any case) and only when
                    // registration produced one.
                    if ("Silent".equalsIgnoreCase(request.getMode()) && registrationData.getSuperPin() != null)
                        request.setSuperPin(new String(registrationData.getSuperPin()));

                    // The encoded key is always handed to CdpAdapter below. It goes into the reply
                    // only when the order asks for it.
                    if (registrationData.getSoftwareKey() != null) {
                        institutionKey = Base64.getEncoder().encodeToString(registrationData.getSoftwareKey().getEncoded());
                    }

                    if (request.isReturnInstitutionKey()) {
                        request.setInstitutionKey(institutionKey);
                    }
                } else if(StringUtils.isNotEmpty(request.getVxInstitutionUid())){
                    try {
                        if (StringUtils.isEmpty(request.getVxInstitutionNumber())) {
                            Institution institution = ClientAPI.getInstitution(UUID.fromString(request.getVxInstitutionUid()));
                            if (institution!=null) {
                                request.setVxInstitutionNumber(institution.getVxInstitutionNumber());
                                // Also written into dpInstitution so that CdpAdapter sees the
                                // number.
                                dpInstitution.setVxInstitutionNumber(institution.getVxInstitutionNumber());
                            }
                        }

                        InstitutionKey key = CacheManager.getInstitutionKeyCache().findInstitutionKey(UUID.fromString(request.getVxInstitutionUid()));
                        if (key != null) {
                            PrivateKey privateKey = key.decodePrivateKey();
                            institutionKey = Base64.getEncoder().encodeToString(privateKey.getEncoded());

                            if (request.isReturnInstitutionKey()) {
                                request.setInstitutionKey(institutionKey);
                            }
                        }
                    } catch (Exception exn) {
                        log.error("Couldn't determine institutionKey or/and institutionNumber for uid {}", request.getVxInstitutionUid(), exn);
                    }
                }

                // Called on every path; institutionKey may be null when no key was found.
                CdpAdapter.cdpJoinNetworkInstitution(request, dpInstitution, institutionKey);

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "joinNetworkInstitution");
        }
    }

    // DP_RestoreInstitutionKey ========================================================================================================
    @Override
    public int restoreInstitutionKey(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "restoreInstitutionKey");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpRestoreInstitutionKey request = new DpRestoreInstitutionKey(order);

                // A missing parent practice ends up in dpSession.error through the inner catch.
                DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);

                request.setVxInstitutionUid(dpInstitution.getVxInstitutionUid());

                Institution institutionData = dpInstitution.createInstitution();

                // Execute.
                RegistrationResult<Institution, InstitutionRegistrationInformation> registrationData = getClientApi(dpSession).restoreInstitutionKey(
                        institutionData, request.getSuperPin(),
                        request.isReturnInstitutionKey(), false);

                String institutionKey = null;
                if (registrationData != null && registrationData.getParticipant() != null) {
                    request.setVxInstitutionUid(registrationData.getParticipant().getVxInstitutionUid().toString());
                    request.setVxInstitutionNumber(registrationData.getParticipant().getVxInstitutionNumber());

                    if (registrationData.getSoftwareKey() != null) {
                        institutionKey = Base64.getEncoder().encodeToString(registrationData.getSoftwareKey().getEncoded());
                    }

                    if (request.isReturnInstitutionKey()) {
                        request.setInstitutionKey(institutionKey);
                    }
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "restoreInstitutionKey");
        }
    }

    /**
     * The order's parent object must exist and have a non-empty object id. Otherwise
     * MISSING_INSTITUTION_DATA is thrown.
     */
    private DpPractice getParentInstitutionFromMemoryDb(ObjectstateObject order) throws ClientException {
        DocPortal docPortal = DocPortal.getInstance();
        ObjectstateObject institutionObject = docPortal.getParentObjectData(order);
        if (institutionObject != null && !StringUtils.isEmpty(institutionObject.getObjectId())) {
            DpPractice dpInstitution = new DpPractice();
            dpInstitution.fromObjectstateObject(institutionObject);
            return dpInstitution;
        } else {
            throw new ClientException(ClientErrorType.MISSING_INSTITUTION_DATA);
        }
    }

    // DP_NotImplementedYet ========================================================================================================
    private int notImplementedYet(ObjectstateObject order) {
        // Unless the session is missing, this always ends in dpSession.error with
        // FUNCTION_NOT_IMPLEMENTED_YET. The trace is labelled with the order's object name.
        Trace.enter(log, order.getObjectName());

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                throw new ClientException(ClientErrorType.FUNCTION_NOT_IMPLEMENTED_YET);
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, order.getObjectName());
        }
    }

    // DP_ActivateInstitution ========================================================================================================
    @Override
    public int activateInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "activateInstitution");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                // Extract ids from order.
                DpActivateInstitution request = new DpActivateInstitution(order);

                // A uid given in the order takes precedence. The parent practice is read only when
                // the uid is empty, and a missing parent then fails the call.
                String vxInstitutionUid = request.getVxInstitutionUid();
                if (StringUtils.isEmpty(vxInstitutionUid)) {
                    DpPractice dpInstitution = getParentInstitutionFromMemoryDb(order);
                    vxInstitutionUid = dpInstitution.getVxInstitutionUid();
                }

                UUID institutionId = ValidateTools.parseVxUid(
                        vxInstitutionUid,
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                // Execute.
                if (StringUtils.isNotEmpty(request.getActivationCode())) {
                    request.setActivated(getClientApi(dpSession).activateInstitution(institutionId, request.getActivationCode()));
                } else {
                    request.setActivated(getClientApi(dpSession).activateInstitution(institutionId, null));
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(),
                        request.isActivated() ? "activate" : "inactivate"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "activateInstitution");
        }
    }

    // DP_EnrollPatient ========================================================================================================
    @Override
    public int enrollPatient(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "enrollPatient");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpJoinNetworkPatient request = new DpJoinNetworkPatient(order);

                // Unlike joinNetworkInstitution, the LIFE mapping happens before checkNetId, so
                // the id validated here is "AIS.eServices".
                if (NetworkType.LIFE.getNetId().equalsIgnoreCase(request.getNetId())) {
                    request.setNetId("AIS.eServices");
                    request.setFeatureId("Finding");
                }

                // Compile ids from parent object.
                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // Only the invalid case has an error type here, unlike the institution uid above.
                UUID hcpUid = ValidateTools.parseVxUid(request.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

                DpPatient dpPatient = getParentPatientFromMemoryDb(order);

                // Both uids must agree (ignoring case) when both are set. If only one is set, it
                // fills in the other below.
                if (!StringUtils.isEmpty(request.getVxPatientUid()) && !StringUtils.isEmpty(dpPatient.getVxPatientId())
                        && !StringUtils.equalsIgnoreCase(request.getVxPatientUid(), dpPatient.getVxPatientId())) {
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Different vxPatientUids in the patient object and " +
                            "the parameters of this function!");
                }

                if (StringUtils.isEmpty(request.getVxPatientUid())) {
                    request.setVxPatientUid(dpPatient.getVxPatientId());
                } else {
                    dpPatient.setVxPatientId(request.getVxPatientUid());
                }
                // The patient number always comes from the patient object, never from the order.
                request.setVxPatientNumber(dpPatient.getVxPatientNumber());

                // The birthday is checked for every feature; the e-mail only when the feature is
                // not ESINVOICE.
                ValidateTools.checkDayOfBirth(dpPatient.getBirthday().getDpDate());
                if (!ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
                    ValidateTools.checkEmail(dpPatient.getEmailAddress());
                }

                // Execute.
                Patient patientData = dpPatient.createPatient();
                ValidateTools.checkIds(patientData.getVxPatientUid(), patientData.getVxPatientNumber());

                // Stays true for non-invoice features. For invoice features it changes only when
                // the server asks for the declaration of consent to be sent.
                Boolean performConsentOfPatient = true;
                if (!ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
                    patientData = getClientApi(dpSession).enrollPatient(institutionUid, hcpUid, patientData, netId);
                } else {
                    // invoice workflow
                    getClientApi(dpSession).validateClientEntityData(patientData, "zip", "streetName", "city");

                    // The consent PDF is looked up only when the patient has an active patient
                    // file object. identifyPatientForFeature is then told whether a PDF is
                    // available.
                    String activePatientFileObjectId = determineActivePatientFileObjectId(dpSession, dpPatient);
                    byte[] consentPdf = null;
                    if (StringUtils.isNotEmpty(activePatientFileObjectId)) {
                        consentPdf = determineInvoiceConsentFileFromServer(institutionUid, patientData.getVxPatientUid());
                    } else {
                        log.warn("No object PatientFile+Activate found for patient objectId {}.", dpPatient.getObjectId());
                    }

                    patientData = getClientApi(dpSession).identifyPatientForFeature(institutionUid, patientData, netId,
                            request.getFeatureId(), request.isUniquelyFound(), consentPdf != null);

                    if (patientData != null && patientData.isSendDeclarationOfConsentToAIS()) {
                        performConsentOfPatient = sendDeclarationOfConsentToAis(dpPatient, activePatientFileObjectId, consentPdf);
                    }
                }
                // Without a returned patient uid, the reply keeps the values taken from the order
                // and the patient object.
                if (patientData != null && patientData.getVxPatientUid() != null) {
                    request.setVxPatientUid(patientData.getVxPatientUid().toString());
                    request.setVxPatientNumber(patientData.getVxPatientNumber());
                    request.setEmailAddress(patientData.getEmail());
                    request.setConsentOfPatient(performConsentOfPatient);
                }

                // Return result.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "enrollPatient");
        }
    }

    /**
     * Returns null without reading anything when patientUid is null.
     */
    private byte[] determineInvoiceConsentFileFromServer(UUID institutionUid, UUID patientUid) {
        byte[] consentPdf = null;
        if (patientUid != null) {
            consentPdf = DpDocumentHandler.readInvoiceConsentFile(institutionUid, patientUid);
        }
        return consentPdf;
    }
	/**
	 * Sends a DeclarationOfConsent (BinaryDataRecord with Type=InvoiceConsent) to AIS
	 *
	 * @param dpPatient                 The referenced patient
	 * @param activePatientFileObjectId Reference to current active patientFile
	 * @param consentPdf                Consent PDF data
	 */
	private Boolean sendDeclarationOfConsentToAis(DpPatient dpPatient, String activePatientFileObjectId, byte[] consentPdf) {

		String base64Str;
		base64Str = org.apache.commons.codec.binary.Base64.encodeBase64String(consentPdf);
		DpPatientFileDataRecord invoiceConsentDataRecord = DpPatientFileDataRecord.createInvoiceConsentDataRecord(base64Str, dpPatient.getObjectId());
		// A new random objectId is used per send, so repeating the call creates a separate record
		// each time.
		ObjectstateObject hostAction = invoiceConsentDataRecord.toObjectstateObject(UUID.randomUUID().toString(), dpPatient.getOriginId(), "new", false, true);
		// The record is attached to the given patient file. A null file id therefore yields a
		// record with no resolvable parent.
		hostAction.setParentObject(HostActionType.PatientFile.getName(), activePatientFileObjectId);

		return DocPortal.getInstance().sendHostAction(hostAction);
	}


	/**
	 * Get active patient file objectId
	 *
	 * @return active patient file reference | null if reference cannot be found
	 */
	private String determineActivePatientFileObjectId(DpSession dpSession, DpPatient dpPatient) {
		String patientFileObjectId = null;

		if (StringUtils.isNotEmpty(dpPatient.getObjectId())) {
			patientFileObjectId = determinePatientFileReference(dpPatient.getObjectId(), dpPatient.getOriginId());
		}

		//If no patient file reference was determined, fall back to the activated PatientFile-object of the session
		if (StringUtils.isEmpty(patientFileObjectId)) {
			ObjectstateObject activatedPatientFileObject = findActivatedPatientFileObject(dpSession);
			if (activatedPatientFileObject != null) {
				// Only a PatientFile whose parent matches this patient, ignoring case, is
				// accepted, so a file belonging to another patient is never used.
				if (dpPatient.getObjectId().equalsIgnoreCase(activatedPatientFileObject.getParentObjectId())) {
					patientFileObjectId = activatedPatientFileObject.getObjectId();
				} else {
					log.warn("The parent of the active PatientFile-object {} differs from the actual Patient-object with objectId {}!", activatedPatientFileObject.getObjectId(), dpPatient.getObjectId());
				}
			} else {
				log.warn("No active PatientFile-object found for patient with objectId {}!", dpPatient.getObjectId());
			}
		}

		return patientFileObjectId;
	}

	private DpPatient getParentPatientFromMemoryDb(ObjectstateObject order) throws ClientException {

		DpPatient dpPatient;

		ObjectstateObject patientObject = DocPortal.getInstance().getParentObjectData(order);
		if (patientObject == null) {
			// This is thrown inside the callers' inner try, so it ends up reported through
			// dpSession.error.
			throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA, order.getParentObjectId());
		}

		dpPatient = new DpPatient();
		dpPatient.fromObjectstateObject(patientObject);
		return dpPatient;
	}

	// The lookup of the patient file reference is disabled; no reference is ever found
	private String determinePatientFileReference(final String objectId, final String hostId) {
		return null;
	}

	/**
	 * HcpNetworkStatus / getHcpNetworkStatus
	 */
	@Override
	public int getHcpNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionId, hcpUuid;

		Trace.enter(log, "getHcpNetworkStatus", new Object[0]);
		try {
			// A ClientException raised while resolving the session is caught by the outer handler
			// and returned as its ordinal. Every failure after this point goes through
			// dpSession.error instead.
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpHcpNetworkStatus request = new DpHcpNetworkStatus(order);

				workingInstitutionId = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				final String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				String vxHcpUid = request.getVxHcpUid();
				// When the request carries no HCP uid, it is taken from the parent
				// EmployeePhysician object. That parent's uid is still validated below.
				if (StringUtils.isEmpty(vxHcpUid)) {
					final DpEmployeePhysician parentEP = getParentEmployeePhysicianFromMemoryDb(order);
					vxHcpUid = parentEP.getVxHcpUid();
				}
				hcpUuid = ValidateTools.parseVxUid(vxHcpUid, ClientErrorType.MISSING_HCP_ID,
						ClientErrorType.INVALID_HCP_ID);

				// The returned client is discarded, and the static ClientAPI is what gets called
				// next.
				getClientApi(dpSession);
				HcpNetworkStatus hNS = ClientAPI.getHcpNetworkStatus(workingInstitutionId, hcpUuid, netId);
				// The request object itself is filled and returned as the reply, keeping its own
				// objectId and originId.
				request.setStatusType(hNS.getStatusType());
				request.setInfoText(hNS.getInfoText());

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			// This sits in finally, so every Trace.enter is matched even on the early return for a
			// missing session.
			Trace.exit(log, "getHcpNetworkStatus", new Object[0]);
		}
	}


	/**
	 * InstitutionNetworkStatus / getInstitutionNetworkStatus
	 */
	@Override
	public int getInstitutionNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getInstitutionNetworkStatus", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpInstitutionNetworkStatus request = new DpInstitutionNetworkStatus(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				final String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				final InstitutionNetworkStatus iNS = getClientApi(dpSession).getInstitutionNetworkStatus(workingInstitutionUid, netId);
				request.setStatusType(iNS.getStatusType());
				request.setInfoText(iNS.getInfoText());

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getInstitutionNetworkStatus", new Object[0]);
		}
	}


	/*
	 * PatientEnrollment / getPatientEnrollments
	 */
	@Override
	public int getPatientEnrollments(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid, patientUid;

		Trace.enter(log, "getPatientEnrollments", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpPatientEnrollment request = new DpPatientEnrollment(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				String vxPatientUid = request.getVxPatientUid();
				// When the request carries no patient uid, the parent Patient object's vitaX id is
				// used.
				if (StringUtils.isEmpty(vxPatientUid)) {
					final DpPatient parentEP = getParentPatientFromMemoryDb(order);
					vxPatientUid = parentEP.getVxPatientId();
				}
				patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
						ClientErrorType.INVALID_PATIENT_ID);

				final List<DssProject> dssProjects = getClientApi(dpSession).getPatientEnrollments(workingInstitutionUid, patientUid);
				// The incoming net ids are cleared first, so the reply lists only the projects
				// vitaX reports. With no enrollments, the reply goes back with an empty list.
				request.getNetIds().clear();
				for (DssProject p: dssProjects) {
					request.getNetIds().add(p.getNetId());
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientEnrollments", new Object[0]);
		}
	}


	/**
	 * PatientFeatureStatus / getFeatureStatusOfPatients
	 */
	@Override
	public int getFeatureStatusOfPatients(ObjectstateObject order, DpFeatureStatusOfPatientsCfReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getFeatureStatusOfPatients", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfPatients request = new DpFeatureStatusOfPatients(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				if (StringUtils.isEmpty(request.getFeatureId())) {
					throw new ClientException(ClientErrorType.MISSING_FEATURE_ID);
				}
				ValidateTools.checkFeatureId(request.getFeatureId());

				String patientIdAis = null;
				com.jalmenex.life.shared.cdm.Patient patientData = null;
				if (CollectionUtils.isEmpty(request.getVxPatientUids())) {
					// Without vitaX uids, the AIS patient id is required to look up the stored
					// Patient object for this host.
					if (StringUtils.isEmpty(request.getPatientId()))
						throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);

					//Finding patient data to resolve the patient in vitaX
					final ObjectstateObject patientObjectData = DocPortal.getInstance().getObjectData(HostActionType.Patient.getName(), request.getPatientId(), dpSession.getHostId());
					if (patientObjectData == null)
						throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);

					//mapping objectState object information to dp object + the cdm patient data
					DpPatient dpPatient = new DpPatient();
					dpPatient.fromObjectstateObject(patientObjectData);
					patientData = dpPatient.toPatient();

					//Save the patient id to set it on the featureStatusOfPatient objects for ais
					patientIdAis = request.getPatientId();
				}

				//Building patient uid list to request the patient feature status from vitaX
				List<String> patientUids = new ArrayList<>(request.getVxPatientUids());
				if (patientData != null) {
					String patientUid = patientData.getCgmId();
					//If no vitaX patient uid is set - try to resolve patient
					if (StringUtils.isEmpty(patientData.getCgmId()) && patientData.getPersonalData() != null) {
						patientUid = getClientApi(dpSession).findPatientByHashValues(workingInstitutionUid, request.getFeatureId(), patientData.getPersonalData());
					}
					// If a vitaX patient uid was found - add to list
					if (StringUtils.isNotEmpty(patientUid)) {
						patientUids.add(patientUid);
					}
				}

				List<PatientFeatureStatus> featureStatusOfPatients = new ArrayList<>();

				//If any patient uids are set, request the feature status from vitaX
				if (CollectionUtils.isNotEmpty(patientUids)) {
					getClientApi(dpSession);
					featureStatusOfPatients = ClientAPI.getFeatureStatusOfPatients(workingInstitutionUid, netId, request.getFeatureId(), patientUids);
				} else {
					// If no patient uid is set a patientFeatureStatus object with null as patient id and FeatureStatusType=Unknown will be created
					featureStatusOfPatients.add(new PatientFeatureStatus(null, netId, request.getFeatureId(), FeatureStatusType.UNKNOWN));
				}

				featureStatusOfPatients = getClientApi(dpSession).fillAdditionalPatientFeatureStatusParams(workingInstitutionUid, featureStatusOfPatients, request.getFeatureId());
				final List<ObjectstateObject> results = new ArrayList<>();

				for (PatientFeatureStatus featureStatusOfPatient: featureStatusOfPatients) {
					final DpPatientFeatureStatus result = new DpPatientFeatureStatus();

					// patientIdAis is null whenever the request carried vxPatientUids, so in that
					// case every entry, including ones from vitaX, goes to AIS with a null patient
					// id. When the patient was resolved from the AIS object, every entry carries
					// that AIS id instead.
					featureStatusOfPatient.setPatientId(patientIdAis);	//Set the patient id in the ais request graph
					result.toDpPatientFeatureStatus(featureStatusOfPatient);

					// Each result gets a new random objectId and is stored with state "save",
					// linked to the request by its originId.
					results.add(result.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
				}

				if (! results.isEmpty()) {
					DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
				} else {
					reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getFeatureStatusOfPatients", new Object[0]);
		}
	}


	/**
	 * FeatureStatusOfInstitution / getFeatureStatusOfInstitution
	 */
	@Override
	public int getFeatureStatusOfInstitution(ObjectstateObject order, DpFeatureStatusOfInstitutionCfReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getFeatureStatusOfInstitution", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfInstitution request = new DpFeatureStatusOfInstitution(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Unlike getFeatureStatusOfPatients, a missing featureId gets no separate
				// MISSING_FEATURE_ID check here.
				ValidateTools.checkFeatureId(request.getFeatureId());

				final InstitutionNetworkStatus featureStatusOfInstitution = getClientApi(dpSession).getFeatureStatusOfInstitution(workingInstitutionUid, netId, request.getFeatureId());

				// Active defaults to false. It becomes true only when the status is JOINED and
				// vitaX reports the feature active.
				request.setFeatureStatus(featureStatusOfInstitution.getStatusType().name());
				request.setActive(Boolean.FALSE);

				if (featureStatusOfInstitution.getStatusType() == InstitutionNetworkStatusType.JOINED) {
					getClientApi(dpSession);
					if (ClientAPI.isFeatureActive(workingInstitutionUid, request.getFeatureId()))
						request.setActive(Boolean.TRUE);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getFeatureStatusOfInstitution", new Object[0]);
		}
	}


	/**
	 * FeatureStatusOfInstitution / getAllFeaturesOfInstitution
	 */
	@Override
	public int getAllFeaturesOfInstitution(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getAllFeaturesOfInstitution", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfInstitution request = new DpFeatureStatusOfInstitution(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// This handler always uses the eServices network and ignores any netId in the
				// request.
				String netId = NetworkType.ESERVICES.getNetId();

				final List<ObjectstateObject> results = new ArrayList<>();

				final InstitutionNetworkStatus institutionStatus = getClientApi(dpSession).getInstitutionStatus(workingInstitutionUid);

				// The features are enumerated only when the institution status is UNKNOWN. Any
				// other status gets a single reply describing the institution status, and its
				// active check uses the request's own featureId.
				if (InstitutionNetworkStatusType.UNKNOWN.equals(institutionStatus.getStatusType())) {
					//Get all features and status of features
					for (ContractEsFeatureType value: ContractEsFeatureType.values()) {
						// Features without an institution-level feature are skipped. If none
						// remain, the request is echoed back instead of a part-annotated list.
						if (StringUtils.isNotEmpty(value.getInstitutionFeature())) {
							final DpFeatureStatusOfInstitution result = new DpFeatureStatusOfInstitution();
							result.setNetId(netId);
							result.setFeatureId(value.getId());

							final InstitutionNetworkStatus featureStatus = getClientApi(dpSession).getFeatureStatusOfInstitution(workingInstitutionUid, netId, value.getId());

							result.setFeatureStatus(featureStatus.getStatusType().name());
							result.setActive(Boolean.FALSE);

							if (featureStatus.getStatusType() == InstitutionNetworkStatusType.JOINED) {
								// When a feature has no institution config param, it stays
								// inactive even if JOINED, and isFeatureActive is not called for
								// it.
								if (StringUtils.isNotEmpty(ContractEsFeatureType.getInstitutionConfigParam(value.getId()))) {
									getClientApi(dpSession);
									if (ClientAPI.isFeatureActive(workingInstitutionUid, result.getFeatureId())) {
										result.setActive(Boolean.TRUE);
									}
								}
							}
							result.setObjectName("feature");
							results.add(result.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
						}
					}

					if (CollectionUtils.isNotEmpty(results)) {
						DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
					} else {
						reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
					}
				} else {
					request.setFeatureStatus(institutionStatus.getStatusType().name());
					request.setActive(Boolean.FALSE);
					if (institutionStatus.getStatusType() == InstitutionNetworkStatusType.JOINED) {
						getClientApi(dpSession);
						if (ClientAPI.isFeatureActive(workingInstitutionUid, request.getFeatureId()))
							request.setActive(Boolean.TRUE);
					}
					reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));

				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getAllFeaturesOfInstitution", new Object[0]);
		}
	}


	/**
	 * Handle DpPatientInfo from DocPortal
	 *
	 * @param order PortalRequest from DocPortal
	 */
	@Override
	public int getPatientInfo(final ObjectstateObject order, final IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getPatientInfo", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpPatientInfo dpPatientInfo = new DpPatientInfo(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// Unlike the other handlers, there is no fallback to a parent object here, so a
				// missing uid fails with MISSING_PATIENT_ID.
				UUID patientUuid = ValidateTools.parseVxUid(dpPatientInfo.getVxPatientUid(),
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				final Patient patientData = getClientApi(dpSession).getPatientInfo(workingInstitutionUid, patientUuid);

				final DpPatient dpPatient = new DpPatient();
				dpPatient.toDpPatient(patientData);

				// The returned Patient is attached as a child of the PatientInfo request object.
				dpPatient.setParentId(dpPatientInfo.getObjectId());
				dpPatient.setParentName(dpPatientInfo.getObjectName());

				reply.sendReply2DocPortal(dpPatient.toObjectstateObject(UUID.randomUUID().toString(), dpPatientInfo.getOriginId(), "save"), true);
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientInfo", new Object[0]);
		}
	}

	// -- Patient -------------------------------------------------------------

	@Override
	public int getPatientNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getPatientNetworkStatus");
		// Two try levels. The inner catch turns anything thrown once the session is known into a
		// session error. The outer catch only sees ClientException thrown before that, such as
		// from the session lookup.
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			// Without a session there is nothing to report the error through, so the raw ordinal
			// is returned.
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientNetworkStatus request = new DpPatientNetworkStatus(order);

				// Validate and transfer to CGM Assist client data objects
				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Net id
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Resolve patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				// A patient uid on the request takes precedence. The parent patient in the memory
				// database is read only when none was sent. If that patient has no uid either, the
				// parse below fails with the missing-patient error.
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Load parent patient object
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Create client data objects
				getClientApi(dpSession); // validates session
				PatientNetworkStatus pNS = ClientAPI.getPatientNetworkStatus(institutionUid, patientUid, netId);

				// Transfer data to DocPortal
				request.setStatusType(pNS.getStatusType());
				request.setInfoText(pNS.getInfoText());
				// The reply marks the object state as "open", unlike the "save" used by the write
				// operations.
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "open"));

			} catch (Exception exn) {
				// Only the message is logged, at debug level. The exception itself goes into the
				// session error code.
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientNetworkStatus");
		}
	}

	// -- Join network contractor HCP -----------------------------------------

	@Override
	public int joinNetworkHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "joinNetworkHcp");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpJoinNetworkHcp request = new DpJoinNetworkHcp(order);

				// Department id data
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// HCP id data (only check when set)
				ValidateTools.parseVxUid(request.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

				// Check net id is set
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Check network must not be eservices
				if (netId.equals(NetworkType.ESERVICES.getNetId())) {
					throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
				}

				// Load HCP object tree and map data to HCP object
				DpEmployeePhysician dpEmployeePhysician = getParentEmployeePhysicianFromMemoryDb(order);
				// The uid and number from the parent HCP object overwrite whatever the request
				// carried. The earlier HCP uid check therefore only covers the format of a value
				// that was sent.
				request.setVxHcpUid(dpEmployeePhysician.getVxHcpUid());
				request.setVxHcpNumber(dpEmployeePhysician.getVxHcpNumber());

				// Create cgm client hcp object
				User hcpData = dpEmployeePhysician.createUser();
				// A missing address, or one where city, street, state and zip are all empty,
				// counts as no address. In that case the institution's address is copied in.
				if (hcpData.getAddress()==null ||  
						(StringUtils.isEmpty(hcpData.getAddress().getCity()) && 
								StringUtils.isEmpty(hcpData.getAddress().getStreetName()) && 
								StringUtils.isEmpty(hcpData.getAddress().getState()) && 
								StringUtils.isEmpty(hcpData.getAddress().getZip()))) {
					// Try to retrieve institution address if possible
					try {
						Institution inst = CacheManager.getInstitutionCache().retrieve(institutionUid);
						hcpData.setAddress(Dozer.bl2client(inst.getAddress(), new Address()));
					} catch (ElementNotFoundException exn) {
						// Only a missing institution is tolerated here. Validation below then
						// decides whether the HCP data can be used without an address.
						log.warn("No HCP address specified and we failed to retrieve institution address. ",exn);
					}
				}

				// Validate createHCp input object
				if (!hcpData.isValid()) {
					String validationError = hcpData.validate();
					log.debug(hcpData.toString());
					// A validation failure returns the validation text as an error, and nothing is
					// sent to DocPortal.
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				}
				ValidateTools.checkIds(hcpData.getVxHcpUid(), hcpData.getVxHcpNumber());

				// Create client hcp and join network
				hcpData = getClientApi(dpSession).joinNetworkHcp(institutionUid, hcpData, netId);

				// Update dp hcp object with resulting data
				request.setVxHcpUid(hcpData.getVxHcpUid().toString());
				// The reply carries the ids returned by the client after the join, not those read
				// from DocPortal.
				request.setVxHcpNumber(hcpData.getVxHcpNumber());

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "joinNetworkHcp");
		}
	}



	/**
	 * Builds the HCP from the order's parent object. The order's origin and originid annotations
	 * are copied onto that parent first, so the resulting object carries the same host identity.
	 */
	private DpEmployeePhysician getParentEmployeePhysicianFromMemoryDb
	(ObjectstateObject order) throws ClientException 
	{

		ObjectstateObject employeePhysicianObject = DocPortal.getInstance().getParentObjectData(order);
		if (employeePhysicianObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}
		employeePhysicianObject.addAnnotation("origin", order.getObjectAnnotationValue("origin"));
		employeePhysicianObject.addAnnotation("originid", order.getObjectAnnotationValue("originid"));

		return getParentEmployeeFromMemoryDb(employeePhysicianObject);
	}

	/**
	 * Both the physician object and its own parent employee object must exist, otherwise
	 * MISSING_HCP_DATA is thrown. The employee is attached to the physician before it is returned.
	 */
	private DpEmployeePhysician getParentEmployeeFromMemoryDb(ObjectstateObject employeePhysicianObject) throws ClientException {

		if (employeePhysicianObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}
		DpEmployeePhysician dpEmployeePhysician = new DpEmployeePhysician();
		dpEmployeePhysician.fromObjectstateObject(employeePhysicianObject);

		// Load parent employee object
		ObjectstateObject employeeObject = DocPortal.getInstance().getParentObjectData(employeePhysicianObject);
		if (employeeObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}

		DpEmployee dpEmployee = new DpEmployee();
		dpEmployee.fromObjectstateObject(employeeObject);
		dpEmployeePhysician.setEmployee(dpEmployee);

		return dpEmployeePhysician;
	}


	// -- Patient message -----------------------------------------------------

	@Override
	public int sendPatientMessage(ObjectstateObject order,
			List<ObjectstateObject> requests, IDocPortalReply reply) {
		Trace.enter(log, "sendPatientMessage");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientMessage request = new DpPatientMessage(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Get HCP
				UUID hcpUid = ValidateTools.parseVxUid(request.getVxHcpUid(), null, 
						ClientErrorType.INVALID_HCP_ID);

				// get Patient
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Map DocPortal attachments to ObjectstateObjects
				if (CollectionUtils.isNotEmpty(requests)) {
					// The extra objects are mapped only when present. The conversion to attachment
					// files below runs in either case.
					request.mapAttachments(requests);
				}

				// Convert dp documents to attachment file array
				List<AttachmentFile> attachmentFiles = request.dpDocumentsToAttachments();

				// Send patient message
				getClientApi(dpSession).sendPatientMessage(institutionUid, hcpUid, patientUid, 
						request.getBody(), request.getSubject(), request.getThreadId(), 
						attachmentFiles, request.isSkipNotification());

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			// Everything successfully
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "sendPatientMessage");
		}
	}

	// -- Set patient identified ----------------------------------------------

	@Override
	public int setPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "setPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) 
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientIdentified request = new DpPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				// Read before the parent id may be replaced by the patient object id below. This
				// value is the id that is later passed on as the AIS patient id.
				String aisPatientId = request.getParentId();

				DpPatient dpPatient = null;
				// Use the given patient object id as parent object
				if (StringUtils.isNotEmpty(request.getPatientObjectId())) {
					// Saves patientObjectId in parentobject
					request.setParentId(request.getPatientObjectId());
					// Points the order's parent at the given patient object so the memory-database
					// lookup below loads that patient.
					order.setParentObject(order.getParentObjectName(), request.getPatientObjectId());
				}

				// The parent patient is looked up only when the order names one. A failed lookup
				// is tolerated when the request already carries a patient uid.
				if (StringUtils.isNotEmpty(order.getParentObjectId())) {
					// Get parent object from memory database
					try {
						dpPatient = getParentPatientFromMemoryDb(order);
					} catch (ClientException exn) {
						if (StringUtils.isEmpty(vxPatientUid)) throw exn; // continue when vxpatient uid is set
					}
				}

				// Set patient data when we know parent patient
				Patient patientData = null;
				if (dpPatient != null) {
					// If the request has no uid, the patient's uid is used. If the patient has
					// none, it takes the request's uid. After that, the two must match, ignoring
					// case, or INVALID_PATIENT_ID is thrown.
					if (StringUtils.isEmpty(vxPatientUid)) 
						vxPatientUid = dpPatient.getVxPatientId();
					if (StringUtils.isEmpty(dpPatient.getVxPatientId())) {
						// Transfer uid to Docportal optional
						dpPatient.setVxPatientId(vxPatientUid);
					}
					if ((dpPatient.getVxPatientId() != null) && 
							!vxPatientUid.equalsIgnoreCase(dpPatient.getVxPatientId())) {
						throw new ClientException(ClientErrorType.INVALID_PATIENT_ID, 
								"vxPatientUid is different to uid of patient from CGM Assist!");
					}
					// Patient data exists only when a parent patient was found. The ESINVOICE
					// branch depends on it.
					patientData = dpPatient.createPatient();
				}

				// Check if vxPatientUid is available and valid
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Get and check net id
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(), null,
						ClientErrorType.ILLEGAL_NETWORK);

				// Get host name and host id
				String hostId = request.getOriginId();
				String hostName = request.getOrigin();
				// If the origin name is empty, the host name is resolved from the origin id.
				if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(request.getOriginId())) {
					hostName = DocPortal.getInstance().getHostName(request.getOriginId());
				}

				// Reset identified flag
				request.setIdentified(false);

				// Get active practice id
				String aisPracticeId = (String) dpSession.get("activePracticeId");

				// Check if it's esInvoice
				if (ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
					// Check patient data
					if (patientData == null) {
						throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
					}
					// IdentifyPatientForFeature actually also identifies
					getClientApi(dpSession).validateClientEntityData(patientData, "zip", "streetName",
							"city");
					getClientApi(dpSession).identifyPatientForFeature(institutionUid,
							patientData, netId, request.getFeatureId(), false, false);
				} else {
					// Request patient information
					getClientApi(dpSession).getPatientConsent(
							institutionUid, patientUid, !request.isHideConsentDialog(), patientData);
					// Set Identified
					getClientApi(dpSession).setPatientIdentified(
							institutionUid, patientUid, hostName, hostId, aisPatientId, aisPracticeId);
				}
				// Successfully identified
				request.setIdentified(true);

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "setPatientIdentified");
		}
	}

	// -- Is patient identified -----------------------------------------------

	@Override
	public int isPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "isPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientIdentified request = new DpPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Get parent object from memory databse
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Set identified
				request.setIdentified(getClientApi(dpSession).isPatientIdentified(
						institutionUid, patientUid.toString()));

				// Send result to DocPortal
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), 
						(request.isIdentified())?"open":"close"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "isPatientIdentified");
		}
	}

	// -- Undo patient identified ----------------------------------------------

	@Override
	public int undoPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "undoPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpUndoPatientIdentified request = new DpUndoPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Get parent object from memory databse
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Undo patient identified
				getClientApi(dpSession).undoPatientIdentified(institutionUid, patientUid);

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "undoPatientIdentified");
		}
	}


	// -- Scan patient medication data (start medication scan) ----------------
	@Override
	@Deprecated
	public int scanPatientMedicationData(ObjectstateObject patientFile) {
		// Failures here are quiet by design. A missing institution uid or patient uid only logs at
		// debug level and still returns ok.
		Trace.enter(log, "scanPatientMedicationData");

		try {
			// Deserialize input object to patient object
			DocPortalEntity entity = new DocPortalEntity(patientFile.getObjectName());
			// The entity is mapped before the session lookup, so a mapping failure is raised
			// before any session check.
			entity.mapDpEntity(patientFile);

			// Check for existing session
			DpSession dpSession = getSession(patientFile);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Get working institution uid.
				// Don't raise an error here as this must exit silently.
				String workingInstitutionUid = this.getWorkingInstitutionUid(dpSession, patientFile);
				if (StringUtils.isNotEmpty(workingInstitutionUid)) {
					// Validate institution uid
					UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid,
							ClientErrorType.MISSING_INSTITUTION_ID,
							ClientErrorType.INVALID_INSTITUTION_ID);
					// Get parent patient object from memory database
					DpPatient dpPatient = getParentPatientFromMemoryDb(patientFile);

					if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
						// Start medication scan for the last three months
						startDateAreaMedicationScan(dpSession, institutionUid, dpPatient);
					} else {
						log.debug("No vxPatientUid could be determined!  " +
								"The scan plugin will not be started.");
					}
				} else {
					log.debug("No vxInstitutionUid could be determined!  " +
							"The scan plugin will not be started.");
				}

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "scanPatientMedicationData");
		}
	}

	/**
	 * Method returns object data for the "patient" object type
	 * from the Docportal memory database.
	 * 
	 */
	// An existing DpPatient may be passed in to be filled
	private DpPatient getPatientFromMemoryDb(String aisPatientNumber, 
			String originId, DpPatient dpPatient) throws ClientException {

		// Fills the passed DpPatient, or a new one if null. If the loaded object has an empty
		// object id, the patient is returned without being filled.
		if (dpPatient == null) dpPatient = new DpPatient();
		// Load parent object and access data
		ObjectstateObject object = DocPortal.getInstance().getObjectData(
				HostActionType.Patient.getName(), aisPatientNumber, originId);
		if (object == null) {
			// A patient that is not in the memory database is reported as missing patient data.
			throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
		}
		// Transform Objectstate object into DpPatient object
		if (StringUtils.isNotEmpty(object.getObjectId())) {
			dpPatient.fromObjectstateObject(object);
		}
		return dpPatient;
	}
	/**
	 * Starts a medication scan over the last three months for a patient with a uid. It does
	 * nothing if the session shows a recent scan for that patient.
	 */
	private void startDateAreaMedicationScan(
			DpSession dpSession, UUID institutionUid, DpPatient dpPatient) throws ClientException {
		// Check for patient UID
		UUID patientUid = ValidateTools.parseVxUid(dpPatient.getVxPatientId(), 
				ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

		// Returns early so repeated calls for the same patient don't start overlapping scans. The
		// log shows the hour and minute of the last scan.
		if (dpSession.isLastDateAreaMedicationScanWasRecently(dpPatient.getVxPatientId(), true)) {
			log.debug("We don't need an new dateAreaMedicationScan, "
					+ "because the last one was recently: {}:{}",
					dpSession.getLastDateAreaMedicationScan().get(Calendar.HOUR_OF_DAY),
					dpSession.getLastDateAreaMedicationScan().get(Calendar.MINUTE));
		//prevent multiple scans
			return;
		}
		
		// Scan the last three months
		Calendar from = Calendar.getInstance();
		from.setTime(new Date());
		// Calendar clamps the day of month. The 31st minus three months gives the last day of that
		// shorter month, so the window is not always exactly three calendar months.
		from.add(Calendar.MONTH, -3);
		Calendar until = Calendar.getInstance();
		until.setTime(new Date());

		// Get host name and host id
		String hostId = dpPatient.getOriginId();
		String hostName = dpPatient.getOrigin();
		// Same host-name fallback as in setPatientIdentified: if the origin name is empty, it is
		// looked up by origin id.
		if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
			hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
		}

		// Get active practice id
		String aisPracticeId = (String) dpSession.get("activePracticeId");

		// The DocPortal object id of the patient and the active practice id are passed along with
		// the date window.
		getClientApi(dpSession).startDpScanMedication(institutionUid,
				null, patientUid, hostName, hostId, dpPatient.getObjectId(),
				aisPracticeId, from, until, false);
	}

	@Override
	@SuppressWarnings("resource")
	public int updateHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updateHcp");

		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);
				String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);

				// With no working institution uid, no update is started and no reply is sent. The
				// method falls through to return 0.
				if (StringUtils.isNotEmpty(workingInstitutionUid)) {
					UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
							ClientErrorType.INVALID_INSTITUTION_ID);

					DpEmployeePhysician dpEmployeePhysician = getParentEmployeePhysicianFromMemoryDb(order);
					int rc = startUpdateHcp(dpSession, dpEmployeePhysician, vxInstitutionUid);
					// A non-zero rc is passed back unchanged, and DocPortal gets no "save" reply.
					if (rc == 0) {
						reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
						return dpSession.ok();
					} else {
						return (rc);
					}
				} else {
					log.debug("Don't start update, because vxInstitutionUid is null or empty.");
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updateHcp");
		}

		// Reached only when the working institution uid is empty. Nothing is sent and
		// dpSession.ok() is not called.
		return 0;
	}

	@Override
	public int updateInstitution(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updateInstitution");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);

				ObjectstateObject institutionObject = DocPortal.getInstance().getParentObjectData(order);
				int rc = startUpdateInstitution(dpSession, institutionObject);
				if (rc != 0) {
					return (rc);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
				return dpSession.ok();
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updateInstitution");
		}
	}

	@Override
	public int updatePatient(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updatePatient");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);

				ObjectstateObject patientObject = DocPortal.getInstance().getParentObjectData(order);
				int rc = startUpdatePatient(dpSession, patientObject);
				if (rc != 0) {
					return (rc);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
				return dpSession.ok();
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updatePatient");
		}
	}

	@Override
	public int acceptEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "acceptEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAcceptEsAppointments request = new DpAcceptEsAppointments(order);
				// No missing-id error is given here, so the uid may come back null. The wish
				// branch below checks for that before using it.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);

				List<IEsAppointmentDpo> appointmentRequests = new ArrayList<IEsAppointmentDpo>();
				Map<AppointmentWish, Appointment> appointmentWishRequests = new HashMap<AppointmentWish, Appointment>();
				// Objects with any other name are ignored. Wishes become map keys with null
				// values, so equal wishes collapse into one entry.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						IEsAppointmentDpo appointment = dpReceipt.toEsAppointment();
						appointmentRequests.add(appointment);
					} else {
						if (HostActionType.AppointmentWishReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
							DpAppointmentWishReceipt dpReceipt = new DpAppointmentWishReceipt(object);
							AppointmentWish wish = dpReceipt.toAppointmentWish();
							appointmentWishRequests.put(wish, null);
						}
					}
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				// ES appointments are accepted first so that their background task id can be
				// reused for the wishes. If both lists are empty, the reply still goes out with no
				// task id set.
				if (CollectionUtils.isNotEmpty(appointmentRequests)) {
					task.setBackgroundTaskId(getClientApi(dpSession).acceptEsAppointments(institutionUid, appointmentRequests,
							request.isSkipNotification()));
				}
				// accept appointment wishes
				if (CollectionUtils.isNotEmpty(appointmentWishRequests.keySet())) {
					UUID vxInstitutionUid = institutionUid;
					if (vxInstitutionUid == null) {
						// UUID.fromString throws on malformed text. The inner catch turns that
						// into dpSession.error.
						String id = getWorkingInstitutionUid(dpSession, order);
						if (StringUtils.isNotEmpty(id)) {
							vxInstitutionUid = UUID.fromString(id);
						}
					}
					if (vxInstitutionUid == null) {
						throw new ClientException(ClientErrorType.MISSING_INSTITUTION_ID);
					}

					// Without ES appointments there is no task id yet. A random one is made so
					// that the wish acceptance and the reply share an id.
					if (StringUtils.isEmpty(task.getBackgroundTaskId())) {
						task.setBackgroundTaskId(UUID.randomUUID().toString());
					}
					getClientApi(dpSession).acceptAppointmentWishes(vxInstitutionUid, appointmentWishRequests, request.isSkipNotification(),
							task.getBackgroundTaskId());
				}
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "acceptEsAppointment");
		}
	}

	@Override
	public int acceptEsAppointment(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "acceptEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment request = new DpAppointment(order);
				// Only one appointment is accepted here, with no skip-notification flag and no
				// background task.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).acceptEsAppointments(institutionUid, Collections.singletonList(appointment));

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "acceptEsAppointment");
		}
	}

	@Override
	public int adjustEsAppointmentFromCF(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "adjustEsAppointmentFromCF");

		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAdjustEsAppointment orderObject = new DpAdjustEsAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo EsOriginalAppointment = null;
				IEsAppointmentDpo esNewAppointment = null;
				List<ObjectstateObject> appointmentObjects = new ArrayList<ObjectstateObject>();
				// If several AppointmentReceipt objects arrive, the last one is the original.
				// Every other object is a candidate for the new appointment.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						EsOriginalAppointment = dpReceipt.toEsAppointment();
					} else {
						appointmentObjects.add(object);
					}
				}

				Map<String, IEsAppointmentDpo> esAppointments = createAppointmentObjectStates(appointmentObjects);
				Set<String> ids = esAppointments.keySet();
				if (CollectionUtils.isNotEmpty(ids)) {
					// Only the first entry the key set yields is used, and any further new
					// appointments are dropped.
					esNewAppointment = esAppointments.get(ids.iterator().next());
				}

				// The original is checked first, so a request missing both reports
				// MISSING_APPOINTMENTKEY.
				if (EsOriginalAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY,
							StringTools.formatMessage("Missing appointment key from missing appointmentReceipt object!"));
				}

				if (esNewAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_NEW_APPOINTMENT);
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				task.setBackgroundTaskId(
						getClientApi(dpSession).adjustEsAppointment(institutionUid, EsOriginalAppointment, esNewAppointment, orderObject.isSkipNotification()));

				// The reply keeps the order's own object state rather than "save".
				reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "adjustEsAppointmentFromCF");
		}

	}

	@Override
	public int adjustEsAppointment(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {
		Trace.enter(log, "adjustEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment original = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo esOriginalAppointment = original.toEsAppointment();
				IEsAppointmentDpo esNewAppointment = null;

				// An order in state "beforechange" is paired with the appointment in state
				// "change". Any other state is paired with one in state "new".
				String searchFor = "new";
				if (original.getObjectState().equalsIgnoreCase("beforechange"))
					searchFor = "change";

				// If several appointments match the state, the last one wins.
				for (ObjectstateObject object : requests) {
					if (HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) {
						if (object.getObjectState().equalsIgnoreCase(searchFor)) {
							DpAppointment newAppointment = new DpAppointment(object);
							esNewAppointment = newAppointment.toEsAppointment();
							// A missing end time is set to the start, which gives a zero-length
							// appointment.
							if (esNewAppointment.getUntil() == null) {
								esNewAppointment.setUntil(esNewAppointment.getFrom());
							}
						}
					}
				}

				if (esNewAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_NEW_APPOINTMENT);
				}
				getClientApi(dpSession).adjustEsAppointment(institutionUid, esOriginalAppointment, esNewAppointment);

				reply.sendReply2DocPortal(original.toObjectstateObject(original.getObjectId(), original.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "adjustEsAppointment");
		}
	}

	@Override
	public int createEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> appointmentObjects, DpAppointmentReceiptCfReply reply) {
		Trace.enter(log, "createEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpCreateEsAppointments orderObject = new DpCreateEsAppointments(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
						ClientErrorType.INVALID_INSTITUTION_ID);

				Map<String, IEsAppointmentDpo> esAppointments = createAppointmentObjectStates(appointmentObjects);

				// Passed as an out-parameter. Whatever it holds after the call becomes the
				// receipts' background task id, and it is an empty string if nothing was written.
				StringBuffer backgroundTaskId = new StringBuffer();
				List<IEsAppointmentDpo> requests = getClientApi(dpSession).createEsAppointments(institutionUid, new ArrayList<IEsAppointmentDpo>(esAppointments.values()),
						orderObject.isSkipNotification(), backgroundTaskId, false);
				List<ObjectstateObject> appList = createAppointmentReceiptList(requests, orderObject, "save");

				// build result object including background task id
				DpAppointmentReceipts receipts = new DpAppointmentReceipts(OnlyOutgoingActionType.AppointmentReceipts);
				receipts.setObjectId(order.getObjectId());
				receipts.setAppointmentReceipts(appList);
				receipts.setBackgroundTaskId(backgroundTaskId.toString());

				List<ObjectstateObject> results = receipts.createObjectStateObjects(receipts, "save");

				// If no result objects are built, nothing is sent, yet the method still returns
				// ok.
				if (CollectionUtils.isNotEmpty(results)) {
					DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "createEsAppointments");
		}
	}

	/**
	 * Builds one receipt object per returned appointment. A null list yields an empty result.
	 */
	private List<ObjectstateObject> createAppointmentReceiptList(List<IEsAppointmentDpo> esAppointments, DocPortalEntity orderObject,
			String objectState) {
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();
		if (esAppointments != null) {
			for (IEsAppointmentDpo esAppointment : esAppointments) {
				DpAppointmentReceipt dpAppointmentReceipt = new DpAppointmentReceipt();

				dpAppointmentReceipt.setAppointmentIdAis(esAppointment.getExId());
				dpAppointmentReceipt.setAppointmentUid(esAppointment.getUid());
				dpAppointmentReceipt.setCalendarId(esAppointment.getCalendarExId());
				dpAppointmentReceipt.setInstitutionNote(esAppointment.getInstitutionNote());
				dpAppointmentReceipt.setInternalNote(esAppointment.getInternalNote());
				dpAppointmentReceipt.setPatientId(esAppointment.getPatientExId());
				// A null version leaves the receipt's version unset. Otherwise it is written as
				// decimal text, for example 3 becomes "3".
				if (esAppointment.getObjVersion() != null) {
					dpAppointmentReceipt.setObjVersion(Integer.toString(esAppointment.getObjVersion().intValue()));
				}
				// Each receipt gets a fresh random object id. Only the origin id is shared with
				// the order.
				results.add(dpAppointmentReceipt.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), objectState));
			}
		}

		return results;
	}

	@Override
	public int createEsAppointment(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply, boolean checkAppointmentContent) {
		Trace.enter(log, "createEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment appointment = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
						ClientErrorType.INVALID_INSTITUTION_ID);

				EsAppointmentDpo esAppointment = appointment.toEsAppointment();
				DpPatient dpPatient = new DpPatient();
				boolean brokerExists = false;

				// Brokers are scanned in a separate pass before patients, because brokerExists
				// must be known before any patient is placed. If several brokers are present, the
				// last one is the patient.
				for (ObjectstateObject object : requests) {
					if (HostActionType.Broker.getName().equalsIgnoreCase(object.getObjectName())) {
						DpBroker dpBroker = new DpBroker();
						dpBroker.fromObjectstateObject(object);

						IEsPatientProDpo esPatient = dpBroker.toEsPatient();
						esAppointment.setPatient(esPatient);

						brokerExists = true;
					}
				}
				for (ObjectstateObject object : requests) {
					if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName())) {
						dpPatient.fromObjectstateObject(object);

						IEsPatientProDpo esPatient = dpPatient.toEsPatient();
						// with a broker present, the patient becomes the third person
						if (brokerExists) {
							esAppointment.setThirdPerson(esPatient);
						} else {
							esAppointment.setPatient(esPatient);
						}

					}
				}
				// The memory database is used only when no broker or patient object supplied a
				// patient and the order names a patient id.
				if (esAppointment.getPatient() == null && StringUtils.isNotEmpty(appointment.getPatientId())) {
					dpPatient = getPatientFromMemoryDb(appointment.getPatientId(), appointment.getOriginId(), dpPatient);
					IEsPatientProDpo esPatient = dpPatient.toEsPatient();
					esAppointment.setPatient(esPatient);
				}

				IEsAppointmentDpo rcAppointment = getClientApi(dpSession).createEsAppointment(institutionUid, esAppointment, checkAppointmentContent);
				// A null result echoes the original order with its own object state instead of
				// "save".
				if (rcAppointment != null) {
					DpAppointment response = new DpAppointment();
					response.toDpAppointment(rcAppointment);
					reply.sendReply2DocPortal(response.toObjectstateObject(appointment.getObjectId(), appointment.getOriginId(), "save"));
				} else {
					reply.sendReply2DocPortal(
							appointment.toObjectstateObject(appointment.getObjectId(), appointment.getOriginId(), appointment.getObjectState()));
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "createEsAppointment");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointmentRequest(ObjectstateObject, IDocPortalReply) */
	@Override
	public int rejectEsAppointmentRequest(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "rejectEsAppointmentRequest");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpAppointmentRequest request = new DpAppointmentRequest(order);
				// Passing null as the missing-error type lets an order without an institution id
				// through. Only a malformed id is rejected.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);
				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).rejectEsAppointments(institutionUid, Collections.singletonList(appointment));
				// The reply is sent only after the reject call returned. If the call throws, no
				// reply goes back and the error code is returned instead.
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointmentRequest");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointment(ObjectstateObject, IDocPortalReply) */
	@Override
	public int rejectEsAppointment(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "rejectEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpAppointment request = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);
				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).rejectEsAppointments(institutionUid, Collections.singletonList(appointment));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointment");
		}
	}


	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointments(ObjectstateObject, Collection, DpBackgroundTaskCfReply) */
	@Override
	public int rejectEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "rejectEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpRejectEsAppointments request = new DpRejectEsAppointments(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);
				List<IEsAppointmentDpo> appointmentRequests = new ArrayList<IEsAppointmentDpo>();
				List<AppointmentWish> appointmentWishRequests = new ArrayList<AppointmentWish>();
				// Objects are matched by name without regard to case. Objects that are neither an
				// appointment receipt nor a wish receipt are skipped without any error.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						IEsAppointmentDpo appointment = dpReceipt.toEsAppointment();
						appointmentRequests.add(appointment);
					} else if (HostActionType.AppointmentWishReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentWishReceipt dpReceipt = new DpAppointmentWishReceipt(object);
						AppointmentWish wish = dpReceipt.toAppointmentWish();
						appointmentWishRequests.add(wish);
					}
				}
				DpBackgroundTask task = new DpBackgroundTask(order);
				// The client call is made only for a non-empty batch. Its return value becomes the
				// background task id.
				if (CollectionUtils.isNotEmpty(appointmentRequests)) {
					task.setBackgroundTaskId(getClientApi(dpSession).rejectEsAppointments(institutionUid, appointmentRequests, request.isSkipNotification()));
				}
				if (CollectionUtils.isNotEmpty(appointmentWishRequests)) {
					// parseVxUid was called above with no missing-error type, so an absent
					// institution id can get this far. The lookup is tried once more before giving
					// up.
					UUID vxInstitutionUid = institutionUid;
					if (vxInstitutionUid == null) {
						String id = getWorkingInstitutionUid(dpSession, order);
						if (StringUtils.isNotEmpty(id))
							vxInstitutionUid = UUID.fromString(id);
					}

					// This ClientException is thrown inside the inner try. It is therefore
					// reported through dpSession.error, not returned as a bare ordinal.
					if (vxInstitutionUid == null)
						throw new ClientException(ClientErrorType.MISSING_INSTITUTION_ID);

					// The wish rejection reuses the task id returned by the appointment rejection,
					// so both batches report under one background task. A random id is generated
					// only when there were no appointment receipts.
					if (StringUtils.isEmpty(task.getBackgroundTaskId()))
						task.setBackgroundTaskId(UUID.randomUUID().toString());
					getClientApi(dpSession).rejectAppointmentWishes(vxInstitutionUid, appointmentWishRequests, request.isSkipNotification(), task.getBackgroundTaskId());
				}
				// A reply is sent even when both lists were empty. In that case the task carries
				// whatever id it had from the order.
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointments");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	public void addPatientAssignment(ObjectstateObject object) {

		try {
			// This records in the session which object id belongs to a vx patient id. Nothing
			// happens when the vx id is empty or no session exists, and any exception is ignored.
			DpPatient dpPatient = new DpPatient();
			dpPatient.fromObjectstateObject(object);

			if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
				DpSession dpSession = getSession(object);
				if (dpSession != null) {
					dpSession.assignPatientId(dpPatient.getVxPatientId(), dpPatient.getObjectId());
					log.debug("Assign vxPatientUid: {} to patientidAis: {}", dpPatient.getVxPatientId(), dpPatient.getObjectId());
				}
			}
		} catch (Exception e) {
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#getEsAdminUrl(ObjectstateObject, IDocPortalReply) */
	@Override
	public int getEsAdminUrl(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsAdminUrl");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpEsAdminUrl object = new DpEsAdminUrl(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				object.setAdminUrl(getClientApi(dpSession).getAdminUrl(institutionUid));
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getEsAdminUrl");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#getDispatchOrderCount(ObjectstateObject, IDocPortalReply) */
	@Override
	public int getDispatchOrderCount(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getDispatchOrderCount");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpDispatchOrderCount object = new DpDispatchOrderCount(order);
				// The parsed id is not used here. The call only makes the request fail when the
				// institution id is missing or malformed, before the count is fetched.
				ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				object.setCount(getClientApi(dpSession).getDispatchOrderCount());
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getDispatchOrderCount");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#showDispatchOrders(ObjectstateObject, IDocPortalReply) */
	@Override
	public int showDispatchOrders(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "showDispatchOrders");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpDispatchOrder object = new DpDispatchOrder(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				DssProject dssProject = null;
				// Without a net id no DSS project is looked up, and the client gets null.
				if (StringUtils.isNotEmpty(object.getNetId())) {
					dssProject = ClientAPI.findDssProject(object.getNetId());
				}
				getClientApi(dpSession).showDispatchOrders(institutionUid, dssProject);
				// Unlike the other handlers, this reply asks for state "close" instead of "save".
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "close"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "showDispatchOrders");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#changeHcp(ObjectstateObject, IDocPortalReply) */
	@Override
	public int changeHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changeHcp");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.EmployeePhysician);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// When no stored object data exists for the order, nothing is updated and the
				// handler still returns ok.
				ObjectstateObject employeePhysicianObject = DocPortal.getInstance().getObjectData(order);
				if (employeePhysicianObject != null) {
					DpEmployeePhysician dpEmployeePhysician = getParentEmployeeFromMemoryDb(employeePhysicianObject);
					// A non-zero code only comes from a validation failure already recorded on the
					// session. It is logged, and the handler still finishes with ok.
					int rc = startUpdateHcp(dpSession, dpEmployeePhysician, institutionUid);
					if (rc != 0) {
						log.warn("UpdateHcp aborted with error code: {}", rc);
					}
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changeHcp");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdateHcp(DpSession dpSession, DpEmployeePhysician dpEmployeePhysician, UUID institutionUid)
			throws Exception {

		// HCP data is pushed only when auto sync is enabled for the order's origin. Otherwise the
		// method returns 0 without doing anything.
		if (DocPortal.getInstance().isHcpAutoSync(dpEmployeePhysician.getOriginId())) {

			if (StringUtils.isNotEmpty(dpEmployeePhysician.getVxHcpUid())) {
				// The result is discarded, so this only rejects a malformed HCP id before the user
				// is built.
				ValidateTools.parseVxUid(dpEmployeePhysician.getVxHcpUid(), ClientErrorType.MISSING_HCP_ID, ClientErrorType.INVALID_HCP_ID);

				User hcpData = dpEmployeePhysician.createUser();
				hcpData.setHcp(true);

				if (!hcpData.isValid()) {
					String validationError = hcpData.validate();
					// Validation problems are reported as VALIDATION_ERROR with the validator's
					// text. That code is returned instead of 0.
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				} else {
					getClientApi(dpSession).updateHcp(institutionUid, hcpData);
				}
			} else {
				log.info("Don't start update, because vxHcpUid is null or empty.");
			}
		}

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public int changeInstitution(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changeInstitution");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.Practice);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				ObjectstateObject institutionObject = completeObjectStateObject(order);

				String institutionId = institutionObject.getObjectPropertyValue("vxinstitutionuid");
				if (StringUtils.isNotEmpty(institutionId)) {
					// Repeated change events for the same institution within the cache's window
					// are dropped. No update is started for them.
					if (checkIfScanNotRecently(updateParticipantCache, "changeInstitution", institutionObject, institutionId)) {
						int rc = startUpdateInstitution(dpSession, institutionObject);
						if (rc != 0) {
							log.warn("UpdateInstitution aborted with error code: {}", rc);
						}
					}
				} else {
					log.trace("Ignore update master data of institution because of missing institutionUid.");
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changeInstitution");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public int changePatient(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changePatient");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.Patient);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// The order is completed into a full object first, because the patient fields are
				// read from that object, not from the order.
				ObjectstateObject patientObject = completeObjectStateObject(order);
				int rc = startUpdatePatient(dpSession, patientObject);
				if (rc != 0) {
					log.warn("UpdatePatient aborted with error code: {}", rc);
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changePatient");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdatePatient(DpSession dpSession, ObjectstateObject patientObject)
			throws Exception {

		if (patientObject != null) {

			// An empty working institution id is logged and skipped, not treated as an error. A
			// present but malformed id still throws.
			String workingInstitutionUid = getWorkingInstitutionUid(dpSession, patientObject);
			if (StringUtils.isNotEmpty(workingInstitutionUid)) {
				UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				DpPatient dpPatient = new DpPatient();
				dpPatient.fromObjectstateObject(patientObject);

				if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
					ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
					// Updates for the same patient id are throttled through the patient scan
					// cache.
					if (checkIfScanNotRecently(scanPatientFileCache, "updatePatient", patientObject, dpPatient.getVxPatientId())) {
						getClientApi(dpSession).updatePatient(institutionUid, dpPatient.createPatient());
					}
				} else
					log.trace("Don't start update master data of LIFE patient, because vxPatientUid is null or empty.");

			} else
				log.trace("Don't start update, no vxInstitutionUid could be determined");
		} else
			log.trace("Don't start update, no patient object could be determined");

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdateInstitution(DpSession dpSession, ObjectstateObject institutionObject)
			throws ClientException, BusinessException {

		if (institutionObject != null) {
			DpPractice dpInstitution = new DpPractice();
			dpInstitution.fromObjectstateObject(institutionObject);

			if (StringUtils.isNotEmpty(dpInstitution.getVxInstitutionUid())) {

				Institution institutionData = dpInstitution.createInstitution();

				// The uid is round-tripped through toString so that the standard missing and
				// invalid checks apply to it.
				UUID institutionId = ValidateTools.parseVxUid(institutionData.getVxInstitutionUid().toString(), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// The responsible person is left out of validation, so an institution lacking one
				// can still be updated.
				List<String> validationErrors = institutionData.validateAllExcept("responsiblePerson");

				if (CollectionUtils.isNotEmpty(validationErrors)) {
					String validationError = ClientEntity.toErrorString(validationErrors);
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				} else if (ClientAPI.isInstitutionActivated(institutionId)) {
					Institution original = ClientAPI.getInstitution(institutionData.getVxInstitutionUid());
					DpPractice originalData = new DpPractice();
					originalData.mapDpInstitution(original);

					// The country code must be present and must not equal "UNKNOWN" in any case.
					// Otherwise the update is skipped with only an info log.
					if (!StringUtils.isEmpty(dpInstitution.getCountryCode()) && !StringUtils.equalsIgnoreCase(dpInstitution.getCountryCode(), "UNKNOWN")) {
						// Only update changed properties
						if (!dpInstitution.isIdentical(originalData, "vxInstitutionUid", "vxInstitutionNumber")) {
							getClientApi(dpSession).updateInstitution(institutionId, institutionData);
							// The CDP practice is updated only after the main institution update
							// succeeded, and only when the CDP bridge is used for this
							// institution.
							if ( CdpAdapter.useCdpBridge(institutionId) )
								getClientApi(dpSession).updateCdpPractice(institutionId, dpInstitution);
						} else
							log.debug("Nothing has changed on institution data.");
					} else
						log.info("Don't start update, because CountryCode is null or empty.");

				} else
					throw new ClientException(ClientErrorType.INSTITUTION_NOT_ACTIVATED);

			} else
				log.debug("Don't start update, because vxInstitutionUid is null or empty.");

		} else
			log.debug("Don't start update, no institution object could be determined");

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#finishEsConsultationRequest(ObjectstateObject, IDocPortalReply, boolean) */
	@Override
	public int finishEsConsultationRequest(ObjectstateObject order, IDocPortalReply reply, boolean isRead) {
		Trace.enter(log, "finishEsConsultationRequest");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpPatientMessage object = new DpPatientMessage(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// The client call takes a batch of ids, and this handler always sends exactly one.
				List<String> messageIds = new ArrayList<>();
				messageIds.add(object.getMessageId());
				getClientApi(dpSession).finishEsConsultationRequests(institutionUid, messageIds, isRead);
				// The reply keeps the incoming object's state instead of forcing "save".
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "finishEsConsultationRequests");
		}
	}

  /**
   * Every handler here follows one pattern. The int returned is a ClientErrorType ordinal, so
   * reordering that enum changes the codes the portal receives. A missing session returns
   * ILLEGAL_SESSION_ID without any reply. Every exception inside the inner try, ClientException
   * included, becomes a code through dpSession.error, so the outer catch only sees errors raised
   * before it, such as from getSession. This handler finishes the listed message ids with the
   * isRead flag and echoes the order in state "save".
   */
  @Override
  public int finishEsConsultationRequests(ObjectstateObject order, IDocPortalReply reply,
      boolean isRead) {
    Trace.enter(log, "finishEsConsultationRequests");
    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpFinishEsConsultationRequests object = new DpFinishEsConsultationRequests(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        getClientApi(dpSession)
            .finishEsConsultationRequests(institutionUid, object.getMessageIds(),isRead);

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "finishEsConsultationRequests");
    }
  }

  /**
   * Sends the number of pending consultation requests for the working institution in a "save"
   * reply.
   */
  @Override
  public int getEsPendingConsultationRequestCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingConsultationRequestCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingConsultationRequestCount object = new DpPendingConsultationRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        object.setCount(getClientApi(dpSession).getEsConsultationPendingRequestCount(institutionUid));

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingConsultationRequestCount");
    }
  }

  /**
   * Collects unread patient messages from the pending consultation threads and sends one reply
   * object per request, or the order itself when there are none.
   */
  @Override
  public int getEsPendingConsultationRequests(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingConsultationRequests");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingConsultationRequest orderObject = new DpPendingConsultationRequest(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<MessageThread> messageThreads = getClientApi(dpSession)
            .getEsConsultationPendingRequests(institutionUid);

        List<ObjectstateObject> results = new ArrayList<>();

        // A null or empty thread list, or threads without any unread patient message, leave
        // results empty and fall through to the single echo reply below.
        if (CollectionUtils.isNotEmpty(messageThreads)) {
          List<Message> requests = new ArrayList<>();
          for (MessageThread messageThread : messageThreads) {
            for (Message message : messageThread.getMessages()) {
              // Only messages sent by a patient and not yet read count as pending; read messages
              // and other senders in the same thread are skipped.
              if ((message.getSender() instanceof IPatient) && !message.isRead()) {
                requests.add(message);
              }
            }
          }

          if (requests.size() > 0) {
            results = DpPatientMessageHandler
                .createPendingConsultationRequestList(orderObject, institutionUid, requests);
          }
        }

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          // With nothing to report the order is echoed in its own state, so the portal still
          // receives a reply.
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingConsultationRequests");
    }
  }

  /**
   * Like getEsPendingConsultationRequests, but the client returns the messages directly, so no
   * sender or read filter is applied here.
   */
  @Override
  public int showEsConsultationClient(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "showEsConsultationClient");

    try {
      // Unlike the other handlers, the order is mapped before the session lookup; anything thrown
      // here is outside the inner catch and never reaches dpSession.error.
      DocPortalEntity orderObject = new DocPortalEntity(HostActionType.ConsultationClient);
      orderObject.mapDpEntity(order);

      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<Message> requests = getClientApi(dpSession)
            .showEsConsultationClient(institutionUid);

        List<ObjectstateObject> results = new ArrayList<>();

        if (requests != null && requests.size() > 0) {
          results = DpPatientMessageHandler
              .createPendingConsultationRequestList(orderObject, institutionUid, requests);
        }

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "showEsConsultationClient");
    }
  }

  /**
   * Sends the appointment, consultation, prescription and questionnaire counts together in one
   * "save" reply.
   */
  @Override
  public int getEsAllPendingRequestCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsAllPendingRequestCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpEsAllPendingRequestCount orderObject = new DpEsAllPendingRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        // The same allowAppointmentWish host setting is passed as in getEsPendingAppointmentCount
        // and getEsPendingAppointments, so the three handlers agree on it.
        PendingRequestCounts allCount = getClientApi(dpSession).getEsAllPendingRequestsCount(
            institutionUid, DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId()));
        // The client counts are narrowed to int for the portal object.
        orderObject.setAppointmentRequestCount((int) allCount.getAppointments());
        orderObject.setConsultationRequestCount((int) allCount.getMessages());
        orderObject.setPrescriptionRequestCount((int) allCount.getPrescriptions());
        orderObject.setSubmittedQuestionnaireCount((int) allCount.getQuestionnaires());

        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsAllPendingRequestCount");
    }
  }

  /**
   * Opens the configuration for the working institution and answers with "close".
   */
  @Override
  public int editConfiguration(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "editConfiguration");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpLifeClientConfiguration orderObject = new DpLifeClientConfiguration(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        // The HCP id is checked only for INVALID_HCP_ID. The parsed value is not passed on, since
        // editConfiguration takes just the institution.
        ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null,
            ClientErrorType.INVALID_HCP_ID);

        getClientApi(dpSession).editConfiguration(institutionUid);

        // The reply uses state "close", not "save" like the query handlers.
        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "close"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "editConfiguration");
    }
  }

  /**
   * Asks whether an upload for the patient is allowed in the given network. The answer is carried
   * by the reply state.
   */
  @Override
  public int isUploadAllowed(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "isUploadAllowed");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpUploadAllowed orderObject = new DpUploadAllowed(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

        UUID hcpUid = ValidateTools
            .parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

        // The net id checked against the session's system specification is the value passed to the
        // client.
        String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
            orderObject.getNetId(),
            ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

        String vxPatientUid = orderObject.getVxPatientUid();

        // When the order carries no patient uid, the parent patient held in the memory database
        // supplies it. If that is empty too, parsing fails with MISSING_PATIENT_ID.
        if (StringUtils.isEmpty(vxPatientUid)) {
          DpPatient dpPatient = getParentPatientFromMemoryDb(order);
          vxPatientUid = dpPatient.getVxPatientId();
        }

        UUID patientUid = ValidateTools
            .parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                ClientErrorType.INVALID_PATIENT_ID);

        UploadAllowedStatus status = getClientApi(dpSession)
            .getUploadAllowedStatus(institutionUid, hcpUid, patientUid, netId);
        orderObject.setAllowed(status.isUploadAllowed());
        // Error code and text are set only for a refusal that carries an error; the reply state is
        // "activate" or "inactivate" according to the allowed flag.
        if (!status.isUploadAllowed() && status.getError() != null) {
          orderObject.setErrorCode(status.getError().getErrorCode());
          orderObject.setErrorText(status.getErrorMsg());
        }

        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                (orderObject.isAllowed() ? "activate" : "inactivate")));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "isUploadAllowed");
    }
  }

  /**
   * Logs in a patient from the card data and returns the resulting patient uid with state
   * "select".
   */
  @Override
  public int readCard(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "readCard");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpReadCard orderObject = new DpReadCard(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        UUID hcpUid = ValidateTools
            .parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
        UUID aisPatientUid = ValidateTools
            .parseVxUid(orderObject.getAisVxPatientUid(), null,
                ClientErrorType.INVALID_PATIENT_ID);
        ValidateTools.checkNetId(dpSession.getSystemSpecification(), orderObject.getNetId(),
            null, ClientErrorType.ILLEGAL_NETWORK);

        UUID patientUid = getClientApi(dpSession)
            .loginPatient(institutionUid, hcpUid, aisPatientUid, orderObject.getNetId(),
                orderObject.getPatientRelation());
        if (patientUid != null) {
          orderObject.setVxPatientUid(patientUid.toString());
        }
        else {
          // A null uid from loginPatient is treated as a cancel. The exception is mapped by
          // dpSession.error and no "select" reply is sent.
          throw new UserCanceledException();
        }

        reply.sendReply2DocPortal(
            orderObject
                .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "select"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "readCard");
    }
  }

  /**
   * Resolves the network id and filter flag for a module. Unlike the other handlers, no
   * institution uid is read.
   */
  @Override
  public int getNetworkInfoByModuleId(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getNetworkInfoByModuleId");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpNetworkInfo orderObject = new DpNetworkInfo(order);

        NetworkInfo info = getClientApi(dpSession)
            .getNetworkInfoByModuleId(orderObject.getModuleProvider(),
                orderObject.getModuleId());

        orderObject.setNetId(info.getNetId());
        orderObject.setFilterData(info.isFilterData());
        reply.sendReply2DocPortal(orderObject
            .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));

      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getNetworkInfoByModuleId");
    }
  }

  /**
   * Lists the scheduled appointments of a calendar, optionally limited by a date range.
   */
  @Override
  public int getEsScheduledAppointments(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsScheduledAppointments");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpScheduledAppointment orderObject = new DpScheduledAppointment(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);
        // A missing from or until bound reaches the client as null; no default range is set here.
        LocalDate from = null;
        if (orderObject.getFrom() != null) {
          from = orderObject.getFrom().getLocalDate();
        }
        LocalDate until = null;
        if (orderObject.getUntil()!= null) {
          until = orderObject.getUntil().getLocalDate();
        }
        List<Appointment> esScheduledAppointments = getClientApi(dpSession).
            getEsScheduledAppointments(institutionUid,from,until,orderObject.getCalendarId());

        List<ObjectstateObject> results = createAppointmentList(institutionUid,
            esScheduledAppointments, orderObject, "save");

        // The raw appointment list is written to the JSON log under the institution uid after the
        // reply objects are built and before they are sent.
        JsonFileLog.log2JsonFile(esScheduledAppointments, institutionUid.toString(), "getEsScheduledAppointments");

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsScheduledAppointments");
    }
  }

  /**
   * Counts pending appointment requests for a calendar, passing the host's allowAppointmentWish
   * setting to the client.
   */
  @Override
  public int getEsPendingAppointmentCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingAppointmentCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingAppointmentRequestCount object = new DpPendingAppointmentRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        object.setCount(getClientApi(dpSession).getEsPendingAppointmentCount(institutionUid,
                object.getCalendarId(), DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId())));

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingAppointmentCount");
    }
  }

  /**
   * Sends pending appointments and, when the host allows them, appointment wishes, one reply
   * object per entry.
   */
  @Override
  public int getEsPendingAppointments(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingAppointments");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingAppointmentRequest orderObject = new DpPendingAppointmentRequest(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<Appointment> newAppointments = getClientApi(dpSession)
            .getEsPendingAppointments(institutionUid, orderObject.getCalendarId());


        // concat list of appointment wishes with list of pending appointments.
        // The order of list elements is: 1. appointments 2. appointment wishes.
        orderObject.toPendingRequests(institutionUid, newAppointments);
        // Wishes are fetched only when the host has allowAppointmentWish set; otherwise the reply
        // holds pending appointments alone.
        if(DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId())) {
          Collection<AppointmentWish> newAppointmentWishRequests = getClientApi(dpSession)
                  .getAppointmentWishRequests(institutionUid);
          orderObject.toPendingWishRequests(institutionUid, newAppointmentWishRequests);
        } else {
          log.trace("If you want to process appointment wishes, the hostInformation 'allowAppointmentWish' must be set" +
                  " with true");
        }

        // Logged after both lists are merged into the order object, so the file shows what is
        // about to be turned into replies.
        JsonFileLog.log2JsonFile(orderObject, institutionUid.toString(), "getEsPendingAppointments");

        // Every pending entry is sent in state "new", whereas scheduled appointments use "save".
        List<ObjectstateObject> results = orderObject.createObjectStateObjects(orderObject, "new");

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingAppointments");
    }
  }

    /**
     * Creates the ObjectstateObject list for the given appointments, linked to each
     * other by parentId, e.g. patientObject.parentId == appointmentObject.objectId;
     * reminder and referring practice objects are linked to the appointment object
     * the same way.
     *
     * @param institutionId the institution the appointments belong to
     * @param esAppointments the appointments, may be null
     * @param orderObject the order the appointment objects are linked to
     * @param objectState the object state of the created objects
     * @return result
     */
    private List<ObjectstateObject> createAppointmentList(
            UUID institutionId, List<Appointment> esAppointments,
            DocPortalEntity orderObject, String objectState)
    {

        List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

        // Create the objects of all appointments with their patients related by parentId
        if (esAppointments != null)
        {
            for (com.jalmenex.life.client.data.appointment.Appointment esAppointment : esAppointments)
            {
                DpAppointment dpAppointment = new DpAppointment();
                dpAppointment.toDpAppointment(esAppointment);

                if (orderObject.getObjectName()
                        .equalsIgnoreCase(HostActionType.PendingAppointmentRequest.getName()))
                {
                    dpAppointment.setObjectName(HostActionType.AppointmentRequest.name());
                }

                // Generate a separate objectId for any appointment and link it with the order object
                String objectId = UUID.randomUUID().toString();
                ObjectstateObject appointmentObject = dpAppointment
                        .toObjectstateObject(objectId,
                                orderObject.getOriginId(), objectState);
                appointmentObject.setParentObject(orderObject.getObjectName(),
                        orderObject.getObjectId());

                results.add(appointmentObject);

                // For any appointment add the patient

                com.jalmenex.life.shared.cdm.Patient esPatient = esAppointment
                        .getPatient();
                if (esPatient != null)
                {
                    ObjectstateObject brokerObject = null;
                    ObjectstateObject patObject;
                    // With a third person the patient is the broker
                    com.jalmenex.life.shared.cdm.Patient thirdPerson = esAppointment
                            .getThirdPerson();
                    if (thirdPerson != null)
                    {
                        DpBroker dpBroker = new DpBroker();
                        dpBroker.toDpPatient(esPatient);
                        brokerObject = dpBroker.toObjectstateObject(UUID.randomUUID()
                                        .toString(),
                                orderObject.getOriginId(), objectState);
                        brokerObject.setParentObject(
                                appointmentObject.getObjectName(),
                                appointmentObject.getObjectId());

                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(thirdPerson);

                        patObject = dpPatient.toObjectstateObject(
                                UUID.randomUUID().toString(),
                                orderObject.getOriginId(), objectState);

                    }
                    else
                    {
                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(esPatient);
                        patObject = dpPatient
                                .toObjectstateObject(UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);

                    }
                    patObject.setParentObject(appointmentObject.getObjectName(),
                            appointmentObject.getObjectId());
                    results.add(patObject);
                    if (brokerObject != null)
                    {
                        results.add(brokerObject);
                    }
                }

                // For any appointment add the reminders created by the practice

                if (CollectionUtils.isNotEmpty(esAppointment.getReminders()))
                {
                    for (Reminder reminder : esAppointment.getReminders())
                    {
                        if (reminder.isCreatedByPractice() == true)
                        {
                            DpReminder dpReminder = new DpReminder();
                            dpReminder.toDpReminder(reminder);
                            ObjectstateObject reminderObject = dpReminder
                                    .toObjectstateObject(
                                            UUID.randomUUID().toString(),
                                            orderObject.getOriginId(), objectState);
                            reminderObject.setParentObject(
                                    appointmentObject.getObjectName(),
                                    appointmentObject.getObjectId());
                            results.add(reminderObject);
                        }
                    }
                }
                if (StringUtils.isNotEmpty(esAppointment.getBrokerId()))
                {
                    try
                    {
                        OfficeModel office = OfficeModel.getInstance(institutionId);
                        Institution referringPractice = office
                                .findInstitutionByUid(
                                        UUID.fromString(esAppointment.getBrokerId()));

                        DpPractice dpPractice = new DpPractice();
                        dpPractice.mapDpInstitution(referringPractice);
                        dpPractice.setObjectName("referringInstitution");

                        ObjectstateObject referringPracticeObject = dpPractice
                                .toObjectstateObject(
                                        UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);
                        referringPracticeObject
                                .setParentObject(appointmentObject.getObjectName(),
                                        appointmentObject.getObjectId());
                        results.add(referringPracticeObject);
                    }
                    catch (ElementNotFoundException e)
                    {
                        log.error(
                                "Couldn't find referring practice with vxInstitutionUid={}",
                                esAppointment.getBrokerId());
                    }
                }
            }
        }

        return results;
    }

    private List<ObjectstateObject> createAppointmentListOld(UUID institutionId, List<IEsAppointmentDpo> esAppointments,
                                                             DocPortalEntity orderObject, String objectState)
    {
        List<ObjectstateObject> results = new ArrayList<>();

        // Create the objects of all appointments with their patients related by parentId
        if (esAppointments != null)
        {
            for (IEsAppointmentDpo esAppointment : esAppointments)
            {
                DpAppointment dpAppointment = new DpAppointment();
                dpAppointment.toDpAppointment(esAppointment);

                if (orderObject.getObjectName().equalsIgnoreCase(HostActionType.PendingAppointmentRequest.getName()))
                {
                    dpAppointment.setObjectName(HostActionType.AppointmentRequest.name());
                }

                // Generate a separate objectId for any appointment and link it with the order object
                String objectId = UUID.randomUUID().toString();
                ObjectstateObject appointmentObject = dpAppointment
                        .toObjectstateObject(objectId,
                                orderObject.getOriginId(), objectState);
                appointmentObject.setParentObject(orderObject.getObjectName(),
                        orderObject.getObjectId());

                results.add(appointmentObject);

                // For any appointment add the patient

                IEsPatientProDpo esPatient = esAppointment
                        .getPatient();
                if (esPatient != null)
                {
                    ObjectstateObject brokerObject = null;
                    ObjectstateObject patObject;
                    // With a third person the patient is the broker
                    IEsPatientProDpo thirdPerson = esAppointment
                            .getThirdPerson();
                    if (thirdPerson != null)
                    {
                        DpBroker dpBroker = new DpBroker();
                        dpBroker.toDpPatient(esPatient);
                        brokerObject = dpBroker.toObjectstateObject(UUID.randomUUID()
                                        .toString(),
                                orderObject.getOriginId(), objectState);
                        brokerObject.setParentObject(
                                appointmentObject.getObjectName(),
                                appointmentObject.getObjectId());

                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(thirdPerson);

                        patObject = dpPatient.toObjectstateObject(
                                UUID.randomUUID().toString(),
                                orderObject.getOriginId(), objectState);

                    }
                    else
                    {
                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(esPatient);
                        patObject = dpPatient
                                .toObjectstateObject(UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);

                    }
                    patObject.setParentObject(appointmentObject.getObjectName(),
                            appointmentObject.getObjectId());
                    results.add(patObject);
                    if (brokerObject != null)
                    {
                        results.add(brokerObject);
                    }
                }

                // For any appointment add the reminders created by the practice

                if (CollectionUtils.isNotEmpty(esAppointment.getExtendedReminders()))
                {
                    for (Reminder reminder : esAppointment.getExtendedReminders())
                    {
                        if (reminder.isCreatedByPractice() == true)
                        {
                            DpReminder dpReminder = new DpReminder();
                            dpReminder.toDpReminder(reminder);
                            ObjectstateObject reminderObject = dpReminder
                                    .toObjectstateObject(
                                            UUID.randomUUID().toString(),
                                            orderObject.getOriginId(), objectState);
                            reminderObject.setParentObject(
                                    appointmentObject.getObjectName(),
                                    appointmentObject.getObjectId());
                            results.add(reminderObject);
                        }
                    }
                }
                if (StringUtils.isNotEmpty(esAppointment.getBrokerId()))
                {
                    try
                    {
                        OfficeModel office = OfficeModel.getInstance(institutionId);
                        Institution referringPractice = office
                                .findInstitutionByUid(
                                        UUID.fromString(esAppointment.getBrokerId()));

                        DpPractice dpPractice = new DpPractice();
                        dpPractice.mapDpInstitution(referringPractice);
                        dpPractice.setObjectName("referringInstitution");

                        ObjectstateObject referringPracticeObject = dpPractice
                                .toObjectstateObject(
                                        UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);
                        referringPracticeObject
                                .setParentObject(appointmentObject.getObjectName(),
                                        appointmentObject.getObjectId());
                        results.add(referringPracticeObject);
                    }
                    catch (ElementNotFoundException e)
                    {
                        log.error(
                                "Couldn't find referring practice with vxInstitutionUid={}",
                                esAppointment.getBrokerId());
                    }
                }
            }
        }
        return results;
    }

    /**
     * Synchronizes the EsCalendar given by the order.
     *
     * @param order The PublishRequest orderData object.
     * @param requests A list of received objects.
     * @param reply The receiptData callback function where we need to send the results.
     * @return The errorCode that should be logged.
     */
    @Override
    public int synchronizeEsCalendar(ObjectstateObject order,
            Collection<ObjectstateObject> requests, IDocPortalReply reply)
    {
        Trace.enter(log, "synchronizeEsCalendar");

        File file = null;
        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object by orderData type
                DpSynchronizeEsCalendar orderObject = new DpSynchronizeEsCalendar(order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Create EsAppointments
                List<IEsAppointmentDpo> esAppointments = new ArrayList<>();

                if (StringUtils.isNotEmpty(orderObject.getAppointmentsFile()))
                {
                    file = new File(orderObject.getAppointmentsFile());
                    if (!file.exists())
                    {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR,
                                "File " + orderObject.getAppointmentsFile()
                                        + " doesn't exists!");
                    }
                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,
                            true);
                    Collection<DpAppointment> parsedAppointments = mapper
                            .readValue(file,
                                    mapper.getTypeFactory().constructCollectionType(
                                            ArrayList.class, DpAppointment.class));
                    for (DpAppointment parsedAppointment : parsedAppointments)
                    {
                        EsAppointmentDpo esAppointmentDpo = parsedAppointment
                                .toEsAppointment();
                        boolean brokerExists = false;
                        if (parsedAppointment.getBroker() != null
                                && (StringUtils.isNotEmpty(
                                        parsedAppointment.getBroker().getLastName())
                                        || StringUtils.isNotEmpty(
                                                parsedAppointment.getBroker()
                                                        .getVxPatientId())))
                        {
                            IEsPatientProDpo esBroker = parsedAppointment
                                    .getBroker().toEsPatient();
                            esAppointmentDpo.setPatient(esBroker);
                            brokerExists = true;
                        }
                        if (parsedAppointment.getPatient() != null)
                        {
                            IEsPatientProDpo esPatient = parsedAppointment
                                    .getPatient().toEsPatient();
                            if (brokerExists)
                            {
                                esAppointmentDpo.setThirdPerson(esPatient);
                            }
                            else
                            {
                                esAppointmentDpo.setPatient(esPatient);
                            }
                        }
                        esAppointments.add(esAppointmentDpo);
                    }
                }
                else
                {
                    if (CdpAdapter.useCdpBridge(institutionId))
                    {
                        orderObject.mapAppointments(requests);
                    }
                    else
                    {
                        Map<String, IEsAppointmentDpo> esAppointmentsMap = createAppointmentObjectStates(
                                requests);
                        esAppointments = new ArrayList<>(esAppointmentsMap.values());
                    }
                }

                // 4. Get the period as LocalDate
                LocalDate from = null;
                if (orderObject.getFrom() != null)
                {
                    from = orderObject.getFrom().getLocalDate();
                }
                LocalDate until = null;
                if (orderObject.getUntil() != null)
                {
                    until = orderObject.getUntil().getLocalDate();
                }

                // 5. Synchronize the EsCalendar
                List<IEsAppointmentDpo> rcEsAppointments = null;
                StringBuffer taskExecuterLogId = new StringBuffer();
                if (CdpAdapter.useCdpBridge(institutionId))
                {
                    CdpAdapter.cdpSynchronizeEsCalendar(institutionId, orderObject);
                }
                else
                {
                    rcEsAppointments = getClientApi(dpSession)
                            .synchronizeEsCalendar(institutionId,
                                    orderObject.getCalendarId(), from, until,
                                    esAppointments, orderObject.getHideProgressBar(),
                                    taskExecuterLogId);
                }

                // 6. Create objectstate objects for EsAppointments
                List<ObjectstateObject> appList = createAppointmentListOld(institutionId,
                        rcEsAppointments, orderObject, "change");

                // 7. Send a reply
                DpAppointments receipts = new DpAppointments(
                        OnlyOutgoingActionType.Appointments);
                receipts.setObjectId(order.getObjectId());
                receipts.setAppointments(appList);
                receipts.setBackgroundTaskId(taskExecuterLogId.toString());

                List<ObjectstateObject> results = receipts.createObjectStateObjects(
                        receipts, "save");
                if (CollectionUtils.isNotEmpty(results))
                {
                    // sending the results back
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                }
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            if (!VxClient.isDevelopmentVersion() && file != null && file.exists())
            {
                try
                {
                    file.delete();
                }
                catch (SecurityException e)
                {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeEsCalendar");
        }
    }

    /**
     * Gets the booking configuration of the working institution and converts it into
     * the DocPortal data format.
     *
     * @param order           The PublishRequest orderData object.
     * @param reply           The callback function where we need to send the results.
     *
     * @return The errorCode that should be logged.
     */
    public int getEsBookingConfiguration(ObjectstateObject order,
            DpEsBookingConfigurationCfReply reply)
    {
        Trace.enter(log, "getEsBookingConfiguration");

        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object and parse the orderData request
                DpEsBookingConfiguration orderObject = new DpEsBookingConfiguration(
                        order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Get the booking configuration
                ServerAppointmentConfiguration serverData = getClientApi(dpSession).getAppointmentConfig(institutionId);

                if (serverData != null)
                {
                    // 4. Parse the booking configuration into the order object
                    orderObject.toBookingConfiguration(serverData);

                    JsonFileLog.log2JsonFile(orderObject, institutionId.toString(),
                            "getEsBookingConfiguration");

                    List<ObjectstateObject> results = orderObject
                            .createObjectStateObjects(orderObject, "save");
                    if (CollectionUtils.isNotEmpty(results))
                    {
                        // sending results back
                        DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                        return dpSession.ok();
                    }
                }
                // No configuration: reply with the order object itself

                reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                        orderObject.getObjectId(), orderObject.getOriginId(),
                        orderObject.getObjectState()));
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getEsBookingConfiguration");
        }
    }

    private Map<String, IEsAppointmentDpo> createAppointmentObjectStates(
            Collection<ObjectstateObject> requests)
            throws ClientException
    {
        Map<String, IEsAppointmentDpo> esAppointments = new HashMap<>();
        for (ObjectstateObject object : requests)
        {
            if (HostActionType.Appointment.getName()
                    .equalsIgnoreCase(object.getObjectName()))
            {
                DpAppointment newAppointment = new DpAppointment(object);
                esAppointments.put(newAppointment.getObjectId(),
                        newAppointment.toEsAppointment());
            }
        }
        for (ObjectstateObject object : requests)
        {
            if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName()))
            {
                DpPatient patient = new DpPatient();
                patient.fromObjectstateObject(object);
                if (StringUtils.isNotEmpty(patient.getParentId())
                        && esAppointments.get(patient.getParentId()) != null)
                {

                    DpBroker dpBroker = getDpBroker(requests, patient.getParentId());
                    if (dpBroker != null)
                    {
                        esAppointments.get(patient.getParentId())
                                .setPatient(dpBroker.toEsPatient());
                        esAppointments.get(patient.getParentId())
                                .setThirdPerson(patient.toEsPatient());
                    }
                    else
                    {
                        esAppointments.get(patient.getParentId())
                                .setPatient(patient.toEsPatient());
                    }
                }
            }
            else if (HostActionType.Reminder.getName()
                    .equalsIgnoreCase(object.getObjectName()))
            {
                DpReminder reminder = new DpReminder(object);

                if (StringUtils.isNotEmpty(reminder.getParentId()))
                {
                    IEsAppointmentDpo appointmentDpo = esAppointments
                            .get(reminder.getParentId());
                    if (appointmentDpo == null)
                    {
                        continue;
                    }
                    if (appointmentDpo.getExtendedReminders() == null)
                    {
                        appointmentDpo.setExtendedReminders(new ArrayList<>());
                    }
                    // at most three reminders per appointment
                    if (CollectionUtils
                            .size(appointmentDpo.getExtendedReminders()) < 3)
                    {
                        appointmentDpo.getExtendedReminders()
                                .add(reminder.toReminder());
                    }
                }
            }
        }
        return esAppointments;
    }

    private DpBroker getDpBroker(Collection<ObjectstateObject> requests, String parentId)
    {
        for (ObjectstateObject brokerObject : requests)
        {
            if (HostActionType.Broker.getName()
                    .equalsIgnoreCase(brokerObject.getObjectName()))
            {
                DpBroker dpBroker = new DpBroker();
                try
                {
                    dpBroker.fromObjectstateObject(brokerObject);
                    if (StringUtils.isNotEmpty(dpBroker.getParentId())
                            && dpBroker.getParentId().equalsIgnoreCase(parentId))
                    {
                        return dpBroker;
                    }
                }
                catch (ClientException e)
                {
                    // unreadable broker objects are skipped
                }
            }
        }
        return null;
    }

    /**
     * Creates the online booking time lock sequences for the institution of the
     * logged in session.
     *
     * @param order The PublishRequest orderData object.
     * @param requests A list of received objects.
     * @param reply The event callback function where we need to send the
     *             results.
     * @return The errorCode that should be logged.
     */

    @Override
    public int createEsTimeLockSequences(ObjectstateObject order,
            Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply)
    {
        Trace.enter(log, "createEsTimeLockSequences");

        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object by orderData type
                DpCreateEsTimeLockSequence orderObject = new DpCreateEsTimeLockSequence(
                        order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Create EsTimeLock Objects
                List<TimeLockSequence> esTimeLockSequences = new ArrayList<TimeLockSequence>();
                for (ObjectstateObject object : requests)
                {
                    if (HostActionType.EsTimeLockSequence.getName()
                            .equalsIgnoreCase(object.getObjectName()))
                    {
                        DpEsTimeLockSequence newTimeLock = new DpEsTimeLockSequence(
                                object);
                        esTimeLockSequences.add(newTimeLock.createEsTimeLockSequence());
                    }
                }

                // 4. Get the period as LocalDate
                LocalDate from = null;
                if (orderObject.getFrom() != null)
                {
                    from = orderObject.getFrom().getLocalDate();
                }
                LocalDate until = null;
                if (orderObject.getUntil() != null)
                {
                    until = orderObject.getUntil().getLocalDate();
                }

                // 5. Create EsTimeLocks
                DpBackgroundTask task = new DpBackgroundTask(order);
                task.setBackgroundTaskId(getClientApi(dpSession)
                        .createEsTimeLockSequences(institutionId, from, until,
                                esTimeLockSequences));

                // 6. Create the object state object and send the reply
                reply.sendReply2DocPortal(task.toObjectstateObject(
                        orderObject.getObjectId(), orderObject.getOriginId(), "save"));
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "createEsTimeLockSequences");
        }
    }

    @Override
    public int getEsTimeLockSequences(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsTimeLockSequences");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpGetEsTimeLockSequences orderObject = new DpGetEsTimeLockSequences(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                LocalDate from = orderObject.getFrom() == null ? new LocalDate() : orderObject.getFrom().getLocalDate();
                LocalDate until = orderObject.getUntil() == null ? null : orderObject.getUntil().getLocalDate();
                Collection<TimeLockSequence> esTimeLockSequences = getClientApi(dpSession).getEsTimeLockSequences(institutionUid, from, until);
                List<ObjectstateObject> results = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(esTimeLockSequences)) {
                    for (TimeLockSequence timeLock : esTimeLockSequences) {
                        DpEsTimeLockSequence dpTimeLock = new DpEsTimeLockSequence();
                        dpTimeLock.tpDpTimeLockSequence(timeLock);
                        results.add(dpTimeLock.toObjectstateObject(orderObject.getObjectId(),
                                orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                                    orderObject.getObjectId(),
                                    orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsTimeLockSequences");
        }
    }

    @Override
    public int synchronizeEsBookingConfiguration(ObjectstateObject order, Collection<ObjectstateObject> requests,
            DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "synchronizeEsBookingConfiguration");
        File file = null;
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpSynchronizeEsBookingConfiguration orderObject = new DpSynchronizeEsBookingConfiguration(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                if (StringUtils.isNotEmpty(orderObject.getSynchronizeFile())) {
                    file = new File(orderObject.getSynchronizeFile());
                    if (!file.exists()) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR,
                                "File " + orderObject.getSynchronizeFile() + " doesn't exists!");
                    }

                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    orderObject = mapper.readValue(file, DpSynchronizeEsBookingConfiguration.class);
                } else {
                    log.debug("LIFE Client receives {} records.", CollectionUtils.size(requests));
                    orderObject.readAllObjectstateObjects(requests);
                    JsonFileLog.log2JsonFile(orderObject, institutionUid.toString(), "synchronizeEsBookingConfiguration");
                }

                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    orderObject.createRelationsFromComponentsMapping();
                    CdpAdapter.cdpSynchronizeEsBookingConfiguration(institutionUid, orderObject);
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(),
                            orderObject.getOriginId(), "save"));
                } else {
                    List<OpeningTime> openingTimes = DpOpeningTime.determineOpeningTimes(orderObject.getListDpOpeningTime());
                    List<PatientGroup> patientGroups = DpPatientGroup.determinePatientGroup(orderObject.getPatientGroups());
                    DpBackgroundTask task = new DpBackgroundTask(order);
                    boolean synchronizeIlConfig = ClientAPI.determineSynchronizationProcess(institutionUid);
                    long ms = System.currentTimeMillis();
                    if (!synchronizeIlConfig) {
                        DpManageAppointmentConfig synchronize = new DpManageAppointmentConfig();
                        BookingConfig bookingConfig = synchronize.createBookingConfiguration(institutionUid, orderObject);
                        log.debug("Preparing sdk appointment configuration took {} ms", System.currentTimeMillis() - ms);
                        task.setBackgroundTaskId(getClientApi(dpSession).synchronizeAppointmentConfiguration(
                                institutionUid, bookingConfig, openingTimes, patientGroups, orderObject.isSynchronous()));
                    } else {
                        DpManageEsBookingConfigurationTSGBTG synchronize = new DpManageEsBookingConfigurationTSGBTG();
                        EsBookingConfigTSGBTG esBookingConfig = synchronize.createBookingConfiguration(institutionUid,
                                orderObject.getListDpPhysician(),
                                orderObject.getListDpAppointmentType(),
                                orderObject.getListDpEsCalendar(),
                                orderObject.getListDpAppointmentTypeAllowance(),
                                orderObject.getListDpCalendarAppointmentTypeRelation(),
                                orderObject.getDpAdminSetting(),
                                orderObject.getUntil(),
                                orderObject.getListDpBookableTimeGroups(),
                                orderObject.getListDpBookableTimeRelations(),
                                orderObject.getListDpLocation(),
                                orderObject.getListDpLocationOfAppointmentType(),
                                orderObject.getListDpComponentsMapping(),
                                orderObject.getPatientGroups());
                        log.debug("preparing IL appointment config took {} ms", System.currentTimeMillis() - ms);
                        task.setBackgroundTaskId(getClientApi(dpSession).synchronizeEsBookingConfiguration(institutionUid,
                                esBookingConfig, openingTimes, patientGroups, orderObject.isSynchronous()));
                    }
                    reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                            orderObject.getOriginId(), "save"));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            if (!VxClient.isDevelopmentVersion() && file != null && file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeEsBookingConfiguration");
        }
    }

    @Override
    public int updateCalendars(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updateCalendars");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                DpUpdateCalendars orderObject = new DpUpdateCalendars(order);
                orderObject.readCalendarObjects(objects);

                if ( CollectionUtils.isEmpty(orderObject.getCalendars()) ) {
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "No calendars were transferred!");
                }
                DpBackgroundTask task = new DpBackgroundTask(order);
                task.setBackgroundTaskId(getClientApi(dpSession).updateCalendars(institutionUid,
                        DpManageAppointmentConfig.mapCalendarAndTimeSlots(orderObject.getCalendars())));
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateCalendars");
        }
    }

    @Override
    public int updatePhysicians(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updatePhysicians");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpUpdatePhysicians orderObject = new DpUpdatePhysicians(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                orderObject.readPhysicianObjects(objects);
                DpBackgroundTask task = new DpBackgroundTask(order);
                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    task.setBackgroundTaskId(getClientApi(dpSession).updateCdpPhysicians(institutionUid, orderObject.getPhysicians()));
                } else {
                    UpdateExtendedPhysician params = new UpdateExtendedPhysician();
                    params.setInstitutionUid(institutionUid);
                    params.setExtendedPhysiciansMap(DpManageAppointmentConfig.toPracticeMapByExId(orderObject.getPhysicians()));
                    params.setDirParamsForPhysicians(DpManageAppointmentConfig.getDirParamsForPhysicians(orderObject.getPhysicians()));
                    task.setBackgroundTaskId(getClientApi(dpSession).updatePhysicians(params));
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updatePhysicians");
        }
    }

    @Override
    public int getPhysicians(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getPhysicians");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpGetPhysicians orderObject = new DpGetPhysicians(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                List<ObjectstateObject> results;
                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    List<DpPhysicianIdentifier> dpPhysicians = CdpAdapter.cdpGetPhysicians(institutionUid, orderObject.getPhysicianIdentifierIds());
                    results = orderObject.createSoapList(orderObject, dpPhysicians);
                } else {
                    Collection<Physician> esPhysicians = getClientApi(dpSession).getEsPhysicians(institutionUid, orderObject.getPhysicianIdentifierIds());
                    Collection<Practice> extendedPhysicians = getClientApi(dpSession).getExtendedPhysicians(institutionUid);
                    results = orderObject.createExtendedPhysicianList(orderObject, esPhysicians, extendedPhysicians);
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                            orderObject.getObjectId(),
                            orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getPhysicians");
        }
    }

    @Override
    public int getLastModificationDateOfAppointmentConfig(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getLastModificationDateOfAppointmentConfig");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpLastModifiedAppointmentConfig request = new DpLastModifiedAppointmentConfig(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                DateTime lastModifiedAppointmentConfig = getClientApi(dpSession).getLastModifiedAppointmentConfig(institutionUid);
                if (lastModifiedAppointmentConfig != null) {
                    request.setLastModified(new DpDateTime(lastModifiedAppointmentConfig));
                }
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "open"));
            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getLastModificationDateOfAppointmentConfig");
        }
    }

    @Override
    public int uploadMedicalData(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "uploadMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpUploadMedicalData orderObject = new DpUploadMedicalData(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();
                DpPatient dpPatient = null;
                try {
                    if (StringUtils.isEmpty(vxPatientUid) && StringUtils.isNotEmpty(orderObject.getAisPatientNumber())) {
                        dpPatient = getPatientFromMemoryDb(orderObject.getAisPatientNumber(), orderObject.getOriginId(), null);
                        vxPatientUid = dpPatient.getVxPatientId();
                    }
                } catch (ClientException exn) {
                    log.warn("Object patient with objectID={} does not exists in CGM Assist!", orderObject.getAisPatientNumber());
                }

                UUID patientUid;
                Patient patient = null;
                if (dpPatient != null) {
                    patient = dpPatient.createPatient();
                }
                if (patient == null && StringUtils.isEmpty(vxPatientUid)) {
                    patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_DATA, ClientErrorType.INVALID_PATIENT_ID);
                } else {
                    patientUid = ValidateTools.parseVxUid(vxPatientUid, null, ClientErrorType.INVALID_PATIENT_ID);
                }
                UUID hcpUid = ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
                        orderObject.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);
                TransmissionUnit transmissionUnit = TransmissionUnit.MDO;
                Institution institution = ClientAPI.getInstitution(institutionUid);
                boolean allowUnsignedUpload = netId.equals(NetworkType.ESERVICES.getNetId()) || netId.equals(NetworkType.AMK.getNetId());
                DpBackgroundTask task = new DpBackgroundTask(order);
                MdmRecordData medicalData = new MdmRecordData();
                orderObject.getAllMdmRecordData(requests, institutionUid.toString(), vxPatientUid, medicalData);
                if (NetworkType.LIFE.getNetId().equals(netId)||
                        NetworkType.AMK.getNetId().equals(netId) ||
                        NetworkType.ESERVICES.getNetId().equals(netId)) {
                    task.setBackgroundTaskId(getClientApi(dpSession)
                            .mdmRecordUpload(netId, institutionUid, hcpUid,
                                    patientUid, patient, medicalData, transmissionUnit,
                                    orderObject.isCompleteMedicalData(),
                                    orderObject.isShowConfirmation(),
                                    institution.isHospital(),
                                    allowUnsignedUpload,
                                    orderObject.isSkipNotification(),
                                    orderObject.getOrigin() == null ? orderObject.getOriginId() : orderObject.getOrigin(),
                                    orderObject.getCallReference(),
                                    orderObject.isReadOnly(),
                                    orderObject.getAisToken()));
                } else {
                    throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "uploadMedicalData");
        }
    }

	@Override
	public int importMedicalData(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "importMedicalData" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpImportMedicalData orderObject = new DpImportMedicalData(order);
				// The institution id is mandatory. Missing and malformed ids give distinct errors.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				String vxPatientUid = orderObject.getVxPatientUid();
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				// validates the optional HCP id only
				ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), orderObject.getNetId(), ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				Calendar from = null;
				// A date counts as given only when its DocPortal string is non-empty. Otherwise
				// that end of the range stays null.
				if (orderObject.getBeginDate() != null && StringUtils.isNotEmpty(orderObject.getBeginDate().getDpDate()))
					from = orderObject.getBeginDate().getCalendar();
				Calendar until = null;
				if (orderObject.getEndDate() != null && StringUtils.isNotEmpty(orderObject.getEndDate().getDpDate()))
					until = orderObject.getEndDate().getCalendar();

				if (from != null)
					CalendarTools.normalize(from, 0);
				if (until != null)
					CalendarTools.normalize(until, 0);

				Set<CategoryType> importCategories = new HashSet<>();
				// Category names match case-insensitively. Unknown ones are logged and skipped
				// instead of failing the import, so a list of only unknown names gives an empty
				// set.
				for (String category : orderObject.getCategories()) {
					try {
						importCategories.add(CategoryType.valueOf(category.toUpperCase()));
					} catch(IllegalArgumentException exn) {
						log.warn("Illegal category {}", category, exn);
					}
				}

				MdmRecordData medicalData = getClientApi(dpSession).importMdmRecordData(institutionUid, patientUid, netId, from, until, importCategories);
				List<ObjectstateObject> results = prepareAndReturnMdmRecordData(medicalData, orderObject, institutionUid, patientUid, dpSession, reply);
				// When the helper sent nothing, the order itself is echoed with its own state, so
				// DocPortal still gets a reply.
				if (CollectionUtils.isEmpty(results)) {
					reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
				}
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "importMedicalData");
		}
	}

	private List<ObjectstateObject> prepareAndReturnMdmRecordData(MdmRecordData mdmRecordData, DpImportMedicalData orderObject, UUID institutionUid,
																  UUID patientUid,
																  DpSession dpSession, IDocPortalReply reply) throws ClientException, BusinessException {
		Collection<MDO> exportMdms = new ArrayList<>();
		
		// Objectstates are only built from the record data when it holds at least one entry. With
		// none, any authors already on the order are still sent.
		if (mdmRecordData != null && mdmRecordData.getMedicalData() != null &&  mdmRecordData.getMedicalData().size() > 0) {
			OfficeModel office = OfficeModel.getInstance(institutionUid);
			orderObject.createObjectstatesFromMdoRecordData(office, mdmRecordData, patientUid);
		}

		List<ObjectstateObject> results = new ArrayList<>();
		if (orderObject != null && orderObject.getAuthors() != null)
		{
			for (DpForeignMedicalContent medicalAuthor : orderObject.getAuthors())
			{
				// Only patient authors are touched. Their address is replaced only when the life
				// key lookup returns a non-empty one; otherwise the address from the record stays.
				if ( (medicalAuthor.getAuthor() != null) && (StringUtils.equalsIgnoreCase(medicalAuthor.getAuthor().getType(), HostActionType.Patient.getName()) )
						&& (medicalAuthor.getAuthor().getPatient() != null))
				{
					// UUID.fromString throws on a malformed patient id. That aborts the whole
					// reply, and the caller reports it through dpSession.error.
					String lifeKeyEmailAddress = getClientApi(dpSession).getLifeKeyEmailAddress(institutionUid,
							UUID.fromString(medicalAuthor.getAuthor().getPatient().getVxPatientId()));
					if (StringUtils.isNotEmpty(lifeKeyEmailAddress)) {
						medicalAuthor.getAuthor().getPatient().setEmailAddress(lifeKeyEmailAddress);
					}
				}

				// Each author object is added before its own objectstates, so the reply lists
				// every parent ahead of its children.
				ObjectstateObject object = medicalAuthor.toObjectstateObject(medicalAuthor.getObjectId(), medicalAuthor.getOriginId(), medicalAuthor.getObjectState());
				object.setParentObject(medicalAuthor.getParentName(), medicalAuthor.getParentId());
				results.add(object);
				results.addAll(medicalAuthor.getAllObjectstateObjects());
				exportMdms.addAll(medicalAuthor.getExportMdmRecords());
			}
			// rc stays 0 when nothing was sent. Export records are only gathered in the same loop
			// that fills results, so a non-empty export list always means a reply was attempted.
			int rc = 0;

			if (CollectionUtils.isNotEmpty(results)) {
				rc = DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
			}

			// only mark the records as exported when the reply was sent successfully
			if (!exportMdms.isEmpty() && rc == 0) {
				getClientApi(dpSession).markExportedMdmRecords(institutionUid, exportMdms);
			}
		}
		return results;
	}

	@Override
	public int showHealthRecord(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "showHealthRecord" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpShowHealthRecord object = new DpShowHealthRecord(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				UUID hcpUid = ValidateTools.parseVxUid(object.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), object.getNetId(), ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);
				UUID patientUid;
				// A patient id is mandatory only on the LIFE network. On other networks it may be
				// absent, but it must still parse if given.
				if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
					patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				} else {
					patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);
				}
				// check netId
				if (!NetworkType.LIFE.getNetId().equalsIgnoreCase(netId) &&
						!NetworkType.AMK.getNetId().equalsIgnoreCase(netId) &&
						!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
					// The network is checked after the ids are parsed. On an unsupported network,
					// a malformed institution, HCP or patient id is therefore reported first.
					throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
				}

				log.trace("Start showMdmHealthRecord... ");
				MdmRecordData mdmRecordData = getClientApi(dpSession).showMdmHealthRecord(institutionUid, hcpUid, patientUid, netId, dpSession.getSupportedMdoTypes());

				// Foreign data is pushed only when MDOs came back. The reply with state "save" is
				// sent in every case that gets this far.
				if (mdmRecordData != null && CollectionUtils.isNotEmpty(mdmRecordData.getMdos())) {
						DpForeignMedicalDataHandler.pushForeignMedicalData(institutionUid, patientUid, mdmRecordData, getClientApi(dpSession).getCallingPrimarySystem(), DpForeignMedicalDataResultHandler.sentByPush);
				}

				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "showHealthRecord");
		}
	}

	public Integer processEsPrescriptionRequests(ObjectstateObject order, Collection<DpPrescriptionRequestReceipt> values, IDocPortalReply reply ) {
		Trace.enter(log, "processEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpProcessEsPrescriptionRequests request = new DpProcessEsPrescriptionRequests(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				List<PrescriptionRequest> result = new ArrayList<>();
				// All receipts are converted before the client API is called. One failing
				// conversion means none of them is processed.
				for(DpPrescriptionRequestReceipt dpReceipt : values)
				{
					result.add(dpReceipt.toPrescriptionRequest());
				}
				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, result, request.isSkipNotification());
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "processEsPrescriptionRequests");
		}
	}

	@Override
	public int acceptEsPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "acceptEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPrescriptionRequestReceipt request = new DpPrescriptionRequestReceipt(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A status already on the receipt is kept. ISSUED is only the default when none
				// was sent.
				if (request.getPrescriptionRequestStatus() == null) {
					request.setPrescriptionRequestStatus(PrescriptionStatus.ISSUED);
				}
				PrescriptionRequest esPrescriptionRequestDpo = request.toPrescriptionRequest();

				// The status set above decides what the request does. The same call is used for
				// accept and reject.
				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, Collections.singletonList(esPrescriptionRequestDpo));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "acceptEsPrescriptionRequests");
		}
	}

	@Override
	public int rejectEsPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "rejectEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPrescriptionRequestReceipt request = new DpPrescriptionRequestReceipt(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A status already on the receipt is kept. REJECTED is only the default when none
				// was sent.
				if (request.getPrescriptionRequestStatus() == null) {
					request.setPrescriptionRequestStatus(PrescriptionStatus.REJECTED);
				}
				PrescriptionRequest esPrescriptionRequestDpo = request.toPrescriptionRequest();

				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, Collections.singletonList(esPrescriptionRequestDpo));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "rejectEsPrescriptionRequests");
		}
	}

	public int loginInstitution(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "loginInstitution" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpLoginInstitution request = new DpLoginInstitution(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A null or empty key is rejected before decoding.
				if (StringUtils.isEmpty(request.getInstitutionKey()))
				{
					throw new ClientException(ClientErrorType.INVALID_INSTITUTION_KEY);
				}

				// Base64 decoding throws IllegalArgumentException on malformed input, which ends
				// in dpSession.error.
				byte[] rawKey = Base64.getDecoder().decode(request.getInstitutionKey());
				InstitutionKey institutionKey = getClientApi(dpSession).storeInstitutionLoginData(institutionUid, rawKey);

				// Debug options take effect only when set to "true" in any letter case. A missing
				// option leaves them off.
				if ("true".equalsIgnoreCase( VxClient.getClientConfigOption("Debug", "saveKeyToLocalDb") )) {
					getClientApi(dpSession).storeInstitutionKeyToLocalDb(institutionUid, institutionKey);	// just for developing and testing
				}
				if("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "storeCDPv3Secrets")) ) {
					CdpAdapter.cdp3Secrets(institutionUid.toString());
				}
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "activate"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "loginInstitution");
		}
	}

	@Override
	public int updateAdminSettings(ObjectstateObject order, Map<String, String> settings, DpBackgroundTaskCfReply reply)
	{
		Trace.enter(log, "updateAdminSettings" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpUpdateAdminSettings request = new DpUpdateAdminSettings(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				Map<String, String> adminSettings = new HashMap<>();

				Map<String, DpPropertyDescription> properties = request.getPropertyDescriptions();

				// boolean values are taken from the parsed request, all others from the given settings
				for (String key : settings.keySet()) {
					// Property descriptions are keyed by lower-case name, so setting keys match
					// regardless of case. A key with no description leaves property null. The
					// resulting exception becomes VALIDATION_ERROR naming that key, as does a
					// failing read method.
					DpPropertyDescription property = properties.get(StringUtils.lowerCase(key));
					try {
						if (property.isObjectstate())  {
							Object value = property.getReadMethod().invoke(request);
							if (value instanceof Boolean) {
								adminSettings.put(key, value.toString());
							}
						}
					} catch (Exception e) {
						throw new ClientException(ClientErrorType.VALIDATION_ERROR, key);
					}
					// Boolean objectstate properties take the value parsed from the request. Every
					// other key keeps the raw value from settings, and so does a property that
					// read as a non-Boolean or null.
					if (adminSettings.get(key) == null) {
						adminSettings.put(key, settings.get(key));
					}
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				// DocPortal receives the background task id returned by the client API. The reply
				// reuses the request's object and origin ids.
				task.setBackgroundTaskId(getClientApi(dpSession).updateAdminSettings(institutionUid, adminSettings));
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "updateAdminSettings");
		}
	}

	@Override
	public int getEsPendingReferralRequestCount(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsPendingReferralRequestCount" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPendingReferralRequestCount object = new DpPendingReferralRequestCount(order);
				// The count is always 0. The reply is only sent so DocPortal gets an answer.
				object.setCount(0);
				log.info("getEsPendingReferralRequestCount() does not longer supported!");
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "getEsPendingReferralRequestCount");
		}
	}

	@Override
	public int getEsPendingReferralRequests(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsPendingReferralRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPendingReferralRequest object = new DpPendingReferralRequest(order);
				log.info("getEsPendingReferralRequests() does not longer supported!");
				// Nothing is looked up. The order is echoed back with its own state.
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "getEsPendingReferralRequests");
		}
	}

    // ------------------------------------------------------------------------------- //
    // -----------     ES-REFERRAL                                               ----- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int acceptEsReferralRequestFromCf(final ObjectstateObject order,
                                             final Collection<ObjectstateObject> requests,
                                             final IDocPortalReply reply) {
        Trace.enter(log, "acceptEsReferralRequestFromCf");
        try {
            // A ClientException thrown by getSession is caught by the outer handler and returned
            // as its error-type ordinal.
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var request = new DpAcceptEsReferralRequest(order);
                log.info("acceptEsReferralRequest() does not longer supported!");
                // The reply reuses the order's object id and origin id so the host can match it to
                // its request.
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (final Exception exn) {
                // The inner catch takes every exception, including ClientException, so the outer
                // catch only sees failures raised before the session was known.
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "acceptEsReferralRequestFromCf");
        }
    }

    @Override
    public int rejectEsReferralRequestFromCf(final ObjectstateObject order,
                                             final Collection<ObjectstateObject> requests,
                                             final IDocPortalReply reply) {
        Trace.enter(log, "rejectEsReferralRequestFromCf");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var request = new DpRejectEsReferralRequest(order);
                log.info("rejectEsReferralRequest() does not longer supported!");
                // The reply carries the order's own ids with state "save".
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "save"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "rejectEsReferralRequestFromCf");
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     PatientFile                                               ----- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int processPatientFileActivate(final ObjectstateObject patientFile) {
        Trace.enter(log, "processPatientFileActivate");
        try {
            // The entity is mapped before the session check and is used only for evaluating
            // matching requests. A ClientException thrown while mapping reaches the outer catch.
            var entity = new DocPortalEntity(patientFile.getObjectName());
            entity.mapDpEntity(patientFile);

            final var dpSession = getSession(patientFile);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var workingInstitutionUid = getWorkingInstitutionUid(dpSession, patientFile);
                // A missing institution uid is not an error. Nothing is scanned and the call still
                // returns dpSession.ok().
                if (StringUtils.isEmpty(workingInstitutionUid)) {
                    log.trace("No vxInstitutionUid could be determined. => Not scanable ...");
                } else {
                    // An unparsable uid throws with the INVALID_INSTITUTION_ID type. The exception
                    // is caught below and returned through dpSession.error.
                    final var institutionUid = ValidateTools.parseVxUid(workingInstitutionUid,
                            ClientErrorType.MISSING_INSTITUTION_ID,
                            ClientErrorType.INVALID_INSTITUTION_ID);
                    // In all cases, we will need the patient.
                    final var dpPatient = this.getParentPatientFromMemoryDb(patientFile);
                    var hostName = dpPatient.getOrigin();
                    // The origin id selects the per-host feature flags checked below.
                    final var hostId = dpPatient.getOriginId();
                    // If the patient has no origin name, the host name is looked up by origin id.
                    // When both are empty, the patient is treated as not scannable.
                    if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                        hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                    }
                    if (StringUtils.isNotEmpty(hostName)) {
                        final var practiceAisId = (String)dpSession.get("activePracticeId");
                        if (StringUtils.isNotEmpty(practiceAisId)) {
                            final var patient = dpPatient.createPatient();
                            final var patientAisId = dpPatient.getObjectId();

                            // Evaluate matching requests
                            if (DocPortal.getInstance().isEvaluateMatchingRequests(hostId)
                                    && checkIfScanNotRecently(
                                            this.scanPatientFileCache,
                                            "evaluateMatchingRequestCache",
                                            patientFile,
                                            patientFile.getObjectState())) {
                                // This call is not wrapped. An exception from it skips every job
                                // below and is reported through dpSession.error.
                                evaluateMatchingRequests(
                                    entity,
                                    dpSession,
                                    institutionUid,
                                    patient,
                                    patientAisId);
                            }

                            // The medication plan, the questionnaires and the medical scan all
                            // need the vx patient id. Without it only the matching-request
                            // evaluation can run.
                            if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                                final var vxPatientUid = ValidateTools.parseVxUid(dpPatient.getVxPatientId(),
                                        ClientErrorType.MISSING_PATIENT_ID,
                                        ClientErrorType.INVALID_PATIENT_ID);

                                // Push latest foreign medication plan for given patient
                                if (DocPortal.getInstance().isPushLatestForeignMedicationPlan(hostId)
                                && checkIfScanNotRecently(
                                     this.scanPatientFileCache,
                                     "pushLatestForeignMedicationPlan",
                                     patientFile,
                                     dpPatient.getVxPatientId())) {
                                    // The wrapper logs and swallows every exception. A failed push
                                    // therefore neither stops the following jobs nor changes the
                                    // return code.
                                    pushLatestForeignMedicationPlan(
                                       dpSession,
                                       patientFile,
                                       institutionUid,
                                       dpPatient,
                                       vxPatientUid,
                                       practiceAisId,
                                       patientAisId);
                                }

                                // Push questionnaires for given patient
                                if (DocPortal.getInstance().isPushQuestionnaires(hostId)
                                        && checkIfScanNotRecently(
                                                this.scanPatientFileCache,
                                                "pushQuestionnaires",
                                                patientFile,
                                                dpPatient.getVxPatientId())) {
                                    // Like the medication plan push, failures here are only
                                    // logged.
                                    pushQuestionnaires(
                                        dpSession,
                                        patientFile,
                                        institutionUid,
                                        vxPatientUid);
                                }

                                // Scan for medical data
                                if (checkIfScanNotRecently(
                                        this.scanPatientFileCache,
                                        "scanMedicalDataCache",
                                        patientFile,
                                        dpPatient.getVxPatientId())) {
                                    scanMedicalData(
                                            dpSession,
                                            institutionUid,
                                            hostName,
                                            hostId,
                                            practiceAisId,
                                            patient,
                                            patientAisId);
                                }
                            } else {
                                log.trace("Missing vxPatientUid in object 'Patient'. => Not scanable ...");
                            }
                        } else {
                            log.warn("Missing active practice => Not scanable ...");
                        }
                    } else {
                        log.warn("Missing originId. => Not scanable ...");
                    }
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processPatientFileActivate");
        }
    }

    @Override
    public int processPatientFileDataRecord(final ObjectstateObject patientFileDataRecord) {
        Trace.enter(log, "processPatientFileDataRecord");
        try {
            final var dpSession = getSession(patientFileDataRecord);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpPatientFileDataRecord(patientFileDataRecord);
                // Missing data is only logged; the call still returns dpSession.ok().
                if (orderObject.getData() != null) {
                    final var clientApi = getClientApi(dpSession);
                    clientApi.showPatientFileDataRecord(orderObject.getData());
                } else {
                    log.error("Missing value of property 'data' in PatientFile.DataRecord!");
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processPatientFileDataRecord");
        }
    }

    /**
     * Returns false when the same job with the same key part was already requested for this object
     * within the cache validity, and true when the job may run. The cache key combines the object
     * and the job name, so different jobs on the same file never throttle each other.
     */
    private boolean checkIfScanNotRecently(final ObjectstateCache cache,
                                           final String jobName,
                                           final ObjectstateObject object,
                                           final String keyPart) {
        final var objectstateRequestRecently = cache.objectstateRequestRecently(
                new DpHostRequestUniqueKey(object, jobName), keyPart);
        if (objectstateRequestRecently) {
            log.info("Ignore request, because {} for {} called recently (<{} sec. )",
                    jobName, keyPart, cache.getValidity());
            return false;
        }
        return true;
    }

    private void pushQuestionnaires(final DpSession dpSession,
                                    final ObjectstateObject order,
                                    final UUID institutionUid,
                                    final UUID vxPatientUid) {
        Trace.enter(log, "pushQuestionnaires");
        try {
            performPushQuestionnaires(dpSession, order, institutionUid, vxPatientUid);
        } catch (final Exception exn) {
            log.error("pushQuestionnaires", exn);
        } finally {
            Trace.exit(log, "pushQuestionnaires");
        }
    }

    private void performPushQuestionnaires(final DpSession dpSession,
                                           final ObjectstateObject order,
                                           final UUID institutionUid,
                                           final UUID vxPatientUid) {
        if (log.isTraceEnabled()) {
            log.trace("performPushQuestionnaires");
        }
        final var clientApi = getClientApi(dpSession);
        // A null patient uid is passed on as null rather than the string "null".
        final var questionnaires = clientApi.determineSubmittedQuestionnaires(
                institutionUid,
                vxPatientUid == null ? null : vxPatientUid.toString(),
                null);

        if (log.isTraceEnabled()) {
            // When the list is empty or null, the text "0" is logged in place of a size.
            log.trace("found {} questionnaires", CollectionUtils.isNotEmpty(questionnaires) ? questionnaires.size() : "0");
        }
        if (CollectionUtils.isNotEmpty(questionnaires)) {
            try {
                // The questionnaires are copied into a new ArrayList before being handed over. The
                // sentByPush marker records that they were sent by push rather than on request.
                DpQuestionnaireHandler.sendQuestionnaire2Host(institutionUid,
                        new ArrayList<>(questionnaires),
                        order,
                        DpQuestionnaireResultHandler.sentByPush);
            } catch (final Exception exn) {
                // Send failures are logged here and never reach the patient-file activation.
                log.error("Could not push questionnaire for patient {}",
                          vxPatientUid, exn);
            }
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     QUESTIONNAIRES                                              --- //
    // ------------------------------------------------------------------------------- //

    @Override
    public int getSubmittedQuestionnaires(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "getSubmittedQuestionnaires");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpQuestionnaire(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                final var submittedQuestionnaires = clientApi.determineSubmittedQuestionnaires(institutionUid,
                                                                                               orderObject.getVxPatientUid(),
                                                                                               orderObject.getAppointmentUid());
                if (log.isTraceEnabled()) {
                    log.trace("found {} questionnaires", CollectionUtils.isNotEmpty(submittedQuestionnaires) ? submittedQuestionnaires.size() : "0");
                }

                // The list stays null when nothing was submitted. Conversion may also yield an
                // empty list, and both cases take the empty-reply branch below.
                List<DpQuestionnaire> dpQuestionnaires = null;
                if (CollectionUtils.isNotEmpty(submittedQuestionnaires)) {
                    // convert questionnaires to DpQuestionnaires
                    dpQuestionnaires = DpQuestionnaireHandler.createDpQuestionnaires(
                            institutionUid, submittedQuestionnaires);
                    if (log.isDebugEnabled()) {
                        log.debug("found {} questionnaires with attachments",
                                CollectionUtils.isNotEmpty(dpQuestionnaires) ? dpQuestionnaires.size() : "0");
                    }
                }
                if (CollectionUtils.isNotEmpty(dpQuestionnaires)) {

                    final var questionnaireObjectStateList =
                            DpQuestionnaireHandler.getQuestionnaireObjectStateList(institutionUid,
                            orderObject, dpQuestionnaires, false);
                    // The reply goes out before the optional auto-accept. If confirming the
                    // receipt then fails, the host already has the questionnaires but the call
                    // still returns the session error.
                    DocPortalEntity.addPartAnnotationAndSendReply(questionnaireObjectStateList, reply);

                    if (DocPortal.getInstance()
                            .isAutoAcceptQuestionnaires(orderObject.getOriginId())) {
                        // Receipt is confirmed only for questionnaires that survived conversion,
                        // not for everything that was submitted.
                        final List<String> ids = new ArrayList<>(dpQuestionnaires.size());
                        for (final DpQuestionnaire questionnaire : dpQuestionnaires) {
                            ids.add(questionnaire.getQuestionnaireId());
                        }
                        clientApi.confirmQuestionnairesReceipt(institutionUid, ids);
                    }
                } else {
                    // An empty questionnaire echoes the order's own object state, so the host
                    // always gets an answer even when there are no results.
                    final var emptyObject = new DpQuestionnaire();
                    reply.sendReply2DocPortal(emptyObject.toObjectstateObject(
                            orderObject.getObjectId(),
                            orderObject.getOriginId(),
                            orderObject.getObjectState()));
                }
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getSubmittedQuestionnaires");
        }
    }

    @Override
    public int confirmQuestionnairesReceipt(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "confirmQuestionnairesReceipt");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var orderObject = new DpQuestionnaireReceipt(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null or empty id list throws VALIDATION_ERROR. The inner catch turns it into
                // dpSession.error, and no reply is sent.
                if ( CollectionUtils.isEmpty(orderObject.getQuestionnaireIds())) {
                    throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Missing questionnaireIds!!");
                }

                final var clientApi = getClientApi(dpSession);
                clientApi.confirmQuestionnairesReceipt(institutionUid,
                        orderObject.getQuestionnaireIds());
                // The "activate" reply is sent only after the receipt was confirmed without an
                // exception.
                reply.sendReply2DocPortal(
                        orderObject.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "activate"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "confirmQuestionnairesReceipt");
        }
    }

    @Override
    public int getSubmittedQuestionnaireCount(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "getSubmittedQuestionnaireCount");
        try {
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final var object = new DpQuestionnaireCount(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                final var count = clientApi.getSubmittedQuestionnaireCount(
                        institutionUid, object.getVxPatientUid(), object.getAppointmentUid());
                // The count is set on the incoming object itself, which is then echoed back with
                // state "save".
                object.setCount(count);
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(),
                        object.getOriginId(), "save"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getSubmittedQuestionnaireCount");
        }
    }

    @Override
    public int showEsQuestionnaireClient(final ObjectstateObject order, final IDocPortalReply reply) {
        Trace.enter(log, "showEsQuestionnaireClient");
        try {
            final var orderObject = new DocPortalEntity(HostActionType.ConsultationClient);
            orderObject.mapDpEntity(order);
            final var dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                // The count object is reused only to echo the order's ids with state "close"; no
                // count is set on it.
                final var object = new DpQuestionnaireCount(order);
                final var institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                final var clientApi = getClientApi(dpSession);
                clientApi.showQuestionnaireClient(institutionUid);
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(),
                        object.getOriginId(), "close"));
            } catch (final Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "showEsQuestionnaireClient");
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     SPECIAL LOGIC                                             ----- //
    // ------------------------------------------------------------------------------- //

    private void pushLatestForeignMedicationPlan(final DpSession dpSession,
                                                 final ObjectstateObject order,
                                                 final UUID institutionUid,
                                                 final DpPatient dpPatient,
                                                 final UUID vxPatientUid,
                                                 final String practiceAisId,
                                                 final String patientAisId) {
        Trace.enter(log, "pushLatestForeignMedicationPlan");
        try {
            performPushLatestForeignMedicationPlan(dpSession,
                                                   order,
                                                   institutionUid,
                                                   dpPatient,
                                                   vxPatientUid,
                                                   patientAisId);
        } catch (final Exception exn) {
            log.error("pushLatestForeignMedicationPlan", exn);
        } finally {
            Trace.exit(log, "pushLatestForeignMedicationPlan");
        }
    }


/**
 * Reads the latest foreign medication plan of the patient, sends it to the host
 * as child of the given patient file and marks it as exported once the host accepted it.
 */
    private void performPushLatestForeignMedicationPlan(final DpSession dpSession,
                                                        final ObjectstateObject order,
                                                        final UUID institutionUid,
                                                        final DpPatient dpPatient,
                                                        final UUID vxPatientUid,
                                                        final String patientAisId) throws ClientException {
        if (log.isTraceEnabled()) {
            log.trace("performPushLatestForeignMedicationPlan");
        }
        final var clientApi = getClientApi(dpSession);
        // If no foreign plan exists, nothing is sent and nothing is marked.
        final var foreignMedPlan = clientApi.readLatestForeignMedicationPlan(institutionUid, vxPatientUid);
        if (foreignMedPlan != null) {
            final var dpMedicationPlan = new DpMedicationPlan();
            dpMedicationPlan.fromMdmRecordData(foreignMedPlan);
            dpMedicationPlan.setPatientId(patientAisId);
            if (log.isDebugEnabled()) {
                log.debug("performPushLatestForeignMedicationPlan() - push Mdo "+
                    "with Uid = {} and ExId = {} to AIS (hostId = {}) for patient with AIS-Id = {} "+
                    "and Uid = {}.", 
                    foreignMedPlan.getId(), dpMedicationPlan.getDataRecordID(),
                    dpSession.getHostId(), dpMedicationPlan.getPatientId(), dpPatient.getVxPatientId());
            }
            // The plan's instance id becomes the object id, and the session's host id becomes the
            // origin.
            final var objectstateObject = dpMedicationPlan.toObjectstateObject(dpMedicationPlan.getInstanceId(),
                    dpSession.getHostId(), "save");
            // Linking the plan to the patient file lets the host attach it as a child of that
            // file.
            objectstateObject.setParentObject(order.getObjectName(), order.getObjectId());
            // The plan is sent through a new DocPortalReply rather than a reply handed in by the
            // caller. A send state of 0 counts as accepted, and only then is the record marked as
            // exported. After a failed send the plan stays unexported, so a later scan can push it
            // again once the throttle for this patient has expired.
            final var sendState = new DocPortalReply().sendReply2DocPortal(objectstateObject);
            if (sendState == 0) {
                clientApi.markExportedMdmRecords(institutionUid,
                        Collections.singletonList(foreignMedPlan));
            }
        }
        else {
            if (log.isTraceEnabled()) {
                log.trace("no MedicationPlan found for patientAisId={} and uid={}",
                        patientAisId, vxPatientUid);
            }
        }
    }

    // ------------------------------------------------------------------------------- //
    // -----------     PRIVATE functions for VENDOR SPECIFIC FUNCTIONS           ----- //
    // ------------------------------------------------------------------------------- //

    private void scanMedicalData(final DpSession dpSession,
                                 final UUID institutionUid,
                                 final String hostName,
                                 final String hostId,
                                 final String practiceAisId,
                                 final Patient patient,
                                 final String patientAisId) throws ClientException {
        // There is no try/finally in this method. An exception from the scan skips the exit trace
        // and propagates to processPatientFileActivate.
        Trace.enter(log, "scanMedicalData");
        final var clientApi = getClientApi(dpSession);
        clientApi.startScanMedicalData(institutionUid,
                                       null,
                                       patient,
                                       null,
                                       hostName,
                                       hostId,
                                       patientAisId,
                                       practiceAisId,
                                       null,
                                       null);
        Trace.exit(log, "scanMedicalData");
    }

    @Override
    public Integer processMedicalData(ObjectstateObject order) {
        Trace.enter(log, "processMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                // Without a session there is no dpSession.error to report through, so the error
                // ordinal is returned directly.
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);
                if (StringUtils.isNotEmpty(workingInstitutionUid)) {
                    UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // Ermitteln des auf den aktuellen ObjectstateObject geltenden Patienten
                    DpPatient dpPatient = null;

                    // Existiert ein ParentObjectName, such und lade aus der DB (nicht remote)
                    if (StringUtils.isNotEmpty(order.getParentObjectName())) {
                        // The parent is a patient file, so the patient is resolved from the parent
                        // object's data rather than from the order itself.
                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.PatientFile.getName())) {
                            ObjectstateObject patientFileData = DocPortal.getInstance().getParentObjectData(order);
                            dpPatient = getParentPatientFromMemoryDb(patientFileData);
                        }

                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.Patient.getName())) {
                            dpPatient = getParentPatientFromMemoryDb(order);
                        }
                    }

                    // Ist es ein passender Patient? Daten senden
                    if ((dpPatient != null) && StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                        // The parsed value is discarded. The call only rejects a malformed
                        // vxPatientId with INVALID_PATIENT_ID before any data leaves the client.
                        ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                        Patient patient = dpPatient.createPatient();

                        String patientAisId  = dpPatient.getObjectId();
                        String practiceAisId = (String)dpSession.get("activePracticeId");
                        String hostId        = dpPatient.getOriginId();
                        String hostName      = dpPatient.getOrigin();
                        // The patient's origin name takes precedence. The host name is looked up
                        // by originId only when that name is empty.
                        if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                            hostName =  DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                        }

                        String recordId = order.getObjectPropertyValue("datarecordid");
                        UUID hcpUid = null; // Es wird kein vxUid des HCP mitgeliefert
                        String netId = null;
                        log.info("processMedicalData Object: {} ({}) - recordId: {} ", order.getObjectName(), order.getObjectState(), recordId);

                        // A record id allows the single record to be sent. Without one, a
                        // medication or diagnosis change falls back to rescanning the whole
                        // treatment day below.
                        if (StringUtils.isNotEmpty(recordId)) {
                            DpMedicalData record = null;
                            // Any other object name leaves record null and is only logged as not
                            // relevant.
                            if (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                record = new DpPatientFileMedicationRecord(order);
                            } else if (HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                record = new DpPatientFileDiagnosisRecord(order);
                                // Only diagnoses carry the AMK net id. Medication records are sent
                                // with a null netId.
                                netId = NetworkType.AMK.getNetId();
                            }
                            if(record != null) {
                                Trace.enter(log, "SingleMedicalDataTask", institutionUid, hcpUid, patient.getVxPatientUid(), hostName);
                                getClientApi(dpSession).processMedicalData(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record);
                                Trace.exit(log, "SingleMedicalDataTask");
                            } else {
                                log.debug("Data are not relevant for eServices");
                            }
                        } else if (StringUtils.isEmpty(recordId) &&
                                  (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName()) || HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) &&
                                  ("change".equalsIgnoreCase(order.getObjectState()) || "delete".equalsIgnoreCase(order.getObjectState()) || "new".equalsIgnoreCase(order.getObjectState()))) {
                            // Nur Medikation und Diagnose: falls keine recordId mitgeliefert wird, den Behandlungstag scannen.
                            if (StringUtils.isNotEmpty(hostName)) {
                                // The scan needs the session's active practice id. Without it the
                                // scan is skipped with a warning and the order still returns ok().
                                if (StringUtils.isNotEmpty(practiceAisId)) {
                                    List<MedicalContentType> scanTypes = new ArrayList<>();
                                    DpMedicalData record = null;
                                    if (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                        record = new DpPatientFileMedicationRecord(order);
                                        scanTypes.add(MedicalContentType.MEDICATION);
                                    } else if (HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                        record = new DpPatientFileDiagnosisRecord(order);
                                        scanTypes.add(MedicalContentType.DIAGNOSIS);
                                        netId = NetworkType.AMK.getNetId();
                                    }
                                    // The treatment date of the changed record defines the single
                                    // day that is scanned, and scanTypes holds just the matching
                                    // content type.
                                    Calendar scanDay = (record != null) ? record.getTreatmentDate() : null;
                                    if (scanDay != null) {
                                        Trace.enter(log, "startScanMedicalData", institutionUid, hcpUid, patient.getVxPatientUid(), hostName, scanDay.getTime().toString());
                                        // The HCP uid is passed as null here as well, consistent
                                        // with hcpUid above.
                                        getClientApi(dpSession).startScanMedicalData(institutionUid, null, patient, netId, hostName, hostId, patientAisId, practiceAisId, scanDay, scanTypes);
                                        Trace.exit(log, "startScanMedicalData");
                                    } else {
                                        log.warn("Missing treatmentDate. => Not scanable ...");
                                    }
                                } else {
                                    log.warn("Missing practiceAisId. => Not scanable ...");
                                }
                            } else {
                                log.info("Missing originId. => Not scanable ...");
                            }
                        } else {
                            log.debug("processMedicalData(): Is not medication or diagnosisrecord or object has unknown state  (we don't want to scan)");
                        }
                    } else {
                        // Instanz nicht angemeldet oder keinem Patienten zugeordnet
                        log.trace("processMedicalData(): vxPatientUid is not set. ObjectstateObject won't be processed");
                    }
                } else {
                    // Instanz nicht angemeldet
                    log.trace("processMedicalData(): vxInstitutionUid is not set. ObjectstateObject won't be processed");
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processMedicalData");
        }
    }

    @Override
    public int processMedicationPlan(ObjectstateObject order) {
        Trace.enter(log, "processMedicationPlan");
        try {
            log.debug("Try to find the session with the active practice to handle a medicationPlan stored by PraxisArchiv or IPC.");
            DpSession dpSession = findActiveInstitutionSession();
            if(dpSession == null) {
                // Thrown before the inner try, so it is caught by the outer catch and returned as
                // the ILLEGAL_SESSION_ID ordinal.
                throw new ClientException(ClientErrorType.ILLEGAL_SESSION_ID);
            }

            try {
                // Gibt es eine 'institutionUid' im Object?
                String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);

                // Finde eine Session mit passender Praxis
                if(StringUtils.isEmpty(workingInstitutionUid)) {
                	findActiveInstitutionSession();
                }
                
                if (StringUtils.isNotEmpty(workingInstitutionUid)) {
                    // ValidateTools.parseVxUid() -> enforce strict UUID format
                    UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // Ermitteln des auf den aktuellen ObjectstateObject geltenden Patienten
                    String patientAisId = null;
                    DpPatient dpPatient = null;
                    // Existiert ein ParentObjectName, such und lade aus der DB (nicht remote)
                    if (StringUtils.isNotEmpty(order.getParentObjectName())) {
                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.PatientFile.getName())) {
                            ObjectstateObject patientFileData = DocPortal.getInstance().getParentObjectData(order);
                            dpPatient = getParentPatientFromMemoryDb(patientFileData);
                        } else if (order.getParentObjectName().equalsIgnoreCase(HostActionType.Patient.getName())) {
                            dpPatient = getParentPatientFromMemoryDb(order);
                        }
                    }

                    // If the memory DB gives no patient, the patient master data is scanned via
                    // the AIS by the plan's own patient id. That id is then kept as patientAisId.
                    if (dpPatient == null) {
                        log.debug("Start the attempt to scan the patient data because it could not be determined from the memoryDb.");
                        DpMedicationPlan dpRecord = new DpMedicationPlan(order);

                        // Scan the patient master data to find out the vxPatientUid
                        dpPatient = scanPatientAisData(dpRecord.getOriginId(), (String) dpSession.get("activePracticeId"), dpRecord.getPatientId());
                        patientAisId = dpRecord.getPatientId();
                    }

                    if ((dpPatient != null) && StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                        if(StringUtils.isEmpty(patientAisId)) {
                            // Prefers the AIS patient id and falls back to the object id when it
                            // is empty.
                            patientAisId = StringUtils.isNotEmpty(dpPatient.getPatientId()) ? dpPatient.getPatientId() : dpPatient.getObjectId();
                        }
                        ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                        Patient patient = dpPatient.createPatient();

                        String practiceAisId = (String) dpSession.get("activePracticeId");
                        // Host id and name come from the session here, not from the patient as in
                        // processMedicalData. The patient's originId is used only to fill an empty
                        // host name.
                        String hostId = dpSession.getHostId();
                        String hostName = dpSession.getHostName();
                        if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                            hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                        }

                        // Medication plans are processed without HCP uid
                        UUID hcpUid = null;

                        String netId = NetworkType.AMK.getNetId(); //kind of network, currently 'AMK'

                        DpMedicationPlan record = new DpMedicationPlan(order);
                        // Validation runs before the client call. A failing plan is reported
                        // through dpSession.error and nothing is sent.
                        record.validate();

                        Trace.enter(log, "ClientApi.processMedicationPlan", institutionUid, hcpUid, patient.getVxPatientUid(), hostName);
                        getClientApi(dpSession).processMedicationPlan(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record);
                        Trace.exit(log, "ClientApi.processMedicationPlan");
                    } else {
                        log.debug("processMedicationPlan(): No linked patient with vxPatientUid found. ObjectstateObject won't be processed");
                    }
                } else {
                    // Instanz nicht angemeldet
                    log.debug("processMedicationPlan(): No institutionUid found. ObjectstateObject won't be processed");
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processMedicationPlan");
        }
    }

    /**
     * Returns the first scanned record whose patient id equals patientAisId exactly
     * (case-sensitive), or null when the scan yields nothing or no match. Other returned records
     * are only logged.
     */
    private DpPatient scanPatientAisData(String origin, String practiceAisId, String patientAisId) {
        DpScanPatientMasterData scanPlugin = new DpScanPatientMasterData(DocPortal.getInstance().getConnector());
        Collection<DpPatient> records = scanPlugin.execute(origin, patientAisId, null, null, practiceAisId);
        if (CollectionUtils.isNotEmpty(records)) {
            for (DpPatient record : records) {
                log.debug("ScanPlugin-result of PatientMasterData - PracticeAisId: {}- PatientAisId: {} - vxPatientUid: {} - PatientName: {}", practiceAisId, record.getPatientId(), record.getVxPatientId(), record.getLastName());
                if (StringUtils.equals(patientAisId, record.getPatientId())) {
                    return record;
                }
            }
        }

        return null;
    }

    @Override
    public int speedTest(long startTime, ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "speedTest");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                String server = VxClient.getClientConfigOption("Server", "Host");
                String url = "https://"+server+"/ClientServices/serveralive.txt";

                DpSpeedTest request = new DpSpeedTest(order);

                long totalKbitsPerSec = 0;
                int totalIteration = 10;
                // Testdatei mehrfach vom Server lesen und die Datenrate mitteln
                for (int iteration = 0; iteration < totalIteration; iteration++) {
                    long t = System.currentTimeMillis();
                    long ms;
                    int readLen = 0;
                    try {
                        URL serverUrl = new URL(url);
                        URLConnection connection = Common.openConnection(serverUrl);
                        // Common.openConnection's result is cast to HttpURLConnection, so the
                        // server URL must stay https/http.
                        int returnCode = ((HttpURLConnection) connection).getResponseCode();

                        if (returnCode == HttpURLConnection.HTTP_OK) {
                            // Received response from server
                            InputStream stream = connection.getInputStream();
                            BufferedReader buff = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                            String line;
                            do {
                                line = buff.readLine();
                                if (line != null) {
                                    // Counts characters without line terminators, so readLen is
                                    // only an approximation of the bytes received.
                                    readLen += line.length();
                                    log.trace(line);
                                }
                            } while (line != null);
                            buff.close();
                            stream.close();
                        } else {
                            // A non-200 answer aborts the whole test on the first failing
                            // iteration. It goes through dpSession.error, not through the outer
                            // catch.
                            throw new ClientException(ClientErrorType.UNKNOWN, "File to read not found! Error reading test file from server! {}", url);
                        }
                    } catch (UnknownHostException exn) {
                        // An unresolvable host is reported as LOST_CONNECTION instead of the raw
                        // exception.
                        throw new ClientException(ClientErrorType.LOST_CONNECTION);
                    }
                    // Ermittle Dauer des Downloads
                    ms = (System.currentTimeMillis() - t);
                    log.trace("read {} Bytes in {} ms", readLen, ms);

                    // Clamped so the rate below never divides by zero.
                    if (ms == 0) {
                        ms = 1;
                    }
                    if (readLen == 0) {
                        readLen = 1;
                    }

                    // Integer arithmetic, with the division by ms done before the multiply by
                    // 1000. Example: readLen 4096 and ms 20 give 32768 / 20 = 1638, then 1638000 /
                    // 1024 = 1599 kbit/s. If ms exceeds 8 * readLen, the rate is 0.
                    long kBitsPerSec = 1000L * ((8L * readLen / ms)) / 1024L;
                    log.trace("kBitsPerSec: {}", kBitsPerSec);
                    totalKbitsPerSec += kBitsPerSec;
                }

                // The total is cast to int before dividing by 10, so the average is truncated. For
                // example, a total of 15995 gives 1599.
                request.setKbps(((int) totalKbitsPerSec / totalIteration));
                // The duration counts from the caller's startTime, so it also covers time spent
                // before this method, in milliseconds truncated to int.
                request.setDuration(new Long((System.currentTimeMillis() - startTime)).intValue());

                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "speedTest");
        }
    }

    /**
     * Synchronisiere die orderableDrugs mit den Verordnungen aus dem AIS.
     *
     * @param order The ObjectstateObject
     * @param requests Orderable drugs from the AIS
     * @param reply The reply interface to DocPortal
     */
    @Override
    public int synchronizeEsOrderableDrugs(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {
        Trace.enter(log, "synchronizeEsOrderableDrugs");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpSynchronizeEsOrderableDrugs orderObject = new DpSynchronizeEsOrderableDrugs(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();

                // Without a vxPatientUid in the order, the patient is looked up in the memory DB
                // by AIS patient number and origin. The resulting id must still pass parseVxUid.
                if(StringUtils.isEmpty(vxPatientUid)) {
                    DpPatient dpPatient = getPatientFromMemoryDb(orderObject.getAisPatientNumber(), orderObject.getOriginId(), null);
                    vxPatientUid = dpPatient.getVxPatientId();
                }
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                String netId = NetworkType.ESERVICES.getNetId(); //kind of network, currently 'eServices'
                List<OrderableDrug> drugs = new ArrayList<>();
                List<DpPatientFileMedicationRecord> medicationRecords = orderObject.convertAllOrderableDrugs(requests);
                for(DpPatientFileMedicationRecord medication : medicationRecords) {
                    // Empty medication records are dropped. All remaining drugs are stamped with
                    // the institution uid before sending.
                    if(!medication.isEmpty()) {
                        OrderableDrug orderableDrug = medication.toOrderableDrug();
                        orderableDrug.setInstitutionId(institutionUid.toString());
                        drugs.add(orderableDrug);
                    } else {
                        log.warn("Ignore empty orderable drug");
                    }
                }
                // Called even when every record was empty, so drugs may be an empty list.
                getClientApi(dpSession).synchronizeEsOrderableDrugs(netId, institutionUid, patientUid, drugs);
                reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "synchronizeEsOrderableDrugs");
        }
    }

    /**
     * Lese die orderableDrugs aus und sende sie an DocPortal, um dort den Sync mit dem
     * AIS ausloesen zu koennen.
     */
    @Override
    public int getEsOrderableDrugs(ObjectstateObject order, DpEsOrderableDrugsCfReply reply) {
        Trace.enter(log, "getEsOrderableDrugs");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                List<ObjectstateObject> results;
                DpEsOrderableDrugs orderObject = new DpEsOrderableDrugs(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                List<OrderableDrug> esOrderableDrugs = getClientApi(dpSession).getEsOrderableDrugs(institutionUid, patientUid);
                // Every returned drug is wrapped as a DocPortal object with state "new".
                results = orderObject.createOrderableDrugList(esOrderableDrugs, orderObject, "new");

                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    // Need to send a object to DocPortal to trigger a synchronize in any case
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsOrderableDrugs");
        }
    }

    /**
     * Manages the PracticeGroup destinations (network destination) in VITAX.
     */
    @Override
    public int managePracticeGroup(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "managePracticeGroup");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpManagePracticeGroup object = new DpManagePracticeGroup(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                getClientApi(dpSession).managePracticeGroup(institutionUid);

                // Send reply with state "close" to the DocPortal
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "close"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "managePracticeGroup");
        }
    }

    @Override
    public int getAppUrl(ObjectstateObject order, IDocPortalReply reply) {

        Trace.enter(log, "getAppUrl");
        // The outer try only handles ClientException thrown while resolving the session.
        // Everything after that goes through the inner catch, so any exception, unchecked ones
        // included, becomes dpSession.error(exn) and is never thrown to the caller.
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpAppUrl object = new DpAppUrl(order);
                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // The app id is checked after the institution uid, so an order missing both
                // reports the institution error first.
                if (StringUtils.isEmpty(object.getAppId()))
                    throw new ClientException(ClientErrorType.MISSING_APPID);

                String url = getClientApi(dpSession).getAppUrl(institutionUid, object.getAppId(), object.getPurpose(),
                        object.getUserName(), object.getPassword());

                object.setAppUrl(url);
                // On success the reply echoes the order's object and origin ids in state "save",
                // with the resolved URL set on it.
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getAppUrl");
        }
    }

    @Override
    public int deleteEsFinding(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteEsFinding");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                processMedicalData(order);
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteEsFinding");
        }
    }

    @Override
    public int cancelEPrescription(ObjectstateObject order, IDocPortalReply reply) {

        Trace.enter(log, "cancelEPrescription");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpCancelEPrescription object = new DpCancelEPrescription(order);
                // Validate parameter
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null missing-error type makes the vx patient uid optional here. Only a
                // malformed value is rejected, and the next check requires either it or the AIS
                // patient id.
                UUID vxPatientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);
                if (vxPatientUid == null && StringUtils.isEmpty(object.getPatientId()))
                    throw new ClientException(ClientErrorType.MISSING_PATIENT_ID, "Neither vxPatientUid nor patientAisId were specified!");
                if (StringUtils.isEmpty(object.getDataRecordID()))
                    throw new ClientException(ClientErrorType.UNKNOWN, "No ePrescription can be found without specifying the property 'dataRecordId'!");
                if (CollectionUtils.isEmpty(object.getToken()))
                    throw new ClientException(ClientErrorType.UNKNOWN, "No medication can be found and canceled without specifying the property 'token'!");

                // The reply carries only the background task id returned by the cancel call, not
                // the outcome of the cancellation.
                DpBackgroundTask backgroundTask = new DpBackgroundTask(order);

                // create the dp reply
                backgroundTask.setBackgroundTaskId(getClientApi(dpSession).cancelEPrescription(vxInstitutionUid, vxPatientUid, object.getPatientId(), object.getDataRecordID(), object.getToken()));
                ObjectstateObject reply2Gui = backgroundTask.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelEPrescription");
        }
    }

    @Override
    public int getEsFindings(ObjectstateObject order, DpEsFindingsCfReply reply) {
        Trace.enter(log, "getEsFindings");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsFindings object = new DpEsFindings(order);
                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = object.getVxPatientUid();
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

                // Both bounds are optional. A null or empty DpDate leaves its bound null, and the
                // bound is normalized only when present.
                Calendar calendarFrom = null;
                if (object.getFrom() != null && StringUtils.isNotEmpty(object.getFrom().getDpDate())) {
                    calendarFrom = object.getFrom().getCalendar();
                }
                Calendar calendarUntil = null;
                if (object.getUntil() != null && StringUtils.isNotEmpty(object.getUntil().getDpDate())) {
                    calendarUntil = object.getUntil().getCalendar();
                }
                if (calendarFrom != null)
                    CalendarTools.normalize(calendarFrom, 0);
                if (calendarUntil != null)
                    CalendarTools.normalize(calendarUntil, 0);

                MdmRecordData data = getClientApi(dpSession).getMdmFindings(institutionUid, patientUid, object.getDataRecordIds(), calendarFrom, calendarUntil);

                // Create the dp replies
                List<ObjectstateObject> replies = object.createMdmEsFindingsList(data, object, "new", institutionUid);
                // If no findings come back, the order itself is echoed with its own object state
                // so the GUI still receives exactly one reply.
                if (CollectionUtils.isNotEmpty(replies)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(replies, reply);
                } else {
                    ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                            object.getObjectState());
                    reply.sendReply2DocPortal(reply2Gui);
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsFindings");
        }
    }

    @Override
    public int deleteMedicalData(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpDeleteMedicalData object = new DpDeleteMedicalData(order);

                deleteMdos(order, dpSession, object.getVxPatientUid(), object.getPatientAisId(), object.getFrom(), object.getUntil(),
                        object.getDataRecordIds(), false);

                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteMedicalData");
        }
    }

    @Override
    public int deleteEsFindings(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteEsFindings");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsFindings esFindings = new DpEsFindings(order);
                deleteMdos(order, dpSession, esFindings.getVxPatientUid(), null, esFindings.getFrom(), esFindings.getUntil(),
                        esFindings.getDataRecordIds(), true);

                ObjectstateObject reply2Gui = esFindings.toObjectstateObject(esFindings.getObjectId(), esFindings.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteEsFindings");
        }
    }

    /**
     * Shared by deleteMedicalData and deleteEsFindings. With esFindings true a valid vx patient
     * uid is mandatory. With false, an AIS patient id alone is enough and vxPatUid may stay null.
     */
    private void deleteMdos(ObjectstateObject order, DpSession dpSession, String vxPatientUid, String patientAisId, DpDate from, DpDate until, List<String> dataRecordIds,
            boolean esFindings) throws ClientException {

        UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        UUID vxPatUid = null;
        // This runs before any uid parsing. For deleteEsFindings patientAisId is always null, so
        // an empty vx patient uid fails here with MISSING_PATIENT_ID.
        if (StringUtils.isEmpty(vxPatientUid) && StringUtils.isEmpty(patientAisId))
            throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);

        Calendar calendarFrom = null;
        if (from != null && StringUtils.isNotEmpty(from.getDpDate())) {
            calendarFrom = from.getCalendar();
        }
        Calendar calendarUntil = null;
        if (until != null && StringUtils.isNotEmpty(until.getDpDate())) {
            calendarUntil = until.getCalendar();
        }
        if (calendarFrom != null)
            CalendarTools.normalize(calendarFrom, 0);
        if (calendarUntil != null)
            CalendarTools.normalize(calendarUntil, 0);

        // At least one filter is required: record ids, a from date, or an until date. Only the
        // message mentions dates, but a non-empty id list alone passes.
        if (CollectionUtils.isEmpty(dataRecordIds) && calendarFrom == null && calendarUntil == null)
            throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "You have not specified a date period! The properties 'from' and/or 'until' are missing.");

        if (esFindings) {
            vxPatUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
            getClientApi(dpSession).deleteEsFindings(institutionUid, vxPatUid, dataRecordIds, calendarFrom, calendarUntil);
        } else {
            // A present vx patient uid must still be well formed. When it is empty, the delete
            // runs by AIS id only.
            if (StringUtils.isNotEmpty(vxPatientUid))
                vxPatUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

            getClientApi(dpSession).deleteMedicalDataTask(institutionUid, vxPatUid, patientAisId, dataRecordIds, calendarFrom, calendarUntil);
        }
    }

    @Override
    public int uploadEsInvoice(ObjectstateObject order, Collection<ObjectstateObject> attachments, InvoiceRecordingHandler recording,
            IDocPortalReply reply) {

        Trace.enter(log, "uploadEsInvoice");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // The recording is marked CHECKED/INPROGRESS before any validation, so a failure
                // in any later step is still recorded against it in the catch below.
                recording.update(ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                DpUploadEsInvoice object = new DpUploadEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                String network = NetworkType.ESERVICES.getNetId();

                // Attachments are mapped onto the object before mapInvoice builds the invoice from
                // it. Keep this order.
                object.mapAttachments(attachments);
                Invoice invoice = object.mapInvoice(institutionUid.toString());
                // The recording is updated a second time once the invoice exists, so later errors
                // are tied to that invoice.
                recording.update(invoice, ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                // Validation happens after mapping because it checks the mapped invoice, not the
                // raw order.
                object.validate(invoice);
                // No reply is sent from here. The upload outcome is reported through the recording
                // handler.
                getClientApi(dpSession).uploadInvoice(institutionUid, patientUid, network, invoice, recording, object.isSynchronously());

            } catch (Exception exn) {
                // The status code is taken first and the recording error written second.
                // cancelEsInvoice does these in the opposite order.
                int result = dpSession.error(exn);
                recording.error(exn, log, exn.getLocalizedMessage());
                return result;
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "uploadEsInvoice");
        }
    }

    @Override
    public int cancelEsInvoice(ObjectstateObject order, IDocPortalReply reply, InvoiceRecordingHandler recording) {
        Trace.enter(log, "cancelEsInvoice");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                recording.update(ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // The number is trimmed before the emptiness check, so a whitespace-only invoice
                // number is rejected as missing.
                if (StringUtils.isNotEmpty(object.getInvoiceNumber()))
                    object.setInvoiceNumber(object.getInvoiceNumber().trim());
                if (StringUtils.isEmpty(object.getInvoiceNumber()))
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing InvoiceNumber!");

                getClientApi(dpSession).cancelInvoice(institutionUid, patientUid, object.getInvoiceNumber(), NetworkType.ESERVICES.getNetId(), recording);

            } catch (Exception exn) {
                // Unlike the upload, the recording error is written before the session error
                // result is produced.
                recording.error(exn, log, exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelEsInvoice");
        }
    }

    @Override
    public int getEsInvoiceStatus(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsInvoiceStatus");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // Same trimming as cancelEsInvoice. The trimmed value is both sent to the client
                // API and echoed back in the reply.
                if (StringUtils.isNotEmpty(object.getInvoiceNumber()))
                    object.setInvoiceNumber(object.getInvoiceNumber().trim());
                if (StringUtils.isEmpty(object.getInvoiceNumber()))
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing InvoiceNumber!");

                String status = getClientApi(dpSession).getEsInvoiceStatus(institutionUid, patientUid, object.getInvoiceNumber(), NetworkType.ESERVICES.getNetId());
                object.setStatusType(status);
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState());
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsInvoiceStatus");
        }
    }

    @Override
    public int showEsInvoiceDispatchLog(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "showEsInvoiceDispatchLog");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // The patient uid is optional and is checked here only for format. The parsed UUID
                // is discarded, and the raw string is passed on below.
                ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);

                Calendar calendarFrom = null;
                if (object.getFrom() != null && StringUtils.isNotEmpty(object.getFrom().getDpDate()))
                    calendarFrom = object.getFrom().getCalendar();
                else {
                    // Default is the beginning of the last month
                    calendarFrom = Calendar.getInstance();
                    // Setting the day before subtracting the month gives the first of the previous
                    // month. For example, 15 March becomes 1 March and then 1 February. The time
                    // of day is left as it is until normalize.
                    calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
                    calendarFrom.add(Calendar.MONTH, -1);
                }
                Calendar calendarUntil = null;
                if (object.getUntil() != null && StringUtils.isNotEmpty(object.getUntil().getDpDate()))
                    calendarUntil = object.getUntil().getCalendar();
                else {
                    // Default is now
                    calendarUntil = Calendar.getInstance();
                }
                // Both bounds are always set by this point because of the defaults above.
                if (calendarFrom != null)
                    CalendarTools.normalize(calendarFrom, 0);
                if (calendarUntil != null)
                    CalendarTools.normalize(calendarUntil, 0);

                System.out.println("From - " + (calendarFrom != null ? calendarFrom.getTime() : null));
                System.out.println("Until - " + (calendarUntil != null ? calendarUntil.getTime() : null));

                // Going through a HashSet drops duplicate institution ids, but their order is not
                // preserved.
                Set<String> instIds = new HashSet<String>(object.getInstitutionIds());
                // When no patient uid is given this stays null rather than an empty list.
                List<String> patientUids = null;
                if (StringUtils.isNotEmpty(object.getVxPatientUid())) {
                    patientUids = new ArrayList<String>();
                    patientUids.add(object.getVxPatientUid());
                }

                getClientApi(dpSession).showEsInvoiceDispatchLog(institutionUid, new ArrayList<String>(instIds), calendarFrom, calendarUntil, patientUids);

                // The reply echoes the order in state "save". The dispatch log itself is not part
                // of this reply.
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "showEsInvoiceDispatchLog");
        }
    }


    /*
     * Request the life key status for the given patient and network and client and
     * feature
     */
    @Deprecated
    @Override
    public int getLifeKeyStatus(ObjectstateObject order, IDocPortalReply reply) {
        final String methodName = "getLifeKeyStatus";
        Trace.enter(log, methodName);

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                // Parse incoming request
                DpLifeKeyStatus request = new DpLifeKeyStatus(order);

                // Validate context and parameters
                UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                // The value returned by checkNetId is what reaches the backend, not the raw
                // request value.
                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
                        ClientErrorType.MISSING_NET_ID,
                        ClientErrorType.ILLEGAL_NETWORK);
                // Both null and empty life keys are rejected.
                if (StringUtils.isEmpty(request.getLifeKey())) {
                    throw new ClientException(ClientErrorType.MISSING_LIFE_KEY, request.getLifeKey());
                }
                // Call backend
                PatientNetworkStatus pNS = getClientApi(dpSession).getLifeKeyStatus(
                        institutionUid,
                        request.getLifeKey(),
                        netId,
                        request.getFeatureId());

                // set result values und send the reply
                request.setStatusType(pNS.getStatusType());
                request.setInfoText(pNS.getInfoText());

                // The reply carries the backend status type and info text with object state
                // "open".
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));

            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * All exceptions are logged and swallowed, so a matching failure never reaches the caller.
     */
    private void evaluateMatchingRequests(DocPortalEntity entity, DpSession dpSession, UUID vxInstitutionUid, Patient patient, String patientAisId) {
        final String methodName = "evaluateMatchingRequests";
        Trace.enter(log, methodName);
        try {            
            findMatchingRequestByPatientData(getClientApi(dpSession), vxInstitutionUid, patient, patientAisId, entity);
        } catch (Exception exn) {
            log.error(methodName, exn);
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * Reading pending matching request count.
     */
    @Override
    public int getPendingMatchingRequestCount(ObjectstateObject order, IDocPortalReply reply) {
        // Trace entries appear under this label rather than under the method name.
        final String methodName = "getEsPendingMatchingRequestCount";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                // Parse incoming request
                DpPendingAppointmentRequestCount object = new DpPendingAppointmentRequestCount(order);
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // Call backend and send the reply
                object.setCount(getClientApi(dpSession).getPendingMatchingRequestCount(vxInstitutionUid));
                // The count is returned on the order object with object state "save".
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }

    /**
     * Reading the pending matching requests.
     */
    @Override
    public int getPendingMatchingRequests(ObjectstateObject order, IDocPortalReply reply) {
        final String methodName = "getPendingMatchingRequests";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Parse incoming request
                DpPendingMatchingRequest object = new DpPendingMatchingRequest(order);
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // Call backend
                Collection<MatchingRequest> matchingRequests = getClientApi(dpSession).getPendingMatchingRequests(vxInstitutionUid);
                //send the reply
                List<ObjectstateObject> results = null;
                // When nothing is pending or no list is produced, the order object itself is sent
                // back in its own state, so DocPortal always receives one reply.
                if (CollectionUtils.isNotEmpty(matchingRequests)) {
                    results = DpMatchingRequestHandler.createPendingMatchingRequestList(object, matchingRequests);
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }
    }


    /**
     * Update matching requests in vitax network
     */
    @Override
    public int updateMatchingRequests(ObjectstateObject order, IDocPortalReply reply, final String processType) {
        // The trace name is built from processType; for example, "x" gives "xMatchingRequests".
        // processType is passed unchanged to the backend.
        final String methodName = processType + "MatchingRequests";
        Trace.enter(log, methodName);
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // update matching requests
                DpUpdateMatchingRequests updateMatchingRequests = new DpUpdateMatchingRequests(order);
                getClientApi(dpSession).updateMatchingRequests(vxInstitutionUid, updateMatchingRequests.getPatientIds(), processType);

                reply.sendReply2DocPortal(updateMatchingRequests.toObjectstateObject(updateMatchingRequests.getObjectId(),
                        updateMatchingRequests.getOriginId(),
                        "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, methodName);
        }

    }

    @Override
    public int processWildfire(ObjectstateObject order) {
        Trace.enter(log, "processWildfire");
        // Option to temporary disable Wildfire configuration handling
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "ignoreWildfire"))) {
            log.info("Ignore WildFire hostaction because of entry 'ignoreWildfire=true'. See client.ini...");
            return 0;
        }
        try {
            final DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            try {
                final DpWildfire wildfire = new DpWildfire(order);
                if (StringUtils.equalsIgnoreCase(wildfire.getOperation(), "set")) {
                    if (StringUtils.isNotEmpty(wildfire.getHost())) {
                        // A non-empty port forwarding config takes precedence over the direct
                        // proxy host, port, user and password. If no listen port matches, the
                        // current proxy setup is left unchanged.
                        if (StringUtils.isNotEmpty(wildfire.getPortForwardConfig())) {
                            final String listenPort = extractListenPort(wildfire);
                            if (StringUtils.isNotEmpty(listenPort)) {
                                log.debug("Setup Wildfire with port forwarding: host {},  port {}", wildfire.getHost(), listenPort);
                                // The old values are cleared first, so the new setup starts from
                                // nothing. The connection watch then runs against the new proxy.
                                VxClient.clearProxyValues();
                                VxClient.setupProxyValues(false, wildfire.getHost(), listenPort, null, null);
                                VxClient.watchNetworkConnection();
                            }
                        } else {
                            // The password is masked here and never written to the log.
                            log.debug("Setup Wildfire Proxy configuration with values host={}, port={}, user={}, password={}", wildfire.getHost(), wildfire.getPort(), wildfire.getUser(), "****");
                            VxClient.clearProxyValues();
                            VxClient.setupProxyValues(false, wildfire.getHost(), wildfire.getPort(), wildfire.getUser(), wildfire.getPassword());
                            VxClient.watchNetworkConnection();
                        }
                    } else {
                        // Without a host, "set" changes nothing and still returns ok.
                        log.debug("Ignore Wildfire Proxy configuration, because hostname is missing!");
                    }
                } else if (StringUtils.equalsIgnoreCase(wildfire.getOperation(), "clear")) {
                    // setupProxy restores the default proxy setup described by client.ini.
                    log.debug("Clear/Reset Wildfire Proxy configuration. Setup Proxy configuration with default values. See content of Client.ini");
                    VxClient.clearProxyValues();
                    VxClient.setupProxy();
                    VxClient.watchNetworkConnection();
                } else {
                    // Unknown operations only log and still return dpSession.ok().
                    log.debug("Unknown Wildfire operation event ({})!", wildfire.getOperation());
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processWildfire");
        }
    }

    /**
     * This returns null when client.ini lacks Server host or port, or when no entry targets them.
     */
    private String extractListenPort(DpWildfire wildfire) {
        String host = VxClient.getClientConfigOption("Server", "host");
        String port = VxClient.getClientConfigOption("Server", "port");
        if (StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(port)) {
            // Entries are separated by ';' and columns by ','. Column 1 is the listen port, and
            // columns 2 and 3 are the target server and port. With client.ini Server host=srv and
            // port=443, the entry "x,9000,srv,443" yields "9000". StringUtils.split drops empty
            // tokens, so "x,,srv,443" has only 3 columns and is skipped.
            final String[] lines = StringUtils.split(wildfire.getPortForwardConfig(), ";");
            for (final String line : lines) {
                final String[] cols = StringUtils.split(line, ",");
                if (cols != null && cols.length >= 4) {
                    String listenPort = cols[1];
                    String targetServer = cols[2];
                    String targetPort = cols[3];
                    // The first entry whose target matches wins. Host and port are compared as
                    // text, ignoring case, so "0443" does not match "443".
                    if (StringUtils.equalsIgnoreCase(targetServer, host) && StringUtils.equalsIgnoreCase(targetPort, port)) {
                        return listenPort;
                    }
                }
            }
            // This is reached only when no entry matched the configured server.
            log.debug("Ignore Wildfire Port Forwarding, because host ({}) or port ({}) not found in portforwardconfig ({})!", host, port, wildfire.getPortForwardConfig());

        } else {
            log.debug("Ignore Wildfire Port Forwarding, because of missing host ({}) or port ({}) in client.ini!", host, port);
        }
        return null;
    }

    /**
     * Replies go out through a new DocPortalReply, not through the caller's reply. Backend
     * failures propagate as ClientException.
     */
    private void findMatchingRequestByPatientData(ClientAPI clientImpl, UUID vxInstitutionUid, Patient patient, final String patientAisId, final DocPortalEntity orderObject) throws ClientException {
        final Collection<MatchingRequest> pendingMatchingRequests = clientImpl.getPendingMatchingRequests(vxInstitutionUid);
        final List<MatchingRequest> uniquePatientMatchingRequests = DpMatchingRequestHandler.prepareUniquePatientMatchingRequests(pendingMatchingRequests);
        if (CollectionUtils.isNotEmpty(uniquePatientMatchingRequests)) {
            Collection<MatchingRequest> matchingRequestsForPatient = new ArrayList<>();
            // With a known VxPatientUid, only a request carrying the same uid, compared as text
            // ignoring case, is used. Without one, matchPatient decides by patient data.
            if (patient.getVxPatientUid() != null) {
                // Find only MatchingRequest with same VxPatientUid as passed Patient 
                for (final MatchingRequest request : uniquePatientMatchingRequests) {
                    if (StringUtils.equalsIgnoreCase(request.getPatientUid(), patient.getVxPatientUid().toString())) {
                        // If found existing MatchingRequest for VxPatientUid, then break
                        matchingRequestsForPatient.add(request);
                        // Only the first request with this uid is kept.
                        break;
                    }
                }
                // No MatchingRequest match VxPatientUid, so no further calculations!
                if (CollectionUtils.isEmpty(matchingRequestsForPatient) && log.isTraceEnabled()) {
                    log.trace("Abort findMatchingRequestByPatientData for patient {}, because no MatchingRequests with the same Uid exists.", patient.getVxPatientUid());
                }
            } else {
                // Force complex MatchingRequest Calculations
                matchingRequestsForPatient = DpMatchingRequestHandler.matchPatient(uniquePatientMatchingRequests, patient);
            }
            if (CollectionUtils.isNotEmpty(matchingRequestsForPatient)) {
                // The context is built from all pending requests, not only from the deduplicated
                // list used for matching.
                final Map<String, Set<MatchingRequestContext>> patientContext = DpMatchingRequestHandler.prepareMatchingRequestsContext(pendingMatchingRequests);
                    List<ObjectstateObject> results = null;
                    if (CollectionUtils.isNotEmpty(matchingRequestsForPatient)) {
                        results = DpMatchingRequestHandler.createMatchingResultList(orderObject, patientAisId, matchingRequestsForPatient, patientContext);
                    }
                    if (CollectionUtils.isNotEmpty(results)) {
                        DocPortalEntity.addPartAnnotationAndSendReply(results, new DocPortalReply());
                    }

            } else {
                if (log.isTraceEnabled())
                    log.trace("No matchingRequests for patient (aisID: {}) found.", patientAisId);
            }
        } else {
            if (log.isTraceEnabled())
                log.trace("No matchingRequests for institution {} found.", vxInstitutionUid.toString());
        }

    }

    @Override
    public int activateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "activateFeatureOfInstitution");
        try {
            return deOrActivateFeatureOfInstitution(order, reply, true);
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "activateFeatureOfInstitution");
        }
    }

    @Override
    public int deactivateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deactivateFeatureOfInstitution");

        try {
            return deOrActivateFeatureOfInstitution(order, reply, false);
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deactivateFeatureOfInstitution");
        }
    }

    /**
     * This is shared by activate and deactivate, and the flag is handed straight to
     * changePracticeFlag. A ClientException from getSession propagates to the callers, which turn
     * it into an ordinal.
     */
    private int deOrActivateFeatureOfInstitution(ObjectstateObject order, IDocPortalReply reply, boolean activate) throws ClientException {
        final DpSession dpSession = getSession(order);
        if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
        try {
            // Parse incoming request
            DpDeOrActivateFeature request = new DpDeOrActivateFeature(order);
            // Validate context and parameters
            UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                    ClientErrorType.MISSING_INSTITUTION_ID,
                    ClientErrorType.INVALID_INSTITUTION_ID);
            String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
                    request.getNetId(),
                    ClientErrorType.MISSING_NET_ID,
                    ClientErrorType.ILLEGAL_NETWORK);
            // The feature id is checked before any backend call.
            ValidateTools.checkFeatureId(request.getFeatureId());
            // Call backend
            getClientApi(dpSession).changePracticeFlag(vxInstitutionUid, netId, request.getFeatureId(), activate);
            //send the reply
            reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
        } catch (Exception exn) {
            return dpSession.error(exn);
        }
        return dpSession.ok();
    }

    @Override
    public int findChangedRemotePatients(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "findChangedRemotePatients");
        try {
            final DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Parse incoming request
                DpFindChangedRemotePatients object = new DpFindChangedRemotePatients(order);

                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                DateTime lastSynchDate = null;
                // A missing or empty last sync date is passed to the backend as null.
                if (object.getLastSyncDate() != null && !object.getLastSyncDate().isEmpty()) {
                    lastSynchDate = object.getLastSyncDate().getDateTime();
                }
                // Call backend
                List<ObjectstateObject> results = null;
                if (CdpAdapter.useCdpBridge(vxInstitutionUid)) {
                    // The Joda DateTime is converted to java.util.Date by its millis. A null date
                    // stays null.
                    final List<DpRemotePatient> dpRemotePatients = CdpAdapter.cdpFindChangedRemotePatients(vxInstitutionUid, lastSynchDate != null ? new Date(lastSynchDate.getMillis()) : null);
                    // A null result is logged as 0.
                    log.debug("Got {} changed patients from CdpBridge.", CollectionUtils.isEmpty(dpRemotePatients) ? 0 : CollectionUtils.size(dpRemotePatients));

                    if (CollectionUtils.isNotEmpty(dpRemotePatients)) {
                        results = object.fromDpRemotePatients(dpRemotePatients);
                    }

                } else {
                    // Access ProStorage directly
                    final Collection<com.jalmenex.life.client.data.prostorage.Patient> changedPatients = getClientApi(dpSession).findChangedRemotePatients(vxInstitutionUid, lastSynchDate, object.isIgnoreAppId());
                    log.debug("Find {} changed patients.", CollectionUtils.isEmpty(changedPatients) ? 0 : CollectionUtils.size(changedPatients));

                    if (CollectionUtils.isNotEmpty(changedPatients)) {
                        results = object.fromProStoragePatients(changedPatients);
                    }
                }
                //send the reply
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "findChangedRemotePatients");
        }
    }

    @Override
    public int updateRemotePatientByObjectState(ObjectstateObject order) {
        Trace.enter(log, "updateRemotePatientByObjectState");
        try {
            final DocPortalEntity request = new DocPortalEntity(HostActionType.Patient);
            request.mapDpEntity(order);
            DpSession dpSession = getSession(order);
            if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // Validate context and parameters
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null result is accepted: startUpdateRemotePatientByObjectState then logs and
                // returns 0 without syncing.
                ObjectstateObject patientObject = completeObjectStateObject(order);
                int rc = startUpdateRemotePatientByObjectState(vxInstitutionUid, dpSession, patientObject);
                // A nonzero code from the sync is only logged. The method still returns
                // dpSession.ok().
                if (rc != 0) {
                    log.warn("updateRemotePatientByObjectState aborted with error code: {}", rc);
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateRemotePatientByObjectState");
        }
    }

    private int startUpdateRemotePatientByObjectState(UUID vxInstitutionUid, DpSession dpSession, ObjectstateObject patientObject) throws ClientException {
        if (patientObject != null) {
            if (vxInstitutionUid != null) {
                DpRemotePatient dpRemotePatient = new DpRemotePatient();
                dpRemotePatient.setSyncStatus(patientObject.getObjectState());
                dpRemotePatient.setPatientAisId(patientObject.getObjectId());
                DpPatient dpPatient = new DpPatient();
                dpPatient.fromObjectstateObject(patientObject);
                dpRemotePatient.setPatient(dpPatient);
                // Objects in state "delete" skip validation and are passed to the backend as they
                // are.
                if (!"delete".equalsIgnoreCase(patientObject.getObjectState())) {
                    dpRemotePatient.validateBeforeRemoteSync();
                    // A nonzero validation result is returned before anything is sent to the
                    // backend.
                    int validationError = validateProStoragePatient(dpSession, dpPatient, dpRemotePatient.getPatientAisId(), CdpAdapter.useCdpBridge(vxInstitutionUid));
                    if (validationError != 0) {
                        return validationError;
                    }
                }

                getClientApi(dpSession).updateRemotePatients(
                        vxInstitutionUid,
                        Collections.singletonList(dpRemotePatient),
                        true,
                        true);
            } else {
                log.debug("Don't start sync webedition for patient {}, no vxInstitutionUid could be determined", patientObject.getObjectId());
            }
        } else {
            log.debug("Don't start sync webedition for patient, patient object could not found in memoryDb");
        }
        // 0 is also returned when nothing was synced because the object or the institution uid was
        // null.
        return 0;
    }

    @Override
    public int updateRemotePatients(ObjectstateObject order, List<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "updateRemotePatients");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpBackgroundTask task = new DpBackgroundTask(order);
                DpUpdateRemotePatients object = new DpUpdateRemotePatients(order);

                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                if (CollectionUtils.isNotEmpty(requests)) {
                    Map<String, DpRemotePatient> dpRemotePatients = new HashMap<>();
                    // first all RemotePatients
                    for (ObjectstateObject request : requests) {
                        if (HostActionType.RemotePatient.getName().equalsIgnoreCase(request.getObjectName())) {
                            DpRemotePatient dpRemotePatient = new DpRemotePatient(request);
                            dpRemotePatient.validateBeforeRemoteSync();
                            dpRemotePatients.put(dpRemotePatient.getObjectId(), dpRemotePatient);
                        }
                    }
                    
                    boolean useCdpBridge = CdpAdapter.useCdpBridge(institutionUid);

                    for (ObjectstateObject request : requests) {
                        if (HostActionType.Patient.getName().equalsIgnoreCase(request.getObjectName())) {
                            DpPatient dpPatient = new DpPatient();
                            dpPatient.fromObjectstateObject(request);
                            if (StringUtils.isNotEmpty(dpPatient.getParentId())) {
                                DpRemotePatient dpRemotePatient = dpRemotePatients.get(dpPatient.getParentId());
                                if (dpRemotePatient != null) {
                                    // check proStorage details only if not deleted
                                    if (!"delete".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                                        int iError = validateProStoragePatient(dpSession, dpPatient, dpRemotePatient.getPatientAisId(), useCdpBridge);
                                        if (iError != 0) {
                                            return iError;
                                        }
                                    }
                                    dpRemotePatient.setPatient(dpPatient);
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(dpRemotePatients.values())) {
                        task.setBackgroundTaskId(getClientApi(dpSession).updateRemotePatients(institutionUid, 
                        		new ArrayList<DpRemotePatient>(dpRemotePatients.values()), false,false));
                        dpRemotePatients.clear();
                    } else {
                        log.info("Empty list of patients. Cannot process update remote patients!");
                    }
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateRemotePatients");
        }
    }

    private int validateProStoragePatient(DpSession dpSession, DpPatient dpPatient, String patientAisId, boolean ignoreValidateDayOfBirth) {
        List<String> validationErrors = new ArrayList<>();
        if (dpPatient == null) {
            validationErrors.add("Object patient is missing. Please take care of case-sensitive Json keys!");
        } else {
            try {
                if (!ignoreValidateDayOfBirth) {
                    ValidateTools.checkDayOfBirth(dpPatient.getBirthday().getDpDate());
                }
            } catch (Exception exn) {
                validationErrors.add(exn.getLocalizedMessage() + " (patientAisId:" + patientAisId + ")");
            }

            if (StringUtils.isEmpty(StringUtils.trim(dpPatient.getFirstName()))) {
                validationErrors.add("firstName is missing for patientAisId:" + patientAisId);
            }
            if (StringUtils.isEmpty(StringUtils.trim(dpPatient.getLastName()))) {
                validationErrors.add("lastName is missing for patientAisId:" + patientAisId);
            }

        }
        if (CollectionUtils.isNotEmpty(validationErrors)) {
            String validationError = ClientEntity.toErrorString(validationErrors);
            return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
        }
        return 0;
    }

    @Override
    public int synchronizeRemotePatients(ObjectstateObject order, List<ObjectstateObject> requests, IDocPortalReply reply) {
        Trace.enter(log, "synchronizeRemotePatients");
        File file = null;
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
            	long t1 = System.currentTimeMillis();
                List<DpRemotePatient> remotePatients = new ArrayList<>();
                DpSynchronizeRemotePatients object = new DpSynchronizeRemotePatients(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                boolean useCdpBridge = getClientApi(dpSession).useCdpBridge(institutionUid);
                ArrayList<DpRemotePatient> failedPatients = new ArrayList<>();
                if (StringUtils.isNotEmpty(object.getRemotePatientFile())) {
                    file = new File(object.getRemotePatientFile());
                    if (!file.exists()) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "File " + object.getRemotePatientFile() + " doesn't exists!");
                    }
                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    Collection<DpRemotePatient> parsedRemotePatients = mapper.readValue(file, mapper.getTypeFactory().constructCollectionType
                            (ArrayList.class, DpRemotePatient.class));
                    for (DpRemotePatient parsedRemotePatient : parsedRemotePatients) {
                        if (!StringUtils.equalsIgnoreCase(parsedRemotePatient.getSyncStatus(), "delete")) {
                            parsedRemotePatient.validateBeforeRemoteSync();

                            int iError = validateProStoragePatient(dpSession, parsedRemotePatient.getPatient(), parsedRemotePatient.getPatientAisId(), useCdpBridge);

                            if (iError == 0) {
                                remotePatients.add(parsedRemotePatient);
                            } else {
                                parsedRemotePatient.setSyncStatus("failed");
                                failedPatients.add(parsedRemotePatient);
                            }
                        } else {
                            remotePatients.add(parsedRemotePatient);
                        }
                    }
                } else if (CollectionUtils.isNotEmpty(requests)) {

                	Map<String, DpRemotePatient> dpAisPatientsMap = new HashMap<>();
                	// first all RemotePatients
                	for (ObjectstateObject request : requests) {
                		if (HostActionType.RemotePatient.getName().equalsIgnoreCase(request.getObjectName())) {
                			DpRemotePatient dpAisPatient = new DpRemotePatient(request);
                			dpAisPatient.validateBeforeRemoteSync();

                			dpAisPatientsMap.put(dpAisPatient.getObjectId(), dpAisPatient);

                		}
                	}
                	log.debug("synchronizeRemotePatients.validateBeforeRemoteSync  took {} ms", System.currentTimeMillis() - t1);
                	t1 = System.currentTimeMillis();

                	for (ObjectstateObject request : requests) {
                		if (HostActionType.Patient.getName().equalsIgnoreCase(request.getObjectName())) {
                			DpPatient dpPatient = new DpPatient();
                			dpPatient.fromObjectstateObject(request);

                			if (StringUtils.isNotEmpty(dpPatient.getParentId())) {
                				DpRemotePatient dpAisPatient = dpAisPatientsMap.get(dpPatient.getParentId());
                				// check proStorage details only if not deleted
                				if (dpAisPatient != null && !"delete".equalsIgnoreCase(dpAisPatient.getSyncStatus())) {
                					int iError =  validateProStoragePatient(dpSession, dpPatient, dpAisPatient.getPatientAisId(), useCdpBridge);
                					dpAisPatient.setPatient(dpPatient);
                					if (iError != 0) {
                						dpAisPatient.setSyncStatus("failed");
                						failedPatients.add(dpAisPatient);
                						dpAisPatientsMap.remove(dpPatient.getParentId());
                					}
                				}
                			}                			
                		}
                	}
                	remotePatients.addAll(dpAisPatientsMap.values());

                	if (CollectionUtils.isNotEmpty(dpAisPatientsMap.values())) {
                		dpAisPatientsMap.clear();
                	}
                }

                StringBuffer taskExecuterLogId = new StringBuffer();
                Collection<DpRemotePatient> changedPatients;
                
          		if (CdpAdapter.useCdpBridge(institutionUid)){
          			if (StringUtils.isEmpty(object.getRemotePatientFile())) {
          				object.setAisPatients(remotePatients);
              		}
                	changedPatients = CdpAdapter.cdpSynchronizeRemotePatients(institutionUid, object);

          		}else{
                	log.debug("synchronizeRemotePatients.validateProStoragePatient  took {} ms", System.currentTimeMillis() - t1);
                	t1 = System.currentTimeMillis();
                	changedPatients = getClientApi(dpSession).synchronizeRemotePatients(institutionUid, new ArrayList<>(remotePatients), 
                			(object.getLastSyncDate() != null && !object.getLastSyncDate().isEmpty()) ? object.getLastSyncDate().getDateTime() : null,
                					object.getAllPatients(), object.getHideProgressBar(), taskExecuterLogId);
                	log.debug("synchronizeRemotePatients.executeSynchronizeRemotePatients  took {} ms", System.currentTimeMillis() - t1);
                }
                int count= 0;
                if (changedPatients != null){
                	count = changedPatients.size();
                }
            	log.debug("Find {} changed patients.", count);                
                List<ObjectstateObject> patList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(changedPatients)) {
                	patList = fromDpRemotePatients(object, changedPatients);
                }

                if (CollectionUtils.isNotEmpty(failedPatients)) {
                    log.warn(StringTools.formatMessage("{0} patients could not be synchronized due to errors in the master data and will be returned with 'syncStatus=failed' to the AIS.", failedPatients.size()));
                    patList.addAll(fromDpRemotePatients(object, failedPatients));
                }
                
                DpRemotePatients receipts = new DpRemotePatients(OnlyOutgoingActionType.RemotePatients);
                receipts.setObjectId(order.getObjectId());
                receipts.setRemotePatients(patList);
                
                if (StringUtils.isNotEmpty(taskExecuterLogId.toString())) {
                	receipts.setBackgroundTaskId(taskExecuterLogId.toString());
                }
                
                List<ObjectstateObject> results = receipts.createObjectStateObjects(receipts, "save");
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            // delete file if not in development mode
            if (!VxClient.isDevelopmentVersion() && (file != null) && file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeRemotePatients");
        }
    }

    private List<ObjectstateObject> fromDpRemotePatients(DocPortalEntity orderObject, Collection<DpRemotePatient> changedPatients) {
        List<ObjectstateObject> results = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(changedPatients)) {
            for (DpRemotePatient dpRemotePatient : changedPatients) {
                String remoteObjectId = UUID.randomUUID().toString();
                ObjectstateObject dpRemoteObject = dpRemotePatient.toObjectstateObject(remoteObjectId, orderObject.getOriginId(), "change");
                dpRemoteObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                addToResults(results, dpRemoteObject);

                ObjectstateObject patientObject = dpRemotePatient.getPatient().toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "change");
                patientObject.setParentObject(dpRemoteObject.getObjectName(), remoteObjectId);
                results.add(patientObject);
            }
        }
        return results;
    }
	
    private void addToResults(List<ObjectstateObject> results,ObjectstateObject object) {
		   results.add(object);
     
	}

    @Override
    public int sendNotification(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {        
    	Trace.enter(log, "sendNotification");
    	try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }        	
        	try {
        		UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
        				ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        		DpSendNotification notificationObject = new DpSendNotification(order);
                NotificationType notificationType;
                try {
                    notificationType = NotificationType.valueOf(StringUtils.upperCase(notificationObject.getType()));
                } catch (Exception exn) {
                    throw new ClientException(ClientErrorType.ILLEGAL_NOTIFICATION_TYPE, notificationObject.getType());
                }

                Map<String, List<String>> params = new HashMap<>();
                if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.DCM_RECALL.getName())) {
                    params = getRecallNotificationParams(order, notificationObject);
                    notificationObject.setBackgroundTaskId(getClientApi(dpSession).sendNotification(institutionUid, notificationType, params));
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.RECALL.getName())) {
                    // RECALL
                    if (CollectionUtils.isNotEmpty(requests)) {
                        DpRecall recallObject = new DpRecall();
                        for (ObjectstateObject objectstateObject : requests) {
                            if (HostActionType.Recall.getName().equalsIgnoreCase(objectstateObject.getObjectName())) {
                                recallObject.fromObjectstateObject(objectstateObject);
                                notificationObject.setRecallId(recallObject.getRecallId());
                                notificationObject.setRecipient(recallObject.getRecipient());
                                params = getRecallNotificationParams(order, notificationObject);
                                params.put("recallid", Collections.singletonList(recallObject.getRecallId()));
                                params.put("recipient", Collections.singletonList(recallObject.getRecipient()));
                            }
                        }
                        notificationObject.setBackgroundTaskId(getClientApi(dpSession).sendNotification(institutionUid, notificationType, params));
                    }
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.ONBOARDING.getName())) {
                    // *********** ONBOARDING
                    DpPatient dpPatient = null;
                    DpOnBoarding dpOnBoarding = null;
                    for (ObjectstateObject request : requests) {
                        if (StringUtils.equalsIgnoreCase(request.getObjectName(), HostActionType.OnBoarding.getName())) {
                            dpOnBoarding = new DpOnBoarding(request);
                            if (StringUtils.isNotEmpty(dpOnBoarding.getPatientId())) {
                                ObjectstateObject patientObjectData = DocPortal.getInstance().getObjectData(HostActionType.Patient.getName(), dpOnBoarding.getPatientId(),
                                        dpSession.getHostId());
                                if (patientObjectData != null) {
                                    dpPatient = new DpPatient();
                                    dpPatient.fromObjectstateObject(patientObjectData);
                                    break;
                                }
                            }
                        }
                    }
                    if (dpOnBoarding == null) {
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing object OnBoarding!");
                    }

                    if (dpPatient == null) {
                        // Patient extracted as single object. Not attached as ObjectstateObject to OnBoarding
                        for (ObjectstateObject request : requests) {
                            if (StringUtils.equalsIgnoreCase(request.getObjectName(), HostActionType.Patient.getName())) {
                                dpPatient = new DpPatient();
                                dpPatient.fromObjectstateObject(request);
                                break;
                            }
                        }
                    }

                    if (dpPatient == null) {
                        throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA, NotificationType.ONBOARDING.getName());
                    }

                    com.jalmenex.life.shared.cdm.Patient patient = dpPatient.toPatient();

                    if (patient.getPersonalData() == null) {
                        throw new ClientException(ClientErrorType.MISSING_ARGUMENTS, "Patient data");
                    }

                    NotificationChannel notificationChannel;
                    try {
                        notificationChannel = NotificationChannel.valueOf(StringUtils.upperCase(dpOnBoarding.getOnBoardingType()));
                    } catch (Exception exn) {
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "OnBoardingType");
                    }
                    if (StringUtils.isEmpty(dpOnBoarding.getAisToken())) {
                        // no token from the AIS, so create one here
                        dpOnBoarding.setAisToken(UUID.randomUUID().toString());
                    }

                    String context = "LIFE_MEDICAL_DATA";
                    if (StringUtils.isNotEmpty(dpOnBoarding.getContext())) {
                        context = StringUtils.upperCase(dpOnBoarding.getContext());
                    }
                    
                    if(!notificationChannel.equals(NotificationChannel.SMS)){
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "OnBoardingType");                    	
                    }                    
                    notificationObject.setBackgroundTaskId
                            (getClientApi(dpSession).sendInvitation(institutionUid, notificationChannel, context, patient.getPersonalData(),
                                    dpOnBoarding.getAisToken(), dpPatient.getVxPatientId()));
                    notificationObject.setToken(dpOnBoarding.getAisToken());
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.RECALL_EXTENDED.getName())) {
                    throw new ClientException(ClientErrorType.FUNCTION_NOT_IMPLEMENTED_YET, notificationObject.getType());

                } else {
                    throw new ClientException(ClientErrorType.ILLEGAL_NOTIFICATION_TYPE, notificationObject.getType());
                }

                reply.sendReply2DocPortal(notificationObject.toObjectstateObject(notificationObject.getObjectId(), notificationObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException clientException) {
            return clientException.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "sendNotification");
        }
    }

    /**
     * Liefert die Recall/Notification Parameter
     *
     * @param order ObjectstateObject mit den Parametern in den Properties
     * @param request DpSendNotification
     * @return Map mit allen Parametern, Name (klein geschrieben) als Schluessel
     * @throws ClientException
     */
    private Map<String, List<String>> getRecallNotificationParams( final ObjectstateObject order, final DpSendNotification request ) throws ClientException
    {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        // Only recall notifications (DCM_RECALL or RECALL, case-insensitive) are checked for a
        // recall ID and a recipient UUID. Other types go straight to copying the order properties.
        if( StringUtils.equalsIgnoreCase(request.getType(), NotificationType.DCM_RECALL.getName()) || StringUtils.equalsIgnoreCase(request.getType(), NotificationType.RECALL.getName()) )
        {
            if( StringUtils.isEmpty(request.getRecallId()))
            {
                throw new ClientException(ClientErrorType.MISSING_NOTIFICATION_CONTENT, request.getRecallId());
            }
            // A missing or malformed recipient throws a ClientException with the patient error
            // types, so an invalid recipient never reaches the property copy.
            final UUID patientUid = ValidateTools.parseVxUid(request.getRecipient(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
            String recipient = patientUid.toString();
            if( StringUtils.isEmpty(recipient) )
            {
                throw new ClientException(ClientErrorType.MISSING_NOTIFICATION_RECIPIENT, recipient);
            }

        }
        // Properties mit uebernehmen
        final Set<String> objectPropertyNames = order.getObjectPropertyNames();
        // Property names are lower-cased before use as keys, so names that differ only in case
        // share one list. For example, "Foo"=a and "foo"=b give "foo" -> [a, b]. With no
        // properties on the order, the map is empty.
        for( String key : objectPropertyNames )
        {
            List<String> objectPropertyValues = order.getObjectPropertyValues(key);
            for( String param : objectPropertyValues )
            {
                List<String> values = params.get( StringUtils.lowerCase( key ) );
                if (values == null)
                    values = new ArrayList<>();

                values.add( param );
                params.put( StringUtils.lowerCase( key ), values );
            }
        }
        return params;
    }

    /**
     * e-invoice
     *
     * @param order ObjectstateObject mit den Invoice Daten
     * @return Ergebnis aus Invoice Daten
     */
    public int getEsInvoices( final ObjectstateObject order, final DpNothingCfReply<DpInvoiceTest> reply )
    {
        Trace.enter(log, "getEsInvoices");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpInvoiceTest orderObject = new DpInvoiceTest(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final OfficeModel office = OfficeModel.getInstance(institutionUid);
                    final Institution serverData = office.findInstitutionByUid(institutionUid);

                    // Institution abspeichern
                    Database.getInstance().getInstitutionDao().update( serverData );

                    final String vxPatientUid = orderObject.getVxPatientUid();

                    // Check VxPatientId parameter
                    ValidateTools.parseVxUid( vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,ClientErrorType.INVALID_PATIENT_ID);
                    final IClientApi api = getClientApi( dpSession );
                    api.getEsInvoices( institutionUid.toString(), vxPatientUid, orderObject.getYearOfInvoice(), orderObject.getInvoiceNumber() );
                }
                catch( final Exception exn )
                {

                    // Any failure inside the request body, including a ClientException from UUID
                    // validation, is reported through the session. The outer catch only sees
                    // failures from the session lookup itself.
                    return dpSession.error( exn );
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            // The error enum's ordinal is the return code, so reordering ClientErrorType constants
            // changes the codes the DocPortal side receives.
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getEsInvoices");
        }
    }

    /**
     * Legt einen neuen Pro-User an
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis des Anlegens des Pro-User
     */
    @Override
    public int createProUser( ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply )
    {
        Trace.enter(log, "createProUser");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpCreateProUser request = new DpCreateProUser(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final DpProUser dpProUser = new DpProUser( );
                    // Objects are matched by name, ignoring case. Names other than ProUser and
                    // Employee are ignored. Each ProUser object is applied to the same instance,
                    // so later ones overwrite earlier fields, and the last Employee object wins.
                    for( ObjectstateObject objectstateObject : objects )
                    {
                        if( HostActionType.ProUser.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.fromObjectstateObject( objectstateObject );
                        }
                        else if( HostActionType.Employee.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.setEmployee( new DpEmployee( objectstateObject ) );
                        }
                    }
                    final IClientApi api = getClientApi( dpSession );
                    // The user is created before the reply is sent. If sending the reply fails, an
                    // error code is returned even though the user already exists.
                    String proUserId = api.createProUser( institutionUid, dpProUser.toProUser(), dpProUser.getPassword(), request.isSkipNotification(), dpProUser.getRoles() );
                    request.setProUserId( proUserId );
                    // The reply echoes the request with the ID of the new user in state "save".
                    reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "createProUser");
        }
    }

    /**
     * Bringt einen Pro-User fuer Institution auf Aktiv
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung des Pro-User fuer Institution auf Aktiv
     */
    @Override
    public int activateProUserForInstitution( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "activateProUserForInstitution");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUserActivation orderObject = new DpProUserActivation(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final ProUser user = api.activateProUserForInstitution( institutionUid, orderObject.getProUserId() );
                    final List<ObjectstateObject> results = new ArrayList<>( );
                    // This fills results with the reply objects for the activated user. When
                    // nothing is added, the original order is echoed back with its own state.
                    DpProUser.createDpProUser( orderObject, institutionUid.toString(), user, results );

                    if( CollectionUtils.isNotEmpty( results ) )
                    {
                        DocPortalEntity.addPartAnnotationAndSendReply( results, reply );
                    }
                    else
                    {
                        reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "activateProUserForInstitution");
        }
    }

    /**
     * Aendert Pro-User-Daten
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung des Pro-User
     */
    @Override
    public int updateProUser(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updateProUser");
        try
        {
            DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpUpdateProUser request = new DpUpdateProUser(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final DpProUser dpProUser = new DpProUser( );
                    // This uses the same matching as createProUser: ProUser objects overwrite each
                    // other's fields on one instance, the last Employee object wins, and other
                    // names are skipped.
                    for( ObjectstateObject objectstateObject : objects )
                    {
                        if( HostActionType.ProUser.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.fromObjectstateObject( objectstateObject );
                        }
                        else if( HostActionType.Employee.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.setEmployee( new DpEmployee( objectstateObject ) );
                        }
                    }
                    final IClientApi api = getClientApi( dpSession );
                    // A new user name and new password from the request are passed alongside the
                    // user data; the returned ID is put into the reply.
                    String proUserId = api.updateProUser( institutionUid, dpProUser.toProUser(), dpProUser.getPassword(), dpProUser.getRoles(), request.getNewUserName(), request.getNewPassword() );
                    request.setProUserId( proUserId );
                    reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "updateProUser");
        }
    }

    /**
     * Liefert Liste mit allen Pro-User-Rollen der Institution
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis mit allen Pro-User-Rollen der Institution
     */
    @Override
    public int getProUserRoles( ObjectstateObject order, DpProUserRolesCfReply reply )
    {
        Trace.enter(log, "getProUserRoles");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUserRoles orderObject = new DpProUserRoles(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final Collection<ProUserRole> results = api.findProUserRolesOfInstitution( institutionUid, null );
                    // Roles are set only when the institution has any. Otherwise the reply goes
                    // out with the order's own role data unchanged.
                    if( CollectionUtils.isNotEmpty( results ) )
                    {
                        final List<String> roles = new ArrayList<>( results.size() );
                        for( final ProUserRole proUserRole : results )
                        {
                            roles.add( proUserRole.getName() );
                        }
                        orderObject.setRoles( roles );
                    }
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getProUserRoles");
        }
    }

    /**
     * Liefert Liste mit allen Pro-Usern der Institution
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis mit allen Pro-Usern der Institution
     */
    @Override
    public int getProUsers( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "getProUsers");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUsers orderObject = new DpProUsers(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final Collection<ProUser> users = api.findProUsersOfInstitution( institutionUid );
                    // Each user becomes one or more reply objects. An empty institution gives an
                    // empty list, and then the order itself is echoed back.
                    final List<ObjectstateObject> results = orderObject.createProUserList( orderObject, users, institutionUid.toString() );
                    if( CollectionUtils.isNotEmpty(results) )
                    {
                        DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                    }
                    else
                    {
                        reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getProUsers");
        }
    }

    /**
     * Setzt die ProUserAllowance/Rechte fuer den entsprechenden ProUser
     *
     * @param request ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung der ProUserAllowance/Rechte fuer den entsprechenden ProUser
     */
    @Override
    public int setProUserAllowance( final ObjectstateObject
                                            request, final List<ObjectstateObject> allowanceObjects, final IDocPortalReply reply )
    {
        Trace.enter(log, "setProUserAllowance");
        try
        {
            final DpSession dpSession = getSession(request);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpSetProUserAllowance orderObject = new DpSetProUserAllowance(request);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, request), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // The allowance objects are turned into allowances on the order object first.
                    // Every pro-user ID is then checked before any mapping, so one missing or
                    // malformed ID rejects the whole batch before the client API is called.
                    orderObject.createProUserAllowances( allowanceObjects );
                    for( final DpProUserAllowance proUserAllowance : orderObject.getProUserAllowances() )
                    {
                        ValidateTools.parseVxUid(proUserAllowance.getProUserId(), ClientErrorType.MISSING_PROUSER_ID, ClientErrorType.INVALID_PROUSER_ID);
                    }

                    final List<ProUserAllowance> list = new ArrayList<>();

                    for( final DpProUserAllowance proUserAllowance : orderObject.getProUserAllowances() )
                    {
                        list.add( proUserAllowance.map() );
                    }
                    final DpBackgroundTask task = new DpBackgroundTask( request );

                    final IClientApi api = getClientApi( dpSession );
                    // The API call returns the ID of a background task, not the result of the
                    // change. The reply carries that ID so its progress can be queried later
                    // through getDispatchStatus.
                    task.setBackgroundTaskId( api.setProUserAllowance( institutionUid, list ) );

                    reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "setProUserAllowance");
        }
    }

    /**
     * Loescht den Pro-User aus der Institution.
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis fuer das Loeschen eines Pro-User aus der Institution
     */
    @Override
    public int deleteProUser( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "deleteProUser");
        try
        {
            DocPortalEntity orderObject = new DocPortalEntity(HostActionType.DeleteProUser);
            // The entity is mapped before the session lookup, so a mapping failure ends up in the
            // outer catch as a plain error code rather than a session error.
            orderObject.mapDpEntity(order);
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpDeleteProUser object = new DpDeleteProUser( order );
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // The pro-user ID is checked before the delete call, so a missing or malformed
                    // ID never reaches the client API.
                    ValidateTools.parseVxUid(object.getProUserId(), ClientErrorType.MISSING_PROUSER_ID, ClientErrorType.INVALID_PROUSER_ID);
                    final IClientApi api = getClientApi( dpSession );
                    api.deleteProUser( institutionUid, object.getProUserId() );
                    // The reply uses state "delete" so the DocPortal side removes its copy of the
                    // user.
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "delete"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "deleteProUser");
        }
    }

    /**
     * Prueft den Benutzernamen, ob bereites vergeben oder schon vorhanden ist
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Pruefung des Benutzernamens
     */
    @Override
    public int verifyProUserName( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "verifyProUserName");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpVerifyProUserName orderObject = new DpVerifyProUserName(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final IClientApi api = getClientApi( dpSession );
                    // The reply content comes from the API result, but its object and origin IDs
                    // are taken from the incoming order so the answer can be matched to the
                    // request.
                    final DpVerifyProUserName result = api.verifyProUserName( institutionUid, orderObject.getUserName(), orderObject.getPassword() );

                    reply.sendReply2DocPortal(result.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "verifyProUserName");
        }
    }

    /**
     * Determines the supported medical data types.
     * @param originId the Origin Id
     * @param origin the origin
     */
    public void determineSupportedMedicalData(final String originId, final String origin) {
        // This only passes the origin ID and origin on to the supported medical data handler.
        DpSupportedMedicalData.pushRequestSupportedMedicalData(originId, origin);
    }

    /**
     * Delete patient from local database.
     *
     * @param order ObjectstateObject containing the patient to delete.
     * @return {@link ClientErrorType#ILLEGAL_SESSION_ID} if no valid session could be
     * found, otherwise the result of the session. For more information about the
     * error type, {@link ClientException}.
     */
    public int deleteLocalPatient(ObjectstateObject  order) {

        Trace.enter(log, "deleteLocalPatient");
        try {
            final DocPortalEntity orderObject = new DocPortalEntity(HostActionType.Patient);
            orderObject.mapDpEntity(order);
            final DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            } else {
                try {
                    // An object in state "change" may arrive without all its properties. It is
                    // completed first so that "vxpatientuid" can be read.
                    final ObjectstateObject patientObject = completeObjectStateObject(order);
                    final String vxPatientUid = patientObject.getObjectPropertyValue("vxpatientuid");
                    if (StringUtils.isNotEmpty(vxPatientUid)) {
                        try {
                            // A UID that is not a valid UUID throws IllegalArgumentException here.
                            // That is not an ElementNotFoundException, so it ends up in the
                            // session error handler.
                            final Patient patient = Database.getInstance().getPatientDao().findByVxUid(UUID.fromString(vxPatientUid));
                            if (patient != null) {
                                Database.getInstance().getPatientDao().delete(patient);
                                log.info("The Patient with objectId {} and vxPatientUid {} has been deleted from the local database successfully.", patientObject.getObjectId(), vxPatientUid);
                            }
                        } catch (ElementNotFoundException e) {
                            // Patient not found in local vitax database.
                            log.trace("The Patient with objectId {} and vxPatientUid {} is not stored in the local database.", patientObject.getObjectId(), vxPatientUid);
                        }
                    } else {
                        // Without a patient UID nothing is deleted, yet the method still reports
                        // ok.
                        log.trace("The Patient with objectId {} without vxPatientUid. The delete process does not continue.", patientObject.getObjectId());
                    }
                } catch (final Exception exn) {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        } catch (final ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteLocalPatient");
        }

    }

    /**
     * Liefert Dispatch-Status anhand ID
     *
     * @param order ObjectstateObject mit den Daten
     * @return Dispatch-Status anhand ID
     */
    @Override
    public int getDispatchStatus( final ObjectstateObject order, final IDocPortalReply reply )
    {
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpDispatchStatus request = new DpDispatchStatus( order );

                    final IClientApi api = getClientApi( dpSession );
                    // The status is looked up by background task ID alone; no working institution
                    // is resolved for this request.
                    final TaskExecuterLog result = api.getBackgroundTaskStatus( request.getBackgroundTaskId() );
                    request.taskExecuterLog2DispatchStatus(result, request.getBackgroundTaskId() );

                    // Each status reply gets a freshly generated object ID instead of the
                    // request's ID, so repeated queries never overwrite one another on the
                    // DocPortal side.
                    reply.sendReply2DocPortal(request.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
    }

    /**
     * Check, if the object status is not delete and the object does not have all properties.
     * In that case, the object will be completed by requesting the data.
     * @param input object to check
     * @return completed object or same, if no additional data found
     */
    private ObjectstateObject completeObjectStateObject(ObjectstateObject input) {
        // Only objects in state "change" that lack the "assist::completeobject" annotation are
        // fetched again; objects in every other state, and annotated ones, are returned unchanged.
        if ("change".equalsIgnoreCase(input.getObjectState())
                && input.getObjectAnnotationValue("assist::completeobject") == null) {
            // When the lookup yields null, the incomplete input object is returned and the caller
            // works with whatever properties it already has.
            final ObjectstateObject newObject = DocPortal.getInstance().getObjectData(input);
            if (newObject != null && !"delete".equalsIgnoreCase(input.getObjectState())) {
                // The fetched object takes over the state of the incoming object, so callers still
                // see "change" and not the state the lookup reported.
                newObject.setObjectState(input.getObjectState());
                return newObject;
            }
        }
        return input;
    }

    @Override
    public int getElViUserStatus(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "getElViUserStatus");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                // With no session there is nothing to report the error through, so the bare
                // ordinal is returned and no reply is sent.
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpElViUserStatus desc = new DpElViUserStatus(container);
                // The working institution uid must be present and parseable as a UUID. Otherwise
                // MISSING_INSTITUTION_ID or INVALID_INSTITUTION_ID ends the request through the
                // inner catch.
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                // Called for its check, with MISSING_PHYSICIAN_EXID as the error type. The parsed
                // value is not kept; the raw physician id from the request is what gets passed on.
                ValidateTools.parseExistingId(desc.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final ElViUserInformationState elViUserInformationState = getClientApi(session).checkElViUserStatus(institutionUid, desc.getPhysicianId());
                desc.setStatusType(ElViUserStatusType.mapStatus(elViUserInformationState));
                docPortalReply.sendReply2DocPortal(desc
                        .toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getElViUserStatus");
        }
    }

    @Override
    public int createElViUser(ObjectstateObject container, List<ObjectstateObject> objects,
                              IDocPortalReply docPortalReply) {
        Trace.enter(log, "createElViUser");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpCreateElViUser desc = new DpCreateElViUser(container);
                final DpElViUser elViUser = new DpElViUser();
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(desc.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                // Matching is by object name, ignoring case. If several objects match, each
                // overwrites the last, so the last one wins. If none match, the user keeps its
                // default state and is still sent.
                for (ObjectstateObject os : objects) {
                    if (HostActionType.ElViUser.getName().equalsIgnoreCase(os.getObjectName())) {
                        elViUser.fromObjectstateObject(os);
                    }
                }
                final ElViCreateUserResponse response = getClientApi(session).createElViUser(institutionUid,
                        desc.getPhysicianId(),
                        elViUser.toElViUserRequest());
                // A null response still produces a reply, with user id, vendor username, status
                // and token left unset.
                if (response != null) {
                    desc.setUserId(response.getUserId());
                    desc.setUsernameAtVendor(response.getUsernameAtVendor());
                    desc.setStatusType(ElViUserStatusType.mapStatus(response.getState()));
                    desc.setClientAPIToken(response.getClientAPIToken());
                }
                docPortalReply.sendReply2DocPortal(desc
                        .toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "createElViUser");
        }
    }

    @Override
    public int requestOnlinePayment(ObjectstateObject container, List<ObjectstateObject> objects,
                                    IDocPortalReply docPortalReply) {
        Trace.enter(log, "requestOnlinePayment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpRequestOnlinePayment desc = new DpRequestOnlinePayment(container);
                // The price is validated before the institution lookup and the remote call. An
                // invalid amount fails without contacting the server.
                desc.validatePrice();
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                // Same selection rule as elsewhere: the last object named like AppointmentReceipt,
                // ignoring case, fills the receipt. With none, the receipt is converted in its
                // default state.
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                final DpBackgroundTask backgroundTask = new DpBackgroundTask(container);
                backgroundTask.setBackgroundTaskId(getClientApi(session)
                        .requestOnlinePayment(institutionUid, appointmentDpo, desc.getAmount(), desc.getCurrency(), desc.getPaymentDescription()));

                // The reply carries the background task id returned by the request, keyed with the
                // request's object and origin ids.
                docPortalReply.sendReply2DocPortal(backgroundTask.toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "requestOnlinePayment");
        }
    }

    @Override
    public int cancelOnlinePayment(ObjectstateObject container, List<ObjectstateObject> objects,
                                   IDocPortalReply docPortalReply) {
        Trace.enter(log, "cancelOnlinePayment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpCancelOnlinePayment desc = new DpCancelOnlinePayment(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                // The cancelled flag is whatever the remote call returns.
                desc.setCancelled(getClientApi(session)
                        .cancelOnlinePayment(institutionUid, appointmentDpo, desc.getCancellationReason()));

                docPortalReply.sendReply2DocPortal(desc.toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelOnlinePayment");
        }
    }

    @Override
    public int getPaymentStatus(ObjectstateObject container, List<ObjectstateObject> objects,
                                IDocPortalReply docPortalReply) {
        Trace.enter(log, "getPaymentStatus");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpPaymentStatus paymentStatus = new DpPaymentStatus(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                final PaymentStatus status = getClientApi(session).getPaymentStatus(institutionUid, appointmentDpo);

                // "UNKNOWN" is sent when the server returns no status. Otherwise the reply carries
                // the enum constant name, so renaming a PaymentStatus constant changes the reply
                // value.
                paymentStatus.setStatusType("UNKNOWN");
                if (status != null) {
                    paymentStatus.setStatusType(status.name());
                }

                docPortalReply.sendReply2DocPortal(paymentStatus.toObjectstateObject(paymentStatus.getObjectId(), paymentStatus.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getPaymentStatus");
        }
    }

    @Override
    public int stripeAccountAuthorization(ObjectstateObject container,
                                          IDocPortalReply docPortalReply) {
        Trace.enter(log, "stripeAccountAuthorization");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpAccountAuthorizationResponse authorizationResponse = new DpAccountAuthorizationResponse(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(authorizationResponse.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final AccountAuthorizationResponse response = getClientApi(session).stripeAccountAuthorization(institutionUid, authorizationResponse.getPhysicianId());

                // A null response leaves all authorization fields unset, but the reply is still
                // sent.
                if (response != null) {
                    authorizationResponse.setClient_id(response.getClient_id());
                    authorizationResponse.setRedirect_uri(response.getRedirect_uri());
                    authorizationResponse.setResponse_type(response.getResponse_type());
                    authorizationResponse.setScope(response.getScope());
                    authorizationResponse.setState(response.getState());
                }
                docPortalReply.sendReply2DocPortal(authorizationResponse
                        .toObjectstateObject(authorizationResponse.getObjectId(), authorizationResponse.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "stripeAccountAuthorization");
        }
    }

    @Override
    public int disconnectStripeAccount(ObjectstateObject container,
                                       IDocPortalReply docPortalReply) {
        Trace.enter(log, "disconnectStripeAccount");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpDisconnectStripeAccount disconnectStripeAccount = new DpDisconnectStripeAccount(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(disconnectStripeAccount.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final String response = getClientApi(session).disconnectStripeAccount(institutionUid, disconnectStripeAccount.getPhysicianId());
                // Disconnected is set only for a non-empty response. A null or empty string leaves
                // the flag at its default.
                if (StringUtils.isNotEmpty(response)) {
                    disconnectStripeAccount.setDisconnected(true);
                }
                docPortalReply.sendReply2DocPortal(disconnectStripeAccount
                        .toObjectstateObject(disconnectStripeAccount.getObjectId(), disconnectStripeAccount.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "disconnectStripeAccount");
        }
    }

    @Override
    public int getExternalAppointments(ObjectstateObject container,
                                       IDocPortalReply docPortalReply) {
        Trace.enter(log, "getExternalAppointments");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpGetExternalAppointments externalAppointments = new DpGetExternalAppointments(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                Calendar fromDate = null;
                Calendar toDate = null;
                // An empty from date is passed on as null, leaving the lower bound to the remote
                // call.
                if (DpDateTime.isNotEmpty(externalAppointments.getFromDate())) {
                    fromDate = externalAppointments.getFromDate().getCalendar();
                }
                // An empty to date defaults to the current time, so the range never ends past now
                // unless a date is given.
                if (DpDateTime.isNotEmpty(externalAppointments.getToDate())) {
                    toDate = externalAppointments.getToDate().getCalendar();
                } else {
                    toDate = Calendar.getInstance();
                }

                log.trace("fromDate - {}", fromDate != null ? fromDate.getTime() : null);
                log.trace("toDate - {}", toDate != null ? toDate.getTime() : null);
                // The appointments come back as a JSON string and are forwarded unparsed.
                final String appointmentsAsJsonString = getClientApi(session).getExternalAppointments(
                        institutionUid, fromDate, toDate, externalAppointments.getPatientExtIds(), externalAppointments.getPracticeExtId(), externalAppointments.getRange());

                externalAppointments.setAppointmentsAsJsonString(appointmentsAsJsonString);

                docPortalReply.sendReply2DocPortal(externalAppointments
                        .toObjectstateObject(externalAppointments.getObjectId(), externalAppointments.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getExternalAppointments");
        }
    }

    @Override
    public int getRooms(ObjectstateObject container,
                        IDocPortalReply docPortalReply) {
        Trace.enter(log, "getRooms");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpGetRooms getRooms = new DpGetRooms(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The rooms JSON string is forwarded unparsed.
                final String roomsAsJsonString = getClientApi(session).getRooms(institutionUid);

                getRooms.setRoomsAsJsonString(roomsAsJsonString);

                docPortalReply.sendReply2DocPortal(getRooms.toObjectstateObject(getRooms.getObjectId(), getRooms.getOriginId(), "save"));

            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getRooms");
        }
    }

    @Override
    public int setWaitstateForAppointment(ObjectstateObject container,
                                          IDocPortalReply docPortalReply) {
        Trace.enter(log, "SetWaitstateForAppointment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpSetWaitstateForAppointment waitstateForAppointment = new DpSetWaitstateForAppointment(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The Boolean result is stored as is, including a null from the server.
                final Boolean result = getClientApi(session).setWaitStateForAppointment(institutionUid, waitstateForAppointment.getAppointmentId(), waitstateForAppointment
                        .getPatientExtId(), waitstateForAppointment.getPracticeExtId(), waitstateForAppointment.getWaitingState(), waitstateForAppointment.getWaitingList(), waitstateForAppointment.getWaitingComment());

                waitstateForAppointment.setSuccess(result);
                docPortalReply.sendReply2DocPortal(waitstateForAppointment.toObjectstateObject(waitstateForAppointment.getObjectId(), waitstateForAppointment.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "SetWaitstateForAppointment");
        }
    }

    @Override
    public int finishedProcess(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "finishedProcess");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpFinishedProcess finishedProcess = new DpFinishedProcess(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The net id defaults to the eservices network before it is checked. An empty net
                // id is therefore replaced rather than rejected, and MISSING_NET_ID can only come
                // from the check itself.
                finishedProcess.setNetId(StringUtils.defaultIfEmpty(finishedProcess.getNetId(), NetworkType.ESERVICES.getNetId()));
                ValidateTools.checkNetId(session.getSystemSpecification(), finishedProcess.getNetId(), MISSING_NET_ID, ILLEGAL_NETWORK);

                // The feature id and process id get the same treatment. The feature id is filled
                // with the cloud feature's id before checkFeatureId runs, and the process id falls
                // back to "Onboarding".
                finishedProcess.setFeatureId(StringUtils.defaultIfEmpty(finishedProcess.getFeatureId(), ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId()));
                ValidateTools.checkFeatureId(finishedProcess.getFeatureId());

                finishedProcess.setProcessId(StringUtils.defaultIfEmpty(finishedProcess.getProcessId(), "Onboarding"));

                // Runs only after the net id and feature id checks pass, so the remote call always
                // gets non-empty feature and process ids.
                final Boolean result = getClientApi(session).finishedProcess(institutionUid, finishedProcess.getFeatureId(), finishedProcess.getProcessId(), finishedProcess
                        .getInvokedMethods());

                finishedProcess.setSuccess(result);
                docPortalReply.sendReply2DocPortal(finishedProcess.toObjectstateObject(finishedProcess.getObjectId(), finishedProcess.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "finishedProcess");
        }
    }

    /**
     * a connection test, based on whether it is an eservices instance cdp instance is distinguished
     */
    @Override
    public int ping(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "ping");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpPing dpPing = new DpPing(container);
                // An empty context means the eservices network. Only a context equal, ignoring
                // case, to the cloud feature's id takes the health-check branch.
                dpPing.setContext(StringUtils.defaultIfEmpty(dpPing.getContext(), NetworkType.ESERVICES.getNetId()));
                if (ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId().equalsIgnoreCase(dpPing.getContext())) {
                    // The institution uid is required only for the cloud health check. The other
                    // branch pings without it.
                    final UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(session, container),
                            MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                    CdpAdapter.cdpGetHealthCheck(vxInstitutionUid);
                } else {
                    OfficeModel.getInstance(null).ping();
                }
                // Reached only if the health check or ping did not throw. A failed check produces
                // an error code and sends no reply, not a reply with connected false.
                dpPing.setConnected(true);
                docPortalReply.sendReply2DocPortal(dpPing.toObjectstateObject(dpPing.getObjectId(), dpPing.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "ping");
        }
    }
}

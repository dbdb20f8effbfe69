/*
 * Serves as the client-side entry point through which a calling practice system drives network
 * work: patient login by card or card substitute, registration of institutions, HCPs and patients
 * through Swing assistants, medical record upload and import, appointments, prescriptions,
 * invoices, messages, pro users and payments. Institutions, HCPs and patients are resolved through
 * the CacheManager caches first, falling back to the per-institution OfficeModel and then written
 * to the local Database. Institution, HCP and patient states are checked up front and turned into
 * typed ClientException or ClientRuntimeException errors before any work starts. Many calls do not
 * change remote data inline but queue a local or central background task and return its log id,
 * which getBackgroundTaskStatus can look up later. Two non-final instance fields carry
 * group-practice data from getGroupPraxisStatus to the eServices registration assistant, so that
 * status lookup must run before the assistant is built.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.exceptions.ElViException;
import com.jalmenex.life.appointment.exceptions.PhysicianNotFoundException;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.client.util.JsonValidator;
import com.jalmenex.life.common.dto.AccessType;
import com.jalmenex.life.common.dto.GrantedRight;
import com.jalmenex.life.common.dto.Severity;
import com.jalmenex.life.common.dto.VersionedObject;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.jsonmapping.JsonMapper;
import com.jalmenex.life.jsonmapping.JsonMappingFactory;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.onlinepayment.exceptions.StripeException;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.security.dto.PreLoginResult;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.eservices.api.SyncResults;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.ClientMode;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.ManageCalendarSynchronization;
import com.minetro.vitax.client.MessageCenterImpl;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.PatientRelationType;
import com.minetro.vitax.client.PushNotificationResponder;
import com.minetro.vitax.client.RemotePatientUtil;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.MdmRecordUploadAssistant;
import com.minetro.vitax.client.assistant.ReadCardAssistant;
import com.minetro.vitax.client.assistant.eServices.EServicesInstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.EServicesPatientRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.FeatureInstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.RestoreInstitutionKeyAssistant;
import com.minetro.vitax.client.assistant.eServices.RestoreInstitutionKeyUnknownUidAssistant;
import com.minetro.vitax.client.assistant.pharmacy.PharmacyCustomerRegistrationAssistant;
import com.minetro.vitax.client.assistant.pharmacy.PharmacyInstitutionRegistrationAssistant;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.AppointmentCheck;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.EsAdminUpdatePattern;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.UploadAllowedError;
import com.minetro.vitax.client.data.UploadAllowedStatus;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.data.docportal.ElViUserStatusType;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.platform.AppointmentMapper;
import com.minetro.vitax.client.data.platform.CalendarMapper;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.data.platform.ServerAppointmentConfiguration;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.fxAssistant.amk.customer.AmkCustomerCardSubstitute;
import com.minetro.vitax.client.fxAssistant.amk.customer.AmkCustomerRegistration;
import com.minetro.vitax.client.fxAssistant.amk.hcp.AmkHcpRegistration;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionRegistration;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientCardSubstitute;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientRegistration;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.AmkPharmacyRegistration;
import com.minetro.vitax.client.medical.api.AdHocMdoService;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.client.registration.HcpRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;
import com.minetro.vitax.client.registration.SilentInstitutionRegistrationSdk;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.AcceptAppointmentWishesTask;
import com.minetro.vitax.client.tasks.AdHocMdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.AdjustEsAppointmentTask;
import com.minetro.vitax.client.tasks.CancelEPrescriptionMdoTask;
import com.minetro.vitax.client.tasks.CancelEsInvoiceTask;
import com.minetro.vitax.client.tasks.ChangePracticeFlagTask;
import com.minetro.vitax.client.tasks.ConfirmQuestionnaireReceiptTask;
import com.minetro.vitax.client.tasks.CreateEsAppointmentsTask;
import com.minetro.vitax.client.tasks.CreateEsTimeLockSequencesTask;
import com.minetro.vitax.client.tasks.DeleteAdHocMdosTask;
import com.minetro.vitax.client.tasks.DeleteEsFindingsTask;
import com.minetro.vitax.client.tasks.DeleteMedicalDataTask;
import com.minetro.vitax.client.tasks.DpScanMedicationTask;
import com.minetro.vitax.client.tasks.EsInvoiceTask;
import com.minetro.vitax.client.tasks.FinishEsConsultationTask;
import com.minetro.vitax.client.tasks.MdmScanTask;
import com.minetro.vitax.client.tasks.MdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.ProcessEsAppointmentsTask;
import com.minetro.vitax.client.tasks.ProcessPrescriptionTask;
import com.minetro.vitax.client.tasks.RejectAppointmentWishesTask;
import com.minetro.vitax.client.tasks.RequestOnlinePaymentTask;
import com.minetro.vitax.client.tasks.SendNotificationTask;
import com.minetro.vitax.client.tasks.SendPatientMessageTask;
import com.minetro.vitax.client.tasks.SetPatientIdentifiedTask;
import com.minetro.vitax.client.tasks.SetProUserAllowanceTask;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.tasks.SingleMdmRecordTask;
import com.minetro.vitax.client.tasks.SingleMedicationPlanTask;
import com.minetro.vitax.client.tasks.SynchronizeAppointmentConfigurationTask;
import com.minetro.vitax.client.tasks.SynchronizeEsBookingConfigurationTSGBTGTask;
import com.minetro.vitax.client.tasks.SynchronizeEsOrderableDrugsTask;
import com.minetro.vitax.client.tasks.SynchronizeRemotePatientsTask;
import com.minetro.vitax.client.tasks.TaskActionType;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.tasks.UndoPatientIdentifiedTask;
import com.minetro.vitax.client.tasks.UpdateCalendarsTask;
import com.minetro.vitax.client.tasks.UpdateDpPhysicianIdentifierTask;
import com.minetro.vitax.client.tasks.UpdateDpPracticeTask;
import com.minetro.vitax.client.tasks.UpdateEsAdminTask;
import com.minetro.vitax.client.tasks.UpdateExtendedPhysicianTask;
import com.minetro.vitax.client.tasks.UpdateInstitutionTask;
import com.minetro.vitax.client.tasks.UpdateMatchingRequestTask;
import com.minetro.vitax.client.tasks.UpdateRemotePatientTask;
import com.minetro.vitax.client.tasks.UploadEsInvoiceExecuter;
import com.minetro.vitax.client.tasks.UploadEsInvoiceTask;
import com.minetro.vitax.client.tasks.params.UpdateExtendedPhysician;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.DispatchOrderUIFrame;
import com.minetro.vitax.client.ui.germany.MatchExistingPatientRegistration;
import com.minetro.vitax.client.ui.germany.MdmHealthRecordDialog;
import com.minetro.vitax.client.ui.germany.PreferencesDialog;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionRegistrationResultDialog;
import com.minetro.vitax.client.ui.germany.invoice.InvoiceDispatchHistoryDialog;
import com.minetro.vitax.client.ui.germany.message.MessageCenterDialog;
import com.minetro.vitax.client.ui.germany.practiceGroup.ManagePracticeGroupDialog;
import com.minetro.vitax.client.ui.germany.questionnaire.QuestionnaireDialog;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.*;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.DUPLICATE_HCP_REGISTRATION;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.DUPLICATE_INSTITUTION_REGISTRATION;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.FUNCTION_NOT_ALLOWED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_NETWORK;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INSTITUTION_NOT_JOINED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_INSTITUTION_KEY;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_DATA;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MUST_RETURN_KEY_IN_LOGIN_MODE;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.UNKNOWN;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.USER_CANCELED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.VALIDATION_ERROR;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

/**
 * This is the VitaX - Remote API.
 */
public class ClientAPI implements IClientApi {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private final Map<UUID, OfficeModel> logins = new HashMap<>();
    /**
     * Name of the calling primary system. It is handed to the registration assistants, the upload
     * assistant and most dialogs so their texts can name the caller, and getCallingPrimarySystem
     * returns it unchanged.
     */
    private final String primaryHcpSystem;
    /**
     * Version string of the calling system, possibly null. It is only read while the constructor
     * builds the display name registered with OfficeModel.
     */
    private final String primaryHcpSystemVersion;
    /**
     * Uid of a local institution that getGroupPraxisStatus picked as a possible group-practice
     * partner. It stays set on this instance across calls and is passed into the eServices
     * institution registration assistant.
     */
    private UUID groupPracticePartner;
    /**
     * Name of the practice group that a local institution already belongs to, as found by
     * getGroupPraxisStatus; it is read together with groupPracticePartner when the eServices
     * registration assistant is created.
     */
    private String existingGroupPractice;

    /**
     * Resource map of this class, resolved once when the class loads from the running Application
     * context. Every user-facing text and every status info text below comes from it, so loading
     * this class depends on an Application instance being available.
     */
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

    /**
     * Creates the Client API using default initialization values.
     */
    public ClientAPI(String primaryHcpSystem) {
        // Delegates with a null version, so the registered display name is the bare system name.
        this(primaryHcpSystem, null);
    }

    /**
     * Creates the Client API for the given primary system and its version.
     *
     * @param primaryHcpSystem the name of the primary system
     * @param primaryHcpSystemVersion the version of the primary system or null
     */
    public ClientAPI(String primaryHcpSystem, String primaryHcpSystemVersion) {
        this.primaryHcpSystem = primaryHcpSystem;
        this.primaryHcpSystemVersion = primaryHcpSystemVersion;
        // The display name joins system and version with one space, e.g. system "X" with version
        // "2.1" gives "X 2.1"; with an empty version only "X" is kept.
        String aisVersion = primaryHcpSystem;
        // With an empty system name no primary system entry is registered at all, and no version
        // is considered.
        if (StringUtils.isNotEmpty(aisVersion)) {
            if (StringUtils.isNotEmpty(primaryHcpSystemVersion)) {
                aisVersion += " " + primaryHcpSystemVersion;
            }
            /* set initial dummy entry for primary HCP system which we don't know the pvs-id of */
            OfficeModel.addPrimarySystem(null, aisVersion, null);
        }
    }

    /**
     * Ends the whole Swing application rather than just this API object, which is why it is static
     * and needs no instance.
     */
    public static void shutdown() {
        Application.getInstance().exit();
    }

    public String getCallingPrimarySystem() {
        return primaryHcpSystem;
    }

    /**
     * Logs in the patient to VitaX-LIFE by reading the patient's card.
     *
     * @param vxInstitutionUid internally known VitaX-LIFE uid for the given institution
     * @param vxHcpUid internally known VitaX-LIFE uid for the given HCP
     * @return vxPatientUid if the patient was successfully logged in, otherwise null
     *
     * @throws Exception in case of an error.
     */
    public UUID loginPatient(final UUID vxInstitutionUid, final UUID vxHcpUid) throws Exception {
        // Plain card login: with a null network id no DssProject is looked up, so every network
        // status check is skipped and the card reader assistant is shown directly.
        return loginPatient(vxInstitutionUid, vxHcpUid, null, null, null);
    }

    /**
     * Logs in the patient to VitaX-LIFE. In network 'AMK' with the relation for creating a
     * card substitute a graphical user interface for creating the card substitute is shown,
     * otherwise the patient's card is read.
     *
     * @param vxInstitutionUid internally known VitaX-LIFE uid for the given institution
     * @param vxHcpUid internally known VitaX-LIFE uid for the given HCP
     * @param vxPatientUid the VitaX-LIFE uid of the patient, needed for creating a card substitute
     * @param netId  network id of the project which should be used, null or empty for none
     * @param patientRelation defines the relation to patient in case of healthcare provider
     * network 'AMK' by using the shortType of the relation type, null or empty String for none
     * @return vxPatientUid if the patient was successfully logged in, otherwise null
     *
     * @throws Exception in case of an error
     */
    public UUID loginPatient(final UUID vxInstitutionUid, final UUID vxHcpUid,
            final UUID vxPatientUid, final String netId, final String patientRelation) throws Exception {
        Trace.enter(log, "loginPatient", vxInstitutionUid, vxHcpUid, vxPatientUid, netId, patientRelation); //$NON-NLS-1$

        // first try to retrieve DssProject
        DssProject dssProject = null;
        // The project is looked up only for a non-empty network id; findDssProject is declared to
        // throw ClientException, which is passed on to the caller.
        if (StringUtils.isNotEmpty(netId)) {
            dssProject = findDssProject(netId);
        }

        // Without a project no status check runs, so a plain card login needs no network
        // membership of institution or HCP.
        if (dssProject != null) {

            // check for institution status
            final InstitutionNetworkStatus institutionNetworkStatus =
                    InstitutionNetworkStatusService.getInstitutionNetworkStatus(
                            vxInstitutionUid, dssProject.getNetId());
            // The institution must be JOINED in this network. generateNetworkStatusException is
            // called with the status first; if it returns, the generic INSTITUTION_NOT_JOINED
            // error is thrown with a text filled from the project.
            if (institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.JOINED) {
                InstitutionNetworkStatusService.generateNetworkStatusException(
                        vxInstitutionUid, institutionNetworkStatus.getStatusType());
                throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED,
                        Replaceholders.replace(
                                resMap.getString("ClientAPI.ReadCardInstitutionNotJoined.Text"), //$NON-NLS-1$
                                null, dssProject, null));
            }
            // for an institution update the base contract Modul service
            if (NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
                // For the AMK network the institution's base contract module service is refreshed
                // before the HCP is checked and before any dialog opens.
                new ContractUtil(vxInstitutionUid)
                        .updateBaseContractModulServiceOfInstitution(NetworkType.AMK.getNetId());
            }

            // for a given hcp check for status
            if (vxHcpUid != null && (dssProject.isHcpBased()
                    || NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId()))) {
                // The HCP check runs only when an HCP uid is given and the project is HCP based or
                // is AMK. ENDED, INVALID and DEACTIVATED become account errors through
                // illegalHcpNetworkStatusException; any other non-joined state, such as SUBMITTED
                // or NOTJOINED, ends in HCP_NOT_JOINED.
                final HcpNetworkStatus hcpNetworkStatus = getHcpNetworkStatus(vxInstitutionUid, vxHcpUid, dssProject.getNetId());
                if (hcpNetworkStatus.getStatusType() != HcpNetworkStatusType.JOINED) {
                    illegalHcpNetworkStatusException(vxHcpUid.toString(), hcpNetworkStatus.getStatusType());
                    throw new ClientException(ClientErrorType.HCP_NOT_JOINED,
                            Replaceholders.replace(
                                    resMap.getString("ClientAPI.ReadCardHcpNotJoined.Text"), //$NON-NLS-1$
                                    null, dssProject, null));
                }
            }
        }

        // check the patient relation
        if (StringUtils.isNotEmpty(patientRelation)
                && PatientRelationType.findByShortType(patientRelation) == null) {
            // An unknown relation short type is rejected before any dialog is shown; an empty or
            // null relation is allowed and simply selects the card reader path below.
            throw new ClientException(ClientErrorType.ILLEGAL_PATIENT_RELATION);
        }
        
        HealthRecordModel patientModel;
        // The card substitute path is taken only for AMK together with the CREATE_CARD_SUBSTITUTE
        // short type, compared ignoring case. For example AMK without a relation, or another
        // network with that relation, both fall through to reading a card.
        if (dssProject != null && NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())
                && PatientRelationType.CREATE_CARD_SUBSTITUTE.getShortType().equalsIgnoreCase(patientRelation)) {
            // A substitute is created for a patient who already exists, so this path needs the
            // patient uid and fails early with MISSING_PATIENT_ID.
            if (vxPatientUid == null) {
                throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
            }
            patientModel = createCardSubstituteAmk(vxInstitutionUid, vxHcpUid, vxPatientUid, dssProject);
        } else {
            // show login dialog
            patientModel = readCard(vxInstitutionUid, dssProject);
        }
        // A null model means no patient was logged in and null is returned; cancelling inside
        // either assistant throws USER_CANCELED before this point.
        if (patientModel != null) {
            // for a patient update the base contract Modul service
            if (patientModel.getPatientUid() != null && dssProject != null
                    && NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
                // For AMK the patient's base contract module service is refreshed as well, using
                // the uid from the model rather than the caller's argument.
                new ContractUtil(vxInstitutionUid).updateBaseContractModulServiceOfPatient(
                        patientModel.getPatientUid().toString(), NetworkType.AMK.getNetId());
            }
            // The logged-in patient is marked as identified, including for the institution's group
            // practice, before the local copy is stored.
            final OfficeModel officeModel = OfficeModel.getInstance(vxInstitutionUid);
            officeModel.getEServices().setPatientIdentifiedInclGroupPractice(
                    patientModel.getPatientUid().toString());
            // From here processingAfterReadCard owns patientModel and is responsible for closing
            // it.
            return processingAfterReadCard(patientModel, vxInstitutionUid, vxHcpUid);
        }
        return null;
    }

    /**
     * Runs the AMK card substitute assistant for a known patient and returns the health record
     * model it leaves behind. Institution, patient and HCP are loaded through the caches; a null
     * patient or HCP uid yields a null object rather than an error. The assistant is constructed
     * on the Swing event thread through GUI.invokeAndWait and then run by init(); success is read
     * afterwards from the shared registration object, not from a return value.
     */
    private HealthRecordModel createCardSubstituteAmk(final UUID vxInstitutionUid, final UUID vxHcpUid,
            final UUID vxPatientUid, final DssProject dssProject) throws Exception {

        // Prepare institution and patient data
        final Institution institution = getInstitution(vxInstitutionUid);
        // Loaded only when a uid is given; loginPatient already rejects a null uid on this path.
        Patient patient = null;
        if (vxPatientUid != null) {
            patient = getPatient(vxInstitutionUid, vxPatientUid);
        }

        // Prepare HCP data
        User hcp = null;
        if (vxHcpUid != null) {
            hcp = getHcp(vxInstitutionUid, vxHcpUid);
        }

        // The customization is chosen by the country of the institution's address and may be null
        // when the address has no country.
        final Customization customization = findCustomization(institution);
        
        final PatientRegistrationForAmk patientRegistrationForAmk = new PatientRegistrationForAmk(
                institution, hcp, patient, null, primaryHcpSystem, dssProject, customization);

        // Pharmacies get the customer variant of the substitute assistant, other institutions the
        // patient variant; both work on the same registration object, so the checks below do not
        // depend on which one ran.
        final AmkPatientCardSubstitute createCardAssistant = institution.isPharmacy() ? 
                GUI.invokeAndWait(
                        () -> new AmkCustomerCardSubstitute(patientRegistrationForAmk))
                : GUI.invokeAndWait(
                        () -> new AmkPatientCardSubstitute(patientRegistrationForAmk));

        log.trace("showing createCardSubstituteAmk"); //$NON-NLS-1$
        createCardAssistant.init();
        // init() returning without a performed substitute means the user closed the assistant,
        // which is reported as a runtime USER_CANCELED.
        if (!patientRegistrationForAmk.isCardSubstitutePerformed()) {
            throw new ClientRuntimeException(ClientErrorType.USER_CANCELED);
        }

        // The model created by the assistant is returned open; the caller closes it.
        HealthRecordModel patientModel = patientRegistrationForAmk.getHrModel();

        return patientModel;
    }

    /**
     * Stores the logged-in patient locally and then grants access rights on a separate thread,
     * returning the patient uid at once. Ownership of patientModel moves with success: if storing
     * fails, the finally block closes the model; once the thread is started, the thread's own
     * finally closes it, so the model stays open after this method returns while rights are still
     * being issued.
     */
    private UUID processingAfterReadCard(final HealthRecordModel patientModel,
            final UUID vxInstitutionUid, final UUID vxHcpUid) {
        boolean success = false;
        final UUID patientUid;
        try {
            // Create local patient and get its UUID
            patientUid = preparePatientAfterLogin(OfficeModel.getInstance(vxInstitutionUid)
                    .getPatient(patientModel.getPatientUid()));
            // Set only after the local store succeeded; from this point the thread started below,
            // not this method, closes the model.
            success = true;

            // grants access rights for the patient's enrollments in the background
            new Thread(() -> {
                try {
                    // The patient's enrollments are matched against those of the HCP and of the
                    // institution; both of those lists are fetched lazily, at most once each, and
                    // only when a patient enrollment of that kind shows up.
                    final List<DssProject> patientEnrollments = getPatientEnrollments(
                            vxInstitutionUid, patientModel.getPatientUid());
                    Collection<ParticipantEnrollmentInformation> instEnrollments = null;
                    Collection<ParticipantEnrollmentInformation> hcpEnrollments = null;
                    // Limits the general createAccessRights call to one per login, whether the
                    // match came through an HCP enrollment or an institution enrollment. AMK
                    // rights are issued separately and are not limited by this flag.
                    boolean accessRightsDone = false;
                    for (final DssProject patientEnrollment : patientEnrollments) {
                        // Example: a patient enrolled in AMK and in an institution-based network
                        // X, with the institution enrolled in both, gets createAccessRightsForAmk
                        // for AMK and createAccessRights once for X. A patient in two matching
                        // HCP-based networks gets createAccessRights only for the first.
                        if (patientEnrollment.isHcpBased()) {
                            if (hcpEnrollments == null) {
                                hcpEnrollments = OfficeModel.getInstance(vxInstitutionUid)
                                        .getParticipantEnrollments(vxHcpUid, ParticipantType.HCP);
                            }
                            for (final ParticipantEnrollmentInformation hcpEnrollment : hcpEnrollments) {
                                // The flag is tested inside the inner loop, so further matching
                                // HCP enrollments do nothing once rights were granted.
                                if (!accessRightsDone && hcpEnrollment.getNetId()
                                        .equalsIgnoreCase(patientEnrollment.getNetId())) {
                                    log.debug("Issuing hcp based access rights"); //$NON-NLS-1$
                                    patientModel.createAccessRights();
                                    log.debug("Access rights hcp based granted successfully"); //$NON-NLS-1$
                                    accessRightsDone = true;
                                }
                            }
                        } else {
                            if (instEnrollments == null) {
                                instEnrollments = OfficeModel.getInstance(vxInstitutionUid)
                                        .getParticipantEnrollments(vxInstitutionUid, ParticipantType.INSTITUTION);
                            }
                            for (final ParticipantEnrollmentInformation instEnrollment : instEnrollments) {
                                if (instEnrollment.getNetId().equalsIgnoreCase(patientEnrollment.getNetId())) {
                                    // An AMK match always issues the AMK-specific rights, even
                                    // when general rights were already granted for another
                                    // network.
                                    if (NetworkType.AMK.getNetId().equalsIgnoreCase(patientEnrollment.getNetId())) {
                                        log.debug("Issuing AMK access rights"); //$NON-NLS-1$
                                        patientModel.createAccessRightsForAmk(vxInstitutionUid);
                                        log.debug("Access rights AMK granted successfully"); //$NON-NLS-1$
                                    } else if (!accessRightsDone) {
                                        log.debug("Issuing institution based access rights"); //$NON-NLS-1$
                                        patientModel.createAccessRights();
                                        log.debug("Access rights institution based granted successfully"); //$NON-NLS-1$
                                        accessRightsDone = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (final Exception exn) {
                    // Failures are logged and shown as a non-blocking error naming the patient;
                    // they never reach the caller, who already received the uid.
                    log.error("Error while setting access rights", exn);
                    VxClient.showAsynchronousError(StringTools.formatMessage(
                            resMap.getString("ClientAPI.AccessErrorText"),
                            new Object[] {OfficeModel.getInstance(vxInstitutionUid)
                                    .getPatient(patientModel.getPatientUid())
                                    .getFullName()}));
                } finally {
                    // Runs whether rights were granted or failed, so the model is closed exactly
                    // once on this path.
                    patientModel.close();
                }

            }).start();
        } finally {
            // If preparePatientAfterLogin threw, no thread was started, so the model has to be
            // closed here to avoid leaving it open.
            if (!success) {
                patientModel.close();
            }
        }

        return patientUid;
    }

    /**
     * Writes the patient from the office model into the local database row with the same uid,
     * creating the row when none exists, and returns the uid of the stored result.
     */
    private UUID preparePatientAfterLogin(final Patient inPatient) {

        Patient patient = inPatient;
        Patient dbPatient;
        try {
            // A missing row is signalled by ElementNotFoundException; the incoming object then
            // becomes the row itself and is inserted by the update below.
            dbPatient = Database.getInstance().getPatientDao()
                    .findByVxUid(patient.getVxPatientUid());
        } catch (final ElementNotFoundException exn) {
            // patient is not in db, it gets added
            dbPatient = patient;
        }
        // update is applied in both cases; when no row existed, dbPatient and patient are the same
        // object.
        dbPatient.update(patient);
        // this will update all fields in db
        patient = Database.getInstance().getPatientDao().update(dbPatient);
        return patient.getVxPatientUid();
    }

    /**
     * Shows the card reader assistant, built on the event thread, and returns the model it logged
     * in. A null final page means the user left the assistant, which is raised as a runtime
     * USER_CANCELED.
     */
    private HealthRecordModel readCard(final UUID vxInstitutionUid, final DssProject dssProject) throws Exception {
        final ReadCardAssistant readCardAssistant = GUI.invokeAndWait(
                () -> new ReadCardAssistant(dssProject, vxInstitutionUid));

        log.trace("showing ReadCardAssistant"); //$NON-NLS-1$
        final String finalCard = readCardAssistant.showAssistant();
        if (finalCard == null) {
            throw new ClientRuntimeException(ClientErrorType.USER_CANCELED);
        }

        // May be null if the assistant ended without a model; loginPatient then returns null
        // instead of a uid.
        return readCardAssistant.getPatientModel();
    }

    /**
     * Compares the given patient data with the data known on the server and reports a
     * significant change of first name or birthday as a possible matching error.
     * Errors are ignored.
     * 
     * @param vxInstitutionUid the vxInstitutionUid of the requestor
     * @param patient the new patient data, its vxPatientUid must be known
     * 
     * @throws Exception in any case of error
     */
    public void updatePatient(final UUID vxInstitutionUid, final Patient patient) throws Exception {
        // Nothing happens unless institution uid, patient and patient uid are all present; every
        // error below is swallowed, so the caller never sees a failure from this method.
        if (vxInstitutionUid != null && patient != null && patient.getVxPatientUid() != null) {
            try {
                // Called only to validate the institution uid; an unknown uid throws
                // ClientRuntimeException, which the catch below ignores like any other error.
                getInstitution(vxInstitutionUid);
                // The earlier state is read from the participant known to the server, not from the
                // local cache or database.
                final IParticipant oldRemotePatient = OfficeModel.getInstance(
                        vxInstitutionUid, false).getIPatient(patient.getVxPatientUid());
                if (oldRemotePatient != null) {
                    final Patient oldPatient = OfficeModel.map((IPatient) oldRemotePatient);
                    boolean firstNameDiffers = false;
                    // First names are compared only when both are non-empty, so adding a first
                    // name where none existed is never reported. After normalizing, a name counts
                    // as changed only when neither contains the other, ignoring case: "Anna" to
                    // "Anna-Maria" is accepted, "Anna" to "Berta" is flagged.
                    if (StringUtils.isNotEmpty(patient.getFirstName())
                            && StringUtils.isNotEmpty(oldPatient.getFirstName())) {
                        // normalize patient names
                        final String normalizedNewFirstName =
                                ComparePatientData.normalizeName(patient.getFirstName());
                        final String normalizedOldFirstName =
                                ComparePatientData.normalizeName(oldPatient.getFirstName());
                        // check if new first name has become significantly different
                        // allowing one name to contain the other
                        firstNameDiffers = !StringUtils.equalsIgnoreCase(normalizedNewFirstName, normalizedOldFirstName)
                                && !StringUtils.containsIgnoreCase(normalizedNewFirstName, normalizedOldFirstName)
                                && !StringUtils.containsIgnoreCase(normalizedOldFirstName, normalizedNewFirstName);
                    }
                    boolean birthdayDiffers = false;
                    // Birthdays are compared as Joda LocalDate values, so differing times of day
                    // on the same calendar day do not count as a change; a missing birthday on
                    // either side is never flagged.
                    final LocalDate newBirthday = patient.getBirthday() != null
                            ? new LocalDate(patient.getBirthday()) : null;
                    final LocalDate oldBirthday = oldPatient.getBirthday() != null
                            ? new LocalDate(oldPatient.getBirthday()) : null;
                    if (newBirthday != null && oldBirthday != null) {
                        birthdayDiffers = !newBirthday.isEqual(oldBirthday);
                    }
                    // Only a report is sent when something differs; this method never changes the
                    // patient data on the server or locally.
                    if (birthdayDiffers || firstNameDiffers) {
                        final String msg = "Track possible matching errors. Participant {0} tried to change patient {1} (AIS-Id={2}) from {3} {4}, *{5} to {6} {7}, *{8}";
                        final Object[] msgArgs = new Object[] { vxInstitutionUid, patient.getVxPatientUid(), patient.getAisId(),
                                oldPatient.getFirstName(), oldPatient.getLastName(), oldBirthday,
                                patient.getFirstName(), patient.getLastName(), newBirthday};
                        // Logged to the server with CRITICAL severity; the message carries
                        // institution, patient uid, AIS id and old and new names and birthdays.
                        ClientErrorOnServer.clientLogger(vxInstitutionUid,
                                StringTools.formatMessage(msg, msgArgs), null, true, Severity.CRITICAL);
                    }
                }
            } catch (final Exception e) {
                // Ignored on purpose
            }
        }
    }

    /**
     * Update HCP data in the local database.
     *
     * @param vxInstitutionUid
     *            the Vitax-ID of the requesting institution
     * @param hcp
     *            data of a HCP
     * @throws Exception in case of any error
     */
    public void updateHcp(final UUID vxInstitutionUid, final User hcp) throws Exception {
        // Validates the institution uid first, so an unknown institution throws before the HCP is
        // looked up.
        getInstitution(vxInstitutionUid);

        // Get the user entry of the hcp and update it
        final User user = getHcp(vxInstitutionUid, hcp.getVxHcpUid());

        // The stored user is updated from the given HCP with the listed identifier, activation,
        // hcp and user name properties named alongside the data.
        user.update(hcp, "vxHcpUid", "vxHcpNumber", "activated", "hcp", "userName");

        // Only the local database row is written; nothing is sent to the server, as the following
        // log line states.
        Database.getInstance().getUserDao().update(user);
        log.debug("HCP data only updated locally in the LIFE Client DB.");
    }

    /**
     * @param institutionUid the Vitax-LIFE UID of the institution
     * @param institution the institution data to be updated in VitaX-LIFE
     * 
     * @throws BusinessException in any case of error
     */
    public void updateInstitution(final UUID institutionUid, final Institution institution)
            throws BusinessException {
        // Get the entry of the institution and update it
        Institution existingInstitution = getInstitution(institution.getVxInstitutionUid());

        // When the incoming responsible person is empty, that property name joins the identifiers
        // and activation flag passed to update. Otherwise the caller's object is changed first:
        // the value is cut to at most 50 characters, e.g. a 60-character name keeps its first 50,
        // while a 20-character name is left whole by the Math.min bound.
        if (StringUtils.isEmpty(institution.getResponsiblePerson())) {
            existingInstitution.update(institution, "vxInstitutionUid", "vxInstitutionNumber",
                "activated", "responsiblePerson");
        } else {
            // limit responsible person to 50 characters
            institution.setResponsiblePerson(institution.getResponsiblePerson().substring(0,
                    Math.min(50, institution.getResponsiblePerson().length())));
            existingInstitution.update(institution, "vxInstitutionUid", "vxInstitutionNumber",
                    "activated");
        }

        // The saved entity returned by the DAO replaces the merged one and supplies the uid for
        // the task below.
        existingInstitution = Database.getInstance().getInstitutionDao().update(existingInstitution);

        // Only update local values
        final Institution backgroundTaskInstitution = new Institution();
        // The background task receives a fresh Institution carrying only the uid, not the merged
        // data.
        backgroundTaskInstitution.setVxInstitutionUid(existingInstitution.getVxInstitutionUid());

        // Queued under institutionUid, the first parameter, whereas the lookup above used the uid
        // stored inside the institution object.
        performLocalBackgroundTask(institutionUid,
                new UpdateInstitutionTask(institutionUid, backgroundTaskInstitution));
    }

    /**
     * Upload of medical data. If no patient is given, it is loaded by its uid.
     *
     * @param netId network id of the project
     * @param vxInstitutionUid VitaX-LIFE uid for the requesting institution
     * @param vxHcpUid VitaX-LIFE uid of the HCP
     * @param vxPatientUid the internal UID  representing the patient in VitaX-LIFE
     * @param patient the patient data or null
     * @param medicalData the medical data, structured as an MDM record
     * @param transmissionUnit datatype of the medical data
     * @param completeMedicalData whether all medical data of the patient is uploaded
     * @param showConfirmation whether a confirmation is shown
     * @param isInPatient whether the patient is an in-patient
     * @param allowUnsignedUpload whether unsigned data has to be uploaded
     * @param skipNotification whether the notification is skipped
     * @param hostName the name of the host
     * @param callReference optional reference of the call
     * @param readOnly this flag indicates that the data
     * should not be augmented with additional information
     * @param aisToken the token of the AIS
     * @return the result of the upload
     * @throws Exception in any case of error
     */
    public String mdmRecordUpload(String netId, final UUID vxInstitutionUid, final UUID vxHcpUid, final UUID vxPatientUid,
            Patient patient, final MdmRecordData medicalData, final TransmissionUnit transmissionUnit,
            final boolean completeMedicalData, final boolean showConfirmation, final boolean isInPatient,
            final boolean allowUnsignedUpload, final boolean skipNotification, final String hostName,
            final String callReference, final boolean readOnly, final String aisToken) throws Exception {
        
        // A missing patient object is loaded through the cache when a uid is given; with both
        // null, the record later goes through the ad-hoc checks for uploads without a known
        // patient.
        if (patient == null && vxPatientUid != null) {
            patient = getPatient(vxInstitutionUid, vxPatientUid);
        }
        // Delegates with localBackgroundTask false, so without confirmation the upload is queued
        // as a central task; the returned string is the task log id or the assistant's task id.
        return mdmRecordUpload(netId, vxInstitutionUid, vxHcpUid, vxPatientUid, patient, medicalData,
                transmissionUnit, completeMedicalData, showConfirmation,
                isInPatient, allowUnsignedUpload, skipNotification, false, hostName, callReference, readOnly, aisToken);
    }

    /**
     * Upload of medical data of the patient with the given uid.
     *
     * @param netId network id of the project
     * @param vxInstitutionUid VitaX-LIFE uid for the requesting institution
     * @param vxHcpUid VitaX-LIFE uid of the HCP
     * @param vxPatientUid the internal UID  representing the patient in VitaX-LIFE
     * @param medicalData the medical data, structured as an MDM record
     * @param transmissionUnit datatype of the medical data
     * @param completeMedicalData whether all medical data of the patient is uploaded
     * @param showConfirmation whether a confirmation is shown
     * @param isInPatient whether the patient is an in-patient
     * @param allowUnsignedUpload whether unsigned data has to be uploaded
     * @param skipNotification whether the notification is skipped
     * @param localBackgroundTask whether the upload is done as a local background task
     * @throws Exception in any case of error
     */
    public void mdmRecordUpload(String netId, final UUID vxInstitutionUid, final UUID vxHcpUid, final UUID vxPatientUid,
            final MdmRecordData medicalData, final TransmissionUnit transmissionUnit,
            final boolean completeMedicalData, final boolean showConfirmation, final boolean isInPatient,
            final boolean allowUnsignedUpload, final boolean skipNotification, final boolean localBackgroundTask)
                    throws Exception {
        
        // Always loads the patient by uid, which yields null for a null uid, and fills host name,
        // call reference, read-only flag and token with defaults; unlike the other overload, the
        // task id is discarded.
        final Patient patient = getPatient(vxInstitutionUid, vxPatientUid);
        mdmRecordUpload(netId, vxInstitutionUid, vxHcpUid, vxPatientUid, patient, medicalData,
                transmissionUnit, completeMedicalData, showConfirmation,
                isInPatient, allowUnsignedUpload, skipNotification, localBackgroundTask,
                null, null, false, null);
    }

	/**
	 * Validates a medical record and then either shows the upload assistant or queues an upload
	 * task, returning that task's id. Checks run in a fixed order: empty record, network lookup,
	 * HCP lookup, forced confirmation, upload rights or ad-hoc option, duplicate external ids,
	 * document size and JSON schema. The first failing check throws and nothing is queued.
	 */
	private String mdmRecordUpload(
			String netId,
			UUID vxInstitutionUid,
			UUID vxHcpUid,
			UUID vxPatientUid,
			Patient patient,
			MdmRecordData medicalData,
			TransmissionUnit transmissionUnit,
			boolean completeMedicalData,
			boolean showConfirmation,
			boolean isInPatient,
			boolean allowUnsignedUpload,
			boolean skipNotification,
			boolean localBackgroundTask,
			String hostName,
			String callReference,
			boolean readOnly,
			String aisToken) throws Exception
	{
		// A null record is replaced by an empty one so the checks below need no null tests.
		MdmRecordData data = medicalData != null? medicalData : new MdmRecordData();
		boolean empty = data.getMdoCount() == 0;

		// An empty record is an error only for MDO transmission; with other transmission units an
		// empty record continues to the later steps.
		if(empty && TransmissionUnit.MDO.equals(transmissionUnit)) {
			throw new ClientException(ClientErrorType.EMPTY_EXPORT);
		}

		DssProject network = findDssProject(netId);
		User hcp = null;
		// No HCP is loaded for the eServices network. For any other network getHcp returns null
		// for a null uid and throws ClientRuntimeException for an unknown one.
		if(!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)){
			hcp = ClientAPI.getHcp(vxInstitutionUid, vxHcpUid);
		}

		// Evaluate number and dates of documents
		for (MetaInfo s : data.getMedicalData().keySet()) {
			log.trace("Institution {} ,{}:{} platform MDOs", s.getCreator(), DateFormat.getDateInstance(DateFormat.MEDIUM).format(s.getDate()), data.getMedicalData().get(s).size());
		}

		// A client config option can force the assistant on whatever the caller passed; it can
		// only switch confirmation on, never off.
		if ("true".equals(VxClient.getClientConfigOption("Client", "alwaysShowUploadAssistant"))) {
			showConfirmation = true;
		}
		// Without a patient uid the upload is treated as ad hoc and checked by AdHocMdoService.
		// With a uid the result of getUploadAllowedStatus decides, and its message becomes the
		// NO_ACCESS_RIGHTS detail.
		if(vxPatientUid == null){// Ad-hoc upload without a known patient
			AdHocMdoService.checkAdHocOption(vxInstitutionUid, patient, data, resMap);
		}else{
			UploadAllowedStatus status = getUploadAllowedStatus(vxInstitutionUid, vxHcpUid, vxPatientUid, netId);
			if(status!= null && !status.isUploadAllowed()) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, status.getErrorMsg());
			}
		}

		// Flattens all MDO groups of the record into one list for the per-item checks that follow.
		List<MDO> mdos = new ArrayList<MDO>();
		for(Collection<MDO> mdms : data.getMedicalData().values()) {
			mdos.addAll(mdms);
		}

		// Groups MDOs by external id to find two with the same id and the same type, compared
		// ignoring case. Example: exId "A" with types "X" and "Y" is allowed, a second "A" of type
		// "X" is reported to the server and rejected with DUPLICATE_MDO_EXID. MDOs without
		// external id are not checked.
		Map<String, Collection<MDO>> exIdMap = new HashMap<String, Collection<MDO>>();
		for(MDO mdo : mdos) {
			if(StringUtils.isNotEmpty(mdo.getExId())) {
				Collection<MDO> ops = exIdMap.get(mdo.getExId());
				if(ops == null) {
					ops = new ArrayList<MDO>();
				}else {
					for(MDO op : ops) {
						if(StringUtils.equalsIgnoreCase(op.getType(), mdo.getType())) {
							String err = StringTools.formatMessage(
									Application.getInstance().getContext().getResourceMap(ClientAPI.class).getString("ClientAPI.DuplicateExId.Text"), mdo.getExId(), mdo.getType());
							ClientErrorOnServer.clientDirectException(vxInstitutionUid, ClientErrorType.DUPLICATE_MDO_EXID, err);
							throw new ClientException(ClientErrorType.DUPLICATE_MDO_EXID, err);
						}
					}
				}
				ops.add(mdo);
				exIdMap.put(mdo.getExId(), ops);
			}
		}
		exIdMap.clear();

		// The validator is built from the institution's platform shell, so the office model must
		// be obtainable even when no MDO needs validation.
		JsonValidator jsonValidator = new JsonValidator(OfficeModel.getInstance(vxInstitutionUid).getPlatformShell());
		for(MDO mdm : mdos) {
			// Documents skip JSON validation and only their content size is checked: more than 10
			// * 1024 * 1024 = 10,485,760 bytes fails with UPLOAD_LIMIT_EXCEEDED naming the
			// document, while null content passes.
			if((mdm.getValue() instanceof Document)) {
				byte[] content = ((Document)mdm.getValue()).getContent();
				if(content != null) {
					if(content.length > 10 * 1024 * 1024) {
						throw new ClientException(ClientErrorType.UPLOAD_LIMIT_EXCEEDED, ((Document)mdm.getValue()).getName());
					}
				}
				continue;
			}
			try{
				// Every other MDO value is serialized with the tolerant mapping factory and
				// validated against the schema registered for its type.
				String medicalJson = JsonMapper.toJson(JsonMappingFactory.tolerantFactory(), mdm.getValue());
				jsonValidator.validate(medicalJson, mdm.getType());
			}catch(Exception exn) {
				// The cause's message is preferred for the error detail when it exists, otherwise
				// the exception's own; the same text is reported to the server and thrown as
				// VALIDATION_ERROR.
				String msg = exn.getCause() != null && exn.getCause().getMessage() != null ? exn.getCause().getMessage() : exn.getMessage();
				ClientErrorOnServer.clientDirectException(vxInstitutionUid, ClientErrorType.VALIDATION_ERROR, msg);
				throw new ClientException(ClientErrorType.VALIDATION_ERROR, msg);
			}
		}

		// With confirmation the assistant performs the upload and supplies its own background task
		// id; closing the assistant without finishing yields a null final page and USER_CANCELED.
		if (showConfirmation) {
			// Copied into an effectively final local because the lambda below cannot capture the
			// reassignable hcp variable.
			User uploadHcp = hcp;
			MdmRecordUploadAssistant assistant =	GUI.invokeAndWait(	() -> new MdmRecordUploadAssistant(
					network, primaryHcpSystem, getInstitution(vxInstitutionUid), uploadHcp, patient, data, completeMedicalData, transmissionUnit,
					isInPatient, allowUnsignedUpload, skipNotification, hostName, callReference, readOnly, aisToken));
			String finalPage = assistant.showAssistant();

			if (finalPage == null) {
				throw new ClientException(ClientErrorType.USER_CANCELED);
			} else {
				return assistant.getBackgroundTaskId();
			}
        }
		// Without confirmation the upload task is built and queued directly.
		return StartSimplifyMdmUploadBackgroundTask(vxInstitutionUid, transmissionUnit, isInPatient, allowUnsignedUpload, skipNotification,
				data, network, hcp, patient, localBackgroundTask, hostName, callReference, readOnly, aisToken);
	}


	/**
	 * Routes an e-prescription cancellation either to a known patient's MDO through a local
	 * background task, or, given only a practice patient id, to the ad-hoc MDO service with the
	 * first of the e-prescription types. Without either id MISSING_PATIENT_ID is thrown. The
	 * result is the background task id or whatever the ad-hoc service returns.
	 */
	public String cancelEPrescription(
			UUID vxInstitutionUid,
			UUID vxPatientUid,
			String patientId,
			String dataRecordID,
			List<String> token)
					throws ClientException, IOException, ElementNotFoundException {
		if(vxPatientUid != null){
			return cancelMdo(vxInstitutionUid, vxPatientUid, dataRecordID, token);
		}else if(StringUtils.isNotEmpty(patientId)){
			return AdHocMdoService.cancelAdHocMdo(vxInstitutionUid, null, patientId, dataRecordID,  token, Arrays.asList(MdmRecordService.getERezeptTypes()).iterator().next());
		}else{
			throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
		}
	}

	/**
	 * Queued with a fresh log id and the usual duplicate check of local tasks.
	 */
	private String cancelMdo(UUID vxInstitutionUid, UUID vxPatientUid, String dataRecordID, List<String> token){
		return performLocalBackgroundTask(vxInstitutionUid, new CancelEPrescriptionMdoTask(vxInstitutionUid, vxPatientUid, dataRecordID, token));
	}


	/**
	 * Builds the upload task and queues it locally or centrally. A patient with uid gets the
	 * feedback task for known patients; without uid the ad-hoc task, which is the only one given
	 * the AIS token. The patient object must not be null here because its uid selects the task.
	 */
	private String StartSimplifyMdmUploadBackgroundTask(UUID vxInstitutionUid,
			TransmissionUnit transmissionUnit, boolean isInPatient, boolean allowUnsignedUpload,
			boolean skipNotification, MdmRecordData data,
			DssProject network, User hcp, Patient patient, boolean localBackgroundTask, String hostName, String callReference, boolean readOnly, String aisToken) {
		log.info("Start simplify MDO upload background task...");

		SimplifyMdoUploadTask mdoUploadTask;
		if(patient.getVxPatientUid() != null) {
			mdoUploadTask = new MdoUploadTaskWithFeedback(network, vxInstitutionUid, hcp, patient, data,
					isInPatient, allowUnsignedUpload, skipNotification, transmissionUnit, hostName, callReference, readOnly);
		}else{
			mdoUploadTask = new AdHocMdoUploadTaskWithFeedback(network, vxInstitutionUid, data,
					patient, isInPatient, allowUnsignedUpload, skipNotification, transmissionUnit, hostName, callReference, readOnly, aisToken);
		}

		// Local tasks go through the duplicate check of performLocalBackgroundTask; central tasks
		// are always inserted.
		if(localBackgroundTask){
			return  performLocalBackgroundTask(vxInstitutionUid, mdoUploadTask);
		}
		return performCentralBackgroundTask(mdoUploadTask);
	}


	/**
	 * Activates through the institution-independent office model obtained with a null uid. An
	 * ActivationException is logged and turned into false; other exceptions propagate to the
	 * caller.
	 */
	public boolean activateInstitution(UUID institutionUid, String activationCode) {
		boolean activate = true;
		try {
			OfficeModel.getInstance(null).activateInstitution(institutionUid, activationCode);
		} catch (ActivationException e) {
			log.error(e.getMessage(), e);
			activate = false;
		}
		return activate;
	}

	/**
	 * Shows the GUI to edit the configuration.
	 *
	 */
	public void editConfiguration(UUID vxInstitutionUid) {
		// Validates the uid, so an unknown institution throws, before the preferences dialog is
		// shown modally; the dialog itself is not given the institution.
		getInstitution(vxInstitutionUid);
		new PreferencesDialog().showModal();
	}


	/**
	 * Shows the dialog of the mdm health record for a given patient. The
	 * method does not return until the user closes the dialog.
	 *
	 * @return mdo for transmission
	 * @throws Exception
	 */
	public MdmRecordData showMdmHealthRecord(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws Exception {
		// Delegates without a map of supported MDO types.
		return showMdmHealthRecord(vxInstitutionUid, vxHcpUid, vxPatientUid, netId, null);
	}

	/**
	 * Shows the dialog of the mdm health record for a given patient. The
	 * method does not return until the user closes the dialog.
	 *
	 * @return mdo for transmission
	 * @throws Exception
	 */
	public MdmRecordData showMdmHealthRecord(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId, Map<String, DpPropertyDescription> supportedMdoTypes) throws Exception {
		// Only the institution and patient uids, the network id and the optional type map reach
		// the dialog; after the modal dialog closes, the cart the user assembled is returned.
		MdmRecordService mdmRecordService = new MdmRecordService(vxInstitutionUid, vxPatientUid);
		MdmHealthRecordDialog healthRecordDialog = new MdmHealthRecordDialog(primaryHcpSystem, vxInstitutionUid, mdmRecordService, null, netId, supportedMdoTypes);
		healthRecordDialog.showModal();
		return healthRecordDialog.getMdmCart();
	}


	private void healthRecordPrecondition(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ClientException {
		try {
			InstitutionNetworkStatus institutionStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid, netId);
			if (!InstitutionNetworkStatusType.JOINED.equals(institutionStatus.getStatusType())) {
				InstitutionNetworkStatusService.generateNetworkStatusException(vxInstitutionUid, institutionStatus.getStatusType());
				throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
			}
		}
		catch (ClientException exn) {
			if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)
					&& ClientErrorType.INSTITUTION_NOT_JOINED.equals(exn.getErrorType()) &&

					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.FINDING.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.PRESCRIPTION.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.WEBACCESS.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.MEDICATIONPLAN.getId())) {

				throw exn;
			}
		}

		illegalPatientStatusException(vxPatientUid.toString(), OfficeModel.getInstance(vxInstitutionUid).getPatientActivationState(vxPatientUid));

		if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId) || NetworkType.AMK.getNetId().equalsIgnoreCase(netId)) {
			OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
			Collection<GrantedRight> rights = office.getMedicalRightService().getGrantedRightsByOwner(vxPatientUid.toString());

			if (CollectionUtils.isEmpty(rights)) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS);
			}

			GrantedRight right = rights.iterator().next();
			if (right == null || right.getRead() == null || right.getRead().equals(AccessType.NONE)) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS);
			}

			if (vxHcpUid != null && OfficeModel.getInstance(vxInstitutionUid).isHcpDisabled(vxHcpUid)) {
				log.info("Hcp {} is disabled! Could not showHealthRecord", vxHcpUid);
				throw new ClientException(ClientErrorType.HCP_NOT_JOINED);
			}
		}
	}

	public void sendPatientMessage(UUID institutionUid, UUID vxHcpUid, UUID vxPatientUid, String body, String messageSubject, String threadId) throws ClientException, BusinessException {
		// Delegates without attachments and with notification enabled.
		sendPatientMessage(institutionUid, vxHcpUid, vxPatientUid, body, messageSubject, threadId, null, false);
	}

	public void sendPatientMessage(UUID institutionUid, UUID vxHcpUid, UUID vxPatientUid, String body, String messageSubject, String threadId, List<AttachmentFile> attachments, boolean skipNotification) throws ClientException, BusinessException {
		// Limits are checked before any patient lookup: the body must be non-empty and at most
		// 7800 characters, e.g. 7800 passes and 7801 fails with MESSAGE_BODY_TOO_LONG.
		if (body == null || body.length() == 0) {
			throw new ClientException(ClientErrorType.MISSING_MESSAGE_BODY);
		}
		if (body.length() > 7800) {
			throw new ClientException(ClientErrorType.MESSAGE_BODY_TOO_LONG);
		}
		// Attachment sizes are summed over all files, skipping null content, and the total may be
		// at most 10,485,760 bytes; two files of 6 MiB each fail together although each alone
		// would pass.
		if(CollectionUtils.isNotEmpty(attachments)){
			int size = 0;
			for(AttachmentFile f : attachments){
				if(f.getContent() != null){
					size += f.getContent().length;
				}
			}
			if(size > 10 * 1024 * 1024) {
				throw new ClientException(ClientErrorType.UPLOAD_LIMIT_EXCEEDED);
			}
		}

		Patient patient = getPatient(institutionUid, vxPatientUid);
		// An empty subject is replaced by the default message text from this class's resources.
		if (StringUtils.isEmpty(messageSubject)) {
			messageSubject = Application.getInstance().getContext().getResourceMap(getClass()).getString("ClientAPI.Message.Text");
		}

		// Sent through a central background task; its log id is not passed back to the caller.
		SendPatientMessageTask sendPatientMessageTask = new SendPatientMessageTask(institutionUid, patient, messageSubject, body, threadId, attachments, skipNotification);
		performCentralBackgroundTask(sendPatientMessageTask);
	}


	/**
	 * Gets a patient and replaces its e-mail address with the life key.
	 */
	public Patient getPatientInfo(UUID vxInstitutionUid, UUID vxPatientUid) throws BusinessException {

		// Called to validate the institution uid; an unknown id throws before the patient is read.
		getInstitution(vxInstitutionUid);

		Patient patient = getPatient(vxInstitutionUid, vxPatientUid);
		// The e-mail contacts of the returned patient are overwritten with the life-key address
		// read from the server.
		replaceEmailWithLifeKey(OfficeModel.getInstance(vxInstitutionUid), patient);
		return patient;
	}


	/**
	 * Get count of all dispatched orders
	 *
	 */
	public int getDispatchOrderCount() {
		// Sums pending local and central background tasks; neither count call takes an
		// institution, so tasks of every institution are included.
		int dispatchOrderCount = Database.getInstance().getLocalBackgroundTaskDao().getBackgroundTaskCount();
		dispatchOrderCount += Database.getInstance().getCentralBackgroundTaskDao().getBackgroundTaskCount();
		return dispatchOrderCount;
	}

	public MdmRecordData importMdmRecordData(UUID vxInstitutionUid, UUID vxPatientUid, String netId, Calendar from, Calendar until, Set<CategoryType> categories) throws BusinessException {

		// MDO status filtering is skipped when the client config says so, and always for AMK; with
		// the option unset, eServices keeps the filter while AMK drops it.
		boolean ignoreMdoStatus = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "ignoreMdoStatus"));
		if (NetworkType.AMK.getNetId().equalsIgnoreCase(netId)) {
			ignoreMdoStatus = true;
		}

		MdmRecordService service = new MdmRecordService(vxInstitutionUid, vxPatientUid);
		return service.importMdmRecordData(from, until, categories, ignoreMdoStatus);
	}

	public boolean isHcpActivated(UUID vxInstitutionUid, UUID vxHcpUid) {
		// Both lookups throw ClientRuntimeException for unknown ids; getHcp returns null for a
		// null HCP uid, so a uid is required here.
		getInstitution(vxInstitutionUid);
		User user = getHcp(vxInstitutionUid, vxHcpUid);
		return user.isActivated();
	}

	public static boolean isInstitutionActivated(UUID institutionUid) {
		// Negates the disabled flag held by the institution-independent office model.
		return  !OfficeModel.getInstance(null).isInstitutionDisabled(institutionUid);
	}

	public boolean isUploadAllowed(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ElementNotFoundException{
		// Only the flag is returned; the error type and message of the status object are dropped.
		return getUploadAllowedStatus(vxInstitutionUid, vxHcpUid, vxPatientUid, netId).isUploadAllowed();
	}

	public UploadAllowedStatus getUploadAllowedStatus(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ElementNotFoundException{
		// Starts as not allowed and becomes allowed only through the checks below, so every
		// failing branch ends with allowed false plus an error and message.
		UploadAllowedStatus status = new UploadAllowedStatus();
		status.setUploadAllowed(false);

		getInstitution(vxInstitutionUid);
		OfficeModel oModel = OfficeModel.getInstance(vxInstitutionUid);
		// The institution must be enrolled in the network; otherwise INSTIUTION_NOT_JOINED is set,
		// its text formatted with institution uid and network id.
		if(oModel.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, netId)) {
			try{
				// Ended, invalid or inactive patients throw ClientRuntimeException, which the
				// catch below records as PATIENT_NOT_ACTIVE with the exception's localized
				// message.
				illegalPatientStatusException(vxPatientUid.toString(), oModel.getPatientActivationState(vxPatientUid));
				// Insert rights decide next. For eServices the patient must also be identified;
				// e.g. insert rights present but not identified gives PATIENT_NOT_IDENTIFIED, no
				// insert rights gives MISSING_INSERT_RIGHTS.
				status.setUploadAllowed(oModel.isUploadAllowed(vxPatientUid));
				if(status.isUploadAllowed() ){
					if(StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)){
						status.setUploadAllowed(oModel.getEServices().isPatientIdentified(vxPatientUid.toString()));
						if(!status.isUploadAllowed()) {
							status.setError(UploadAllowedError.PATIENT_NOT_IDENTIFIED);
							status.setErrorMsg(StringTools.formatMessage(status.getError().toString(), vxPatientUid));
							log.info("Upload not allowed ({}): {}", vxInstitutionUid, status.getErrorMsg());
						}
					}
				}else{
					status.setError(UploadAllowedError.MISSING_INSERT_RIGHTS);
					status.setErrorMsg(status.getError().toString());
					log.info("Upload not allowed ({}): {} {}", vxInstitutionUid, status.getErrorMsg(), vxPatientUid);
				}
			}catch(ClientRuntimeException exn){
				status.setError(UploadAllowedError.PATIENT_NOT_ACTIVE);
				status.setErrorMsg(exn.getLocalizedMessage());
				log.info("Upload not allowed: {}", status.getErrorMsg());
			}
		}else{
			status.setError(UploadAllowedError.INSTIUTION_NOT_JOINED);
			status.setErrorMsg(StringTools.formatMessage(status.getError().toString(), vxInstitutionUid, netId));
			log.info("Upload not allowed: {}", status.getErrorMsg());
		}
		return status;
	}

    /**
     * Registers or enrolls an HCP in the AMK network through its assistant and returns the
     * resulting HCP. Checks run in order: an existing HCP must not be joined or submitted and must
     * not be ended, invalid or deactivated; the institution must be JOINED or REGISTERED; a
     * missing address is copied from the institution; the data must validate. Any network other
     * than AMK ends in ILLEGAL_NETWORK after all these checks.
     */
    public User joinNetworkHcp(UUID institutionUid, User hcpData, String netId) throws Exception {

        // New HCPs without uid skip the status check; getHcpNetworkStatus itself rejects the
        // eServices network id.
        if (hcpData.getVxHcpUid() != null) {
            var status = getHcpNetworkStatus(institutionUid, hcpData.getVxHcpUid(), netId).getStatusType();

            if (HcpNetworkStatusType.JOINED.equals(status) || HcpNetworkStatusType.SUBMITTED.equals(status)) {
                throw new ClientException(DUPLICATE_HCP_REGISTRATION);
            }
            illegalHcpNetworkStatusException(hcpData.getVxHcpUid().toString(),status);
        }

        var network = findDssProject(netId);
        var institutionNetworkStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionUid, network.getNetId());
        // REGISTERED is accepted besides JOINED, so an institution that is registered but not yet
        // activated can still enroll HCPs.
        if (institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.JOINED && institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.REGISTERED) {
            InstitutionNetworkStatusService.generateNetworkStatusException(institutionUid, institutionNetworkStatus.getStatusType());
            throw new ClientException(INSTITUTION_NOT_JOINED, Replaceholders.replace(resMap.getString("ClientAPI.EnrollHcpInstitutionNotJoined.Text"), null, network, null));
        }

        // An address counts as missing when null or when city, street, state and zip are all
        // empty; e.g. an address carrying only a country is replaced by the institution's.
        if (hcpData.getAddress() == null || (isEmpty(hcpData.getAddress().getCity()) && isEmpty(hcpData.getAddress().getStreetName()) && isEmpty(hcpData.getAddress().getState()) && isEmpty(hcpData.getAddress().getZip()))) {
            // If the institution is not cached the HCP keeps its empty address, and the validation
            // below decides whether that is acceptable.
            try {
                var inst = CacheManager.getInstitutionCache().retrieve(institutionUid);
                hcpData.setAddress(Dozer.bl2client(inst.getAddress(), new Address()));
            } catch (ElementNotFoundException exn) {
                log.warn("No HCP address specified and we failed to retrieve institution address.", exn);
            }
        }

        // Validates every property of the HCP; the listed errors are thrown together as one
        // VALIDATION_ERROR.
        validateClientEntityData(hcpData);

        if (network.getNetId().equalsIgnoreCase(NetworkType.AMK.getNetId())) {
            return startAmkHcpRegistration(new HcpRegistration(hcpData, network, primaryHcpSystem, getInstitution(institutionUid)));
        } else {
            throw new ClientException(ILLEGAL_NETWORK);
        }
    }

    /**
     * Runs the AMK HCP assistant and then disposes of any office model the registration created,
     * before judging the outcome. Success means registration or enrollment was performed; neither
     * is reported as USER_CANCELED.
     */
    private User startAmkHcpRegistration(HcpRegistration registration) throws Exception {
        AmkHcpRegistration assistant = GUI.invokeAndWait(() -> new AmkHcpRegistration(registration));
        assistant.init();

        if (registration.getOfficeModel() != null) {
            registration.getOfficeModel().dispose();
        }
        if (!registration.isRegistrationPerformed() && !registration.isEnrollmentPerformed()) {
            throw new ClientException(USER_CANCELED);
        }

        return registration.getHcp();
    }


    public RegistrationResult<Institution, InstitutionRegistrationInformation> joinNetworkInstitution(Institution institutionData, String netId, boolean returnInstitutionKey) throws ClientException {
        // Interactive default: no feature, no mode, no activation code and no practice directory
        // selector.
        return joinNetworkInstitution(institutionData, netId, null, returnInstitutionKey, null, null, null);
    }

    public RegistrationResult<Institution, InstitutionRegistrationInformation> joinNetworkInstitution(Institution institutionData, String netId, String featureId, boolean returnInstitutionKey, String mode,
                                                                                                      String activationCode, PracticeDirectorySelector directorySelector) throws ClientException {
        // In the "login" embedded database mode the institution key cannot be stored locally, so
        // the caller must ask for the key to be returned; otherwise MUST_RETURN_KEY_IN_LOGIN_MODE
        // is thrown before any other check.
        String dbMode = VxClient.getClientConfigOption("Database", "embedded");

        if (StringUtils.equalsIgnoreCase("login", dbMode) && !returnInstitutionKey) {
            log.error("The database is configured to 'login' mode, but the AIS tried to register an institution with returnInstitutionKey=false.");
            log.error("This configuration is not supported, because the institution key cannot be stored.");
            log.error("Please check the database configuration and adjust it to match the AIS");
            throw new ClientException(MUST_RETURN_KEY_IN_LOGIN_MODE);
        }

        if (institutionData != null) {
            // For an institution with uid the local institution key must exist; only its presence
            // is tested.
            if (institutionData.getVxInstitutionUid() != null) {
                try {
                    CacheManager.getInstitutionKeyCache().get(institutionData.getVxInstitutionUid()); // NOSONAR only check if an InstitutionKey exists, doesn't matter which one
                } catch (ElementNotFoundException e) {
                    try {
                        /* Institution not known -> Restore instKey */
                        log.debug("Start dialog to restore institution key.");
                        // With no local key the restore assistant replaces the registration, and
                        // its result is returned directly without any of the checks below.
                        return restoreInstitutionKey(institutionData, null, returnInstitutionKey, true);
                    } catch (Exception exn) {
                        // Any failure or cancel in the restore assistant becomes a runtime
                        // INVALID_INSTITUTION_KEY with a message naming the uid.
                        String msg = StringTools
                                .formatMessage("No institutionKey found for vxInstitutionUid={0}! Restoring of institutionKey was aborted by the user.",
                                        institutionData.getVxInstitutionUid()
                                );
                        throw new ClientRuntimeException(INVALID_INSTITUTION_KEY, msg);
                    }
                }
            }

            // check if pharmacy is not registering in Germany
            if (institutionData.isPharmacy() && isInstitutionNotRegisteringInGermany(institutionData)) {
                // Pharmacies may register only from a JVM whose default country is DE and with an
                // address country that is absent or DE; see isInstitutionNotRegisteringInGermany.
                throw new ClientException(FUNCTION_NOT_ALLOWED, "InstitutionType/countryCode for contract not allowed or empty countyCode!");
            }

            // A known institution resumes an earlier attempt: duplicates are rejected and a
            // REGISTERED institution is activated; the activation flag is then refreshed from the
            // server.
            if (institutionData.getVxInstitutionUid() != null) {
                continuePreviousRegistrationAttempt(institutionData, netId, featureId);

                // Check if institution is activated and set activation status
                institutionData.setActivated(isInstitutionActivated(institutionData.getVxInstitutionUid()));
            }

            // responsiblePerson is excluded from validation; all other property errors are
            // reported together.
            validateClientEntityData(institutionData, "responsiblePerson");
            DssProject network = findDssProject(netId);

            final Customization customization = findCustomization(institutionData);

            // Dispatch order: the "Silent" mode wins for any network, then AMK, then eServices;
            // any other network is rejected with ILLEGAL_NETWORK.
            if ("Silent".equalsIgnoreCase(mode)) {
                return SilentInstitutionRegistrationSdk
                        .start(institutionData, network, featureId, primaryHcpSystem, customization, returnInstitutionKey, activationCode, directorySelector);
            } else if (NetworkType.AMK.getNetId().equalsIgnoreCase(network.getNetId())) {
                // The AMK path does not forward returnInstitutionKey to the registration object.
                return startAmkInstitutionRegistration(new InstitutionRegistrationSdk(institutionData, network, primaryHcpSystem, customization, false, directorySelector, activationCode));
            } else if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(network.getNetId())) {
                return startEServiceInstitutionRegistration(network, null, featureId, primaryHcpSystem,
                        institutionData, returnInstitutionKey, customization, activationCode, directorySelector);
            } else {
                //We don't support anymore other networks
                log.error("Registration for {} is no longer supported.", network.getNetId());
                throw new ClientException(ILLEGAL_NETWORK);
            }
        } else {
            // A null institution is rejected only after the login-mode check above.
            throw new ClientException(MISSING_INSTITUTION_DATA);
        }
    }

    private boolean isInstitutionNotRegisteringInGermany(Institution institutionData) {
        // True when the JVM default country is not DE, or when an address country is given and its
        // identifier is not DE, ignoring case. Example: default DE and no address gives false;
        // default DE and address AT gives true; default AT gives true whatever the address.
        return !"DE".equalsIgnoreCase(Locale.getDefault().getCountry()) || (institutionData.getAddress() != null && institutionData.getAddress().getCountry() != null && !"DE".equalsIgnoreCase(institutionData.getAddress().getCountry().getIdentifier()));
    }

    private void continuePreviousRegistrationAttempt(Institution institutionData, String netId, String featureId) throws ClientException {
        // The network status is fetched once and used for every check below.
        InstitutionNetworkStatusType networkStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionData.getVxInstitutionUid(), netId)
                .getStatusType();

        // REGISTERED institutions are activated without a code; activateInstitution turns
        // activation failures into false, and that result is not used here.
        if (InstitutionNetworkStatusType.REGISTERED.equals(networkStatus)) {
            activateInstitution(institutionData.getVxInstitutionUid(), null);
        }

        // Without a feature, JOINED or SUBMITTED count as duplicates and other states go through
        // generateNetworkStatusException. With a feature only an already joined feature counts as
        // duplicate, whatever the network status.
        if (isEmpty(featureId)) {

            if (InstitutionNetworkStatusType.JOINED.equals(networkStatus) || InstitutionNetworkStatusType.SUBMITTED.equals(networkStatus)) {
                throw new ClientException(DUPLICATE_INSTITUTION_REGISTRATION, institutionData.getVxInstitutionUid()
                        .toString());
            }

            InstitutionNetworkStatusService.generateNetworkStatusException(institutionData.getVxInstitutionUid(), networkStatus);
        } else {
            if (InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institutionData.getVxInstitutionUid(), netId, featureId)) {
                throw new ClientException(DUPLICATE_INSTITUTION_REGISTRATION, institutionData.getVxInstitutionUid()
                        .toString());
            }
        }
    }

    /**
     * Chooses and runs an eServices registration assistant and returns its registration result.
     * The choice is made on the event thread: pharmacies first, then feature registrations when a
     * feature id is given, else the general assistant with a computed group-practice status.
     * Errors are normalized to ClientException or a runtime UNKNOWN.
     */
    private RegistrationResult<Institution, InstitutionRegistrationInformation> startEServiceInstitutionRegistration(DssProject network, ClientMode clientMode, String featureId,
                                                                                                                     String primaryHcpSystem, Institution institutionData,
                                                                                                                     boolean returnInstitutionKey, Customization customization, String activationCode,
                                                                                                                     PracticeDirectorySelector directorySelector) throws ClientException {
        try {
            InstitutionRegistrationAssistant assistant = GUI.invokeAndWait(() -> {
                if (institutionData.isPharmacy()) {
                    return new PharmacyInstitutionRegistrationAssistant(network, primaryHcpSystem, institutionData, returnInstitutionKey,
                            activationCode);
                }
                // A feature id selects the feature assistant; only the FINDING feature is given a
                // product icon, others pass null.
                if (isNotEmpty(featureId)) {
                    String productIcon = null;
                    if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.FINDING.getId())) {
                        productIcon = "cgm-life-chronik-color.png";
                    }
                    return new FeatureInstitutionRegistrationAssistant(network, featureId, primaryHcpSystem, institutionData, returnInstitutionKey, customization,
                            directorySelector, productIcon, activationCode);
                }

                // Group practice is offered only when a customization exists and either the
                // institution is new and in DE or it is in CZ; e.g. an existing DE institution, or
                // one without customization, keeps HIDE_GROUP_PRACTICE.
                GroupPracticeStatus groupPracticeStatus = GroupPracticeStatus.HIDE_GROUP_PRACTICE;
                // retrieve group practice status for new institutions in DE, or in CZ
                if (customization != null && ((institutionData.getVxInstitutionUid() == null && "DE".equalsIgnoreCase(customization.getCountry()))
                        || "CZ".equalsIgnoreCase(customization.getCountry()))) {
                    // getGroupPraxisStatus also writes groupPracticePartner and
                    // existingGroupPractice, which the constructor below reads, so it must run
                    // first.
                    groupPracticeStatus = getGroupPraxisStatus(institutionData.getVxInstitutionUid(), network.getNetId());
                }
                log.info("Start institution registration assistant with group practice status: {}", groupPracticeStatus.name());
                return new EServicesInstitutionRegistrationAssistant(network, primaryHcpSystem, institutionData,
                        returnInstitutionKey, groupPracticeStatus, groupPracticePartner, existingGroupPractice, directorySelector, activationCode);
            });

            String finalPage = assistant.showAssistant();
            // Cancel is either the assistant's explicit flag or a null final page without a
            // performed registration; a null page after a performed registration still returns the
            // result.
            if (assistant.isRegistrationCanceled() || (finalPage == null && !assistant.registrationWasPerformed())) {
                throw new ClientException(USER_CANCELED); //Throw a new Exception in case the user cancels the register assistant.
            }


            // The assistant decides whether a result dialog follows; it is shown modally before
            // returning.
            if (assistant.isShowResultDialog()) {
                showResultDialog(assistant.getInstitution().getVxInstitutionUid(), primaryHcpSystem, network, featureId);
            }

            return assistant.getRegistrationResult();
        } catch (Exception exn) {
            log.error("Error while processing institution registration: {}", exn.getMessage());
            // Runtime client errors become checked ones with the same type and detail, checked
            // ones including the USER_CANCELED above pass through, and anything else becomes a
            // runtime UNKNOWN carrying the message.
            if (exn instanceof ClientRuntimeException) {
                throw new ClientException(((ClientRuntimeException) exn).getErrorType(), ((ClientRuntimeException) exn).getErrorDetail());
            } else if (exn instanceof ClientException) {
                throw (ClientException) exn;
            }
            String msg = StringTools.formatMessage("Failed to start institution registration assistant. {0}", exn.getMessage());
            throw new ClientRuntimeException(UNKNOWN, msg);
        }
    }

    public RegistrationResult<Institution, InstitutionRegistrationInformation> restoreInstitutionKey(Institution institution,
                                                                                                     String superPin,
                                                                                                     boolean returnInstitutionKey,
                                                                                                     boolean institutionKeyMissing) throws Exception {
        // Always uses the "AIS.eServices" project, whatever network the institution registered in.
        // When institutionKeyMissing is true the unknown-uid restore assistant is used, else the
        // regular one; cancel detection matches the registration assistants. A null institution
        // throws a runtime MISSING_INSTITUTION_ID.
        if (institution != null) {
            DssProject network = findDssProject("AIS.eServices");
            InstitutionRegistrationAssistant assistant = GUI.invokeAndWait(() -> {
                if (institutionKeyMissing) {
                    return new RestoreInstitutionKeyUnknownUidAssistant(network, primaryHcpSystem, institution, superPin, returnInstitutionKey);
                }
                return new RestoreInstitutionKeyAssistant(network, primaryHcpSystem, institution, superPin, returnInstitutionKey);
            });

            String finalPage = assistant.showAssistant();
            if (assistant.isRegistrationCanceled() || (finalPage == null && !assistant.registrationWasPerformed())) {
                throw new ClientException(USER_CANCELED); //Throw a new Exception in case the user cancels the RestoreInstitutionKeyAssistant assistant.
            }
            return assistant.getRegistrationResult();
        }
        throw new ClientRuntimeException(MISSING_INSTITUTION_ID, "Or missing institution data (see practiceId)!");
    }

    /**
     * Builds and shows the feature registration result dialog modally; it blocks until the user
     * closes it.
     */
    private void showResultDialog(UUID vxInstitutionUid, String primaryHcpSystem, DssProject network, String featureId) {
        FeatureInstitutionRegistrationResultDialog patientAccountExistsDialog = new FeatureInstitutionRegistrationResultDialog(vxInstitutionUid, primaryHcpSystem, network, featureId);
        patientAccountExistsDialog.createDialog();
        patientAccountExistsDialog.showModal();
    }

    private RegistrationResult<Institution, InstitutionRegistrationInformation> startAmkInstitutionRegistration(InstitutionRegistrationSdk registration) throws ClientException {
        // Terms and privacy acceptance are preset to true before the assistant opens.
        registration.setAcceptGbt(true);
        registration.setAcceptPrivacy(true);
        try {
            // Pharmacies get the pharmacy variant of the AMK assistant; any failure while building
            // or running it becomes a runtime UNKNOWN without the cause.
            AmkInstitutionRegistration assistant = GUI.invokeAndWait(() ->
                    registration.getInstitution().isPharmacy() ? new AmkPharmacyRegistration(registration) : new AmkInstitutionRegistration(registration)
            );
            assistant.init();
        } catch (Exception e) {
            throw new ClientRuntimeException(UNKNOWN, "Failed to start amk registration assistant");
        }

        // Completion is judged only from the registration flags: neither registration nor
        // enrollment performed means the user cancelled.
        if (!registration.isRegistrationPerformed() && !registration.isEnrollmentPerformed()) {
            throw new ClientException(USER_CANCELED);
        }
        return registration.getRegistrationResult();
    }

    /**
     * Collects every validation message except for the ignored properties and throws one
     * VALIDATION_ERROR listing them, e.g. "[a, b]" from List.toString; no errors means a normal
     * return.
     */
    public void validateClientEntityData(ClientEntity entity, String... ignoreProperties) throws ClientException {
        List<String> errors = new ArrayList<>(entity.validateAllExcept(ignoreProperties));
        if (!errors.isEmpty()) {
            throw new ClientException(VALIDATION_ERROR, errors.toString());
        }
    }

    public static Customization findCustomization(Institution institutionData) {
        // Returns the country customization for the institution's address, from the local database
        // or else from the server, storing a server result locally so the next call is served from
        // the database. Without an address country identifier null is returned and nothing is
        // looked up.
        Customization customizationEntity = null;
        if (institutionData.getAddress() != null && institutionData.getAddress().getCountry() != null && institutionData.getAddress().getCountry().getIdentifier() != null) {
            String identifier = institutionData.getAddress().getCountry().getIdentifier();
            log.debug("find customization for {}", identifier);
            try {
                customizationEntity = Database.getInstance().getCustomizationDao().findByCountry(identifier);
            } catch (ElementNotFoundException e) {
                OfficeModel office = OfficeModel.getInstance(null);
                log.debug("read customization from server for {}", identifier);
                // The server copy is requested through the institution-independent office model; a
                // null answer leaves the result null and stores nothing.
                com.jalmenex.life.serviceinformation.dto.Customization customizationDpo = office.getEServices().getCustomization(identifier);
                if (customizationDpo != null) {
                    customizationEntity = Dozer.bl2client(customizationDpo, Customization.class);
                    // An empty country from the server is replaced by UNKNOWN before the row is
                    // stored.
                    if (customizationEntity.getCountry().isEmpty()) {
                        customizationEntity.setCountry("UNKNOWN");
                    }
                    Database.getInstance().getCustomizationDao().update(customizationEntity);
                }
            }
        }
        return customizationEntity;
    }

    /**
     * Static delegate to DssProjectService, declared to throw ClientException for the network id.
     */
    public static DssProject findDssProject(String netId) throws ClientException {
        return DssProjectService.findDssProjectByNetId(netId);
    }

    /**
     * Identifies a patient for a feature of a network. If the patient was not identified yet,
     * a local background task is added that marks the patient as identified.
     *
     * @param vxInstitutionUid    UUID of the institution to use
     * @param patientData         data of the patient
     * @param netId               id of the network
     * @param featureId           id of the feature to check the patient's identity on
     * @param uniquelyFound       set to true if the patient data are considered as unique
     * @param s3ConsentLoaded set to true if a declaration of consent was loaded from the S3 store
     * @return identified patient or null if patient identification was not granted
     * @throws Exception
     */
    public Patient identifyPatientForFeature(final UUID vxInstitutionUid, final Patient patientData, final String netId, final String featureId, final boolean uniquelyFound, final boolean s3ConsentLoaded) throws Exception {
        // Preconditions come first: patient data present, and either a uid or an e-mail address.
        if (patientData == null) {
            throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
        }
        if (patientData.getVxPatientUid() == null && StringUtils.isEmpty(patientData.getEmail())) {
            throw new ClientException(ClientErrorType.MISSING_EMAIL_ADDRESS);
        }
        // The e-mail is checked by ValidateTools whether or not a uid is present.
        ValidateTools.checkEmail(patientData.getEmail());
        final DssProject dssProject = findDssProject(netId);
        final String featureDisplayName = ContractEsFeatureType.getFeatureDisplayName(featureId);
        final Institution institutionData = getInstitution(vxInstitutionUid);
        //check that the institution has joined the feature
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid,dssProject.getNetId(), featureId)) {
            // The institution must have joined the feature in this network; the error text names
            // network and feature.
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, Replaceholders.replace(
                    resMap.getString("ClientAPI.InstitutionFeatureNotJoined.Text"),
                    null, dssProject, null, featureDisplayName));
        }
        // When no matching patient is found, an information dialog is shown and the call ends as
        // USER_CANCELED, so the caller sees a cancel rather than a not-found error.
        Patient result = MatchExistingPatientRegistration.findPatient(vxInstitutionUid, patientData);
        if (result == null) {
            String message = Replaceholders.replace(StringTools.formatMessage(
                            resMap.getString("ClientAPI.PatientNotFoundForFeature.Text"),
                            patientData.getEmail()),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            String title = Replaceholders.replace(
                    resMap.getString("ClientAPI.PatientNotFoundForFeatureHeader.Text"),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            JLabel textView = new JLabel(message);
            OptionPane.message(null, textView, title, JOptionPane.INFORMATION_MESSAGE);
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
        boolean writeAllowed = false;
        boolean patientJoined = false;
        // Write permission is taken from the feature status only when the patient has JOINED the
        // feature; otherwise it stays false and the not-joined dialog follows.
        PatientFeatureStatus status = getFeatureStatusOfPatient(vxInstitutionUid, result.getVxPatientUid().toString(), netId, featureId);
        if (status != null && FeatureStatusType.JOINED.equals(status.getStatusType())) {
            patientJoined = true;
            writeAllowed = status.isWriteAllowed();
        }
        if (!patientJoined) {
            String message = Replaceholders.replace(StringTools.formatMessage(
                            resMap.getString("ClientAPI.PatientNotJoinedFeature.Text"),
                            patientData.getEmail()),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            String title = Replaceholders.replace(
                    resMap.getString("ClientAPI.PatientNotJoinedFeatureHeader.Text"),
                    null, dssProject, primaryHcpSystem, featureDisplayName);
            JLabel textView = new JLabel(message);
            OptionPane.message(null, textView, title, JOptionPane.INFORMATION_MESSAGE);
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }

        //check if patient is already identified and add task or set info in caller
        if (patientData.getVxPatientUid() != null) {
            // For a caller-known uid the branches depend on whether the patient is already
            // identified for eServices.
            boolean idExists = OfficeModel.getInstance(vxInstitutionUid).getEServices().isPatientIdentified(patientData.getVxPatientUid().toString());

            // Invoice activation without a dialog needs all of: feature ESINVOICE, write access, a
            // consent loaded from S3, and either uniquely found or already identified. E.g. write
            // access and consent with neither flag set falls through to the dialogs below.
            if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId()) && writeAllowed && s3ConsentLoaded && (uniquelyFound || idExists)) {
                MatchExistingPatientRegistration.activateInvoiceForPatient(institutionData.getVxInstitutionUid(),
                        primaryHcpSystem, dssProject, patientData, result);
                result.setSendDeclarationOfConsentToAIS(true);
            } else {
                // For invoices each missing precondition is logged separately, so the log shows
                // why the dialog path was taken.
                if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId())) {
                    log.info("Cannot show identify dialog without declaration of consent because ");
                    if (!writeAllowed) {
                        log.info("Institution has no write access to store any invoices!");
                    }
                    if (!uniquelyFound && !idExists) {
                        log.info("Neither has the AIS set the property uniquelyFound with true, nor is the patient already identified!");
                    }
                    if (!s3ConsentLoaded) {
                        log.info("No declaration of consent form was loaded from the S3 store for this patient!");
                    }
                }
                // Already identified patients go through the shorter confirmation; others through
                // the dialog without life key.
                if (idExists) {
                    result = MatchExistingPatientRegistration.patientFeatureWithUidAlreadyIdentified(
                            institutionData, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
                } else {
                    result = MatchExistingPatientRegistration.patientFeatureWithoutLifeKey(
                            institutionData, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
                }
            }
            // The identified marker is queued only when the patient was not identified yet, using
            // the patient returned by the dialog helper.
            if (!idExists) {
                performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, result));
            }
        } else {
            // Without a uid the life-key dialog runs; a null result means identification was not
            // granted, nothing is queued and null is returned.
            result = MatchExistingPatientRegistration.patientFeatureWithLifeKey(
                    institutionData, null, primaryHcpSystem, dssProject, featureId, patientData, result, writeAllowed);
            if (result != null) {
                performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, result));
            }
        }
        return result;
    }


    /**
     * Performs the registration of a patient in the given network.
     * <p>If the patient already has a uid, the patient is checked against the network
     * and the known patient data is returned.</p>
     * <p>For eServices, an already registered patient with the same email address is looked up first.</p>
     * <p>Otherwise the registration assistant of the network is shown.</p>
     *
     * @param vxInstitutionUid institution querying the data
     * @param vxHcpUid         uid of the healthcare provider chosen
     * @param patient          the initial data of the patient
     * @param netId            id of the network chosen for registration
     * @return patient the registered or complete data of the patient
     * @throws Exception exception
     */
    public Patient enrollPatient(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, String netId) throws Exception {
        // Delegates without a feature id.
        return enrollPatient(vxInstitutionUid, vxHcpUid, patient, netId, null);
    }

    /**
     * for full description of this method see {@link #enrollPatient(UUID, UUID, Patient, String)}
     *
     * @param featureId can be null
     */
    public Patient enrollPatient(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, String netId, String featureId) throws Exception {
        // Order: validate, resolve network and institution, require that the institution may
        // register patients, check the HCP, handle an existing uid, and only then register anew.
        validateClientEntityData(patient);
        DssProject selectedDssProject = findDssProject(netId);
        Institution institutionData = getInstitution(vxInstitutionUid);
        InstitutionNetworkStatusService.mayInstitutionRegisterPatients(vxInstitutionUid, selectedDssProject);
        // For networks other than eServices a checked HCP replaces the given uid with the stored
        // HCP's uid.
        User hcp = checkHcpBeforePatientRegistration(vxInstitutionUid, vxHcpUid, selectedDssProject);
        if (hcp != null) {
            vxHcpUid = hcp.getVxHcpUid();
        }
        CredentialData newCred = checkPatientWithUidBeforeRegistration(vxInstitutionUid, vxHcpUid, patient, selectedDssProject);
        // A patient with uid is returned as loaded and never registered again; newCred can only be
        // non-null when the uid is set, since credentials are gathered only for such patients.
        if (newCred != null || patient.getVxPatientUid() != null ) {
            return getPatient(vxInstitutionUid,patient.getVxPatientUid());
        }
        // For eServices a patient matching an existing account by e-mail is reused instead of
        // registered twice.
        if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            Patient existingPatient = avoidDoubleRegistrationOfPatient(
                    institutionData, vxHcpUid, primaryHcpSystem, selectedDssProject, patient);
            if (existingPatient != null) {
                return existingPatient;
            }
        }
        return performPatientRegistration(patient, selectedDssProject, institutionData, hcp, newCred);
    }

    private Patient performPatientRegistration(Patient patientData, DssProject selectedDssProject, Institution institutionData, User hcp, CredentialData newCred) throws Exception {
        // The customization is chosen by the institution's address country and passed to whichever
        // assistant runs.
        Customization customization = findCustomization(institutionData);
        // AMK registrations use their own assistant and return from there.
        if (NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            PatientRegistrationForAmk registration = new PatientRegistrationForAmk(
                    institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
            return startAmkPatientRegistration(registration);
        }
        // The eServices assistants are built on the event thread; any other network throws
        // ILLEGAL_NETWORK from inside invokeAndWait.
        EServicesPatientRegistrationAssistant patientRegistration = GUI.invokeAndWait(() -> {
            if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                // Unused insurance data is removed from the caller's patient object before the
                // assistant sees it.
                patientData.deleteUnusedInsuranceData();
                if (institutionData.isPharmacy()) {
                    return new PharmacyCustomerRegistrationAssistant(
                            institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
                } else {
                    return new EServicesPatientRegistrationAssistant(
                            institutionData, hcp, patientData, newCred, primaryHcpSystem, selectedDssProject, customization);
                }
            } else {
                log.error("Registration for {} is no longer supported.", selectedDssProject.getNetId());
                throw new ClientException(ClientErrorType.ILLEGAL_NETWORK);
            }
        });
        String result = patientRegistration.showAssistant();
        // Page names are mapped only when the assistant asks for a message after cancel; otherwise
        // null is returned. Null is a cancel, "errorMessageBirthday", "errorMessageEmail" and
        // "errorMessage" map to their error types, and any other page returns the patient object
        // passed in.
        if (patientRegistration.isShowMessageAfterAssistCancelled()) {
            if (result == null) {
                log.debug("User canceled");
                throw new ClientException(ClientErrorType.USER_CANCELED);
            } else if (result.equalsIgnoreCase("errorMessageBirthday")) {
                throw new ClientException(ClientErrorType.INVALID_DATE_OF_BIRTH);
            } else if (result.equalsIgnoreCase("errorMessageEmail")) {
                throw new ClientException(ClientErrorType.INVALID_EMAIL_ADDRESS);
            } else if (result.equalsIgnoreCase("errorMessage")) {
                throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
            }
            return patientData;
        } else {
            return null;
        }
    }

    /**
     * Only for new patients with an e-mail: the server's registration check result, if any, is
     * matched against life-key data. A match is marked identified for eServices with no origin
     * data and returned; null means registration should continue.
     */
    private Patient avoidDoubleRegistrationOfPatient(Institution institutionData, UUID vxHcpUid, String primaryHcpSystem, DssProject selectedDssProject, Patient patientData) throws Exception {
        Patient result = null;
        if (patientData.getVxPatientUid() == null && StringUtils.isNotEmpty(patientData.getEmail())) {
            final PatientRegistrationCheckResult patientRegistrationCheckResult =
                    OfficeModel.getInstance(institutionData.getVxInstitutionUid()).getPatientRegistrationCheckResult(patientData);
            if (patientRegistrationCheckResult != null) {
                result = MatchExistingPatientRegistration.matchPatientWithLifeKey(institutionData, vxHcpUid, primaryHcpSystem,
                        selectedDssProject, patientData, patientRegistrationCheckResult);
            }
            if (result != null && NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                // mark the already existing patient as identified
                setPatientIdentified(institutionData.getVxInstitutionUid(), result.getVxPatientUid(),
                        null, null, null, null);
            }
        }
        return result;
    }

    /**
     * For a patient with uid: AMK never allows re-registration; elsewhere JOINED is a duplicate,
     * ended, invalid or deactivated become account errors, and otherwise existing credentials are
     * gathered. Without uid null is returned and nothing is checked.
     */
    private CredentialData checkPatientWithUidBeforeRegistration(UUID vxInstitutionUid, UUID vxHcpUid, Patient patientData, DssProject selectedDssProject) throws Exception {
        CredentialData newCred = null;
        UUID vxPatientUid = patientData.getVxPatientUid();
        if (vxPatientUid != null) {
            if (NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
            }
            PatientNetworkStatusType statusType =
                    getPatientNetworkStatus(vxInstitutionUid, vxPatientUid, selectedDssProject.getNetId()).getStatusType();
            if (statusType == PatientNetworkStatusType.JOINED) {
                throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
            }
            illegalPatientNetworkStatusException(vxPatientUid.toString(), statusType);
            newCred = preEnrollPatientWithExistingUid(vxInstitutionUid, vxHcpUid, patientData, selectedDssProject);
        }
        return newCred;
    }

    /**
     * eServices never uses an HCP here, so null is returned for it. For other networks a given uid
     * is status-checked when the project is HCP based or AMK, then loaded through the cache; a
     * null uid gives null.
     */
    private User checkHcpBeforePatientRegistration(UUID vxInstitutionUid, UUID vxHcpUid, DssProject selectedDssProject) throws Exception {
        User hcp = null;
        if (!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
            if (vxHcpUid != null) {
                if (selectedDssProject.isHcpBased() || NetworkType.AMK.getNetId().equalsIgnoreCase(selectedDssProject.getNetId())) {
                    //check status of hcp
                    HcpNetworkStatus hcpNetworkStatus = getHcpNetworkStatus(vxInstitutionUid, vxHcpUid, selectedDssProject.getNetId());
                    if (hcpNetworkStatus.getStatusType() != HcpNetworkStatusType.JOINED) {
                        illegalHcpNetworkStatusException(vxHcpUid.toString(), hcpNetworkStatus.getStatusType());
                        throw new ClientException(ClientErrorType.HCP_NOT_JOINED,
                                Replaceholders.replace(resMap.getString("ClientAPI.HcpNotJoined.Text"),
                                        null, selectedDssProject, null));
                    }
                }
                hcp = getHcp(vxInstitutionUid, vxHcpUid);
            }
        }
        return hcp;
    }

    /**
     * Replaces all email addresses of a patient with the one read from LIFE KEY.
     * If the patient is null, nothing is done.
     *
     * @param office  an OfficeModel object
     * @param patient a patient object, possibly null
     */
    public static void replaceEmailWithLifeKey(OfficeModel office, Patient patient) {
        if (patient != null) {
            log.debug("Read LIFE KEY email address...");
            // The address is read from the server through the office's eServices facade; a null or
            // empty answer leaves the patient unchanged.
            String lifeKeyEmailAddress = office.getEServices().getLifeKeyEmailAddress(patient.getVxPatientUid());
            replaceEmailWithLifeKey(patient, lifeKeyEmailAddress);
        }
    }

    /**
     * Replaces all email addresses of a patient with the given value, or adds it if the patient has none.
     * Nothing is done if the value is null or empty.
     *
     * @param patient             a patient object
     * @param lifeKeyEmailAddress a String
     */
    public static void replaceEmailWithLifeKey(Patient patient, String lifeKeyEmailAddress) {
        log.debug("Replace email address with LIFE KEY...");
        // Every contact of type EMAIL is overwritten, so a patient with two addresses ends with
        // two equal ones; only if there is none is a new EMAIL contact appended, its type taken
        // from the local catalog.
        if (StringUtils.isNotEmpty(lifeKeyEmailAddress) && patient != null) {
            boolean hasEmail = false;
            for (ContactDetails cd : patient.getContactDetails()) {
                if ("EMAIL".equals(cd.getContactType().getIdentifier())) {
                    cd.setContactData(lifeKeyEmailAddress);
                    hasEmail = true;
                }
            }
            if (!hasEmail) {
                ContactDetails cd = new ContactDetails();
                cd.setContactData(lifeKeyEmailAddress);
                ContactType ct = LocalCatalogService.getContactType("EMAIL");
                cd.setContactType(ct);
                patient.getContactDetails().add(cd);
            }
        }
    }

    /**
     * Returns the LIFE KEY email address of a patient if one is already created
     *
     * @param vxInstitutionUid the uid of the institution
     * @param vxPatientUid     the uid of the patient to read the email
     * @return the email address found or null if nothing found.
     */
    public String getLifeKeyEmailAddress(UUID vxInstitutionUid, UUID vxPatientUid) {
        return OfficeModel.getInstance(vxInstitutionUid).getEServices().getLifeKeyEmailAddress(vxPatientUid);
    }

    /**
     * Terms and privacy are preset to true. Pharmacies get the customer assistant; for others the
     * institution's AMK base contract module service is refreshed on the event thread before the
     * patient assistant is built. Only a performed patient registration returns the patient;
     * anything else is USER_CANCELED.
     */
    private Patient startAmkPatientRegistration(final PatientRegistrationForAmk registration) throws Exception {
        registration.setAcceptGbt(true);
        registration.setAcceptPrivacy(true);
        final AmkPatientRegistration assistant;
        if (registration.getInstitution().isPharmacy()) {
            assistant = GUI.invokeAndWait(() -> new AmkCustomerRegistration(registration));
        } else {
            assistant = GUI.invokeAndWait(() -> {
                ContractUtil contractUtil = new ContractUtil(registration.getInstitution().getVxInstitutionUid());
                contractUtil.updateBaseContractModulServiceOfInstitution(NetworkType.AMK.getNetId());
                return new AmkPatientRegistration(registration);
            });
        }
        assistant.init();
        if (registration.isPatientRegistrationPerformed()) {
            return registration.getPatient();
        } else {
            throw new ClientException(ClientErrorType.USER_CANCELED);
        }
    }

    /**
     * Obtains credentials for a patient who already has a uid, so registration can proceed for the
     * existing account. A locally stored EC private key is tried first; without one the user must
     * present a card, and with no card null is returned after an information message. After login
     * the patient's network status is checked once more and JOINED is rejected as a duplicate.
     */
    private CredentialData preEnrollPatientWithExistingUid(UUID vxInstitutionUid, UUID vxHcpUid, final Patient patient, DssProject selectedDssProject
    ) throws Exception {
        CredentialData newCred = null;
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        if (newCred == null) {
            try {
                // Any failure while looking up the key is swallowed and treated as no key; only EC
                // keys are turned into software-key credentials.
                PrivateKey patientPrivateKey = office.findParticipantKey(patient.getVxPatientUid());
                if (patientPrivateKey instanceof ECPrivateKey) {
                    newCred = CredentialData.key(patient.getVxPatientUid().toString(), "SoftwareKey", patientPrivateKey.getEncoded());
                }
            } catch (Exception exn) {
            }
        }
        HealthRecordModel patientModel;
        if (newCred == null) {
            // No locally stored key found.
            // We check if the patient has a card with valid credentials. In this case, the patient
            // must put the card into the reader.
            boolean hasCard = false;
            try {
                // A card is assumed when any valid claim equals one of three card-related claim
                // codes; a failed claim lookup is logged and counts as no card.
                Collection<String> validClaimSet = office.getValidClaims(patient.getVxPatientUid());
                for (String elem : validClaimSet) {
                    if(elem.equals(CommonCredentialsClaimType.STARCOS_2_3.getCode())) {
                        hasCard = true;
                    } else if(elem.equals(CommonCredentialsClaimType.LifeKeyCard.getCode())){
                        hasCard = true;
                    } else if (elem.equals(CommonCredentialsClaimType.VxCardActivation.getCode())){
                        hasCard=true;
                    }
                }
            } catch (Exception exn) {
                log.warn("Could not determine whether patient has a card", exn);
            }
            // Brings the client window to the front so the message or confirmation below is
            // visible to the user.
            ProcessTools.bringToFront();
            VxHtmlTools html = new VxHtmlTools(null, selectedDssProject);
            // Without a card the user is told to log in instead, and null is returned without
            // credentials.
            if (!hasCard) {
                OptionPane.message(null, html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsLogin.Text")));
                return null;
            } else {
                int result = OptionPane.confirm(null,
                        html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsReadCard.Text")),
                        html.replacePlaceholders(resMap.getString("ClientAPI.LifeKeyAlreadyExistsReadCardHeader.Text")),
                        JOptionPane.OK_CANCEL_OPTION);
                // OK_CANCEL_OPTION returns OK_OPTION, which has the same value as YES_OPTION in
                // Swing, so only OK continues; anything else raises UserCanceledException.
                if (result != JOptionPane.YES_OPTION) {
                    throw new UserCanceledException();
                }
            }
            // The card reader assistant supplies both the model and the credentials kept for
            // registration.
            patientModel = readCard(vxInstitutionUid, selectedDssProject);
            newCred = patientModel.getCredentials();
        } else {
            patientModel = office.loginPatient(newCred);
        }
        if (patientModel != null) {
            // The model is closed with false right after login; only the credentials are kept.
            patientModel.close(false);
        }
        PatientNetworkStatusType statusType =
                getPatientNetworkStatus(vxInstitutionUid, patient.getVxPatientUid(), selectedDssProject.getNetId()).getStatusType();
        if (statusType == PatientNetworkStatusType.JOINED) {
            throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION);
        }
        return newCred;
    }

    public void showDispatchOrders(UUID vxInstitutionUid, DssProject dssProject) throws Exception {
        // Validates the institution and opens the dispatch order frame modally for it and the
        // given project.
        new DispatchOrderUIFrame(dssProject, getInstitution(vxInstitutionUid)).showModal();
    }

    /**
     * Returns a patient from the patient cache. If the patient is not cached,
     * it is loaded through the office model and stored in the local database.
     *
     * @param vxInstitutionUid the id of the institution
     * @param vxPatientUid     the ID of the patient
     * @return a {@link Patient} object, or null if the ID
     * is null.
     * @throws ClientRuntimeException if the patient cannot be loaded
     *                                or cannot be stored in the local database
     */
    public static Patient getPatient(UUID vxInstitutionUid, UUID vxPatientUid) {
        // A null uid yields null, not an error. The cache is tried first; on a miss the patient's
        // account status is checked, the patient loaded through the office model and the stored
        // copy returned. Persistence failures become MISSING_PATIENT_DATA, network errors drop the
        // cache entry and are rethrown, and anything else, including the account-status errors,
        // becomes INVALID_PATIENT_ID.
        if (vxPatientUid == null) {
            return null;
        }
        Patient result;
        try {
            result = CacheManager.getPatientCache().get(vxPatientUid);
        } catch (ElementNotFoundException exn) {
            try {
                OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                illegalPatientStatusException(vxPatientUid.toString(), office.getPatientActivationState(vxPatientUid));
                result = office.getPatient(vxPatientUid);
                // The local database copy returned by the DAO is what callers receive.
                result = Database.getInstance().getPatientDao().update(result);
            } catch (PersistenceException exn2) {
                log.warn("Failed to store patient in local database", exn2);
                throw new ClientRuntimeException(ClientErrorType.MISSING_PATIENT_DATA, exn.getLocalizedMessage());
            } catch (Exception exn2) {
                log.error(exn.getMessage(), exn2);
                // Only network errors are passed on unchanged, after the cache entry is removed so
                // the next call retries the server.
                if (OfficeModel.isNetworkError(exn2)) {
                    CacheManager.getPatientCache().remove(vxPatientUid);
                    throw exn2;
                }
                throw new ClientRuntimeException(ClientErrorType.INVALID_PATIENT_ID, exn.getLocalizedMessage());
            }
        }
        return result;
    }
    public static Institution getInstitution(UUID vxInstitutionUid) {
        // A null uid yields null. Not found becomes INVALID_INSTITUTION_ID, persistence errors
        // MISSING_INSTITUTION_DATA, network errors are rethrown as they are, and anything else
        // becomes UNKNOWN. Many methods call this only for its validation and ignore the result.
        if (vxInstitutionUid == null) {
            return null;
        }
        try {
            return CacheManager.getInstitutionCache().get(vxInstitutionUid);
        } catch (ElementNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_ID, exn.getLocalizedMessage());
        }
        catch (PersistenceException exn){
            throw new ClientRuntimeException(ClientErrorType.MISSING_INSTITUTION_DATA, exn.getLocalizedMessage());
        }
        catch (Exception exn){
            log.error(exn.getMessage(), exn);
            if (OfficeModel.isNetworkError(exn)) {
                throw exn;
            }
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, exn.getLocalizedMessage());
        }
    }
    public static User getHcp(UUID vxInstitutionUid, UUID vxHcpUid) {
        // A null uid yields null. On a cache miss the HCP master data are loaded from the server,
        // mapped and stored, and the stored user is returned. Persistence errors become
        // MISSING_HCP_DATA, not found on the server INVALID_HCP_ID, network errors remove the
        // cache entry and are rethrown, and anything else becomes UNKNOWN.
        if (vxHcpUid == null) {
            return null;
        }
        try {
            return CacheManager.getUserCache().get(vxHcpUid);
        } catch (ElementNotFoundException exn){
            try {
                Hcp serverData = OfficeModel.getInstance(vxInstitutionUid).getHcpMasterData(vxHcpUid);
                return Database.getInstance().getUserDao().update(HcpMapper.map(serverData));
            } catch (PersistenceException exn2) {
                log.warn("Failed to store HCP in local database", exn2);
                throw new ClientRuntimeException(ClientErrorType.MISSING_HCP_DATA, exn.getLocalizedMessage());
            } catch (ElementNotFoundException exn2) {
                throw new ClientRuntimeException(ClientErrorType.INVALID_HCP_ID, exn.getLocalizedMessage());
            } catch (Exception exn2){
                log.error(exn.getMessage(), exn2);
                if (OfficeModel.isNetworkError(exn2)) {
                    CacheManager.getUserCache().remove(vxHcpUid);
                    throw exn2;
                }
                throw new ClientRuntimeException(ClientErrorType.UNKNOWN, exn.getLocalizedMessage());
            }
        }
    }

    public void dispose() {
        for (OfficeModel model : logins.values()) {
            try {
                model.dispose();
            } catch (Exception e) {
            }
        }
    }


    public InstitutionNetworkStatus getInstitutionStatus(final UUID vxInstitutionUid) {
        // Delegates to InstitutionNetworkStatusService for the overall status, without a network
        // id.
        return InstitutionNetworkStatusService.getInstitutionStatus(vxInstitutionUid);
    }


    public InstitutionNetworkStatus getInstitutionNetworkStatus(final UUID vxInstitutionUid, final String netId) throws ClientException {
        return InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid, netId);
    }


    public InstitutionNetworkStatus getFeatureStatusOfInstitution(UUID vxInstitutionUid, String netId, String featureId) {
        return InstitutionFeatureService.getFeatureStatusOfInstitution(vxInstitutionUid, netId, featureId);
    }


    public static Boolean isFeatureActive(UUID vxInstitutionUid, String featureId) throws ClientException {
        // Delegates to InstitutionFeatureService; the Boolean result is passed on unchanged.
        return InstitutionFeatureService.isFeatureActive(vxInstitutionUid, featureId);
    }


    private static boolean isMedicationPlanUploadAllowed(UUID vxInstitutionUid, UUID vxPatientUid, String netId) throws ClientException {
        // Two stages: the institution must qualify for the network, AMK requiring JOINED and
        // eServices the MEDICATIONPLAN feature joined, while any other id never qualifies; then
        // the patient must be JOINED in that network. An empty network id gives false.
        boolean allowed = false;
        if (StringUtils.isNotEmpty(netId)) {
            if (StringUtils.equalsIgnoreCase(NetworkType.AMK.getNetId(), netId)) {
                InstitutionNetworkStatusType institutionStatusType = InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid,
                        NetworkType.AMK.getNetId()).getStatusType();
                if (InstitutionNetworkStatusType.JOINED.equals(institutionStatusType)) {
                    allowed = true;
                }
            } else if (StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)) {
                allowed = InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid,
                        NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.MEDICATIONPLAN.getId());
            }

            // Reset to false so the patient check alone decides once the institution qualified.
            if (allowed) {
                allowed = false;
                PatientNetworkStatusType status  = getPatientNetworkStatus(vxInstitutionUid, vxPatientUid, netId).getStatusType();
                if (status == PatientNetworkStatusType.JOINED) {
                    allowed = true;
                }
            }
        }
        return allowed;
    }

    public static boolean isMedicationPlanUploadForInstitutionAndPatientAllowed(UUID vxInstitutionUid, UUID vxPatientUid, String netId) throws ClientException {
        boolean allowed = false;
        // Missing uids give false. Without a network id eServices is tried first and AMK second;
        // either one suffices.
        if (vxInstitutionUid != null && vxPatientUid != null) {
            if (StringUtils.isNotEmpty(netId)) {
                allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, netId);
            }
            else {
                allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, NetworkType.ESERVICES.getNetId());
                if (!allowed) {
                    allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, NetworkType.AMK.getNetId());
                }
            }
        }
        if (!allowed) {
            log.debug("Upload of Medicationplan not allowed for Institution {}, Patient {} and netId {}", new Object[] { vxInstitutionUid == null ? null : vxInstitutionUid.toString(), vxPatientUid == null ? null : vxPatientUid.toString(), netId} );
        }
        return allowed;
    }

    private GroupPracticeStatus getGroupPraxisStatus(final UUID vxInstitutionUid, final String netId) throws ClientException {
        // Decides whether the eServices registration may offer a group practice and records the
        // chosen partner in the instance fields. Each other local, non-pharmacy institution that
        // is JOINED or SUBMITTED counts; the first becomes a possible partner. A candidate already
        // in a practice group wins immediately; a second candidate without one hides the option.
        GroupPracticeStatus rc = GroupPracticeStatus.HIDE_GROUP_PRACTICE;

        // Every locally known institution key is a candidate local practice.
        List<InstitutionKey> institutions = CacheManager.getInstitutionKeyCache().findAll();

        PracticeGroupConfig practiceGroup;

        // The office model of the given institution is reused for practice group lookups; failures
        // here are logged and the first candidate's model is taken instead.
        OfficeModel office = null;
        try {
            if (vxInstitutionUid != null) {
                office = OfficeModel.getInstance(vxInstitutionUid);
            }
        }
        catch (Exception e) {
            log.debug(e.getMessage(), e);
        }

        int localPracticeCounter = 0;
        for (InstitutionKey institutionKey : institutions) {
            // skip the given institution itself and keys without an institution id
            if (vxInstitutionUid == null || (institutionKey.getVxInstitutionUid() != null && !vxInstitutionUid.equals(institutionKey.getVxInstitutionUid()))) {
                try {
                    // Pharmacies are skipped; lookup failures are ignored and the key stays a
                    // candidate.
                    final Institution institutionData = this.getInstitution(institutionKey.getVxInstitutionUid());
                    if (institutionData.isPharmacy()) {
                        continue;
                    }
                } catch (Exception e) {
                }
                try {
                    InstitutionNetworkStatusType status = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionKey.getVxInstitutionUid(), netId).getStatusType();
                    if (status == InstitutionNetworkStatusType.JOINED || status == InstitutionNetworkStatusType.SUBMITTED) {
                        // Example: candidates B and C both JOINED, neither in a group: B gives
                        // CHOOSE with partner B, C makes the counter 2 and the result HIDE. If B
                        // is in a group, ADD_TO_GROUP_PRACTICE with B and its group ends the
                        // search at once.
                        if (++localPracticeCounter == 1) {
                            // possibly there is another practice Group Partner;
                            // if an existing group practice is found this is overwritten

                            rc = GroupPracticeStatus.CHOOSE_GROUP_PRACTICE;
                            groupPracticePartner = institutionKey.getVxInstitutionUid();

                            log.info("Possible group practice partner found: {}", groupPracticePartner);
                        }

                        if (office == null) {
                            office = OfficeModel.getInstance(institutionKey.getVxInstitutionUid());
                        }

                        // The practice group is looked up for the candidate, not for the
                        // institution being registered.
                        practiceGroup = office.getPracticeGroupService().findByParticipantId(institutionKey.getVxInstitutionUid().toString());

                        if (practiceGroup != null) {
                            // this practice is part of a practice group - stop searching
                            rc = GroupPracticeStatus.ADD_TO_GROUP_PRACTICE;
                            groupPracticePartner = institutionKey.getVxInstitutionUid();
                            existingGroupPractice = practiceGroup.getPracticeGroup();

                            log.info("Local institution {} already member of group practice: {}", institutionKey.getVxInstitutionUid(), existingGroupPractice);

                            break;
                        }
                        else if (rc != GroupPracticeStatus.ADD_TO_GROUP_PRACTICE && localPracticeCounter > 1) {
                            // more than one practice but no practice group found -> do not show group practice question

                            rc = GroupPracticeStatus.HIDE_GROUP_PRACTICE;
                            log.info("There is min. 1 practice (without the first practice) which is not member of group practice => ignore group practice");

                            break;
                        }
                    }
                }
                catch (Exception e) {
                    log.debug(e.getMessage(), e);
                }
            }
        }
        return rc;
    }


    public static HcpNetworkStatus getHcpNetworkStatus(final UUID vxInstitutionUid, final UUID vxHcpUid, final String netId) throws ClientException {
        // The eServices network id is rejected with ILLEGAL_NETID_FOR_THIS_FUNCTION. Activation
        // states INITIATED, ENDED, INACTIVE and INVALID map directly to SUBMITTED, ENDED,
        // DEACTIVATED and INVALID; otherwise the HCP's enrollments decide, starting from
        // NOTJOINED.
        if (netId.equals(NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
        }
        HcpNetworkStatus status = new HcpNetworkStatus();
        ActivationState hcpActivationState = OfficeModel.getInstance(vxInstitutionUid).getHcpActivationState(vxHcpUid);
        if (hcpActivationState == ActivationState.INITIATED) {
            status.setStatusType(HcpNetworkStatusType.SUBMITTED);
        } else if (hcpActivationState == ActivationState.ENDED) {
            status.setStatusType(HcpNetworkStatusType.ENDED);
        } else if (hcpActivationState == ActivationState.INACTIVE) {
            status.setStatusType(HcpNetworkStatusType.DEACTIVATED);
        } else if (hcpActivationState == ActivationState.INVALID) {
            status.setStatusType(HcpNetworkStatusType.INVALID);
        } else {
            @SuppressWarnings("unchecked") final Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxHcpUid, ParticipantType.HCP);
            status.setStatusType(HcpNetworkStatusType.NOTJOINED);
            // The HCP counts as legal when any enrollment has a network id. A matching id,
            // ignoring case, sets the status from its name via valueOf, which throws
            // IllegalArgumentException for a name that is not an HcpNetworkStatusType constant.
            // Enrollments only in other networks keep NOTJOINED; none at all gives INVALID_HCP_ID.
            boolean legalHcp = false;
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (StringUtils.isNotEmpty(enrollment.getNetId())) {
                    legalHcp = true;
                    if (enrollment.getNetId().equalsIgnoreCase(netId)) {
                        status.setStatusType(HcpNetworkStatusType.valueOf(enrollment.getStatus()));
                    }
                }
            }
            if (!legalHcp) {
                throw new ClientException(ClientErrorType.INVALID_HCP_ID);
            }
        }
        // Each status gets its localized info text; any type not listed keeps no text.
        if (HcpNetworkStatusType.DEACTIVATED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Deactivated.Text"));
        } else if (HcpNetworkStatusType.SUBMITTED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.InProcess.Text"));
        } else if (HcpNetworkStatusType.JOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Joined.Text"));
        } else if (HcpNetworkStatusType.NOTJOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.NotJoined.Text"));
        } else if (HcpNetworkStatusType.ENDED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.AccessClosed.Text"));
        } else if (HcpNetworkStatusType.INVALID.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Invalid.Text"));
        }
        log.debug("Status of {} for net {}: {}", vxHcpUid, netId, status.getStatusType());
        return status;
    }

    public List<DssProject> getPatientEnrollments(final UUID vxInstitutionUid, final UUID vxPatientUid) {
        // Returns the projects whose net id matches any patient enrollment, compared ignoring
        // case; a project is added once per matching enrollment.
        List<DssProject> netIds = new ArrayList<>();
        List<DssProject> dssProjects = DssProjectService.findAllDssProjects();
        @SuppressWarnings("unchecked")
        Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxPatientUid, ParticipantType.PATIENT);

        for (DssProject p : dssProjects) {
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (enrollment.getNetId().equalsIgnoreCase(p.getNetId())) {
                    netIds.add(p);
                }
            }
        }

        // remove duplicates
        if (netIds.size() > 1) {
            // Duplicates are removed through a HashSet, which does not keep the original order of
            // the list.
            HashSet<DssProject> h = new HashSet<>(netIds);
            netIds.clear();
            netIds.addAll(h);
        }
        return netIds;
    }

    public static List<PatientFeatureStatus> getFeatureStatusOfPatients(final UUID vxInstitutionUid, final String netId, final String featureId,
                                                                        final List<String> vxPatientUids) {
        // Computes feature status for a batch of patients with one service-status call, one
        // identified-patients call and one rights call or one call per joined patient. An empty or
        // null list throws BadArgumentException.
        if (CollectionUtils.isEmpty(vxPatientUids)) {
            throw new BadArgumentException("Missing vxPatientUid to check feature status!!");
        }
        // A debug option makes any feature of an active contract count as the requested feature.
        boolean forcePatientFeatureStatusJoined = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "forcePatientFeatureStatusJoined"));
        Map<String, PatientFeatureStatus> resultMap = new HashMap<>();
        List<String> joinedPatients = new ArrayList<>();

        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        // Contract status for all patients is fetched in one call, using the patient contract
        // identifier derived from the feature id.
        Map<String, ServiceStatus> serviceStatusOfPatients = office.getEServices().getServiceStatusOfPatients(vxPatientUids, ContractEsFeatureType.getPatientContractIdentifier(featureId));

        for (String patientUid : vxPatientUids) {
            PatientFeatureStatus result = new PatientFeatureStatus(patientUid, netId, featureId, FeatureStatusType.NOTJOINED);
            ServiceStatus serviceStatus = serviceStatusOfPatients.get(patientUid);
            // UNKNOWN when the server returned no status for the patient, or when the patient's
            // account is ended, inactive or invalid, because getStatusOfPatient is then not
            // UNKNOWN. E.g. an ended account is UNKNOWN even with an active contract.
            if ((serviceStatus == null) || (getStatusOfPatient(vxInstitutionUid, UUID.fromString(patientUid)).getStatusType() != PatientNetworkStatusType.UNKNOWN)) {
                result.setStatusType(FeatureStatusType.UNKNOWN);
            } else if (serviceStatus.getActivationStateOfContract() == NetworkState.ACTIVE) {
                List<String> features = serviceStatus.getFeatures();
                if (features != null) {
                    for (String feature : features) {
                        if (forcePatientFeatureStatusJoined || feature.equalsIgnoreCase(ContractEsFeatureType.getPatientFeatureIdentifier(featureId))) {
                            result.setStatusType(FeatureStatusType.JOINED);
                            result.setIsIdentified(Boolean.FALSE);
                            joinedPatients.add(patientUid);
                            break;
                        }
                    }
                }
            }
            try {
                resultMap.put(patientUid, result);
            } catch (Exception exn) {
                log.error("Wrong patientUid!!", exn);
            }
        }
        // Enrichment runs only for joined patients: identified ones are flagged from a single
        // call, then write rights come from the access-control service for ESINVOICE or from
        // per-patient medical insert rights otherwise.
        if (CollectionUtils.isNotEmpty(joinedPatients)) {
            Collection<String> identifiedPatients = office.getEServices().getIdentifiedPatients(joinedPatients);
            for (String identifyPatient : identifiedPatients) {
                PatientFeatureStatus patientFeatureStatus = resultMap.get(identifyPatient);
                if (patientFeatureStatus != null) {
                    patientFeatureStatus.setIsIdentified(Boolean.TRUE);
                }
            }
            if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId())) {
                Map<String, Boolean> insertRightsMap = office.getAccessControlService().insertAllowed(joinedPatients);
                if (insertRightsMap != null) {
                    for (String patientId : insertRightsMap.keySet()) {
                        PatientFeatureStatus patientFeatureStatus = resultMap.get(patientId);
                        if (patientFeatureStatus != null) {
                            patientFeatureStatus.setWriteAllowed(insertRightsMap.get(patientId));
                        }
                    }
                }
            } else {
                // One hasInsertRight call per joined patient, checked for this institution.
                for (String joinedPatient : joinedPatients) {
                    PatientFeatureStatus patientFeatureStatus = resultMap.get(joinedPatient);
                    patientFeatureStatus.setWriteAllowed(office.getMedicalService().hasInsertRight(joinedPatient, vxInstitutionUid.toString()));
                }
            }
        }
        // Results come from a HashMap, so their order need not match the input list, and a uid
        // listed twice yields one result.
        return new ArrayList<>(resultMap.values());
    }

    public List<PatientFeatureStatus> fillAdditionalPatientFeatureStatusParams(final UUID vxInstitutionUid, final List<PatientFeatureStatus> featureStatusList, final String featureId)
            throws ClientException {
        // Entries with a patient uid are keyed by it, a later duplicate replacing an earlier one;
        // entries without uid are kept aside and appended unchanged at the end.
        List<PatientFeatureStatus> resultsWithoutUid = new ArrayList<>();
        Map<String, PatientFeatureStatus> resultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(featureStatusList)) {
            for (PatientFeatureStatus featureStatus : featureStatusList) {
                if (StringUtils.isNotEmpty(featureStatus.getPatientUid())) {
                    resultMap.put(featureStatus.getPatientUid(), featureStatus);

                } else {
                    resultsWithoutUid.add(featureStatus);
                }
            }
            // For ESINVOICE every keyed entry first requires paper print; joined entries with
            // write access switch to false and then take the printing option when one is returned.
            // E.g. joined with write access and option true ends true, not joined ends true,
            // joined with write access and no option ends false.
            if (ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(featureId)) {
                List<String> patIds = new ArrayList<>();
                for (PatientFeatureStatus patFeatureStatus : resultMap.values()) {
                    patFeatureStatus.setPaperPrintRequired(Boolean.TRUE);
                    if (FeatureStatusType.JOINED.equals(patFeatureStatus.getStatusType()) && patFeatureStatus.isWriteAllowed()) {
                        patFeatureStatus.setPaperPrintRequired(Boolean.FALSE);
                        patIds.add(patFeatureStatus.getPatientUid());
                    }
                }
                try {
                    if (!patIds.isEmpty()) {
                        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                        Map<String, Boolean> printOptionByPatientIds = office.getAidAgencyService().getPrintOptionByPatientIds(patIds, vxInstitutionUid.toString());
                        for (Map.Entry<String, Boolean> entry : printOptionByPatientIds.entrySet()) {
                            PatientFeatureStatus patFeatureStatus = resultMap.get(entry.getKey());
                            if (patFeatureStatus != null) {
                                Boolean paperPrint = printOptionByPatientIds.get(entry.getKey());
                                if (paperPrint != null) {
                                    patFeatureStatus.setPaperPrintRequired(paperPrint);
                                }
                            }
                        }
                    }
                } catch (Exception exn) {
                    // Any failure of the printing option lookup becomes ClientException UNKNOWN
                    // carrying the message.
                    throw new ClientException(ClientErrorType.UNKNOWN, exn.getMessage());
                }
            }
        }
        List<PatientFeatureStatus> results = new ArrayList<>(resultMap.values());
        results.addAll(resultsWithoutUid);
        return results;
    }


    public static PatientFeatureStatus getFeatureStatusOfPatient(final UUID vxInstitutionUid, final String patientId, final String netId, final String featureId) {

        // Wraps the batch call for one patient and returns the entry whose uid equals the given id
        // ignoring case, or null.
        List<PatientFeatureStatus> featureStatusOfPatients = getFeatureStatusOfPatients(vxInstitutionUid, netId, featureId, Collections.singletonList(patientId));
        for (PatientFeatureStatus patientFeatureStatus : featureStatusOfPatients) {
            if (patientId.equalsIgnoreCase(patientFeatureStatus.getPatientUid())) {
                return patientFeatureStatus;
            }
        }
        return null;
    }


    private static PatientNetworkStatus getStatusOfPatient(UUID vxInstitutionUid, UUID vxPatientUid) {
        // Maps only ENDED, INACTIVE and INVALID activation states; any other state, including an
        // active one, stays UNKNOWN, which callers read as no account problem.
        PatientNetworkStatus status = new PatientNetworkStatus();
        status.setStatusType(PatientNetworkStatusType.UNKNOWN);
        ActivationState patientActivationState = OfficeModel.getInstance(vxInstitutionUid).getPatientActivationState(vxPatientUid);
        if (patientActivationState == ActivationState.ENDED) {
            status.setStatusType(PatientNetworkStatusType.ENDED);
        } else if (patientActivationState == ActivationState.INACTIVE) {
            status.setStatusType(PatientNetworkStatusType.DEACTIVATED);
        } else if (patientActivationState == ActivationState.INVALID) {
            status.setStatusType(PatientNetworkStatusType.INVALID);
        }
        return determinePatientStatusValue(status.getStatusType());
    }

    public static PatientNetworkStatus getPatientNetworkStatus(UUID vxInstitutionUid, UUID vxPatientUid, String netId) {
        // An account problem wins over enrollments; otherwise the status is NOTJOINED unless an
        // enrollment for the network, compared ignoring case, sets it via valueOf, the last match
        // winning.
        PatientNetworkStatus status = getStatusOfPatient(vxInstitutionUid, vxPatientUid);
        if (PatientNetworkStatusType.UNKNOWN.equals(status.getStatusType())) {
            Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxPatientUid, ParticipantType.PATIENT);
            status.setStatusType(PatientNetworkStatusType.NOTJOINED);
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (enrollment.getNetId().equalsIgnoreCase(netId)) {
                    status.setStatusType(PatientNetworkStatusType.valueOf(enrollment.getStatus()));
                }
            }
        }
        // Rebuilt through determinePatientStatusValue so the info text matches the final status.
        status = determinePatientStatusValue(status.getStatusType());
        log.debug("Status of {} for net {}: {}", vxPatientUid, netId, status.getStatusType());
        return status;
    }

    private static PatientNetworkStatus determinePatientStatusValue(PatientNetworkStatusType statusType) {
        // Builds a fresh status object with the localized info text; UNKNOWN and any other type
        // not listed get no text.
        PatientNetworkStatus status = new PatientNetworkStatus();
        status.setStatusType(statusType);
        if (PatientNetworkStatusType.DEACTIVATED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Locked.Text"));
        } else if (PatientNetworkStatusType.JOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Joined.Text"));
        } else if (PatientNetworkStatusType.NOTJOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.NotJoined.Text"));
        } else if (PatientNetworkStatusType.ENDED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.AccessClosed.Text"));
        } else if (PatientNetworkStatusType.INVALID.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Invalid.Text"));
        }
        return status;
    }

    public List<Appointment> getEsPendingAppointments(UUID vxInstitutionUid, final String calendarId) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // An empty calendar id is passed as null to the pending appointment query.
        List<Appointment> pendingAppointments = office.getEServices().getPendingAppointments(StringUtils.isNotEmpty(calendarId) ? calendarId : null);
        // Reminders not created by the practice are removed from the returned appointments.
        filterReminders(pendingAppointments);
        return pendingAppointments;
    }

    public Collection<AppointmentWish> getAppointmentWishRequests(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // Only NEW wishes addressed to this institution are requested, with no further paging
        // argument.
        AppointmentWishFilter filter = new AppointmentWishFilter();
        filter.setStates(Collections.singletonList(AppointmentWishState.NEW));
        filter.setCgmUids(Collections.singletonList(vxInstitutionUid.toString()));
        return office.getAppointmentService().findAppointmentWishesByFilter(filter, null);
    }

    public void acceptAppointmentWishes(UUID vxInstitutionUid, Map<AppointmentWish, Appointment> appointmentWishes,
                                        boolean skipNotification, String backgroundTaskId) {
        // Queued under the caller's task log id, which also means the duplicate check returns the
        // existing task's uid when an equal task is waiting.
        performLocalBackgroundTask(vxInstitutionUid,
                new AcceptAppointmentWishesTask(vxInstitutionUid, appointmentWishes, skipNotification),
                backgroundTaskId);
    }

    public void rejectAppointmentWishes(UUID vxInstitutionUid, List<AppointmentWish> appointmentWishes,
                                        boolean skipNotification, String backgroundTaskId) {
        performLocalBackgroundTask(vxInstitutionUid,
                new RejectAppointmentWishesTask(vxInstitutionUid, appointmentWishes, skipNotification),
                backgroundTaskId);
    }

    /**
     * Reminders that were not created by the practice are not useful for the provider, so remove them here.
     */
    private void filterReminders(List<Appointment> appointments) {
        // Changes the given appointments in place; null or empty lists and appointments without
        // reminders are left as they are.
        if (CollectionUtils.isNotEmpty(appointments)) {
            for (Appointment appointment : appointments) {
                if (CollectionUtils.isNotEmpty(appointment.getReminders())) {
                    appointment.getReminders().removeIf(reminder -> !reminder.isCreatedByPractice());
                }
            }
        }
    }

    public int getEsPendingAppointmentCount(UUID vxInstitutionUid, String calendarId, boolean allowAppointmentWish) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // The pending count includes the group practice; NEW appointment wishes are added when
        // allowed, e.g. 4 pending and 2 wishes give 6, or 4 with wishes off.
        int pendingAppointmentCountIncGroupPractice = office.getEServices().getPendingAppointmentCount(calendarId);
        if (allowAppointmentWish) {
            // The compound assignment narrows the Long wish count to int implicitly.
            pendingAppointmentCountIncGroupPractice += countOfPendingAppointmentWishes(office, vxInstitutionUid);
        } else {
            log.trace("If you want to process appointment wishes, the hostInformation allowAppointmentWish must be set with true");
        }

        return pendingAppointmentCountIncGroupPractice;
    }

    private Long countOfPendingAppointmentWishes(final OfficeModel office, UUID vxInstitutionUid) {
        // Uses the same filter as getAppointmentWishRequests but lets the server count.
        AppointmentWishFilter filter = new AppointmentWishFilter();
        filter.setCgmUids(Collections.singletonList(vxInstitutionUid.toString()));
        filter.setStates(Collections.singletonList(AppointmentWishState.NEW));

        return office.getAppointmentService().countAppointmentWishesByFilter(filter);
    }

    public void acceptEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments) throws ClientException {
        // Delegates with notification enabled and drops the returned task id.
        acceptEsAppointments(vxInstitutionUid, appointments, false);
    }

    public String acceptEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments, boolean skipNotification) throws ClientException {
        // The institution key must exist locally and every appointment must carry a valid key
        // before the accept task is queued; one bad appointment rejects the whole list.
        checkExistingInstitutionKey(vxInstitutionUid);
        for (IEsAppointmentDpo appointment : appointments) {
            AppointmentCheck.checkAppointmentKey(appointment);
        }
        return performLocalBackgroundTask(vxInstitutionUid, new ProcessEsAppointmentsTask(vxInstitutionUid, appointments, EsAppointmentStatus.ACCEPTED, skipNotification));
    }

    public static String performCentralBackgroundTask(AbstractTask taskToAdd) {
        // Inserts the task into the central queue with a new random log id and a matching log
        // entry. There is no duplicate check, so each call adds a task; the id is returned for
        // getBackgroundTaskStatus.
        String taskExecuterLogId = UUID.randomUUID().toString();
        CentralBackgroundTask centralBackgroundTask = new CentralBackgroundTask(taskToAdd);
        centralBackgroundTask.setTaskExecuterLogId(taskExecuterLogId);
        Database.getInstance().getCentralBackgroundTaskDao().insert(centralBackgroundTask);
        Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId, centralBackgroundTask);
        return taskExecuterLogId;
    }

    /**
     * Uses a fresh random log id together with the duplicate check.
     */
    private String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd) {
        // if no taskExecuterLogId is provided, generate a new one
        return performLocalBackgroundTask(vxInstitutionUid, taskToAdd, UUID.randomUUID().toString(), false);
    }

    public static String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd, String taskExecuterLogId) {
        // Uses the caller's log id together with the duplicate check.
        return performLocalBackgroundTask(vxInstitutionUid, taskToAdd, taskExecuterLogId, false);
    }

    public static String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd, String taskExecuterLogId, boolean ignoreDuplicateCheck) {
        // Queues a task in the local queue unless an equal task is already waiting. Tasks of the
        // same type for this institution are compared with sameTaskExists: a match in dispatch
        // state 9 is deleted and replaced, any other match drops the new task. If the lookup
        // itself fails, the warning is logged and the task is added anyway.
        if (!ignoreDuplicateCheck) {
            try {
                BackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
                // find out, if same task already exist
                List<BackgroundTask> existingTasks = dao.findBackgroundTasksByType(vxInstitutionUid,
                        taskToAdd.getTaskType());
                if (existingTasks != null) {
                    for (BackgroundTask oldTask : existingTasks) {
                        if ((oldTask != null) && (oldTask.getTask() != null) && (oldTask.getTask().sameTaskExists(taskToAdd))) {
                            if (oldTask.getDispatchState() == 9) {
                                //entferne alten Task
                                log.info("oldTask with taskType {} exists (uid {} and state {}) but is no more active, so delete it and add the new one .", taskToAdd.getTaskType().name(), oldTask.getUid(), oldTask.getDispatchState());
                                if (VxClient.isSuspendLogBlocker()) {
                                    log.info("Task to delete: {}", (VxClient.isSuspendLogBlocker() ? oldTask.getTask().getDescription() : oldTask.getTask().getErrorDescription()));
                                }
                                dao.delete(oldTask);
                            } else {
                                log.info("Task with taskType {} not added to backgroundTask, because the same already exists and active with uid {} and state {}.", taskToAdd.getTaskType().name(), oldTask.getUid(), oldTask.getDispatchState());
                                if (VxClient.isSuspendLogBlocker()) {
                                    log.info("already existing Task: {}", (VxClient.isSuspendLogBlocker() ? oldTask.getTask().getDescription() : oldTask.getTask().getErrorDescription()));
                                }
                                // return the existing task's uid only if a real log id was given
                                if (StringUtils.isNotEmpty(taskExecuterLogId)) {
                                    // Example: with log id "L" the existing task's uid is returned
                                    // instead of "L"; with a null or empty log id that value is
                                    // returned as is.
                                    return oldTask.getUid();
                                }
                                return taskExecuterLogId;
                            }

                        }
                    }
                }
            } catch (Exception exn) {
                log.warn("Couldn't find out, whether same backgroundtask already exists!", exn);
            }
        }

        // A null or empty log id still inserts the task but writes no log entry, so
        // getBackgroundTaskStatus finds nothing for it.
        LocalBackgroundTask localBackgroundTask = new LocalBackgroundTask(taskToAdd);
        localBackgroundTask.setTaskExecuterLogId(taskExecuterLogId);
        Database.getInstance().getLocalBackgroundTaskDao().insert(localBackgroundTask);
        if (StringUtils.isNotEmpty(taskExecuterLogId)) {
            Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId, localBackgroundTask);
        }
        return taskExecuterLogId;
    }

    public void rejectEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments) throws ClientException {
        rejectEsAppointments(vxInstitutionUid, appointments, false);
    }

    public String rejectEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments, boolean skipNotification) throws ClientException {
        // Besides the key checks, an appointment without uid is rejected when no institution uid
        // is given. An empty list queues nothing and returns null.
        checkExistingInstitutionKey(vxInstitutionUid);
        for (IEsAppointmentDpo appointment : appointments) {
            AppointmentCheck.checkAppointmentKey(appointment);
            if (vxInstitutionUid == null && StringUtils.isEmpty(appointment.getUid())) {
                throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY, StringTools.formatMessage("institutionUid and appointmentUid are null or empty (exId ({0}) or calendarExid ({1}))!", appointment.getExId(), appointment.getCalendarExId()));
            }
        }

        if (CollectionUtils.isNotEmpty(appointments)) {
            return performLocalBackgroundTask(vxInstitutionUid, new ProcessEsAppointmentsTask(vxInstitutionUid, appointments, EsAppointmentStatus.REJECTED, skipNotification));
        } else {
            log.warn("There are no appointments that can be rejected");
        }
        return null;
    }

    public IEsAppointmentDpo createEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo appointment, boolean checkAppointmentContent) throws ClientException {
        // A new random uid is set on the caller's object before checking, so any uid passed in is
        // replaced.
        checkExistingInstitutionKey(vxInstitutionUid);
        appointment.setUid(UUID.randomUUID().toString());
        // The full content check is optional; the key check always runs. The task id is not
        // returned, only the appointment with its new uid.
        if (checkAppointmentContent) {
            AppointmentCheck.checkAppointmentAndKey(appointment);
        } else {
            AppointmentCheck.checkAppointmentKey(appointment);
        }
        performLocalBackgroundTask(vxInstitutionUid, new CreateEsAppointmentsTask(vxInstitutionUid, Collections.singletonList(appointment)));
        return appointment;
    }

    public static List<IEsAppointmentDpo> createEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments,
                                                               boolean skipPatientNotification, StringBuffer taskExecuterLogId, boolean keepExistingAppointmentUid)
            throws ClientException {
        // Static batch variant that writes its own local task without the duplicate check; an
        // empty list only logs a warning and returns it.
        if (CollectionUtils.isNotEmpty(appointments)) {
            checkExistingInstitutionKey(vxInstitutionUid);
            for (IEsAppointmentDpo appointment : appointments) {
                AppointmentCheck.checkAppointmentAndKey(appointment);
                // Existing uids are kept only when keepExistingAppointmentUid is true and the uid
                // is non-empty; every other appointment gets a new random uid.
                if (!keepExistingAppointmentUid || StringUtils.isEmpty(appointment.getUid())) {
                    appointment.setUid(UUID.randomUUID().toString());
                }
            }
            CreateEsAppointmentsTask createEsAppointmentsTask = new CreateEsAppointmentsTask(vxInstitutionUid, appointments);
            createEsAppointmentsTask.setSkipPatientNotification(skipPatientNotification);
            LocalBackgroundTask localBackgroundTask = new LocalBackgroundTask(createEsAppointmentsTask);
            // The StringBuffer is an in-out parameter: an empty buffer is filled with a new log id
            // the caller can read afterwards, while a null buffer is replaced by a local one whose
            // id the caller never sees.
            if (taskExecuterLogId == null) {
                taskExecuterLogId = new StringBuffer();
            }
            if (StringUtils.isEmpty(taskExecuterLogId)) {
                taskExecuterLogId.append(UUID.randomUUID());
            }
            localBackgroundTask.setTaskExecuterLogId(taskExecuterLogId.toString());
            Database.getInstance().getLocalBackgroundTaskDao().insert(localBackgroundTask);
            Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId.toString(), localBackgroundTask);
        } else {
            log.warn("There are no appointments that can be created.");
        }
        return appointments;
    }

    public static void checkExistingInstitutionKey(UUID vxInstitutionUid) {
        // A null uid passes without any check; an unknown key becomes a runtime
        // INVALID_INSTITUTION_KEY with the cache's message.
        if (vxInstitutionUid != null) {
            try {
                CacheManager.getInstitutionKeyCache().findInstitutionKey(vxInstitutionUid);
            } catch (ElementNotFoundException exn) {
                // map to the specific ClientErrorType, if institutionkey could'nt be found
                throw new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_KEY, exn.getMessage());
            }
        }
    }

    public List<IEsAppointmentDpo> synchronizeEsCalendar(final UUID vxInstitutionUid, final String calendarExId, final LocalDate syncFrom,
                                                         final LocalDate syncUntil, final List<IEsAppointmentDpo> allAppointments, final Boolean hideProgressBar, final StringBuffer taskExecuterLogId) throws Exception {
        checkExistingInstitutionKey(vxInstitutionUid);
        final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        // With hideProgressBar true the sync runs on the caller's thread; otherwise it runs inside
        // a progress dialog that also brings the window to the front.
        if (hideProgressBar) {
            return performSynchronizeEsCalendar(office, vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
        } else {
            return new ProgressDialog(null).run(new AbstractLongCallable<List<IEsAppointmentDpo>>() {
                @Override
                public String getDescription() {
                    return resMap.getString("ClientAPI.SynchronizeCal.Text");
                }

                @Override
                protected List<IEsAppointmentDpo> call(ProgressListener l) throws Exception {
                    ProcessTools.bringToFront();
                    return performSynchronizeEsCalendar(office, vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
                }
            });
        }
    }

    private List<IEsAppointmentDpo> performSynchronizeEsCalendar(final OfficeModel office, final UUID vxInstitutionUid, final String calendarExId,
                                                                 final LocalDate syncFrom, final LocalDate syncUntil, final List<IEsAppointmentDpo> allAppointments, StringBuffer taskExecuterLogId) throws ClientException {
        // Calendar id and sync end are required, the start may be null.
        if (calendarExId == null) {
            throw new BadArgumentException(resMap.getString("ClientAPI.CalendarIdException"));
        }
        if (syncUntil == null) {
            throw new BadArgumentException(resMap.getString("ClientAPI.SynchroDateException"));
        }
        // just check all appointments and throw exception, when incomplete data are detected
        for (IEsAppointmentDpo appointment : allAppointments) {
            // Every appointment must pass the full check, so one incomplete appointment stops the
            // whole sync before anything is compared.
            AppointmentCheck.checkAppointmentAndKey(appointment);
        }
        return executeSynchronizeSdkCalendar(vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
    }
    
    /**
     * Maps the legacy appointments to platform ones, lets ManageCalendarSynchronization compute
     * additions, changes and pending items, and hands the result over with transfer. Pending
     * appointments are mapped back and returned so the caller can request them again; a null
     * result skips transfer and returns an empty list.
     */
    private List<IEsAppointmentDpo> executeSynchronizeSdkCalendar(UUID vxInstitutionUid, String calendarExId, LocalDate syncFrom, LocalDate syncUntil, List<IEsAppointmentDpo> allAppointments, StringBuffer taskExecuterLogId) {
        SyncResults syncResults;
        // Both duration logs measure from this single start time.
        long t1 = System.currentTimeMillis();
        List<Appointment> appointments = new ArrayList<>(CollectionUtils.size(allAppointments));
        for (IEsAppointmentDpo appointmentDpo : allAppointments) {
            appointments.add(AppointmentMapper.mapLegacyAppointment(appointmentDpo));
        }
        syncResults = ManageCalendarSynchronization.prepare(vxInstitutionUid.toString(), calendarExId, syncFrom, syncUntil, appointments);
        log.debug("ManageCalendarSynchronisation took {} ms", System.currentTimeMillis()-t1);
        List<IEsAppointmentDpo> results = new ArrayList<>();
        if (syncResults != null) {
            log.debug("prepareCalendarSynchronization took {} ms", System.currentTimeMillis()-t1);
            log.info("Found {} unchanged appointments.", syncResults.getIdentical());
            log.info("Found {} new appointments that need to be added.", CollectionUtils.size(syncResults.getAdditions()));
            log.info("Found {} changed appointments that need to be updated.", CollectionUtils.size(syncResults.getChanges()));
            log.info("Found {} old appointments assigned to patient that will be ignored.", syncResults.getIgnore());
            log.info("Found {} existing appointments returned to re-request.", CollectionUtils.size(syncResults.getPending()));
            log.info("Found {} possible errors, see LIFE Client log file", syncResults.getFailure());
            log.info("Changes: changeMatched: {}, changeOutDatePeriod: {}, setToRequested: {}, setToOrphaned: {}, setToAccepted: {}, setToRejected: {}, setDuplicatesToOrphaned: {}", syncResults.getChangeMatched(), syncResults.getChangeOutDatePeriod(), syncResults.getSetToRequested(), syncResults.getSetToOrphaned(), syncResults.getSetToAccepted(), syncResults.getSetToRejected(), syncResults.getSetDuplicateToOrphaned());
            if (syncResults.getPending() != null) {
                for (Appointment appointment : syncResults.getPending()) {
                    results.add(AppointmentMapper.mapToLegacyAppointment(appointment));
                }
            }
            // transfer receives the caller's log id buffer, so any task it creates can be tracked
            // under that id.
            ManageCalendarSynchronization.transfer(vxInstitutionUid, taskExecuterLogId, syncResults);
        }
        return results;
    }

    /**
     * Loads the scheduled appointments between {@code from} and {@code until}, without reminders.
     */
    public List<Appointment> getEsScheduledAppointments(UUID vxInstitutionUid, LocalDate from, LocalDate until, String calendarExId) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // The query includes group-practice appointments; afterwards only reminders not created by
        // the practice are removed, practice reminders stay.
        List<Appointment> results = office.getEServices().getScheduledAppointmentsIncGroupPractice(from, until, calendarExId, null);
        filterReminders(results);
        return results;
    }

    /**
     * Adjusts a previously recorded appointment in a background task.
     */
    public void adjustEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo original, IEsAppointmentDpo adjusted) throws ClientException {
        // Delegates with notification enabled and drops the returned task id.
        adjustEsAppointment(vxInstitutionUid, original, adjusted, false);
    }

    /**
     * Like {@code adjustEsAppointment} but allows to suppress the patient notification.
     */
    public String adjustEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo original, IEsAppointmentDpo adjusted, boolean skipNotification) throws ClientException {
        // Both the original and the adjusted appointment must carry valid keys before the adjust
        // task is queued.
        checkExistingInstitutionKey(vxInstitutionUid);
        AppointmentCheck.checkAppointmentKey(original);
        AppointmentCheck.checkAppointmentKey(adjusted);
        return performLocalBackgroundTask(vxInstitutionUid, new AdjustEsAppointmentTask(vxInstitutionUid, original, adjusted, skipNotification));
    }

    /**
     * Returns the eServices-admin portal URL.
     */
    public String getAdminUrl(UUID vxInstitutionUid) throws GeneralSecurityException {
        String countryCode;
        // The country code comes from the institution's address when a country is set, otherwise
        // from the JVM default locale.
        Institution institution = getInstitution(vxInstitutionUid);
        if (institution.getAddress() != null && institution.getAddress().getCountry() != null)
        {
            countryCode = institution.getAddress().getCountry().getIdentifier();
        }
        else
        {
            countryCode = Locale.getDefault().getCountry();
        }
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        return office.getEServices().getAdminUrl(countryCode);
    }

    /**
     * Returns whether the patient is identified for eServices.
     */
    public boolean isPatientIdentified(UUID vxInstitutionUid, String vxPatientUid) throws ClientException {
    	// Account-status errors from the check pass through as runtime exceptions; any other
    	// failure, such as a malformed uid string in UUID.fromString, is reported as
    	// ESERVICES_NOT_CONFIGURED.
    	OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
    	try {
    		illegalPatientStatusException(vxPatientUid, office.getPatientActivationState(UUID.fromString(vxPatientUid)));
            return office.getEServices().isPatientIdentified(vxPatientUid);
    	} 
    	catch (ClientRuntimeException e) {
    		throw e;
    	}
        catch (Exception exn) {
            throw new ClientException(ClientErrorType.ESERVICES_NOT_CONFIGURED);
        }
    }
    
    public void getPatientConsent(UUID institutionUid, UUID patientUid,
            boolean showConsentDialog, Patient localPatient) throws ClientException {
        IParticipant participant;
        Patient serverPatient;
        boolean showOnlyServerData = true;

        // The institution is loaded before the flag is tested, so an unknown uid throws even when
        // no dialog is requested.
        Institution institution = ClientAPI.getInstitution(institutionUid);

        // Nothing else happens unless a consent dialog is requested.
        if (showConsentDialog) {
            try {
                OfficeModel office = OfficeModel.getInstance(institutionUid);
                participant = OfficeModel.getInstance(institutionUid).getIPatient(patientUid);
                if (participant == null) {
                    throw new ElementNotFoundException("Patient unknown with UID = " + patientUid);
                }
                // Without a local patient the server copy is used for both sides and the dialog
                // shows only server data; a given local patient switches to comparing both.
                if (localPatient == null) {
                    localPatient = OfficeModel.map((IPatient) participant);
                } else {
                    showOnlyServerData = false;
                }

                serverPatient = OfficeModel.map((IPatient) participant);

                // Only the server copy gets the life-key e-mail address before the dialog compares
                // it with local data.
                replaceEmailWithLifeKey(office, serverPatient);
            } catch (ElementNotFoundException e) {
                log.error(e.getMessage(), e);
                throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
            }

            DssProject network = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());

            // Pharmacies identify a customer, other institutions a patient, both against the
            // eServices project.
            if (institution.isPharmacy()) {
                MatchExistingPatientRegistration.identifyCustomer(institutionUid, primaryHcpSystem,
                        network, localPatient, serverPatient, showOnlyServerData);
            } else {
                MatchExistingPatientRegistration.identifyPatient(institutionUid, primaryHcpSystem,
                        network, localPatient, serverPatient, showOnlyServerData);
            }
        }
    }

    public void setPatientIdentified(UUID vxInstitutionUid, UUID vxPatientUid, String cgmAssistOrigin, String cgmAssistOriginId, String patientIdAis,
                                     String practiceAisId) throws ClientException {
    	OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
    	// Ended, invalid or inactive accounts are rejected at runtime before anything is queued.
    	illegalPatientStatusException(vxPatientUid.toString(), office.getPatientActivationState(vxPatientUid));
        Patient patient = ClientAPI.getPatient(vxInstitutionUid, vxPatientUid);
        // The task gets a Dozer copy of the cached patient, so later changes to the cached object
        // do not affect the queued task.
        performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, Dozer.bl2client(patient, new Patient())));
        List<MedicalContentType> scanTypes = new ArrayList<>();
        scanTypes.add(MedicalContentType.MEDICATION);
        // A medication scan follows; startScanMedicalData queues it only when patientIdAis is
        // non-empty.
        startScanMedicalData(vxInstitutionUid, null, patient, NetworkType.ESERVICES.getNetId(), cgmAssistOrigin, cgmAssistOriginId, patientIdAis, practiceAisId, null, scanTypes);
    }

    /**
     * Undoes the patient identification in a background task.
     *
     * @param vxInstitutionUid  the institution key
     * @param vxPatientUid the patient key
     */
    public void undoPatientIdentified(UUID vxInstitutionUid, UUID vxPatientUid) {
        // Like setPatientIdentified, the task gets a Dozer copy of the cached patient; no account
        // check is made here.
        Patient patient = ClientAPI.getPatient(vxInstitutionUid, vxPatientUid);
        performLocalBackgroundTask(vxInstitutionUid, new UndoPatientIdentifiedTask(vxInstitutionUid, Dozer.bl2client(patient, new Patient())));
    }

    /**
     * Returns the pending eServices prescription requests.
     *
     * @param  vxInstitutionUid  the institution key
     * @return the pending prescription requests
     */
    public List<PrescriptionRequest> getEsPendingPrescriptions(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        return office.getEServices().getPendingPrescriptions();
    }

    public int getEsPendingPrescriptionCount(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // Counts through the prescription service rather than loading the requests.
        return office.getPrescriptionService().countPendingPrescriptions();
    }

    /**
     * Like {@code processEsPrescriptionRequest(vxInstitutionUid, prescriptions, false)}.
     */
    public void processEsPrescriptionRequest(UUID vxInstitutionUid, List<PrescriptionRequest> prescriptions) throws ClientException {
        // Delegates with notification enabled.
        processEsPrescriptionRequest(vxInstitutionUid, prescriptions, false);
    }

    /**
     * Processes eServices prescription requests in a background task, optionally without notification.
     */
    public void processEsPrescriptionRequest(UUID vxInstitutionUid, List<PrescriptionRequest> prescriptions, boolean skipNotification) throws ClientException {
        // Each request must have an id. The institution id is written into each request object
        // before queueing, so the caller's objects change; a missing id stops the loop after
        // earlier requests were already updated.
        for(PrescriptionRequest prescriptionEntry : prescriptions){
            if(prescriptionEntry.getId() == null)
                throw new ClientException(ClientErrorType.MISSING_ESPRESCRIPTIONKEY);
            prescriptionEntry.setInstitutionId(vxInstitutionUid.toString());
        }
        performLocalBackgroundTask(vxInstitutionUid, new ProcessPrescriptionTask(vxInstitutionUid, prescriptions, skipNotification));
    }

    /**
     * Shows the eServices message center dialog and returns the messages marked for export.
     */
    public List<Message> showEsConsultationClient(UUID vxInstitutionUid) throws ClientException {
        // Message center use requires the institution to be enrolled in eServices.
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        if (!office.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        MessageCenterImpl model = new MessageCenterImpl(vxInstitutionUid, office);
        model.refreshMessages();
        // Earlier export selections are cleared before the dialog opens, so only messages marked
        // during this dialog are returned.
        model.deleteExportMessages();
        DssProject project = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());
        MessageCenterDialog messageCenterDialog = new MessageCenterDialog(primaryHcpSystem, project, model);
        messageCenterDialog.showModal();
        List<Message> exportMessages = model.getExportMessages();
        log.trace("MessageCenterDialog closed. Returning data.");
        return exportMessages;
    }

    public int getEsConsultationPendingRequestCount(UUID vxInstitutionUid) {
        return OfficeModel.getInstance(vxInstitutionUid).getEServices().getMyPendingMessagesCount();
    }

    public List<MessageThread> getEsConsultationPendingRequests(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // Reads mailbox 0 after a refresh, restricted to threads containing new messages.
        MessageCenterImpl model = new MessageCenterImpl(vxInstitutionUid, office);
        model.refreshMessages();
        Mailbox mailbox = model.getMailbox(0);
        mailbox.setOnlyNewMessageThreads(true);
        return mailbox.readMessageThreads();
    }

    /**
     * Finishes the eServices consultations with the given message ids in a background task.
     */
    public void finishEsConsultationRequests(UUID vxInstitutionUid, List<String> messageIds, boolean isRead) throws ClientException {
        // An empty or null id anywhere in the list aborts before the task is queued.
        for (String messageId : messageIds) {
            if (StringUtils.isEmpty(messageId))
                throw new ClientException(ClientErrorType.MISSING_ESCONSULTATIONKEY);
        }
        performLocalBackgroundTask(vxInstitutionUid, new FinishEsConsultationTask(vxInstitutionUid, messageIds, isRead));
    }

    /**
     * Counts and returns all pending requests, including pending appointment wishes if allowed.
     */
    public PendingRequestCounts getEsAllPendingRequestsCount(UUID vxInstitutionUid, boolean allowAppointmentWish) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        boolean hasRemoteContract = office.getEServices().hasRemoteContract();
        // The remote-contract flag is read first and passed to the counting service.
        PendingRequestCounts pendingRequestCounts = office.getInstitutionStatusService().countAllPendingRequests(hasRemoteContract);
        if (allowAppointmentWish) {
            // Wishes are added only to the appointment count, narrowed from Long to int.
            pendingRequestCounts.setAppointments(pendingRequestCounts.getAppointments() + countOfPendingAppointmentWishes(office, vxInstitutionUid).intValue());
        } else {
            log.trace("If you want to process appointment wishes, the hostInformation allowAppointmentWish must be set with true");
        }
        return pendingRequestCounts;
    }

    /**
     * Creates the given time lock sequences in a background task, skipping expired ones and ones without a start date.
     */
    public String createEsTimeLockSequences(UUID vxInstitutionUid, LocalDate from, LocalDate until, List<TimeLockSequence> esTimeLockSequences) {
        // A null start defaults to today.
        if (from == null) {
            from = new LocalDate();
        }
        List<TimeLockSequence> toSend = new ArrayList<>();
        int ignore = 0;
        int ignoreWithError = 0;
        for (TimeLockSequence esTimeLockSequence : esTimeLockSequences) {
            // Sequences without start date are dropped with a warning; those ending before today
            // are dropped as old; open-ended ones and those ending today or later are sent. E.g.
            // one that ended yesterday is ignored, one ending today is sent.
            if (esTimeLockSequence.getDateFrom() != null) {
                if (esTimeLockSequence.getDateUntil() == null || esTimeLockSequence.getDateUntil().toLocalDate().compareTo(new LocalDate()) >= 0) {
                    toSend.add(esTimeLockSequence);
                } else {
                    ignore++;
                }
            } else {
                ignoreWithError++;
            }
        }
        if (ignore > 0) {
            log.info("Ignore {} old timeLockSequences.", ignore);
        }
        if (ignoreWithError > 0) {
            log.warn("Ignore {} timeLockSequences because of missing from date!", ignoreWithError);
        }
        return performLocalBackgroundTask(vxInstitutionUid, new CreateEsTimeLockSequencesTask(vxInstitutionUid, from, until, toSend));
    }

    public Collection<TimeLockSequence> getEsTimeLockSequences(UUID vxInstitutionUid, LocalDate from, LocalDate until) {
        return OfficeModel.getInstance(vxInstitutionUid).getPlatformShell().getClientAppointmentConfigService().findTimeLockSequencesByInstitutionAndDate(vxInstitutionUid.toString(), from, until);
    }

    public String synchronizeEsBookingConfiguration(UUID vxInstitutionUid, EsBookingConfigTSGBTG bookingConfig, List<OpeningTime> openingTimes, List<PatientGroup> patientGroups, boolean sync) throws Exception  {
        // The institution key must exist locally before either mode runs.
        checkExistingInstitutionKey(vxInstitutionUid);
        String backgroundTaskId = null;
        SynchronizeEsBookingConfigurationTSGBTGTask synchronizeEsBookingConfigurationTSGBTGTask = new SynchronizeEsBookingConfigurationTSGBTGTask(vxInstitutionUid, bookingConfig);
        synchronizeEsBookingConfigurationTSGBTGTask.setOpenTimes(openingTimes);
        synchronizeEsBookingConfigurationTSGBTGTask.setPatientGroups(patientGroups);
        // With sync true the task executes on the caller's thread and null is returned; otherwise
        // it is queued locally and its log id returned.
        if (sync) {
            // ASAP, synchronous processing
            synchronizeEsBookingConfigurationTSGBTGTask.execute();
        } else {
            backgroundTaskId = performLocalBackgroundTask(vxInstitutionUid, synchronizeEsBookingConfigurationTSGBTGTask);
        }
        return backgroundTaskId;
    }

    public String synchronizeAppointmentConfiguration(UUID vxInstitutionUid, BookingConfig bookingConfig, List<OpeningTime> openingTimes, List<PatientGroup> patientGroups, boolean sync) throws Exception  {
        checkExistingInstitutionKey(vxInstitutionUid);
        String backgroundTaskId = null;
        SynchronizeAppointmentConfigurationTask synchronizeTask = new SynchronizeAppointmentConfigurationTask(vxInstitutionUid, bookingConfig);
        synchronizeTask.setOpenTimes(openingTimes);
        synchronizeTask.setPatientGroups(patientGroups);
        // Same choice as the booking configuration: execute now and return null, or queue and
        // return the log id.
        if (sync) {
            // ASAP, synchronous processing
            synchronizeTask.execute();
        } else {
            backgroundTaskId = performLocalBackgroundTask(vxInstitutionUid, synchronizeTask);
        }
        return backgroundTaskId;
    }

    public DateTime getLastModifiedAppointmentConfig(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getAppointmentConfigService().getLastModifiedAppointmentConfig();
    }

    /**
     * Updates existing calendars in eServices in a background task.
     *
     * @param calendars the calendars to update, matched by their exId
     */
    public String updateCalendars(UUID vxInstitutionUid, Collection<com.jalmenex.life.appointment.dto.Calendar> calendars) {
        // Each calendar must already exist on the server by exId; the first unknown one throws a
        // runtime MISSING_CALENDARID and nothing is queued.
        List<com.jalmenex.life.appointment.dto.Calendar> toUpdate = new ArrayList<>(CollectionUtils.size(calendars));
        for (com.jalmenex.life.appointment.dto.Calendar calendar : calendars) {
            com.jalmenex.life.appointment.dto.Calendar calendarByExId;
            try {
                calendarByExId = OfficeModel.getInstance(vxInstitutionUid).getEServices().getCalendar(calendar.getExId());
            } catch (ElementNotFoundException e) {
                throw new ClientRuntimeException(ClientErrorType.MISSING_CALENDARID, StringTools.formatMessage("Calendar record with exId={0} cannot be updated because it does not exist.", new Object[]{calendar.getExId()}));
            }
            // The new values are mapped onto the server copy found by exId, and that copy is what
            // the task sends.
            toUpdate.add(CalendarMapper.mapToExistingCalendar(calendar, calendarByExId));
        }
        return performLocalBackgroundTask(vxInstitutionUid, new UpdateCalendarsTask(vxInstitutionUid, toUpdate));
    }

    /**
     * Updates Physician information in eServices.
     *
     * @param params The data is part of a param-object
     */
    public String updatePhysicians(UpdateExtendedPhysician params) {
        // The physician cache is reset first, so the existence check below uses fresh server data.
        OfficeModel.getInstance(params.getInstitutionUid()).resetPhysicianCache();
        Collection<Physician> physiciansByInstitution = OfficeModel.getInstance(params.getInstitutionUid()).getEServices().getPhysicians(params.getInstitutionUid().toString());
        Map<String, Physician> physiciansMap = new HashMap<>();
        for (Physician physician : physiciansByInstitution) {
            physiciansMap.put(physician.getExId(), physician);
        }
        // Every physician in the parameter map must exist by exId, else a runtime
        // MISSING_PHYSICIAN; only then is the task queued.
        for (Practice physician : params.getExtendedPhysiciansMap().values()) {
            if (physiciansMap.get(physician.getPhysicianExId()) == null) {
                throw new ClientRuntimeException(ClientErrorType.MISSING_PHYSICIAN, StringTools.formatMessage("Physician record with exId={0} cannot be updated because it does not exist.", new Object[]{physician.getPhysicianExId()}));
            }
        }
        return performLocalBackgroundTask(params.getInstitutionUid(), new UpdateExtendedPhysicianTask(params));
    }

    public ServerAppointmentConfiguration getAppointmentConfig(UUID institutionUid) {

        // Without an appointment config only the empty holder is returned. Otherwise appointment
        // types are added when calendars exist, followed by institution config, opening times and
        // patient groups.
        ServerAppointmentConfiguration result = new ServerAppointmentConfiguration();

        log.debug("Start SDK AppointmentConfigService().getAppointmentConfig() ...");
        result.setAppointmentConfig(OfficeModel.getInstance(institutionUid).getEServices().getAppointmentConfig());
        if (result.getAppointmentConfig() != null) {
            // Calendar ids are collected into a set, so duplicates collapse before the type
            // lookup.
            Set<String> calendarIds = result.getAppointmentConfig().getCalendars().stream().map(VersionedObject::getId).collect(Collectors.toSet());
            if (CollectionUtils.isNotEmpty(calendarIds)) {
                result.setAppointmentTypes(findAppointmentTypes(institutionUid, calendarIds));
            }
            result.setInstitutionConfig(OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfigWithSharedCalendar());
            result.setOpeningTimes(getOpeningTimesOfPractice(institutionUid));
            result.setPatientGroups(getPatientGroupsOfPractice(institutionUid));
        }
        return result;
    }

    public Collection<AppointmentType> findAppointmentTypes(UUID institutionUid, Set<String> calendarIds) {
        return OfficeModel.getInstance(institutionUid).getEServices().findAppointmentTypesByCalendarIds(calendarIds);
    }

    public Collection<Physician> getEsPhysicians(UUID institutionUid, List<String> physicianIdentifierIds) {
        var results = new ArrayList<Physician>();
        var physiciansByInstitution = OfficeModel.getInstance(institutionUid).getAppointmentConfigService().findPhysiciansByInstitution(institutionUid.toString());
        for (Physician physician : physiciansByInstitution) {
            // An empty or null id list returns every physician of the institution; otherwise only
            // those whose exId is listed.
            if (CollectionUtils.isEmpty(physicianIdentifierIds) || physicianIdentifierIds.contains(physician.getExId())) {
                results.add(physician);
            }
        }

        return results;
    }

    public Collection<Practice> getExtendedPhysicians(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getAppointmentConfigService().findExtendedPhysiciansByCgmId(institutionUid.toString());
    }

    @Deprecated
    public void startDpScanMedication(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String origin, String originId, String patientIdAis, String practiceAisId, Calendar from, Calendar until, boolean initialScan) throws ClientException {
        performLocalBackgroundTask(vxInstitutionUid,
                new DpScanMedicationTask(vxInstitutionUid, vxHcpUid, vxPatientUid,
                        NetworkType.ESERVICES.getNetId(), origin, originId, patientIdAis, practiceAisId, from, until, initialScan));
    }

    public NetworkInfo getNetworkInfoByModuleId(String moduleProvider, String moduleId) throws ClientException {
        NetworkInfo info = null;
        // Both provider and module id must be non-empty, else ILLEGAL_NETWORK; filterData is
        // always false in the returned info.
        if (StringUtils.isNotEmpty(moduleProvider) && StringUtils.isNotEmpty(moduleId)) {
            DssProject dssProject = DssProjectService.findDssProjectByModuleId(moduleProvider, moduleId);
            info = new NetworkInfo();
            info.setNetId(dssProject.getNetId());
            info.setFilterData(false);
        }
        if (info == null) {
            throw new ClientException(ClientErrorType.ILLEGAL_NETWORK);
        }
        return info;
    }

    public TransmissionUnit determineTransmissionUnit(String systemName, TransmissionUnit defaultUnit) {
        // The system name is matched case-sensitively against five lower-case substrings; any hit
        // forces DAY, otherwise the caller's default unit is returned.
        if (systemName.contains("albis") ||
                systemName.contains("turbomed") ||
                systemName.contains("medistar") ||
                systemName.contains("vxclientapi") ||
                systemName.contains("providev2rec")) {
            return TransmissionUnit.DAY;
        }
        return defaultUnit;
    }

    public void markExportedMdmRecords(UUID institutionUid, Collection<MDO> exportMdms) {
        MdmRecordService.markExportedMdmRecords(institutionUid, exportMdms);
    }

    public InstitutionKey storeInstitutionLoginData(UUID institutionUid, byte[] key) throws AuthenticationException {
        // Builds the key record from PKCS#8 bytes, logs the institution in through the key cache
        // and starts push notifications. A key that cannot be parsed becomes
        // AuthenticationException. The key is not written to the database here; see
        // storeInstitutionKeyToLocalDb.
        try {
            InstitutionKey institutionLoginData = createInstitutionLoginData(institutionUid, key);
            CacheManager.getInstitutionKeyCache().login(institutionLoginData);
            PushNotificationResponder.startup(institutionUid);
            return institutionLoginData;
        } catch (GeneralSecurityException exn) {
            throw new AuthenticationException(exn.toString());
        }
    }

    public void storeInstitutionKeyToLocalDb(UUID institutionUid, InstitutionKey institutionLoginData) {

        // Replaces the stored key for the uid. The insert sits in the finally block, so it runs
        // both after an old key was deleted and on the return taken when none exists.
        try {
            InstitutionKey oldExistingKey = Database.getInstance().getInstitutionKeyDao().findByVxUid(institutionUid);
            log.debug("Found old institutionKey for institutionUid {} in local DB. Old key will be deleted...", institutionUid);
            Database.getInstance().getInstitutionKeyDao().delete(oldExistingKey);
        } catch (ElementNotFoundException e) {
            return;
        } finally {
            log.debug("Insert new institutionKey for institutionUid {} in local DB.", institutionUid);
            Database.getInstance().getInstitutionKeyDao().insert(institutionLoginData);
            log.debug("New institutionKey for institutionUid {} was successfully stored in local DB.", institutionUid);
        }
    }

    private InstitutionKey createInstitutionLoginData(UUID institutionUid, byte[] key) throws GeneralSecurityException {
        // Parses the bytes as a PKCS#8 EC private key and keeps the raw bytes as given.
        KeySpec keySpec = CryptoEngine.createKeySpec(key, "PKCS#8");
        ECPrivateKey privateKey = (ECPrivateKey)CryptoEngine.getSoftwareCrypt().createPrivateKey("EC", keySpec);
        InstitutionKey institutionKey = new InstitutionKey();
        institutionKey.setVxInstitutionUid(institutionUid);
        institutionKey.setPrivateKey(key);
        institutionKey.setAlgorithm(privateKey.getAlgorithm());
        institutionKey.setFormat("PKCS#8");
        // The public key is derived from the private scalar S and the curve parameters, then its
        // encoding and format are stored with the record.
        ECPublicKeySpec publicKeySpec = CryptoEngine.getSoftwareCrypt().derivePublicKey(new ECPrivateKeySpec(privateKey.getS(), privateKey.getParams()));
        ECPublicKey publicKey = CryptoEngine.getSoftwareCrypt().createPublicKey(publicKeySpec);
        institutionKey.setPublicKey(publicKey.getEncoded());
        institutionKey.setPublicKeyFormat(publicKey.getFormat());
        return institutionKey;
    }

    public String updateAdminSettings(UUID institutionUid, Map<String, String> settings) {
        // Only settings with a known property name whose value fully matches that property's
        // pattern are kept, stored under the config name. E.g. a value "12a" for a purely numeric
        // pattern is logged and dropped.
        Map<String, String> newUpdateSettings = new HashMap<>();

        // check if the values are allowed for changes
        for (String property : settings.keySet()) {
            boolean isMatch = false;
            if (StringUtils.isNotEmpty(property)) {
                var entry = EsAdminUpdatePattern.find(property);
                if (entry != null) {
                    String value = settings.get(property);
                    if (Pattern.matches(entry.getPattern(), value)) {
                        log.trace("Match property {} and value {}", property, value);
                        isMatch = true;
                        newUpdateSettings.put(entry.getConfigName(), value);
                    }
                }
            }
            if (!isMatch) {
                log.warn("Cannot match value {} of property {}", settings.get(property), property);
            }
        }

        // If nothing matched, no task is queued and null is returned.
        if (newUpdateSettings.size() > 0) {
            return performLocalBackgroundTask(institutionUid, new UpdateEsAdminTask(institutionUid, newUpdateSettings));
        }

        return null;
    }

    public void startScanMedicalData(UUID vxInstitutionUid, UUID vxHcpUid, Patient patient, String netId, String origin, String originId, String patientIdAis, String practiceAisId, Calendar scanDay, List<MedicalContentType> scanTypes) {
        // Without a practice patient id no scan is queued; this is only logged at trace level.
        if (StringUtils.isNotEmpty(patientIdAis)) {
            performLocalBackgroundTask(vxInstitutionUid, new MdmScanTask(vxInstitutionUid, vxHcpUid, patient, netId, origin, originId, patientIdAis, practiceAisId, scanDay, scanTypes));
        } else {
            log.trace("PatientAisId is unknown!  No scan will be started ...");
        }
    }

    public void processMedicalData(UUID institutionUid, UUID hcpUid, Patient patient, String hostName, String hostId,
                                   String patientAisId, String practiceAisId, String netId, DpMedicalData record) {

        // The patient is replaced by its local database copy before the task is queued.
        patient = persistPatientIntoLocalDb(patient);
        performLocalBackgroundTask(institutionUid, new SingleMdmRecordTask(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record));
    }

    public void processMedicationPlan(UUID institutionUid, UUID hcpUid, Patient patient, String hostName, String hostId,
                                      String patientAisId, String practiceAisId, String netId, DpMedicalData record) {

        // Same local replacement as processMedicalData before the medication plan task is queued.
        patient = persistPatientIntoLocalDb(patient);
        performLocalBackgroundTask(institutionUid, new SingleMedicationPlanTask(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record));
    }

    private Patient persistPatientIntoLocalDb(Patient patient) {
        // If a local row exists, a Dozer copy of it is returned, so stored data win over the
        // passed-in data; if not, the passed-in patient is stored and the stored result returned.
        // All failures are swallowed and the patient as known so far is returned; null patients or
        // patients without uid pass through unchanged.
        if (patient != null && patient.getVxPatientUid() != null) {
            // Copy Patient data to be saved into local db
            try {
                Patient original;
                original = Database.getInstance().getPatientDao().findByVxUid(patient.getVxPatientUid());
                patient = Dozer.bl2client(original, new Patient());
            } catch (ElementNotFoundException exn1) {
                try {
                    patient = Database.getInstance().getPatientDao().update(patient);
                } catch (Exception exn2) {
                }
            } catch (Exception exn) {
            }
        }

        return patient;
    }

    public MDO readLatestForeignMedicationPlan(UUID institutionUid, UUID vxPatientUid) throws ClientException {
        MDO result = null;
        // The patient must be JOINED in eServices or AMK, AMK checked only if eServices is not;
        // otherwise null is returned.
        if (getPatientNetworkStatus(institutionUid, vxPatientUid, NetworkType.ESERVICES.getNetId()).getStatusType() == PatientNetworkStatusType.JOINED ||
                getPatientNetworkStatus(institutionUid, vxPatientUid, NetworkType.AMK.getNetId()).getStatusType() == PatientNetworkStatusType.JOINED) {
            MdmRecordService service = new MdmRecordService(institutionUid, vxPatientUid);
            Collection<MDO> mdos = service.readMedicationPlanMdos(null, null);
            result = service.filterLatestForeignMedicationPlan(mdos, false);
        }

        return result;
    }

    public Collection<Questionnaire> determineSubmittedQuestionnaires(UUID institutionUid, String patientId, String appointmentUid) {

        String netId = NetworkType.ESERVICES.getNetId();

        // With a patient id the patient must be JOINED in eServices, else null; without one the
        // query is not limited to a patient.
        if ((patientId != null) && (getPatientNetworkStatus(institutionUid, UUID.fromString(patientId), netId).getStatusType() != PatientNetworkStatusType.JOINED)){
            return null;
        }

        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getEServices().getSubmittedQuestionnaires(institutionUid.toString(), patientId, appointmentUid);
    }

    public void confirmQuestionnairesReceipt(UUID vxInstitutionUid, List<String> questionnaireIds) {
        performLocalBackgroundTask(vxInstitutionUid, new ConfirmQuestionnaireReceiptTask(vxInstitutionUid, questionnaireIds));
    }

    public Integer getSubmittedQuestionnaireCount(UUID institutionUid, String vxPatientUid, String appointmentUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getEServices().getSubmittedQuestionnaireCount(institutionUid.toString(), vxPatientUid, appointmentUid);
    }

    public void showQuestionnaireClient(UUID vxInstitutionUid) throws ClientException {

        OfficeModel model = OfficeModel.getInstance(vxInstitutionUid);
        if (!model.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }

        QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(vxInstitutionUid, primaryHcpSystem);
        questionnaireDialog.showModal();
        log.trace("QuestionnaireClient closed. Returning data.");
    }

    public void synchronizeEsOrderableDrugs(String netId, UUID vxInstitutionUid, UUID vxPatientUid, List<OrderableDrug> drugs) throws Exception {

        Patient patient = getPatient(vxInstitutionUid, vxPatientUid);

        // Upload permission is checked without an HCP, and its message becomes the
        // NO_ACCESS_RIGHTS detail.
        UploadAllowedStatus status = getUploadAllowedStatus(vxInstitutionUid, null, vxPatientUid, netId);
        if ((status != null) && (!status.isUploadAllowed())) {
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, status.getErrorMsg());
        }

        performLocalBackgroundTask(vxInstitutionUid, new SynchronizeEsOrderableDrugsTask(vxInstitutionUid, patient, netId, drugs));
    }

    public List<OrderableDrug> getEsOrderableDrugs(UUID vxInstitutionUid, UUID vxPatientUid) throws ClientException {
        // The institution must be enrolled in eServices before drugs are read.
        if (!OfficeModel.getInstance(vxInstitutionUid).getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
        Collection<OrderableDrug> drugs = OfficeModel.getInstance(vxInstitutionUid).getPlatformShell().getPrescriptionService()
                .findOrdableDrugsFromPatient(vxPatientUid.toString());
        // When the server lists no orderable drugs, they are derived from the patient's medication
        // MDOs.
        if (CollectionUtils.isEmpty(drugs)) {
            drugs = getOrderableDrugsFromMedicationMdms(vxInstitutionUid, vxPatientUid);
        }
        return new ArrayList<>(drugs);
    }

    private Collection<OrderableDrug> getOrderableDrugsFromMedicationMdms(UUID vxInstitutionUid, UUID vxPatientUid) {

        var drugs = new ArrayList<OrderableDrug>();
        // An empty filter is used, so every medication MDO the service returns is considered.
        MdmRecordFilter filter = new MdmRecordFilter();

        MdmRecordService service = new MdmRecordService(vxInstitutionUid, vxPatientUid);
        Collection<MDO> medications = service.getMedications(filter);

        for (MDO mdm : medications) {
            if ((mdm.getValue() != null) && (mdm.getValue() instanceof Medication)) {
                Medication medication = (Medication) mdm.getValue();
                OrderableDrug orderableDrug = new OrderableDrug();
                // Only medications with a drug become entries; code and dosage form are copied
                // when present.
                if (medication.getDrug() != null) {
                    CodedEntry code = medication.getDrug().getCode();
                    if (code != null) {
                        orderableDrug.setCode(code);
                    }
                    if (medication.getDrug().getDosageForm() != null) {
                        orderableDrug.setDosageForm(medication.getDrug().getDosageForm().getDescription());
                    }
                    orderableDrug.setProducer(medication.getDrug().getProducer());
                    if (medication.getValidUntil() != null) {
                        // The valid-until day is converted through start of day back to the same
                        // LocalDate.
                        orderableDrug.setValidUntil(medication.getValidUntil().toDateTimeAtStartOfDay().toLocalDate());
                    }

                    drugs.add(orderableDrug);
                }
            }
        }

        return drugs;
    }

    public void managePracticeGroup(UUID institutionUid) throws ClientException {
        String id = null;
        if (institutionUid != null) {
            id = institutionUid.toString();
        }

        // The dialog always uses the eServices project; a null institution uid passes a null id to
        // it.
        DssProject dssProject = findDssProject(NetworkType.ESERVICES.getNetId());

        ManagePracticeGroupDialog managePracticeGroupDialog = new ManagePracticeGroupDialog(dssProject, id);
        managePracticeGroupDialog.showModal();
    }


    public String getAppUrl(UUID vxInstitutionUid, String appId, String purpose, String userName, String password) throws GeneralSecurityException, AuthenticationException {

        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        // The base URL is chosen by app id and purpose.
        String appBaseUrl = office.getAppBaseUrlWithPurpose(appId, purpose);
        if (log.isTraceEnabled()) {
            log.trace("Found appBaseUrl {} for appId {} ", appBaseUrl, appId);
        }
        String oneTimeLogin = "";
        try {
            if (StringUtils.isNotEmpty(userName)) {
                if (log.isTraceEnabled()) {
                    log.trace("Get the following oneTimeLogin for userName {} and password ...", userName);
                }
            }
            // A NotLoggedInException is logged and leaves the token empty, so the URL is still
            // built, ending with an empty token.
            oneTimeLogin = office.createOneTimeLogin(userName, password);
        } catch (NotLoggedInException exn) {
            log.error(exn.getMessage(), exn);
        }

        return formatAppUrl(appBaseUrl, oneTimeLogin);
    }

    /**
     * Matches the placeholder ${token} in any letter case.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$\\{token\\}", Pattern.CASE_INSENSITIVE);

    private String formatAppUrl(String appBaseUrl, String oneTimeLogin) {

        String url = appBaseUrl;

        // An empty base URL is an error state, not a default.
        if (StringTools.isEmpty(url)) {
            throw new BadStateException("Missing app base url!");
        }

        Matcher matcher = TOKEN_PATTERN.matcher(appBaseUrl);
        // If the base contains the placeholder, every occurrence is replaced by the token and
        // nothing is appended.
        if (matcher.find()) {
            return matcher.replaceAll(oneTimeLogin);
        }

        // Otherwise a slash is added when missing, then a query separator and the token parameter;
        // e.g. base "app" with token T gives "app/?token=T".
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "token=" + oneTimeLogin;

        return url;
    }

    public MdmRecordData getMdmFindings(UUID institutionUid, UUID patientUid, List<String> dataRecordIds, Calendar from, Calendar until) throws ClientException {

        // The institution must be JOINED in eServices before findings are read.
        InstitutionNetworkStatus institutionNetworkStatus = getInstitutionNetworkStatus(institutionUid, NetworkType.ESERVICES.getNetId());
        if (!InstitutionNetworkStatusType.JOINED.equals(institutionNetworkStatus.getStatusType())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }

        try {
            MdmRecordService service = new MdmRecordService(institutionUid, patientUid);
            return service.readEsFindingsMdmRecordData(dataRecordIds, from, until);
        } catch (Exception exn) {
            // Any read failure is reported as NO_ACCESS_RIGHTS, with a text naming the patient and
            // the original message as further detail.
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, StringTools.formatMessage(Application.getInstance().getContext().getResourceMap(ClientAPI.class).getString("ClientAPI.AccessErrorText"), patientUid), exn.getMessage());
        }
    }

    // ##########################################################################################
    // ###################### Methods for entities of documentation portal ######################
    // ##########################################################################################

    public void deleteEsFindings(final UUID institutionUid, UUID patientUid, List<String> dataRecordIds, Calendar from, Calendar until) {
        performLocalBackgroundTask(institutionUid, new DeleteEsFindingsTask(institutionUid,
                patientUid, NetworkType.ESERVICES.getNetId(), dataRecordIds, from, until));
    }

    public void deleteMedicalDataTask(final UUID institutionUid, UUID patientUid, String patientAisId,
                                      List<String> dataRecordIds, Calendar from, Calendar until) {
        // Two independent tasks: one for the patient uid and one for the practice patient id;
        // either, both or neither may be queued.
        if (patientUid != null) {
            performLocalBackgroundTask(institutionUid, new DeleteMedicalDataTask(institutionUid,
                    patientUid, NetworkType.ESERVICES.getNetId(), dataRecordIds, from, until));
        }
        if (StringUtils.isNotEmpty(patientAisId)) {
            performLocalBackgroundTask(institutionUid, new DeleteAdHocMdosTask(institutionUid, patientAisId, dataRecordIds, from, until));
        }
    }

    private static void illegalHcpNetworkStatusException(String hcpUid, HcpNetworkStatusType status) throws ClientException {
        // Maps ENDED, INVALID and DEACTIVATED to account errors naming the HCP; any other status
        // returns normally so the caller decides.
        if (HcpNetworkStatusType.ENDED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_DELETED, hcpUid);
        }
        if (HcpNetworkStatusType.INVALID.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INVALID, hcpUid);
        }
        if (HcpNetworkStatusType.DEACTIVATED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, hcpUid);
        }
    }

    private void illegalPatientNetworkStatusException(String patientUid, PatientNetworkStatusType status) throws ClientException {
        // Same mapping for patient network states, as checked exceptions.
        if (PatientNetworkStatusType.ENDED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_DELETED, patientUid);
        }
        if (PatientNetworkStatusType.INVALID.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INVALID, patientUid);
        }
        if (PatientNetworkStatusType.DEACTIVATED.equals(status)) {
            throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, patientUid);
        }
    }

    private static void illegalPatientStatusException(String patientUid, ActivationState status) throws ClientRuntimeException {
        // Runtime variant working on the raw activation state; any other state returns normally.
        if (status == ActivationState.ENDED) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_DELETED, patientUid);
        }
        if (status == ActivationState.INVALID) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_INVALID, patientUid);
        }
        if (status == ActivationState.INACTIVE) {
            throw new ClientRuntimeException(ClientErrorType.ACCOUNT_INACTIVE, patientUid);
        }
    }

    // ##################
    // ##### E-INVOICE
    // ##################

    /**
     * Uploads the e-invoice, either synchronously or via a central background task.
     * @throws ClientException
     */
    public void uploadInvoice(final UUID vxInstitutionUid, final UUID vxPatientUid, final String netId,
                              final Invoice invoice, final InvoiceRecordingHandler recording,
                              boolean synchronously) throws Exception {
        // Order of checks: institution joined in ESINVOICE, patient JOINED, patient identified,
        // write access, no duplicate number on the server, then replacement of a waiting upload
        // with the same number.
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.ESINVOICE.getId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        boolean patientIsJoined = false;
        Boolean patientIsIdentified = Boolean.FALSE;
        boolean institutionHasWriteAccess = false;
        // The feature status supplies join state, identification and write access from one call.
        PatientFeatureStatus patientFeatureStatus = getFeatureStatusOfPatient(vxInstitutionUid, vxPatientUid.toString(), netId, ContractEsFeatureType.ESINVOICE.getId());
        if (patientFeatureStatus != null && FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
            patientIsJoined = true;
            patientIsIdentified = patientFeatureStatus.getIsIdentified();
            institutionHasWriteAccess = patientFeatureStatus.isWriteAllowed();
        }
        if (!patientIsJoined) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, vxPatientUid.toString());
        }
        // A null identification counts as not identified.
        if (!Boolean.TRUE.equals(patientIsIdentified)) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_IDENTIFIED, vxPatientUid.toString());
        }
        if (!institutionHasWriteAccess) {
            throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, vxPatientUid.toString());
        }

        // search for duplicate invoice number
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // An existing server invoice with the same number, or several of them signalled by
        // NonUniqueResultException, is DUPLICATE_INVOICE.
        try {
            if ((office.getInvoiceService().findInvoiceByExternalId(invoice.getInvoiceNumber())) != null) {
                // same invoice number already exists
                throw new ClientException(ClientErrorType.DUPLICATE_INVOICE, invoice.getInvoiceNumber());
            }
        } catch (NonUniqueResultException exn) {
            // same invoice number already exists
            throw new ClientException(ClientErrorType.DUPLICATE_INVOICE, invoice.getInvoiceNumber());
        }

        // search for same invoice number in background job
        BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoice.getInvoiceNumber(), TaskType.UPLOAD_ESINVOICE);
        if (backgroundTask != null) {
            // same invoice number is still waiting --> the waiting task is replaced by the newer invoice
            log.info("Delete waiting invoice from backgroundtask because of newer invoice with same number ({}) und same recipient ({})!", invoice.getInvoiceNumber(), vxPatientUid);
            // The waiting task is removed from the central queue; findInvoiceInDispatchOrders has
            // already thrown if the number belonged to another patient.
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // upload e-invoice
        recording.update(ProcessingStateType.ACCEPTED, Recording.WorkingState.OK);
        // The recording is marked ACCEPTED before upload; the config value "synchron" forces
        // synchronous upload whatever the caller passed.
        if ("synchron".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "EsInvoiceTransferMode"))) {
            synchronously = true;
        }
        if (synchronously) {
            log.debug("Upload invoice synchronously...");
            // Synchronous mode starts UploadEsInvoiceExecuter with the recording's uid instead of
            // queueing a task.
            new UploadEsInvoiceExecuter(vxInstitutionUid, vxPatientUid, netId, invoice, recording.getInvoiceRecording().getUid()).start();
        } else {
            // Otherwise the upload goes to the central queue with the recording handler.
            performCentralBackgroundTask(new UploadEsInvoiceTask(vxInstitutionUid, vxPatientUid, netId, invoice, recording));
        }
    }

    /**
     * Adds a cancellation order for the invoice to the central background tasks, replacing waiting orders with the same number.
     */
    public void cancelInvoice(UUID vxInstitutionUid, UUID vxPatientUid, String invoiceNumber, String netId, InvoiceRecordingHandler recording)  {
        // The recording is marked ACCEPTED before anything is searched or queued.
        recording.update(ProcessingStateType.ACCEPTED, Recording.WorkingState.OK);

        // search for same cancellation order already in job
        BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.CANCEL_ESINVOICE);
        if (backgroundTask != null) {
            // if yes, we must delete the order from DB
            log.info("Delete waiting invoice cancellation order from backgroundtask because new cancellation order with same number ({}) und same recipient ({})!", invoiceNumber, vxPatientUid);
            // A waiting cancel with the same number is protocolled as DELETE_OLD and removed, so
            // only the new cancel stays queued.
            backgroundTask.getTask().protocol(TaskActionType.DELETE_OLD);
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // search if e-invoice is already in job
        backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.UPLOAD_ESINVOICE);
        // A waiting upload with the same number is removed too; e.g. an invoice not yet sent is
        // dropped instead of being sent and then cancelled.
        if (backgroundTask != null) {
            // we must delete the order from the DB
            log.info("Delete waiting invoice from backgroundtask because of cancellation order with same number ({}) und same recipient ({})!", invoiceNumber, vxPatientUid);
            backgroundTask.getTask().protocol(TaskActionType.DELETE_OLD);
            Database.getInstance().getCentralBackgroundTaskDao().delete(backgroundTask);
        }

        // add cancellation to job
        performCentralBackgroundTask(new CancelEsInvoiceTask(vxInstitutionUid, vxPatientUid, invoiceNumber,  netId, recording));
    }

    /**
     * The status of an e-invoice is determined by the cancelled and viewed flags of the invoice, or,
     * if the invoice doesn't exist yet, by its upload task in the background job.
     *
     * @throws ClientException
     */
    public String getEsInvoiceStatus(UUID vxInstitutionUid, UUID vxPatientUid, String invoiceNumber, String netId) throws ClientException {
        // Institution must have joined ESINVOICE and the patient must be JOINED, else the
        // respective error; the status is then one of NOTEXISTS, ACCEPTED, NOTACCEPTED, CANCELLED,
        // RECEIPTED or SUBMITTED.
        if (!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.ESINVOICE.getId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        PatientFeatureStatus patientFeatureStatus = getFeatureStatusOfPatient(vxInstitutionUid, vxPatientUid.toString(), netId, ContractEsFeatureType.ESINVOICE.getId());
        if (patientFeatureStatus == null || !FeatureStatusType.JOINED.equals(patientFeatureStatus.getStatusType())) {
            throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, vxPatientUid.toString());
        }

        // get status
        String invoiceStatus;
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        Invoice invoice = office.getInvoiceService().findInvoiceByExternalId(invoiceNumber);
        if (invoice == null) {
            // e-invoice doesn't exist yet. maybe it exists in the background job
            BackgroundTask backgroundTask = findInvoiceInDispatchOrders(vxInstitutionUid, vxPatientUid, invoiceNumber, TaskType.UPLOAD_ESINVOICE);
            if (backgroundTask == null) {
                // still doesn't exist
                invoiceStatus = "NOTEXISTS";
            } else if (StringUtils.isEmpty(backgroundTask.getLastError())) {
                // the task exists in the background job but hasn't been executed successfully yet
                invoiceStatus = "ACCEPTED";
            } else {
                // the task exists in the background job but its execution failed
                invoiceStatus = "NOTACCEPTED";
            }
        } else {
            // Cancelled takes precedence over viewed; a viewed invoice that is not cancelled is
            // RECEIPTED, an unviewed one SUBMITTED.
            if (Boolean.TRUE.equals(invoice.getCancelled())) {
                invoiceStatus = "CANCELLED";
            } else {
                if (Boolean.TRUE.equals(invoice.getViewed())) {
                    invoiceStatus = "RECEIPTED";
                } else {
                    invoiceStatus = "SUBMITTED";
                }
            }
        }
        return invoiceStatus;
    }

    /**
     * Try to find searched invoice (identified by the invoice number) in the background process
     */
    public static BackgroundTask findInvoiceInDispatchOrders(final UUID vxInstitutionUid, final UUID vxPatientUid,
                                                             final String invoiceNumber, final TaskType taskType) {

        // Searches the central queue only.
        BackgroundTaskDao dao = Database.getInstance().getCentralBackgroundTaskDao();
        List<BackgroundTask> backgroundTasks = dao.findBackgroundTasksByType(vxInstitutionUid, taskType);
        if (backgroundTasks != null) {
            for (BackgroundTask backgroundTask : backgroundTasks) {
                // The first EsInvoiceTask with the same number, ignoring case, is returned; if it
                // belongs to another patient BadArgumentException is thrown, so one number cannot
                // be queued for two patients.
                if (backgroundTask.getTask() instanceof EsInvoiceTask && invoiceNumber.equalsIgnoreCase(((EsInvoiceTask)backgroundTask.getTask()).getInvoiceNumber())) {
                    if (!vxPatientUid.equals(((EsInvoiceTask)backgroundTask.getTask()).getVxPatientUid())) {
                        throw new BadArgumentException("Invoice in backgroundtask with the same invoice number exists for another patient (uid=" + ((EsInvoiceTask)backgroundTask.getTask()).getVxPatientUid() + ")!");
                    }
                    return backgroundTask;
                }
            }
        }
        return null;
    }

    /**
     * Show EsInvoice dispatch history
     *
     * @throws ClientException
     */
    public void showEsInvoiceDispatchLog(UUID institutionUid, List<String> institutionIds, Calendar from, Calendar until, List<String> patients) throws ClientException {

        // Falls back through institutionIds in order when the current uid is rejected with
        // ClientRuntimeException; e.g. with ids B and C and A rejected, B is tried, then C, and
        // C's rejection is rethrown.
        boolean repeat = true;
        int idx = 0;
        OfficeModel office = null;

        // Try the given institution; if it is not a legal participant, try the next of the given institution ids
        while (repeat) {
            try {
                repeat = false;
                office = OfficeModel.getInstance(institutionUid, false);
            } catch (ClientRuntimeException exn) {
                if (idx < institutionIds.size()) {
                    log.warn("Institution {} not a legal participant! Try login for another institution {}!", institutionUid.toString(), institutionIds.get(idx));
                    institutionUid = UUID.fromString(institutionIds.get(idx));
                    repeat = true;
                    idx++;
                } else {
                    throw exn;
                }
            }
        }

        // The dialog opens for the first uid that was accepted.
        InvoiceDispatchHistoryDialog invoiceDispatchHistoryDialog = new InvoiceDispatchHistoryDialog(institutionUid, primaryHcpSystem, institutionIds, patients, from, until);
        invoiceDispatchHistoryDialog.showModal();
        log.trace("InvoiceDispatchHistoryDialog closed. Returning data.");
    }

    // ###################
    // ##### CONTRACT
    // ###################

    /**
     * Returns an UNKNOWN status with an info text and logs that the function is no longer supported.
     *
     * @deprecated this function is no longer used/supported
     */
    @Deprecated
    public PatientNetworkStatus getLifeKeyStatus(UUID vxInstitutionUid, String lifeKey, String netId, String featureId)
            throws ClientException {

        // Always UNKNOWN; each call is reported to the server with TRIVIAL severity.
        PatientNetworkStatus lifeKeyStatus = new PatientNetworkStatus();
        lifeKeyStatus.setStatusType(PatientNetworkStatusType.UNKNOWN);
        String msg = "The function getLifeKeyStatus() is no longer supported! It is no longer allowed to search for LIFE patients using only the e-mail address!";
        ClientErrorOnServer.clientLogger(vxInstitutionUid, msg, null, Boolean.FALSE,  Severity.TRIVIAL);
        lifeKeyStatus.setInfoText(resMap.getString("ClientAPI.GetLifeKeyNotSupported.Text"));
        return lifeKeyStatus;
    }

    // ###################################
    // ##### PATIENT WEB BOOK MATCHING
    // ###################################

    /**
     * Count the pending matching requests of the given institution, which have to be processed
     */
    public Integer getPendingMatchingRequestCount(UUID institutionUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getMatchingRequestService().countPendingMatchingRequests(true);
    }

    /**
     * Get the pending matching requests of the given institution, which have to be processed
     */
    public Collection<MatchingRequest> getPendingMatchingRequests(UUID institutionUid) {
        OfficeModel office = OfficeModel.getInstance(institutionUid);
        return office.getMatchingRequestService().findPendingMatchingRequests();
    }

    /**
     * Modify the matching request status of pending matching requests of the given institution
     */
    public void updateMatchingRequests(UUID institutionUid, List<String> patientIds, String processType) throws ClientException {
        // An empty or null list is rejected before anything is queued.
        if (CollectionUtils.isEmpty(patientIds)) {
            throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
        }
        performLocalBackgroundTask(institutionUid, new UpdateMatchingRequestTask(institutionUid, patientIds, processType));
    }

    /**
     * Update the remote patients with the input via a local background task
     */
    public String updateRemotePatients(final UUID institutionUid, final Collection<DpRemotePatient> patients, boolean ignoreChangeIfPatientNotExists, boolean byObjectForwarding) throws ClientException {
        // Without the CDP bridge the contract must include the web-edition sync feature.
        if (!CdpAdapter.useCdpBridge(institutionUid)) {
            boolean hasSyncFeature = true;
            boolean determineContract = true;
            try{
                // first we have to ensure that the contract has the necessary features
                ContractUtil contractUtil = new ContractUtil(institutionUid);
                hasSyncFeature = contractUtil.checkContractWebEditionSync();
            } catch (Exception exn) {
                // An INVALID_INSTITUTION_KEY while checking counts as not enrolled; other check
                // errors leave hasSyncFeature true and the update goes ahead.
                if (exn instanceof ClientRuntimeException && ((ClientRuntimeException) exn).getErrorType() == ClientErrorType.INVALID_INSTITUTION_KEY) {
                    determineContract = false;
                }
            }

            // When not enrolled, object forwarding calls return null silently while direct calls
            // get INSTITUTION_NOT_JOINED.
            if (!hasSyncFeature || !determineContract) {
                // the current institution is not enrolled in a sync feature, so no change is performed remotely
                if (!byObjectForwarding) {
                    throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
                } else {
                    log.debug("Ignore update remote patient, because institution is not enrolled in a sync feature like WebAccess.");
                    return null;
                }
            }
        }

        UpdateRemotePatientTask updateRemotePatientTask = new UpdateRemotePatientTask(institutionUid, patients);
        updateRemotePatientTask.setIgnoreChangeIfPatientNotExists(ignoreChangeIfPatientNotExists);
        return performLocalBackgroundTask(institutionUid, updateRemotePatientTask);
    }

    /**
     * Activate or deactivate the practice flag for the given feature
     */
    public void changePracticeFlag(UUID institutionUid, String netId, String featureId, boolean activate) {
        performLocalBackgroundTask(institutionUid, new ChangePracticeFlagTask(institutionUid, netId, featureId, activate));
    }

    // ###############################
    // ##### PATIENT REMOTE CHANGES
    // ###############################

    /**
     * Get changed remote patients in relation to given date
     */
    public Collection<com.jalmenex.life.client.data.prostorage.Patient> findChangedRemotePatients(UUID institutionUid, DateTime lastSynchDate, boolean ignoreAppId) throws ClientException {
        return RemotePatientUtil.findChangedRemotePatients(institutionUid, lastSynchDate, ignoreAppId);
    }

    public Collection<DpRemotePatient> synchronizeRemotePatients(final UUID institutionUid, final ArrayList<DpRemotePatient> dpAisPatients, final DateTime lastSyncDate, final boolean allPatients, Boolean hideProgressBar, final StringBuffer taskExecuterLogId) throws Exception {

        // Only one sync may be active per institution: any unfinished local task of type
        // SYNCHRONIZE_REMOTE_PATIENTS gives DOUBLE_PROCESS.
        if (sameTaskTypeIsRunning(institutionUid, TaskType.SYNCHRONIZE_REMOTE_PATIENTS)) {
            throw new ClientException(ClientErrorType.DOUBLE_PROCESS);
        }
        // This combination only logs a warning; the sync still runs with both values.
        if (lastSyncDate != null && allPatients) {
            log.warn("AIS started function synchronizeRemotePatients() with dubious property values. lastSyncDate is not null but allPatients = true??. "
                    + "If the AIS wants to synchronize all patients from the AIS, the lastSyncDate should not be specified!");
        }

        OfficeModel office = OfficeModel.getInstance(institutionUid);
        ContractUtil contractUtil = new ContractUtil(institutionUid);
        // The sync feature must be part of the contract, else INSTITUTION_NOT_JOINED.
        boolean hasSyncFeature = contractUtil.checkContractWebEditionSync();

        if (!hasSyncFeature) {
            // the sync process can only run if the institution has joined the sync feature
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
        // With hideProgressBar true the sync runs on the caller's thread, otherwise inside a
        // progress dialog.
        if (hideProgressBar) {
            return executeSynchronizeRemotePatients(institutionUid, dpAisPatients, lastSyncDate, allPatients, taskExecuterLogId);
        } else {
            return new ProgressDialog(null).run(new AbstractLongCallable<List<DpRemotePatient>>(){
                @Override
                public String getDescription() {
                    return resMap.getString("ClientAPI.SynchronizeRemotePatients.Text");
                }
                @Override
                protected List<DpRemotePatient> call(final ProgressListener l) throws Exception {
                    ProcessTools.bringToFront();
                    return executeSynchronizeRemotePatients(institutionUid, dpAisPatients, lastSyncDate, allPatients, taskExecuterLogId);
                }
            });
        }
    }

    private boolean sameTaskTypeIsRunning(UUID institutionUid, TaskType taskType) {
        // Looks only at local tasks of this type for this institution; entries with a null task
        // are ignored.
        BackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
        List<BackgroundTask> existingTasks = dao.findBackgroundTasksByType(institutionUid, taskType);
        if (existingTasks != null) {
            for (BackgroundTask oldTask : existingTasks) {
                // dispatch states 9 and 3 are final states
                if (oldTask != null && oldTask.getTask()!=null && oldTask.getDispatchState() != 9 && oldTask.getDispatchState() != 3) {
                    // a task of the same type exists that is not in a final state
                    return true;
                }
            }
        }
        return false;
    }

    private List<DpRemotePatient> executeSynchronizeRemotePatients(UUID institutionUid, ArrayList<DpRemotePatient> dpAisPatients, DateTime lastSyncDate, boolean allPatients, StringBuffer taskExecuterLogId)
            throws ClientException {
        final List<com.jalmenex.life.client.data.prostorage.Patient> additions = new ArrayList<>();
        final List<com.jalmenex.life.client.data.prostorage.Patient> changes = new ArrayList<>();
        final List<com.jalmenex.life.client.data.prostorage.Patient> deletions = new ArrayList<>();
        final List<DpRemotePatient> result = new ArrayList<>();

        long t1 = System.currentTimeMillis();
        RemotePatientUtil remotePatientUtil = new RemotePatientUtil();
        // Fills the three change lists and the result list; the result is returned at once while
        // queueing runs on a separate thread.
        remotePatientUtil.prepareRemotePatientSynchronization(institutionUid, dpAisPatients, lastSyncDate, allPatients, additions, changes, deletions, result);
        log.debug("synchronizeRemotePatients.prepareRemotePatientSynchronization()  took {} ms", System.currentTimeMillis() - t1);

        if (CollectionUtils.isNotEmpty(additions) || CollectionUtils.isNotEmpty(changes) || CollectionUtils.isNotEmpty(deletions)) {
            // An empty buffer gets a log id before the thread starts, so the caller can read it on
            // return even though the tasks are queued later.
            if (taskExecuterLogId == null) {
                taskExecuterLogId = new StringBuffer();
            }
            if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                taskExecuterLogId.append(UUID.randomUUID());
            }
            performDivideAndExecuteRemotePatientsThread(institutionUid, taskExecuterLogId, additions, changes, deletions);
        }
        return result;
    }

    private void performDivideAndExecuteRemotePatientsThread(UUID institutionUid, StringBuffer taskExecuterLogId, List<com.jalmenex.life.client.data.prostorage.Patient> additions, List<com.jalmenex.life.client.data.prostorage.Patient> changes, List<com.jalmenex.life.client.data.prostorage.Patient> deletions) {
        // Returns immediately; the thread owns the three lists and clears them when done.
        new Thread(() -> diveAndExecuteRemotePatients(institutionUid, taskExecuterLogId, additions, changes, deletions)).start();
    }

    private void diveAndExecuteRemotePatients(UUID institutionUid, StringBuffer taskExecuterLogId, List<com.jalmenex.life.client.data.prostorage.Patient> additions, List<com.jalmenex.life.client.data.prostorage.Patient> changes, List<com.jalmenex.life.client.data.prostorage.Patient> deletions) {
        // Batch size defaults to 300 and can be overridden by the SyncRemotePatientSize option; a
        // non-numeric value is logged and the default kept.
        int maxRecSize = 300;
        final String s = VxClient.getClientConfigOption("Client", "SyncRemotePatientSize");
        if (s != null) {
            try {
                maxRecSize = Integer.parseInt(s);
            } catch (final NumberFormatException exn) {
                log.warn("Could not read Client SyncRemotePatientSize from config file.", exn);
            }
        }
        long t1 = System.currentTimeMillis();
        // Additions, changes and deletions are queued in that order, all under the same log id.
        divideAndExecute(institutionUid, additions, "new", maxRecSize, taskExecuterLogId);
        additions.clear();
        divideAndExecute(institutionUid, changes, "change", maxRecSize, taskExecuterLogId);
        changes.clear();
        divideAndExecute(institutionUid, deletions, "delete", maxRecSize, taskExecuterLogId);
        deletions.clear();
        log.debug("synchronizeRemotePatients.divideAndExecute()  took {} ms", System.currentTimeMillis() - t1);
        log.info("Synchronization of remote patients completed");
    }

    private void divideAndExecute(UUID institutionUid, List<com.jalmenex.life.client.data.prostorage.Patient> patients, String action, int maxRecSize, StringBuffer taskExecuterLogId) {
        // Example with 650 patients and size 300: n runs 0 to 2 giving 0 to 300, 300 to 600 and
        // 600 to 650. With 600 patients n also reaches 2, but that batch is empty and skipped by
        // the check below.
        for (int n = 0; n <= (patients.size() / maxRecSize); n++) {
            int fromIdx = n * maxRecSize;
            int toIdx = fromIdx + Math.min(patients.size() - (n * maxRecSize), maxRecSize);
            if (toIdx > fromIdx) {
                List<com.jalmenex.life.client.data.prostorage.Patient> sendPatients = new ArrayList<>(patients.subList(fromIdx, toIdx));
                if (taskExecuterLogId == null) {
                    taskExecuterLogId = new StringBuffer();
                }
                if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                    taskExecuterLogId.append(UUID.randomUUID());
                }
                log.info("{} RemotePatients: size: {} fromIdx: {} toIdx: {} ", action, sendPatients.size(), fromIdx, toIdx);
                // Queued with ignoreDuplicateCheck true, so batches of the same type are never
                // merged or dropped.
                performLocalBackgroundTask(institutionUid, new SynchronizeRemotePatientsTask(institutionUid,
                        sendPatients, action), taskExecuterLogId.toString(), true);
            }

        }
    }

    /**
     * send a notification.
     *
     * @param institutionUid
     *            Institution UID
     * @param type
     *            Notification type
     * @param params
     *            Parameters
     */
    public String sendNotification(UUID institutionUid, NotificationType type, Map<String, List<String>> params) throws BusinessException {
        return performLocalBackgroundTask(institutionUid, new SendNotificationTask(institutionUid, type, params));
    }

    public String sendInvitation(UUID institutionUid, NotificationChannel notificationChannel,
            String contextId, Person personalData, String aisToken, String vxPatientId)
            throws ClientException {

        // Only SMS is handled; other channels return null without doing anything.
        OfficeModel instance = OfficeModel.getInstance(institutionUid);

        if (notificationChannel.equals(NotificationChannel.SMS)) {
            String mobilePhone = null;

            Collection<Telecom> telecoms = personalData.getTelecoms();
            for (Telecom telecom : telecoms) {
                // The first telecom whose type code is PHONE_MOBILE, ignoring case, is used.
                if ((telecom.getType() != null) && telecom.getType().getCode().equalsIgnoreCase("PHONE_MOBILE")) {
                    mobilePhone = telecom.getTelecomData();
                    break;
                }
            }

            if (StringUtils.isNotEmpty(mobilePhone)) {
                // The number must be valid for the JVM default country; a missing number is
                // MISSING_ARGUMENTS.
                if (!instance.getEServices().isValidMobileNumber(mobilePhone,
                        Locale.getDefault().getCountry())) {
                    throw new ClientException(ILLEGAL_ARGUMENTS,
                            "Incorrect phone number " + mobilePhone + " for country " + Locale.getDefault().getCountry());
                }
            } else {
                throw new ClientException(MISSING_ARGUMENTS, "Mobile phone number");
            }

            // Sent as an ONBOARDING notification through a local background task, with the patient
            // id attached.
            SendNotificationTask sendNotificationTask = new SendNotificationTask(institutionUid, NotificationType.ONBOARDING, notificationChannel,
                    mobilePhone, contextId, personalData, aisToken);
            sendNotificationTask.setVxPatientId(vxPatientId);
            return performLocalBackgroundTask(institutionUid, sendNotificationTask);
        }
        return null;
    }

    public String findPatientByHashValues(UUID institutionUid, String featureId, Person personalData) {
        String patientUid = null;
        // Any Throwable, including Errors, is logged and turns into a null result.
        try {
            patientUid = OfficeModel.getInstance(institutionUid, false).getClientContractService().
                    hasParticipantFeature(personalData, ContractEsFeatureType.getPatientFeatureIdentifier(featureId));
        } catch (Throwable e) {
            log.error("Error while executing findPatientByHashValues->hasParticipantFeature", e);
        }
        return patientUid;
    }

    /**
     * Update institution configuration values in EServiceStore.
     *
     * @param institutionUid
     * @param storeSettings
     *            Key/value map with the parameters to update
     */
    public void updateInstitutionConfig(UUID institutionUid,
            Map<String, String> storeSettings) {
        OfficeModel.getInstance(institutionUid).getEServices().updateAdminSettings(storeSettings);
    }

    /**
     * Update pro user.
     *
     * @param institutionUid
     *            the institution uid
     * @param proUser
     *            the data of the pro user
     * @param password
     *            the current password
     * @param roles
     * @param newUserName
     * @param newPassword
     */
    public String updateProUser(UUID institutionUid, ProUser proUser,
            String password, List<String> roles, String newUserName, String newPassword)
            throws ClientException {
        // The web access feature must be joined and a user name given before any login.
        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(proUser.getUserName())) {
                throw new ClientException(MISSING_USER_NAME);
            }

            // The pro user is logged in with the current and optional new password to learn their
            // id; the shell is disposed in the finally block in every case.
            Shell proUserShell = null;
            try {
                // login pro user to determine their id
                proUserShell = OfficeModel.getInstance(institutionUid)
                        .loginProUser(proUser.getUserName(), password, newPassword);

                proUser.setId(proUserShell.getLoginState().getProUserId());

                if (StringUtils.isNotEmpty(newUserName)) {
                    proUser.setUserName(newUserName);
                }

                // A profile update is made when any name changes, and it then requires an e-mail
                // address.
                if (StringUtils.isNotEmpty(newUserName)
                        || StringUtils.isNotEmpty(proUser.getLastName())
                        || StringUtils.isNotEmpty(proUser.getFirstName())) {
                    if (StringUtils.isEmpty(proUser.getEmail())) {
                        throw new ClientException(MISSING_EMAIL_ADDRESS);
                    }
                    proUserShell.getProUserService().updateProUserProfile(proUser);
                }
                if (CollectionUtils.isNotEmpty(roles)) {
                    final OfficeModel office = OfficeModel.getInstance(institutionUid);
                    final Collection<ProUserRole> proUserRoles = new ArrayList<>();

                    if (CollectionUtils.isNotEmpty(roles)) {
                        // Each role name must match an institution or default role ignoring case;
                        // one unknown name aborts with ILLEGAL_ARGUMENTS before roles are updated,
                        // though the profile may already have been changed.
                        Collection<ProUserRole> rolesForInstitution = findProUserRolesOfInstitution(institutionUid, office);
                        for (String role : roles) {
                            ProUserRole validRole = getValidProUserRole(role, rolesForInstitution);
                            if (validRole == null) {
                                throw new ClientException(ILLEGAL_ARGUMENTS, role + " is not a valid role!");
                            }
                            proUserRoles.add(validRole);
                        }
                    }

                    if (CollectionUtils.isNotEmpty(proUserRoles)) {
                        office.getProUserService().updateRoles(proUser.getId(), proUserRoles);
                    }
                }

            } catch (Exception exn) {
                // Client errors pass through; all others become UPDATE_PROUSER_ERROR.
                if (exn instanceof ClientException) {
                    throw (ClientException) exn;
                }
                throw new ClientException(UPDATE_PROUSER_ERROR, exn.getLocalizedMessage());
            } finally {
                if (proUserShell != null) {
                    proUserShell.dispose();
                }
            }
            return proUser.getId();
        }
    }

    /**
     * Verify if username exists and/or is valid (has the expected password) for institution.
     *
     * @param institutionUid
     *            the institution uid
     * @param username
     * @param password
     * @return the DpVerifyProUserName
     * @throws ClientException
     */
    public DpVerifyProUserName verifyProUserName(UUID institutionUid, String username, String password)
            throws ClientException {
        DpVerifyProUserName result = new DpVerifyProUserName();

        // The web access feature must be joined and a user name given.
        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(username)) {
                throw new ClientException(MISSING_USER_NAME);
            }

            result.setUsernameExists(OfficeModel.getInstance(institutionUid).getProUserService()
                    .proUserNameExists(username));
            // loginOk is set to FALSE before the attempt and to TRUE only if getInstance with the
            // credentials succeeds; without a password, or for an unknown name, loginOk stays
            // unset.
            if (result.getUsernameExists() && StringUtils.isNotEmpty(password)) {
                try {
                    result.setLoginOk(Boolean.FALSE);
                    OfficeModel.getInstance(institutionUid, username, password);
                    result.setLoginOk(Boolean.TRUE);

                } catch (Exception exn) {
                    log.debug("User with username {} exists but has invalid password!", username);
                }
            }
        }

        return result;
    }

    /**
     * Create pro user.
     *
     * @param institutionUid
     *            the institution uid
     * @param proUser
     *            the data of the pro user
     * @param password
     *            the password
     * @param skipNotification
     *            whether the notification of the user is skipped
     * @param roles
     *            the roles of the ProUser
     * @return the id of the pro user
     */
    public String createProUser(UUID institutionUid, ProUser proUser, String password,
            boolean skipNotification, List<String> roles) throws ClientException {
        // Requires the web access feature, a user name and an e-mail address before anything is
        // created.
        boolean webAccessEnable = InstitutionFeatureService.
                isFeatureStatusOfInstitutionJoined(institutionUid, NetworkType.ESERVICES.getNetId(),
                        ContractEsFeatureType.WEBACCESS.getId());
        if (!webAccessEnable) {
            throw new ClientException(INSTITUTION_NOT_JOINED,
                    ContractEsFeatureType.WEBACCESS.getId());
        } else {
            if (StringUtils.isEmpty(proUser.getUserName())) {
                throw new ClientException(MISSING_USER_NAME);
            }

            if (StringUtils.isEmpty(proUser.getEmail())) {
                throw new ClientException(MISSING_EMAIL_ADDRESS);
            }

            // A dedicated office model is created for the lookups and logins below.
            final OfficeModel office = OfficeModel.createInstance(institutionUid, true);

            // An assistant without roles gets the role named "Default-Assistant"; a null list is
            // replaced by a new one first.
            if (proUser.getAccountType() != null && proUser.getAccountType() == ProUserType.ASSISTANT
                    && CollectionUtils.isEmpty(roles)) {
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                roles.add("Default-Assistant");
            }

            final List<ProUserRole> proUserRoles = new ArrayList<>();

            // Each role name must match an institution or default role ignoring case; one unknown
            // name aborts with ILLEGAL_ARGUMENTS.
            if (CollectionUtils.isNotEmpty(roles)) {
                Collection<ProUserRole> rolesForInstitution = findProUserRolesOfInstitution(institutionUid, office);

                for (String role : roles) {
                    ProUserRole validRole = getValidProUserRole(role, rolesForInstitution);
                    if (validRole == null) {
                        throw new ClientException(ILLEGAL_ARGUMENTS, role + " is not a valid role!");
                    }
                    proUserRoles.add(validRole);
                }
            }

            final boolean usernameExists = office.getProUserService().proUserNameExists(
                    proUser.getUserName());
            // An existing user name is accepted only for the same person, proven by a login with
            // the given password and the same e-mail.
            if (usernameExists) {
                log.debug("Found existing ProUser with username {}. Try to activate for institution {}.",
                        proUser.getUserName(), institutionUid);

                PreLoginResult preLoginResult = null;
                Shell proUserShell = null;
                Shell aisProUserShell = null;
                try {
                    // Check if username does already exists and has the same email address
                    try {
                        preLoginResult = office.getLoginService().proUserLogin(proUser.getUserName(), password);

                    } catch (AuthenticationException exn) {
                        throw new ClientException(USERNAME_ALREADY_EXISTS,
                                "User with username exists but has invalid account data!");
                    }

                    if (!StringUtils.equalsIgnoreCase(preLoginResult.getEmail(), proUser.getEmail())) {
                        throw new ClientException(INVALID_EMAIL_ADDRESS,
                                "User with username exists but with another e-mail address!");
                    }

                    log.debug("Existing ProUser with username {}. Try to activate for current institution {}.",
                            proUser.getUserName(), institutionUid);
                    // Check if user is already registered or pending for the institution
                    for (ProUserInstitutionData proUserInstitutionData : preLoginResult
                            .getProUserInstitutionData()) {
                        // An institution entry matches when its id ends with this institution's
                        // uid, ignoring case.
                        if (StringUtils.endsWithIgnoreCase(
                                proUserInstitutionData.getInstitutionId(),
                                institutionUid.toString())) {
                            // ACTIVE, PENDING, PASSWORD_RESET and SECOND_FACTOR_RESET count as
                            // already assigned and return the existing id; any other status is
                            // USERNAME_ALREADY_EXISTS.
                            if ((proUserInstitutionData.getStatus() == ProUserInstitutionStatus.ACTIVE)
                                    || (proUserInstitutionData.getStatus() == ProUserInstitutionStatus.PENDING
                                    || proUserInstitutionData.getStatus()
                                    == ProUserInstitutionStatus.PASSWORD_RESET
                                    || proUserInstitutionData.getStatus()
                                    == ProUserInstitutionStatus.SECOND_FACTOR_RESET)) {
                                log.debug("Existing ProUser {} has the acceptable status {}.",
                                        proUser.getUserName(),
                                        proUserInstitutionData.getStatus().name());
                                return preLoginResult.getId();

                            } else {
                                throw new ClientException(USERNAME_ALREADY_EXISTS,
                                        StringTools.formatMessage("User with username exists but has an unauthorized status {0}.",
                                                new Object[]{proUserInstitutionData.getStatus().name()}));
                            }
                        }
                    }

                    // Request institution assignment for existing ProUser
                    office.getLoginService().logout();
                    // Cleared so the finally block does not log out a second time.
                    preLoginResult = null;

                    // Only HCP accounts may be assigned to a further institution; assistants must
                    // be unique and raise CREATE_PROUSER_ERROR.
                    if (proUser.getAccountType() != null
                            && proUser.getAccountType() == ProUserType.HCP) {
                        log.debug("ProUser exists in another institution. Try to assign to current institution");
                        proUserShell = OfficeModel.getInstance(institutionUid).loginProUser(
                                proUser.getUserName(),
                                password,
                                null);

                        // Request Pro User for current institution
                        ProUser result = proUserShell.getRegistrationService()
                                .requestProUserForInstitution(null,
                                        null,
                                        institutionUid.toString(),
                                        null,
                                        null,
                                        skipNotification,
                                        null);

                        // Activate/confirm Pro User for current institution
                        if (result != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("activateProUserForInstitution(Collections.singleton(office.getProUserRoleService().getDefaultAdminRole()) {})",
                                        result.getId());
                            }

                            // Without requested roles the default admin role is granted.
                            if (CollectionUtils.isEmpty(proUserRoles)) {
                                proUserRoles.add(office.getProUserRoleService().getDefaultAdminRole());
                            }

                            aisProUserShell = OfficeModel.getInstance(institutionUid)
                                    .loginAisProUser();
                            result = aisProUserShell.getRegistrationService()
                                    .activateProUserForInstitution(new HashSet<>(proUserRoles),
                                            result.getId());

                            if (result != null) {
                                return result.getId();
                            }
                        }
                        // Assignment failed: reported as existing username below

                    } else {
                        throw new ClientException(CREATE_PROUSER_ERROR,
                                "ProUser with type ASSISTANT exists in another institution, but has to be unique!");
                    }

                } catch (Exception exn) {
                    // Client errors pass through; any other failure becomes CREATE_PROUSER_ERROR
                    // with its message.
                    if (exn instanceof ClientException) {
                        throw (ClientException) exn;
                    } else {
                        throw new ClientException(CREATE_PROUSER_ERROR, exn.getLocalizedMessage());
                    }
                } finally {
                    if (preLoginResult != null) {
                        office.getLoginService().logout();
                    }

                    if (proUserShell != null) {
                        proUserShell.dispose();
                    }

                    if (aisProUserShell != null) {
                        aisProUserShell.dispose();
                    }
                }
            }

            // Reached when the existing HCP could not be assigned because a call returned null;
            // reported as USERNAME_ALREADY_EXISTS.
            if (usernameExists) {
                throw new ClientException(USERNAME_ALREADY_EXISTS, proUser.getUserName());
            }

            // Check email
            if (office.getProUserService().proUserEmailExists(proUser.getEmail())) {
                // A new user must not reuse an e-mail address that another pro user already has.
                throw new ClientException(EMAIL_ALREADY_EXISTS, proUser.getEmail());

            } else {
                OfficeModel aisProUserInstance = null;
                try {
                    aisProUserInstance = OfficeModel.getInstance(institutionUid);
                    // Create new ProUser
                    final Shell aisProUserShell = aisProUserInstance.loginAisProUser();
                    // Assistants are registered directly with their roles; other accounts are
                    // requested for the institution and then activated.
                    if (proUser.getAccountType() != null
                            && proUser.getAccountType() == ProUserType.ASSISTANT) {
                        if (log.isTraceEnabled()) {
                            log.trace("Start registerProUserForInstitution({}, *****, null)",
                                    proUser.getUserName());
                        }
                        proUser = aisProUserShell.getRegistrationService()
                                .registerProUserForInstitution(proUser, password, proUserRoles);
                    } else {
                        if (log.isTraceEnabled()) {
                            log.trace("Start requestProUserForInstitution({}, {}, *****, null, null, {})",
                                    proUser.getUserName(),
                                    institutionUid.toString(),
                                    skipNotification);
                        }

                        // Request Pro User for current institution
                        proUser = aisProUserShell.getRegistrationService()
                                .requestProUserForInstitution(proUser,
                                        password,
                                        institutionUid.toString(),
                                        null,
                                        null,
                                        skipNotification,
                                        null);

                        // Activate/confirm Pro User for current institution
                        if (proUser != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("activateProUserForInstitution(Collections.singleton(office.getProUserRoleService().getDefaultAdminRole()) {})",
                                        proUser.getId());
                            }

                            // Without requested roles the default admin role is granted on
                            // activation.
                            if (CollectionUtils.isEmpty(proUserRoles)) {
                                proUserRoles.add(office.getProUserRoleService().getDefaultAdminRole());
                            }

                            proUser = aisProUserShell.getRegistrationService()
                                    .activateProUserForInstitution(new HashSet<>(proUserRoles),
                                            proUser.getId());
                        }
                    }

                    // A null result from the registration service is returned as null rather than
                    // an error.
                    if (proUser == null) {
                        return null;
                    } else {
                        return proUser.getId();
                    }

                } catch (Exception exn) {
                    log.error("Error creating ProUser!", exn);
                    throw new ClientException(CREATE_PROUSER_ERROR, exn.getMessage());
                } finally {
                    if (aisProUserInstance != null) {
                        aisProUserInstance.dispose();
                    }
                }
            }
        }
    }

    /**
     * Try to reactivate a formerly deactivated pro user in a dedicated office.
     * <p>A dedicated shell is logged in via {@link OfficeModel#loginAisProUser()} for administering pro users.
     * <p>Actual situations:
     * <ul>
     *     <li/><b>{@link ProUser} without InstitutionData</b> -- returned unchanged
     *     <li/><b>{@link ProUser} with active InstitutionData</b> -- no change
     *     <li/><b>{@link ProUser} with inactive InstitutionData</b> -- reactivated
     *     <li/><b>no activated InstitutionData found</b> -- the pro user is retrieved from the office
     *     <li/><b>exception</b> -- any other error is rethrown
     * </ul>
     * @param institutionUid original institution
     * @param proUserId id of pro user to activate
     * @return activated pro user
     * @throws AuthenticationException login failed
     */
    public ProUser activateProUserForInstitution(final UUID institutionUid, final String proUserId)
            throws AuthenticationException {
        // Only the first institution data entry is examined; a non-ACTIVE one is reactivated with
        // no roles given. The office model is disposed in the finally block whatever happens.
        final OfficeModel aisProUserInstance = OfficeModel.getInstance(institutionUid);
        ProUser proUser;
        try {
            final Shell aisProUserShell = aisProUserInstance.loginAisProUser();
            proUser = aisProUserShell.getProUserService().getProUserById(proUserId, null);

            if (CollectionUtils.isNotEmpty(proUser.getProUserInstitutionData())) {
                final ProUserInstitutionData data = proUser.getProUserInstitutionData().iterator().next();
                if (!ProUserInstitutionStatus.ACTIVE.equals(data.getStatus())) {
                    proUser = aisProUserShell.getRegistrationService().activateProUserForInstitution(null, proUserId);
                }
            }
        } catch (com.jalmenex.life.common.exceptions.BadArgumentException exn) {
            // This specific message is taken to mean no active assignment exists, and the user is
            // read again through the office's own service with Boolean.FALSE as second argument.
            if (StringUtils.contains(exn.getMessage(), "No activated InstitutionData found")) {
                proUser = aisProUserInstance.getProUserService().getProUserById(proUserId, Boolean.FALSE);
            } else {
                // reactivating/retrieving by proUserService failed
                throw exn;
            }
        } finally {
            aisProUserInstance.dispose();
        }
        return proUser;
    }

    /**
     * Get the institution's role matching the given name, or null if there is none.
     */
    private ProUserRole getValidProUserRole(String role, Collection<ProUserRole> rolesForInstitution) {
        for (ProUserRole userRole : rolesForInstitution) {
            if (StringUtils.equalsIgnoreCase(userRole.getName(), role)) {
                return userRole;
            }
        }
        return null;
    }

    /**
     * @param institutionUid the institution
     * @param office office for institution ("null" if you don't know); will be needed for
     *               default roles if they are not part of the institution's roles
     */
    public Collection<ProUserRole> findProUserRolesOfInstitution(final UUID institutionUid, OfficeModel office) {
        // A null office is replaced by the institution's office model.
        if (null == office) {
            office = OfficeModel.getInstance(institutionUid);
        }
        Collection<ProUserRole> rolesForInstitution = office
                .getProUserRoleService().findRolesForInstitution(institutionUid.toString());
        // defaults already part of institution roles?
        if(!defaultRolesPartOfInstitutionRoles(office,rolesForInstitution)) {
            assert rolesForInstitution != null;
            // Default roles are appended in place unless the default admin role name already
            // appears among the institution's roles.
            rolesForInstitution.addAll(office.getProUserRoleService().getDefaultRoles());
        }
        return rolesForInstitution;
    }

    private boolean defaultRolesPartOfInstitutionRoles(OfficeModel office, Collection<ProUserRole> rolesForInstitution) {
        // An empty list, a failing lookup of the admin role, or no name match all give false,
        // which makes the caller add the defaults.
        if(CollectionUtils.isNotEmpty(rolesForInstitution)){
            try {
                ProUserRole defaultAdminRole = office.getProUserRoleService().getDefaultAdminRole();
                String defaultAdminRoleName = defaultAdminRole.getName();

                for(ProUserRole r : rolesForInstitution) {
                    if(StringUtils.equalsIgnoreCase(r.getName(), defaultAdminRoleName)) {
                        return true;
                    }
                }
            } catch (Exception exn) {
                log.warn("Couldn't load default admin role!", exn);
                return false;
            }
        }
        return false;
    }

    /**
     * Retrieve all found pro users in a pro office.
     * @param institutionUid the pro office
     */
    public Collection<ProUser> findProUsersOfInstitution(final UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid)
                .getProUserService().findProUsersOfInstitution(institutionUid.toString(), null, null);
    }

    /**
     * Set allowance for given pro user.
     * @return background task id
     */
    public String setProUserAllowance(final UUID institutionUid, List<ProUserAllowance> proUserAllowances)
            throws ClientException {
        // Every allowance must name a pro user of this institution, compared ignoring case; one
        // unknown id aborts with UNKNOWN_PROUSER_ID before queueing.
        Collection<ProUser> proUsersOfInstitution = OfficeModel.getInstance(institutionUid).getProUserService()
                .findProUsersOfInstitution(institutionUid.toString(), null, null);

        for (ProUserAllowance proUserAllowance : proUserAllowances) {
            boolean proUserExist = false;
            if (proUsersOfInstitution != null) {
                for (ProUser proUser : proUsersOfInstitution) {
                    if (proUser.getId().equalsIgnoreCase(proUserAllowance.getProUserId())) {
                        proUserExist = true;
                        break;
                    }
                }
            }

            if (!proUserExist) {
                throw new ClientException(ClientErrorType.UNKNOWN_PROUSER_ID, proUserAllowance.getProUserId());
            }
        }
        return performLocalBackgroundTask(
                institutionUid, new SetProUserAllowanceTask(institutionUid, proUserAllowances));
    }

    /**
     * Delete a pro user in office.
     */
    public void deleteProUser(final UUID institutionUid, final String proUserId) {
        OfficeModel.getInstance(institutionUid).getProUserService().deleteProUserInstitutionData(proUserId);
        log.debug("ProUser {} deleted from institution {} successfully.", proUserId, institutionUid);
    }

    /**
     * Check a given task's state.
     * @param backgroundTaskId id of task to be checked
     * @return corresponding log
     */
    public TaskExecuterLog getBackgroundTaskStatus(String backgroundTaskId) {
        // Looks up the log entry by the id the queue methods return; tasks queued without a log id
        // have none.
        return Database.getInstance().getTaskExecuterLogDao().find(backgroundTaskId);
    }

    /**
     * Get opening times of the practice.
     *
     * @param institutionUid the unique identifier of the institution
     * @return the collection of opening times
     */
    public Collection<OpeningTime> getOpeningTimesOfPractice(UUID institutionUid) {
        // Null when the practice is not found by the institution uid.
        Practice institutionData = OfficeModel.getInstance(institutionUid).getPracticeService().findByCgmUid(institutionUid.toString());
        if (institutionData != null) {
            return institutionData.getOpeningTimes();
        }
        return null;
    }

    public Collection<PatientGroup> getPatientGroupsOfPractice(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getPatientGroupService().getAllPatientGroups();
    }

    public void storeSpecificInstitutionAdminSettings(UUID institutionUid) {
        OfficeModel.getInstance(institutionUid, false).storeSpecificInstitutionAdminSettings(institutionUid);
    }

    /**
     * Checks the status of the ElVi User for a physician.
     *
     * @param institutionUid        The UUID of the Vitax client.
     * @param physicianIdentifierId The CGM ID of the physician.
     */
    public ElViUserInformationState checkElViUserStatus(UUID institutionUid, String physicianIdentifierId)
            throws ClientException {
        // A BadArgumentException from the service leaves the state null, meaning unknown; an
        // unknown physician becomes MISSING_PHYSICIAN.
        ElViUserInformationState elViUserInformationState = null;
        try {
            elViUserInformationState = OfficeModel.getInstance(institutionUid)
                    .getEServices().checkUserConnectionStatusForPhysicianExId(physicianIdentifierId);
        } catch (com.jalmenex.life.common.exceptions.BadArgumentException ignored) {
            // status stays unknown (null)
        } catch (PhysicianNotFoundException exn) {
            throw new ClientException(ClientErrorType.MISSING_PHYSICIAN, exn.getMessage());
        }
        return elViUserInformationState;
    }

    /**
     * Creats an ElVi user for a physician.
     *
     * @param institutionUid          The UUID of the Vitax client.
     * @param physicianIdentifierId   The CGM ID of the physician.
     * @param elViCreateUserRequest   The request with all important user information.
     */
    public ElViCreateUserResponse createElViUser(UUID institutionUid, String physicianIdentifierId, ElViCreateUserRequest elViCreateUserRequest) throws ClientException {
        ElViUserInformationState elViUserInformationState = checkElViUserStatus(institutionUid, physicianIdentifierId);
        // Creation is allowed only when the status is unknown or NOT_CONNECTED; any other state is
        // ELVI_ERROR naming the mapped status.
        if (null != elViUserInformationState && elViUserInformationState != ElViUserInformationState.NOT_CONNECTED) {
            throw new ClientException(ClientErrorType.ELVI_ERROR, StringTools.formatMessage(
                    "Physician already exists as ElVi user with status {0}.",
                    new Object[]{ElViUserStatusType.mapStatus(elViUserInformationState)}));
        } else {
            // All missing required fields are collected into one message, e.g. missing last name
            // and gender give "LastName ist missing. Gender ist missing. ".
            StringBuilder err = new StringBuilder();
            if (StringUtils.isEmpty(elViCreateUserRequest.getLastName())) {
                err.append("LastName ist missing. ");
            }
            if (StringUtils.isEmpty(elViCreateUserRequest.getEmail())) {
                err.append("Email ist missing. ");
            }
            if (StringUtils.isEmpty(elViCreateUserRequest.getGender())) {
                err.append("Gender ist missing. ");
            }

            if (StringUtils.isNotEmpty(err.toString())) {
                throw new ClientException(ClientErrorType.VALIDATION_ERROR, err.toString());
            }

            try {
                OfficeModel instance = OfficeModel.getInstance(institutionUid);
                Physician physician;
                physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
                if (physician != null) {
                    // The physician's server id is written into the caller's request before
                    // creation.
                    elViCreateUserRequest.setPhysicianId(physician.getId());
                    try {
                        return instance.getElViService().createElViUser(elViCreateUserRequest);
                    } catch (ElViException exn) {
                        throw new ClientException(ClientErrorType.ELVI_ERROR, exn.getLocalizedMessage());
                    }
                }
            } catch (PhysicianNotFoundException exn) {
                throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
            }
            // Reached when the physician lookup returned null.
            throw new ClientException(ClientErrorType.MISSING_PHYSICIAN, physicianIdentifierId);
        }
    }

    /**
     * Request an appointment payment.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param requestAppointment   the appointment
     * @param amount               the amount requested (e.g. 100 cents for a request on 1,00 EUR)
     * @param currency             the currency (e.g. 'EUR')
     * @param paymentDescription   the description for the payment request
     * @return the background task' id for this payment request; the status of the request can be checked
     *         with {@link ClientAPI#getBackgroundTaskStatus(String)}
     */
    public String requestOnlinePayment(
            final UUID institutionUid, final IEsAppointmentDpo requestAppointment,
            final Integer amount, final String currency, String paymentDescription)
            throws ClientException {
        // Only the appointment key is checked; amount, currency and description go to the task
        // unchecked.
        AppointmentCheck.checkAppointmentKey(requestAppointment);
        RequestOnlinePaymentTask requestOnlinePaymentTask = new RequestOnlinePaymentTask(institutionUid, requestAppointment, amount, currency);
        requestOnlinePaymentTask.setPaymentDescription(paymentDescription);
        return performLocalBackgroundTask(institutionUid, requestOnlinePaymentTask);
    }

    /**
     * Cancel an appointment payment.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param appointment          the appointment
     * @param cancellationReason   the reason of the cancellation
     * @return <code>true</code> if the payment request was cancelled, <code>false</code> if not
     */
    public boolean cancelOnlinePayment(
            final UUID institutionUid, final IEsAppointmentDpo appointment, final String cancellationReason)
            throws ClientException {
        AppointmentCheck.checkAppointmentKey(appointment);
        try {
            // Unknown appointment becomes ILLEGAL_APPOINTMENTKEY, a missing payment request
            // MISSING_PAYMENT_REQUEST.
            return OfficeModel.getInstance(institutionUid).getEServices()
                    .cancelAppointmentOnlinePayment(appointment, cancellationReason);
        } catch(ElementNotFoundException exn) {
            throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY, exn.getMessage());
        } catch(BadArgumentException exn) {
            throw new ClientException(ClientErrorType.MISSING_PAYMENT_REQUEST, exn.getMessage());
        }
    }

    /**
     * Get appointment's payment status.
     *
     * @param institutionUid       the unique identifier of the institution
     * @param requestAppointment   the appointment
     * @return the corresponding payment status
     */
    public PaymentStatus getPaymentStatus(
            final UUID institutionUid, final IEsAppointmentDpo requestAppointment)
            throws ClientException {
        AppointmentCheck.checkAppointmentKey(requestAppointment);
        try {
            // An unknown appointment becomes ILLEGAL_APPOINTMENTKEY.
            return OfficeModel.getInstance(institutionUid).getEServices()
                    .getPaymentStatus(institutionUid.toString(), requestAppointment);
        } catch(ElementNotFoundException exn) {
            throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY, exn.getMessage());
        }
    }

    /**
     * Requests a Stripe account authorization for the physician.
     *
     * @param institutionUid        the unique identifier of the institution
     * @param physicianIdentifierId the physician id
     * @return account authorization response
     */
    public AccountAuthorizationResponse stripeAccountAuthorization(UUID institutionUid, String physicianIdentifierId) {
        OfficeModel instance = OfficeModel.getInstance(institutionUid);
        Physician physician;
        try {
            physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
            // The library's BadArgumentException is wrapped in the client's own type; an unknown
            // physician becomes UNKNOWN_PHYSICIAN_EXID.
            return instance.getStripeService().oauth(physician.getId());
        } catch(com.jalmenex.life.common.exceptions.BadArgumentException exn) {
            throw new BadArgumentException(exn);
        } catch (PhysicianNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
        }
    }

    /**
     * Disconnect an connected user.
     *
     * @param institutionUid        the unique identifier of the institution
     * @param physicianIdentifierId the physician id
     */
    public String disconnectStripeAccount(UUID institutionUid, String physicianIdentifierId) {
        OfficeModel instance = OfficeModel.getInstance(institutionUid);
        Physician physician;
        try {
            physician = instance.getEServices().getPhysicianByExId(physicianIdentifierId);
        } catch (PhysicianNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN_PHYSICIAN_EXID, physicianIdentifierId);
        }
        try {
            // Disconnect failures from the Stripe service become STRIPE_ACCOUNT_ERROR.
            return instance.getStripeService().disconnect(physician.getId());
        } catch (StripeException exn) {
            throw new ClientRuntimeException(ClientErrorType.STRIPE_ACCOUNT_ERROR, exn.getLocalizedMessage());
        }
    }

    public void showPatientFileDataRecord(String base64Data) throws IOException {
        if (base64Data != null) {
            // Decodes the Base64 text, writes it to a temp file with a random name and .pdf
            // suffix, marks it for deletion when the JVM exits and opens it through FileTools;
            // null input does nothing.
            byte[] bytes = Base64.decodeBase64(base64Data);
            final File targetFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf");
            try (FileOutputStream out = new FileOutputStream(targetFile)) {
                out.write(bytes);
            }
            targetFile.deleteOnExit();
            FileTools.open(targetFile);
        }
    }

    public void getEsInvoices(String vxInstitutionUid, String vxPatientUid, String yearOfInvoice, String invoiceId) {
        OfficeModel office = OfficeModel.getInstance(UUID.fromString(vxInstitutionUid));

        Collection<Invoice> invoices = new ArrayList<>();
        if(StringUtils.isEmpty(invoiceId)) {
            invoices = office.getInvoiceService().getInvoices(
                    Collections.singletonList(vxPatientUid), yearOfInvoice, null, null);
        } else {
            Invoice invoiceById = office.getInvoiceService().getInvoiceById(invoiceId);
            invoices.add(invoiceById);
        }

        for (Invoice invoice : invoices)
            log.info("Invoice Id: {} - Number: {} - YearOfInvoice: {}",
                    invoice.getId(), invoice.getInvoiceNumber(), invoice.getYearOfInvoice());
    }

    public String getExternalAppointments(
            UUID institutionUid, Calendar from, Calendar until, List<String> patientExtIds,
            String practiceExtId, String range)
            throws ClientException {
        // Only available through the CDP bridge; otherwise a runtime INSTITUTION_NOT_JOINED. The
        // calendars are converted to Date, with null kept.
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            return CdpAdapter.cdpGetExternalAppointments(
                    institutionUid, from != null ? from.getTime() : null, until != null ? until.getTime() : null,
                    patientExtIds, practiceExtId, range);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public String getRooms(final UUID institutionUid) throws ClientException {
        // Only available through the CDP bridge; otherwise a runtime INSTITUTION_NOT_JOINED.
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            return CdpAdapter.cdpGetRooms(institutionUid);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public Boolean setWaitStateForAppointment(
            UUID institutionUid, String appointmentId, String patientExtId, String practiceExtId,
            String waitingState, String waitingList, String waitingComment) throws ClientException {
        if (CdpAdapter.useCdpBridge(institutionUid)) {
            // The waiting state is upper-cased before it is passed to the bridge.
            return CdpAdapter.cdpSetWaitstateForAppointment(
                    institutionUid, appointmentId, patientExtId, practiceExtId, StringUtils.upperCase(waitingState),
                    waitingList, waitingComment);
        } else {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_JOINED);
        }
    }

    public Boolean finishedProcess(
            UUID institutionUid, String featureId, String process, List<String> invokedMethods)
            throws ClientException {
        // Only the "Onboarding" process of one specific feature type with the bridge active is
        // supported; anything else is a runtime ILLEGAL_ARGUMENTS, and a supported call always
        // returns true.
        if (StringUtils.equalsIgnoreCase(process, "Onboarding")
                && ContractEsFeatureType.findByFeatureId(featureId) == ContractEsFeatureType.CLICKDOC_PRO_CLOUD
                && CdpAdapter.useCdpBridge(institutionUid)) {
            CdpAdapter.cdpFinishOnboarding(institutionUid, invokedMethods);
        } else {
            throw new ClientRuntimeException(ClientErrorType.ILLEGAL_ARGUMENTS);
        }
        return true;
    }

    /**
     * Update list of given physicians.
     * @param institutionUid the institution's unique identifier
     * @param physicians physicians to find and update
     * @return the background task' id, use to check for completion or errors
     */
    public String updateCdpPhysicians(final UUID institutionUid, final List<DpPhysicianIdentifier> physicians) {
        // Queued with the usual duplicate check; the returned log id tracks completion.
        UpdateDpPhysicianIdentifierTask updatePhysicianTask =
                new UpdateDpPhysicianIdentifierTask(institutionUid, physicians);
        return performLocalBackgroundTask(institutionUid, updatePhysicianTask);
    }

    /**
     * Update practice of given client.
     * @param institutionId the client's unique identifier
     * @param dpInstitution institution information
     */
    public void updateCdpPractice(final UUID institutionId, final DpPractice dpInstitution) {
        performLocalBackgroundTask(institutionId, new UpdateDpPracticeTask(institutionId, dpInstitution));
    }

    public boolean useCdpBridge(UUID institutionUid) {
        return CdpAdapter.useCdpBridge(institutionUid);
    }

    public static boolean determineSynchronizationProcess(UUID institutionUid) {
        // True when the institution property syncInformationLayerConfig parses as true, or when
        // the client option of the same name is "true" and the institution property is not
        // "false". A failed config load gives false, since the second rule also needs a loaded
        // config. E.g. property absent and client option true gives true; property "false" and
        // option true gives false.
        boolean synchronizeIlConfig = false;
        String pattern = "syncInformationLayerConfig";
        InstitutionConfig institutionConfig = null;
        try {
            institutionConfig = OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfig();
            if (BooleanHelper.valueOf((String) institutionConfig.getProperties().get(pattern))) {
                synchronizeIlConfig = true;
            }
        } catch (Exception exn) {
            // not found ...
            log.warn("Cannot load institution config for institutionUid {}!", institutionUid);
        }
        if(institutionConfig != null &&
                !"false".equalsIgnoreCase((String) institutionConfig.getProperties().get(pattern)) &&
                "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", pattern))) {
            synchronizeIlConfig = true;
        }
        if (synchronizeIlConfig) {
            log.info("synchronizeEsBookingConfiguration() uses the functionality of the InformationLayers ...");
        }
        return synchronizeIlConfig;
    }
}

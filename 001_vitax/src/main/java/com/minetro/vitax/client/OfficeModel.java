package com.minetro.vitax.client;

import com.jalmenex.life.appointment.api.AppointmentConfigService;
import com.jalmenex.life.appstore.api.AppService;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.auditlog.api.ClientLogService;
import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.client.AppointmentNotificationService;
import com.jalmenex.life.client.AppointmentService;
import com.jalmenex.life.client.DialogService;
import com.jalmenex.life.client.ElViService;
import com.jalmenex.life.client.InstitutionStatusService;
import com.jalmenex.life.client.InvoiceService;
import com.jalmenex.life.client.LoginService;
import com.jalmenex.life.client.MedicalService;
import com.jalmenex.life.client.ParticipantSecretService;
import com.jalmenex.life.client.PrescriptionService;
import com.jalmenex.life.client.QuestionnaireService;
import com.jalmenex.life.client.RegistrationService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.contract.api.ContractService;
import com.jalmenex.life.contract.api.FeatureService;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.medicaldata.api.MedicalAccessControlService;
import com.jalmenex.life.medicaldata.api.MedicalRightService;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;
import com.jalmenex.life.onlinepayment.api.StripeService;
import com.jalmenex.life.participant.api.AidAgencyService;
import com.jalmenex.life.participant.api.MatchService;
import com.jalmenex.life.participant.api.MatchingRequestService;
import com.jalmenex.life.participant.api.PracticePatientService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.pharmacy.api.PharmacyService;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.practice.api.AppointmentDirectoryService;
import com.jalmenex.life.practice.api.PracticeGroupService;
import com.jalmenex.life.practice.api.PracticeService;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.prostorage.api.PatientGroupService;
import com.jalmenex.life.prostorage.api.PatientManagementService;
import com.jalmenex.life.appstore.api.PreferredViewerService;
import com.jalmenex.life.questionnaire.api.QuestionnaireConfigService;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;
import com.jalmenex.life.security.api.AccountService;
import com.jalmenex.life.security.api.ProUserRoleService;
import com.jalmenex.life.security.api.ProUserService;
import com.jalmenex.life.security.dto.PatientRegistrationCheckResult;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Organization;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.forms.utils.api.service.IncapacityToWorkUtilService;
import com.jalmenex.life.forms.utils.impl.service.IncapacityToWorkServiceFactory;
import com.minetro.eservices.api.EsPro;
import com.minetro.vitax.business.InventoryMigration;
import com.minetro.vitax.business.api.Visit;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.card.ICard;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.cdpCloud.LifeClientPluginServiceImpl;
import com.minetro.vitax.client.cdpplugin.CDPBridge;
import com.minetro.vitax.client.cdpplugin.CDPBridgeImpl;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.data.platform.InstitutionMapper;
import com.minetro.vitax.client.data.platform.PharmacyMapper;
import com.minetro.vitax.client.data.platform.PracticeMapper;
import com.minetro.vitax.client.ui.germany.ActivationCodeUIDialog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;
import com.minetro.vitax.office.Office;
import com.minetro.vitax.office.OfficeService;
import com.minetro.vitax.util.UserCanceledException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import javax.smartcardio.CardException;

import javax.naming.CommunicationException;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's access to the platform: one model per institution, logged in with the institution
 * key of the local database, plus one model without a login (institution null) for lookups that
 * need none. Wraps the business layer's {@link OfficeService}, its eServices and the platform
 * shell, and holds the listeners of the health record and questionnaire views.
 */
public class OfficeModel {

	private static final Logger log = LoggerFactory.getLogger(OfficeModel.class);

	/** Application identifier this client sends to the platform. */
	private static final String APP_ID = "com.minetro.vitax.client";

	/** Identifier of this client as acting SAM client of contract enrollments. */
	private static final String OFFICE_IDENTIFIER_NAME = "VX_CLIENT";

	/** Right of an institution to send eInvoices to a patient. */
	private static final String ESINVOICE_RIGHT = "ESINVOICE";

	/** Seconds to wait for the PIN at the card terminal. */
	private static final int PIN_TIMEOUT = 60;

	/** Participant setting holding the time of the last assist scan of a patient. */
	private static final String SCAN_RUN_SETTING = "AssistScanRun";

	/** Admin settings an institution gets when it joins the eServices network. */
	private static final Map<String, String> SPECIFIC_INSTITUTION_ADMIN_SETTINGS = new LinkedHashMap<String, String>();
	static {
		SPECIFIC_INSTITUTION_ADMIN_SETTINGS.put("synchronizePrescriptions", "true");
		SPECIFIC_INSTITUTION_ADMIN_SETTINGS.put("synchronizeAppointments", "true");
	}

	private static final Map<UUID, OfficeModel> instances = new HashMap<UUID, OfficeModel>();
	private static OfficeModel anonymousInstance;
	private static volatile boolean initialized = false;
	private static String appVersion;

	/** Primary systems (name with version) seen by this client, keyed by their id. */
	private static final Map<String, String> primarySystems = new ConcurrentHashMap<String, String>();
	private static final Map<String, UUID> primarySystemInstitutions = new ConcurrentHashMap<String, UUID>();

	private static SingleThreadExecutor platformExecutor;
	private static CDPBridge cdpBridge;

	private final UUID vxInstitutionUid;
	private final OfficeService office;
	private final List<MdmRecordListener> mdmRecordListeners = new CopyOnWriteArrayList<MdmRecordListener>();
	private final List<QuestionnaireListener> questionnaireListeners = new CopyOnWriteArrayList<QuestionnaireListener>();

	private OfficeModel(final UUID vxInstitutionUid, final OfficeService office) {
		this.vxInstitutionUid = vxInstitutionUid;
		this.office = office;
	}

	// region instances

	/**
	 * Prepares the static state: the application version sent to the platform. Repeated calls
	 * drop all models, so the next access logs in again.
	 */
	public static synchronized void initialize() {
		appVersion = VxClient.getApplicationVersion();
		for (OfficeModel model : new ArrayList<OfficeModel>(instances.values())) {
			model.dispose();
		}
		if (anonymousInstance != null) {
			anonymousInstance.dispose();
		}
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** A new business session without a login, for example to check the connection. */
	public static Office createSession() {
		ensureInitialized();
		return new OfficeService(APP_ID, appVersion);
	}

	private static void ensureInitialized() {
		if (!initialized) {
			initialize();
		}
	}

	public static OfficeModel getInstance(final UUID vxInstitutionUid) {
		return getInstance(vxInstitutionUid, true);
	}

	/**
	 * The model of the institution, logged in at first use. Null gives the model without a login.
	 *
	 * @param activateIfNecessary whether the activation of a practice that is not active yet is
	 *                            tried after the login (a failure is only logged); the code is asked
	 *                            without the class lock, so other calls go on meanwhile
	 * @throws ClientRuntimeException when the institution can't be logged in; its cause tells why
	 */
	public static OfficeModel getInstance(final UUID vxInstitutionUid, final boolean activateIfNecessary) {
		OfficeModel model;
		synchronized (OfficeModel.class) {
			model = existingInstance(vxInstitutionUid);
			if (model != null) {
				return model;
			}
			model = createInstance(vxInstitutionUid, false);
			if (vxInstitutionUid == null) {
				anonymousInstance = model;
			} else {
				instances.put(vxInstitutionUid, model);
			}
		}
		if (activateIfNecessary && vxInstitutionUid != null) {
			model.activateLocalInstitution();
		}
		return model;
	}

	/**
	 * A new model of the institution logged in as the ProUser; it is not kept, so the caller
	 * disposes it.
	 *
	 * @throws AuthenticationException when user name or password are wrong
	 */
	public static OfficeModel getInstance(final UUID vxInstitutionUid, final String username, final String password) throws AuthenticationException {
		ensureInitialized();
		final OfficeService office = new OfficeService(APP_ID, appVersion);
		office.getPlatformShell().getLoginService().login(username, password);
		return new OfficeModel(vxInstitutionUid, office);
	}

	/** The model held for the institution, or null if none was created yet or it was disposed. */
	public static synchronized OfficeModel existingInstance(final UUID vxInstitutionUid) {
		return vxInstitutionUid == null ? anonymousInstance : instances.get(vxInstitutionUid);
	}

	/**
	 * A new model with a session of its own, which is not shared with other callers (for example
	 * for a thread that waits for push requests).
	 */
	public static OfficeModel createInstance(final UUID vxInstitutionUid, final boolean activateIfNecessary) {
		ensureInitialized();
		final OfficeService office = new OfficeService(APP_ID, appVersion);
		final OfficeModel model = new OfficeModel(vxInstitutionUid, office);
		if (vxInstitutionUid != null) {
			try {
				office.loginInstitution(CacheManager.getInstitutionKeyCache().getLogin(vxInstitutionUid));
			} catch (AuthenticationException exn) {
				throw (ClientRuntimeException) new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_KEY, exn.getLocalizedMessage()).initCause(exn);
			}
			if (activateIfNecessary) {
				model.activateLocalInstitution();
			}
		}
		return model;
	}

	/** Activates a practice that is not active yet (asking for its code); a failure, also of the state query, is only logged. */
	private void activateLocalInstitution() {
		try {
			if (office.getInstitutionActivationState(vxInstitutionUid) == ActivationState.INITIATED) {
				activateInstitution(vxInstitutionUid, null);
			}
		} catch (Exception exn) {
			log.warn("Institution {} is not activated yet: {}", vxInstitutionUid, exn.getMessage());
		}
	}

	/** Logs out and forgets this model; the next getInstance logs in again. */
	public void dispose() {
		synchronized (OfficeModel.class) {
			if (vxInstitutionUid == null) {
				if (anonymousInstance == this) {
					anonymousInstance = null;
				}
			} else if (instances.get(vxInstitutionUid) == this) {
				instances.remove(vxInstitutionUid);
			}
		}
		try {
			if (office.isLoggedIn()) {
				office.logout();
			}
		} catch (Exception exn) {
			log.debug("Logout of institution {} failed: {}", vxInstitutionUid, exn.getMessage());
		}
	}

	public UUID getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public static String getMyAppId() {
		return APP_ID;
	}

	public static String getOfficeIdentifierName() {
		return OFFICE_IDENTIFIER_NAME;
	}

	// endregion

	// region static helpers

	/** Loads the platform catalogs and the networks (DSS projects) into the local database. */
	public static void updateCatalogs() {
		LocalCatalogService.updateCatalogs();
		DssProjectService.updateAllDssProjects();
	}

	/**
	 * Remembers a primary system (practice management system) working with this client, for the
	 * usage statistics. An entry without id replaces the earlier one without id.
	 */
	public static void addPrimarySystem(final String pvsId, final String system, final UUID vxInstitutionUid) {
		if (StringUtils.isEmpty(system)) {
			return;
		}
		final String key = StringUtils.defaultString(pvsId);
		primarySystems.put(key, system);
		if (vxInstitutionUid != null) {
			primarySystemInstitutions.put(key, vxInstitutionUid);
		} else {
			primarySystemInstitutions.remove(key);
		}
	}

	/**
	 * Sends the usage statistics of this client once for every institution with a model. A failure
	 * of one institution is logged and the others still send theirs.
	 */
	public static void collectAllStats() {
		final List<OfficeModel> models;
		synchronized (OfficeModel.class) {
			models = new ArrayList<OfficeModel>(instances.values());
		}
		for (OfficeModel model : models) {
			try {
				final Map<String, String> stats = new LinkedHashMap<String, String>();
				stats.put("institution", model.getVxInstitutionUid().toString());
				stats.put("appId", APP_ID);
				stats.put("clientVersion", StringUtils.defaultString(appVersion));
				stats.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
				stats.put("java", System.getProperty("java.version"));
				int n = 0;
				for (Map.Entry<String, String> entry : primarySystems.entrySet()) {
					final UUID institution = primarySystemInstitutions.get(entry.getKey());
					if (institution == null || institution.equals(model.getVxInstitutionUid())) {
						stats.put("primarySystem." + n++, entry.getValue());
					}
				}
				final EsPro eServices = model.getEServices();
				if (eServices != null) {
					eServices.collectStats(stats);
				}
			} catch (Exception exn) {
				log.warn("Could not send statistics of institution {}: {}", model.getVxInstitutionUid(), exn.getMessage());
			}
		}
	}

	/**
	 * Whether the error (or one of its causes) is a failed connection to the platform, so the
	 * call may succeed when repeated later.
	 */
	public static boolean isNetworkError(final Throwable exn) {
		for (Throwable t = exn; t != null; t = t.getCause()) {
			if (t instanceof IOException || t instanceof CommunicationException) {
				return true;
			}
			if (t.getCause() == t) {
				break;
			}
		}
		return false;
	}

	public static Patient map(final IPatient patient) {
		return patient == null ? null : Dozer.bl2client(patient, Patient.class);
	}

	public static IParticipant map(final Patient patient) {
		return patient == null ? null : Dozer.bl2client(patient, PatientEntityDto.class);
	}

	/**
	 * A proxy of the business object whose calls all run one after another on the platform thread
	 * of this client, so a business session is never used by two threads at once.
	 */
	@SuppressWarnings("unchecked")
	static <T> T proxy(final Class<T> type, final T target) {
		final SingleThreadExecutor executor = getPlatformExecutor();
		final InvocationHandler handler = (proxy, method, args) -> executor.call(() -> method.invoke(target, args));
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static synchronized SingleThreadExecutor getPlatformExecutor() {
		if (platformExecutor == null) {
			platformExecutor = new SingleThreadExecutor("Platform");
		}
		return platformExecutor;
	}

	// endregion

	// region session

	public Shell getPlatformShell() {
		return office.getPlatformShell();
	}

	public void ping() throws BusinessException {
		office.ping();
		office.showCurrentServerNode();
	}

	public boolean isLoggedIn() {
		return office.isLoggedIn();
	}

	public EsPro getEServices() {
		return office.getEServices();
	}

	public PushRequestObject getRequest(final long timeout) throws Exception {
		return office.getRequest(timeout);
	}

	public void sendResponse(final PushResponseObject response) {
		office.sendResponse(response);
	}

	public CDPBridge getCDPBridge() {
		synchronized (OfficeModel.class) {
			if (cdpBridge == null) {
				cdpBridge = new CDPBridgeImpl(new LifeClientPluginServiceImpl());
			}
			return cdpBridge;
		}
	}

	/** The private root credential of the logged-in institution. */
	public ECPrivateKey getIntermediatePrivateKey() {
		final ECPrivateKey key = getPlatformShell().getLoginState().getPrivateRC();
		if (key == null) {
			throw new NotLoggedInException();
		}
		return key;
	}

	public InstitutionConfig getInstitutionConfig() {
		return getEServices().getInstitutionConfig();
	}

	public void resetFeatureCache() {
		office.resetFeatureCache();
	}

	public void resetPhysicianCache() {
		office.resetPhysicianCache();
	}

	public void resetCalendarCache() {
		office.resetCalendarCache();
	}

	public String netId2Service(final String netId) {
		return office.netId2Service(netId);
	}

	// endregion

	// region participants

	public IParticipant getMyData() {
		return office.getMyData();
	}

	public IParticipant getIParticipant(final UUID vxParticipantUid) throws ElementNotFoundException {
		return office.getIParticipant(vxParticipantUid);
	}

	public IPatient getIPatient(final UUID vxPatientUid) throws ElementNotFoundException {
		return (IPatient) office.getIParticipant(vxPatientUid);
	}

	/** The platform participant (for example the author of an MDO); an unknown one is an ElementNotFoundException. */
	public Participant getParticipant(final String participantId) throws ElementNotFoundException {
		try {
			return getPlatformShell().getParticipantService().getParticipant(participantId);
		} catch (com.jalmenex.life.common.exceptions.ElementNotFoundException e) {
			throw new ElementNotFoundException("No participant " + participantId, e);
		}
	}

	public Map<UUID, IParticipant> getParticipants(final Collection<UUID> participantUids) {
		return office.getParticipants(participantUids);
	}

	/** @throws ClientRuntimeException (INVALID_PATIENT_ID) for an unknown patient */
	public Patient getPatient(final UUID vxPatientUid) {
		try {
			return map((IPatient) office.getIParticipant(vxPatientUid));
		} catch (ElementNotFoundException exn) {
			throw new ClientRuntimeException(ClientErrorType.INVALID_PATIENT_ID, exn.getLocalizedMessage());
		}
	}

	public IPatient getPatientByParticipant(final UUID participantUid) {
		return office.getPatientByParticipant(participantUid);
	}

	public Hcp getHcpMasterData(final UUID vxHcpUid) throws ElementNotFoundException {
		return office.getHcpMasterData(vxHcpUid);
	}

	/** Checks the HCP's login at the platform and gives the HCP's master data. */
	public User checkHcpLogin(final CredentialData login) throws AuthenticationException {
		return HcpMapper.map(office.checkHcpLogin(login));
	}

	/** The institution's master data of the platform; null when the platform doesn't know it. */
	public Institution findInstitutionByUid(final UUID vxInstitutionUid) throws ElementNotFoundException {
		final GenericOrganization organization = office.getOrganization(vxInstitutionUid);
		if (organization == null) {
			return null;
		}
		final Institution institution = InstitutionMapper.mapGenericOrganization2Institution(organization);
		institution.setVxInstitutionUid(vxInstitutionUid);
		return institution;
	}

	/** Writes the institution's master data to the platform's practice or pharmacy directory. */
	public Institution updateInstitution(final Institution institution) {
		final String cgmUid = institution.getVxInstitutionUid().toString();
		if (institution.isPharmacy()) {
			getPharmacyService().update(PharmacyMapper.mapInstitution2Pharmacy(institution));
		} else {
			final Practice practice = PracticeMapper.mapInstitution2Practice(institution);
			practice.setCgmUid(cgmUid);
			getPracticeService().update(practice);
		}
		office.deleteInstitutionCacheEntry(cgmUid);
		try {
			final Institution updated = findInstitutionByUid(institution.getVxInstitutionUid());
			return updated != null ? updated : institution;
		} catch (ElementNotFoundException exn) {
			return institution;
		}
	}

	/** Writes the HCP's master data to the platform and gives what the platform holds then. */
	public User updateHcp(final User hcp) {
		final Hcp serverData = HcpMapper.map(hcp);
		getPlatformShell().getAccountService().updateHcp(serverData);
		return HcpMapper.map(getPlatformShell().getParticipantLookupService().getHcp(hcp.getVxHcpUid().toString()));
	}

	public void deleteParticipantEnrollCacheEntry(final UUID participant, final String netId) {
		office.deleteParticipantEnrollCacheEntry(participant, netId);
	}

	/** The networks the participant has joined, each with its state as institution network status. */
	public Collection<ParticipantEnrollmentInformation> getParticipantEnrollments(final UUID participantUid, final ParticipantType type) {
		final List<ParticipantEnrollmentInformation> result = new ArrayList<ParticipantEnrollmentInformation>();
		for (ServiceStatus status : getContractService().getServiceStatusList(participantUid.toString(), type)) {
			if (status.getService() == null) {
				continue;
			}
			final String netId = InventoryMigration.service2netid(status.getService().getIdentifier());
			result.add(new ParticipantEnrollmentInformation(netId, toNetworkStatus(status.getActivationStateOfContract())));
		}
		return result;
	}

	private static String toNetworkStatus(final NetworkState state) {
		if (state == NetworkState.ACTIVE) {
			return "JOINED";
		}
		if (state == NetworkState.INITIATED) {
			return "SUBMITTED";
		}
		return "NOTJOINED";
	}

	// endregion

	// region activation states

	public ActivationState getInstitutionActivationState(final UUID vxInstitutionUid) {
		return office.getInstitutionActivationState(vxInstitutionUid);
	}

	public boolean isInstitutionDisabled(final UUID vxInstitutionUid) {
		return office.isInstitutionDisabled(vxInstitutionUid);
	}

	public ActivationState getHcpActivationState(final UUID vxHcpUid) {
		return office.getHcpActivationState(vxHcpUid);
	}

	public boolean isHcpDisabled(final UUID vxHcpUid) {
		return office.isHcpDisabled(vxHcpUid);
	}

	public ActivationState getPatientActivationState(final UUID vxPatientUid) {
		return office.getPatientActivationState(vxPatientUid);
	}

	public boolean isPatientDisabled(final UUID vxPatientUid) {
		return office.isPatientDisabled(vxPatientUid);
	}

	/**
	 * Activates the institution with its activation code. An active institution needs no code;
	 * for any other a missing code is asked of the user (the code the practice received after its
	 * registration).
	 *
	 * @return true once the institution is activated
	 * @throws ActivationException when the institution is not active and no code is given or entered
	 */
	public boolean activateInstitution(final UUID vxInstitutionUid, final String activationCode) throws ActivationException {
		if (getInstitutionActivationState(vxInstitutionUid) == ActivationState.ACTIVE) {
			return true;
		}
		final String code = StringUtils.isNotEmpty(activationCode) ? activationCode : askActivationCode(vxInstitutionUid);
		if (StringUtils.isEmpty(code)) {
			throw new ActivationException("Institution " + vxInstitutionUid + " is not activated and no activation code was entered");
		}
		getPlatformShell().getAccountService().activateInstitution(vxInstitutionUid.toString(), code);
		office.deleteInstitutionCacheEntry(vxInstitutionUid.toString());
		return true;
	}

	/**
	 * The activation code the user enters in the activation dialog; null when cancelled, without a
	 * display or on the event thread (where the dialog can't wait for the user).
	 */
	private static String askActivationCode(final UUID vxInstitutionUid) {
		if (GraphicsEnvironment.isHeadless() || SwingUtilities.isEventDispatchThread()) {
			return null;
		}
		final Institution institution = ClientAPI.getInstitution(vxInstitutionUid);
		DssProject network = null;
		try {
			network = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());
		} catch (ClientException exn) {
			log.debug("No network for the activation dialog: {}", exn.getMessage());
		}
		final ActivationCodeUIDialog dialog = new ActivationCodeUIDialog(network, institution, ClientAPI.findCustomization(institution));
		dialog.showModal();
		return dialog.getResult() == ActivationCodeUIDialog.RESULT_OK ? StringUtils.trimToNull(dialog.getActivationCode()) : null;
	}

	/** Whether a pharmacy with the BSNR is already activated by an institution. */
	public boolean isPharmacyActivatedByInstitution(final String bsnr) {
		final Pharmacy pharmacy = getPharmacyService().findByOrganizationIdentification("BSNR", bsnr);
		return pharmacy != null && StringUtils.isNotEmpty(pharmacy.getCgmUid());
	}

	// endregion

	// region logins

	/** Logs the patient in with the credentials and opens the patient's health record. */
	public HealthRecordModel loginPatient(final CredentialData login) throws AuthenticationException {
		return new HealthRecordModel(this, office.loginPatient(login), login);
	}

	public HealthRecordModel loginPatient(final String userName, final char[] password) throws AuthenticationException {
		return loginPatient(CredentialData.password(userName, new String(password)));
	}

	/**
	 * Logs the patient in with the health card: its key signs the login, the PIN is asked at the
	 * terminal when requested.
	 */
	public HealthRecordModel loginPatient(final ICard card, final boolean pinEntry, final boolean allowPinCancellation)
			throws AuthenticationException, CardException, TimeoutException {
		if (pinEntry && !card.isPinVerified()) {
			try {
				if (!card.verifyPin(false, PIN_TIMEOUT)) {
					throw new AuthenticationException("PIN not verified");
				}
			} catch (UserCanceledException exn) {
				if (!allowPinCancellation) {
					throw new AuthenticationException(exn.getLocalizedMessage());
				}
			}
		}
		final String claim = CryptoEngine.toHex(card.getSerialNumber());
		return new HealthRecordModel(this, office.loginPatient(claim, card.getCardType().getCode(), card.getAuthenticator()), null);
	}

	/** The user name of the credentials (for example a super PIN with its participant number). */
	public String getUsername(final CredentialData login) throws AuthenticationException {
		return getPlatformShell().instantiateAnonymousShell().getLoginService().getUsername(login.getClaim(), login.getPassword());
	}

	/** Sets a new password with the super PIN and gives the user name to log in with. */
	public String resetPassword(final String superPin, final String newPassword, final String vxNumber) throws AuthenticationException {
		final LoginService loginService = getPlatformShell().instantiateAnonymousShell().getLoginService();
		final String username = loginService.getUsername(vxNumber, superPin);
		loginService.resetPassword(vxNumber, superPin, username, newPassword);
		return username;
	}

	/** A new software key of the institution, restored with its super PIN. */
	public PrivateCredential resetSoftwareKey(final CredentialData login) throws AuthenticationException {
		return getPlatformShell().instantiateAnonymousShell().getLoginService().resetSoftwareKey(login.getClaim(), login.getPassword(), "SoftwareKey");
	}

	/** A one-time login token of the ProUser (or of this institution without user name). */
	public String createOneTimeLogin(final String userName, final String password) throws AuthenticationException {
		if (StringUtils.isEmpty(userName)) {
			return getLoginService().createOneTimeLogin(null);
		}
		final Shell userShell = loginProUser(userName, password, null);
		try {
			return userShell.getLoginService().createOneTimeLogin(null);
		} finally {
			userShell.dispose();
		}
	}

	/** A shell logged in as the ProUser; with a new password, the password is changed first. */
	public Shell loginProUser(final String userName, final String password, final String newPassword) throws AuthenticationException {
		final Shell userShell = getPlatformShell().instantiateAnonymousShell();
		try {
			userShell.getLoginService().login(userName, password);
			if (StringUtils.isNotEmpty(newPassword)) {
				userShell.getLoginService().changePasswordProUser(userName, newPassword);
			}
		} catch (AuthenticationException | RuntimeException exn) {
			userShell.dispose();
			throw exn;
		}
		return userShell;
	}

	/** A shell logged in as the AIS ProUser of this institution. */
	public Shell loginAisProUser() throws AuthenticationException {
		final String participantNumber = getPlatformShell().getLoginState().getParticipantNumber();
		return loginProUser(participantNumber, office.generateAisProUserPassword(), null);
	}

	public ProUser createAisProUser() {
		return office.createAisProUser();
	}

	public PrivateKey findParticipantKey(final UUID participantUid) {
		return office.findParticipantKey(participantUid);
	}

	/** The claims (card, barcode, user name …) of the patient that are still valid. */
	public Collection<String> getValidClaims(final UUID vxPatientUid) {
		return getPlatformShell().getClaimService().findValidClaimTypes(vxPatientUid.toString());
	}

	public boolean isCardRegistered(final String claim, final String claimType) {
		return getPlatformShell().getClaimService().findNormalizedClaim(claim, claimType) != null;
	}

	public boolean usernameExists(final String username) {
		return getPlatformShell().getClaimService().findNormalizedClaim(username, "UN/PW") != null;
	}

	// endregion

	// region registration and contracts

	public PatientRegistrationCheckResult getPatientRegistrationCheckResult(final Patient patient) {
		return getPlatformShell().getAccountService().checkPatientRegistration(
			com.minetro.vitax.client.data.platform.PatientMapper.mapPatient2Person(patient), patient.getEmail());
	}

	/** Registers a new patient of the organization for the network; an already registered one is a ClientRuntimeException (DUPLICATE_PATIENT_REGISTRATION). */
	public PreparedPatientData registerNewPatientInOrganization(final Organization organization, final Person person, final String netId) {
		final RegisterPatientDto registration = new RegisterPatientDto();
		registration.setService(new ServiceDto(netId2Service(netId)));
		registration.setActingSamClient(new ClientDto(OFFICE_IDENTIFIER_NAME));
		try {
			return getRegistrationService().registerPatient(person, registration, null, null, "SuperPin", true, false);
		} catch (com.jalmenex.life.security.exceptions.ClaimExistsException exn) {
			throw new ClientRuntimeException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION, exn.getLocalizedMessage());
		}
	}

	public void enrollInstitution(final UUID vxInstitutionUid, final EnrollInstitution enrollment) {
		enrollment.setVxInstitutionUid(vxInstitutionUid.toString());
		getContractService().enrollInstitution(enrollment);
		office.deleteParticipantEnrollCacheEntry(vxInstitutionUid, InventoryMigration.service2netid(
			enrollment.getService() != null ? enrollment.getService().getIdentifier() : null));
		resetFeatureCache();
	}

	public List<ContractTypeSuite> findContractTypeSuitesForEnrollment(final String serviceName, final String contractName,
			final String clientIdentifier, final Institution institution) {
		return getContractService().findContractTypeSuitesForEnrollment(serviceName, contractName, clientIdentifier,
			institution.getAddress() != null && institution.getAddress().getCountry() != null ? institution.getAddress().getCountry().getIdentifier() : null);
	}

	/** The practices of the directory found by the selector's organization identification. */
	public Collection<Practice> findByOrganizationIdentification(final PracticeDirectorySelector selector) {
		return office.findByOrganizationIdentification(selector.getDirectoryId(), selector.getDirectoryDiscriminator(), selector.getDirectoryIdType());
	}

	/**
	 * Creates the practice group of the children; the parent practice is made from the template.
	 *
	 * @return the participant id of the group (the parent practice)
	 */
	public String createPracticeGroup(final List<Practice> children, final Practice parentTemplate) {
		final PracticeGroupConfig config = getPracticeGroupService().create(children, parentTemplate);
		return config.getPracticeGroup();
	}

	/** Asks the patient for write access of this institution to the health record. */
	public void requestAccessRights(final Institution institution, final UUID vxPatientUid) {
		getPlatformPracticePatientService().requestWriteAccess(vxPatientUid.toString(), institution.getVxInstitutionUid().toString());
	}

	public void requestAccessRightsForEsInvoice(final UUID vxPatientUid) {
		getMedicalRightService().requestRight(vxPatientUid.toString(), vxInstitutionUid.toString(), ESINVOICE_RIGHT);
	}

	public boolean isUploadAllowed(final UUID vxPatientUid) {
		final Map<String, Boolean> allowed = getAccessControlService().insertAllowed(Collections.singletonList(vxPatientUid.toString()));
		return allowed != null && Boolean.TRUE.equals(allowed.get(vxPatientUid.toString()));
	}

	/** Stores the admin settings every institution of the eServices network starts with. */
	public void storeSpecificInstitutionAdminSettings(final UUID vxInstitutionUid) {
		getEServices().initConfig(vxInstitutionUid, null, false);
		getEServices().updateAdminSettings(SPECIFIC_INSTITUTION_ADMIN_SETTINGS);
	}

	public String getLastAssistScanRun(final UUID vxPatientUid, final String scanType) {
		return getParticipantSettings().get(scanRunKey(vxPatientUid, scanType));
	}

	public void storeLastAssistScanRun(final UUID vxInstitutionUid, final UUID vxPatientUid, final String scanType, final String lastScanRun) {
		final Map<String, String> settings = new HashMap<String, String>();
		settings.put(scanRunKey(vxPatientUid, scanType), lastScanRun);
		getPlatformShell().getInstitutionAdminService().updateParticipantSettings(vxInstitutionUid.toString(), settings);
	}

	private Map<String, String> getParticipantSettings() {
		final Map<String, String> settings = getPlatformShell().getInstitutionAdminService().getParticipantSettings(vxInstitutionUid.toString());
		return settings != null ? settings : Collections.<String, String>emptyMap();
	}

	private static String scanRunKey(final UUID vxPatientUid, final String scanType) {
		return SCAN_RUN_SETTING + "." + scanType + "." + vxPatientUid;
	}

	public String getAppBaseUrlWithPurpose(final String appId, final String purpose) {
		return getAppService().getAppBaseUrlWithPurpose(appId, purpose);
	}

	public CatalogEntry findDocumentCategory(final String name) {
		return office.findDocumentCategory(name);
	}

	// endregion

	// region listeners

	public void addMdmRecordListener(final MdmRecordListener listener) {
		mdmRecordListeners.add(listener);
	}

	public void removeMdmRecordListener(final MdmRecordListener listener) {
		mdmRecordListeners.remove(listener);
	}

	public void fireMdmRecordContentChanged() {
		for (MdmRecordListener listener : mdmRecordListeners) {
			listener.contentChanged();
		}
	}

	public void addQuestionnaireListener(final QuestionnaireListener listener) {
		questionnaireListeners.add(listener);
	}

	public void removeQuestionnaireListener(final QuestionnaireListener listener) {
		questionnaireListeners.remove(listener);
	}

	public void fireQuestionnaireContentChanged() {
		for (QuestionnaireListener listener : questionnaireListeners) {
			listener.contentChanged();
		}
	}

	/** Marks the questionnaires as received by the practice. */
	public void confirmQuestionnaireReceipt(final List<String> questionnaireIds) {
		getQuestionnaireService().updateQuestionnairesStatus(questionnaireIds, QuestionnaireStatus.RECEIVED);
		fireQuestionnaireContentChanged();
	}

	// endregion

	// region services

	public LoginService getLoginService() {
		return getPlatformShell().getLoginService();
	}

	public RegistrationService getRegistrationService() {
		return getPlatformShell().getRegistrationService();
	}

	public AccountService getAccountService() {
		return getPlatformShell().getAccountService();
	}

	public ProUserService getProUserService() {
		return getPlatformShell().getProUserService();
	}

	public ProUserRoleService getProUserRoleService() {
		return getPlatformShell().getProUserRoleService();
	}

	public ParticipantSecretService getParticipantSecretService() {
		return getPlatformShell().getParticipantSecretService();
	}

	public MedicalService getMedicalService() {
		return getPlatformShell().getMedicalService();
	}

	public MedicalAccessControlService getAccessControlService() {
		return getPlatformShell().getMedicalAccessControlService();
	}

	public MedicalRightService getMedicalRightService() {
		return getPlatformShell().getMedicalRightService();
	}

	/** Its calls run on the platform thread, which notices a lost connection. */
	public CatalogService getCatalogService() {
		return proxy(CatalogService.class, getPlatformShell().getCatalogService());
	}

	/** Its calls run on the platform thread, which notices a lost connection. */
	public ServiceInformationService getServiceInformationService() {
		return proxy(ServiceInformationService.class, getPlatformShell().getServiceInformationService());
	}

	public ContractService getContractService() {
		return getPlatformShell().getContractService();
	}

	public FeatureService getClientContractService() {
		return getPlatformShell().getClientContractService();
	}

	public PracticeService getPracticeService() {
		return getPlatformShell().getPracticeService();
	}

	public PracticeGroupService getPracticeGroupService() {
		return getPlatformShell().getClientPracticeGroupService();
	}

	public PharmacyService getPharmacyService() {
		return getPlatformShell().getPharmacyService();
	}

	public PracticePatientService getPlatformPracticePatientService() {
		return getPlatformShell().getPracticePatientService();
	}

	public MatchingRequestService getMatchingRequestService() {
		return getPlatformShell().getMatchingRequestService();
	}

	public MatchService getMatchService() {
		return getPlatformShell().getMatchService();
	}

	public AidAgencyService getAidAgencyService() {
		return getPlatformShell().getAidAgencyService();
	}

	public PatientManagementService getPatientManagementService() {
		return getPlatformShell().getPatientManagementService();
	}

	public PatientGroupService getPatientGroupService() {
		return getPlatformShell().getPatientGroupService();
	}

	public AppointmentService getAppointmentService() {
		return getPlatformShell().getAppointmentService();
	}

	public AppointmentConfigService getAppointmentConfigService() {
		return getPlatformShell().getAppointmentConfigService();
	}

	public AppointmentNotificationService getAppointmentNotificationService() {
		return getPlatformShell().getAppointmentNotificationService();
	}

	public AppointmentDirectoryService getAppointmentDirectoryService() {
		return getPlatformShell().getAppointmentDirectoryService();
	}

	public InstitutionStatusService getInstitutionStatusService() {
		return getPlatformShell().getInstitutionStatusService();
	}

	public PrescriptionService getPrescriptionService() {
		return getPlatformShell().getPrescriptionService();
	}

	public InvoiceService getInvoiceService() {
		return getPlatformShell().getInvoiceService();
	}

	public DialogService getDialogService() {
		return getPlatformShell().getDialogService();
	}

	public QuestionnaireService getQuestionnaireService() {
		return getPlatformShell().getQuestionnaireService();
	}

	public QuestionnaireConfigService getQuestionnaireConfigService() {
		return getPlatformShell().getQuestionnaireConfigService();
	}

	public ElViService getElViService() {
		return getPlatformShell().getClientElViService();
	}

	public StripeService getStripeService() {
		return getPlatformShell().getStripeService();
	}

	public AppService getAppService() {
		return getPlatformShell().getAppService();
	}

	public PreferredViewerService getPreferredViewerService() {
		return getPlatformShell().getPreferredViewerService();
	}

	public ClientLogService getClientLogService() {
		return getPlatformShell().getClientLogService();
	}

	public IncapacityToWorkUtilService getIncapacityService() {
		return IncapacityToWorkServiceFactory.create(getPlatformShell());
	}

	// endregion
}

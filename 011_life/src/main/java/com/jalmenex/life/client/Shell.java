/*
 * Holds what one client login needs and hands out the services that share it. The constructor
 * wires an HttpExecutor into a RestClient and a BackendProxyFactory. The setters push app id,
 * locale, server and client session into that RestClient as defaults for every call. Services are
 * created lazily and cached by name in a concurrent map, so each shell hands out one instance per
 * service, and remote proxies are cached by module and interface. Client-side services read keys
 * from the login state on each call, and setLoginContext replaces that state. Clones and custodian
 * shells get their own session, while the practice group parent shell is disposed together with
 * this one.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.api.CountryCatalogService;
import com.jalmenex.life.catalogs.api.SecurityQuestionCatalogService;
import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.contract.api.ContractService;
import com.jalmenex.life.medicaldata.api.EmergencyDataService;
import com.jalmenex.life.medicaldata.api.MedicalAccessControlService;
import com.jalmenex.life.medicaldata.api.MedicalDataService;
import com.jalmenex.life.messaging.api.DirectConnectionService;
import com.jalmenex.life.messaging.api.TemplateService;
import com.jalmenex.life.participant.api.MatchingRequestService;
import com.jalmenex.life.participant.api.ParticipantLookupService;
import com.jalmenex.life.participant.api.PracticePatientService;
import com.jalmenex.life.pharmacy.api.PharmacyService;
import com.jalmenex.life.pki.api.ClaimService;
import com.jalmenex.life.pki.api.ParticipantService;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.practice.api.PracticeGroupService;
import com.jalmenex.life.practice.api.PracticeService;
import com.jalmenex.life.restclient.BackendProxyFactory;
import com.jalmenex.life.restclient.ClientSession;
import com.jalmenex.life.restclient.HttpExecutor;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.security.api.AccountService;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.api.ProUserRoleService;
import com.jalmenex.life.security.api.ProUserService;
import com.jalmenex.life.security.api.TokenService;
import com.jalmenex.life.security.api.WorkflowWebsocketService;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client context of one platform login: server, application and locale, the client session,
 * the login state, and the services that work with them. Remote services are proxies of the
 * {@link BackendProxyFactory}; client-side services (those that encrypt, decrypt or route through
 * a practice group's parent) are created once per shell.
 */
public class Shell {

    private static final Logger LOG = LoggerFactory.getLogger(Shell.class);

    private final HttpExecutor httpExecutor;
    private final RestClient restClient;
    private final BackendProxyFactory backendProxyFactory;
    /**
     * Cache of services and proxies by name; see service for why entries are added with
     * putIfAbsent.
     */
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private String appId;
    private String appVersion;
    private String appPlatform;
    private String locale;
    private ClientSession clientSession;
    /**
     * volatile because background tasks and other threads read the state that setLoginContext
     * replaces; it is never null.
     */
    private volatile LoginState loginState = new LoginState();
    /**
     * volatile for the double-checked creation in getPracticeGroupParentShell.
     */
    private volatile Shell practiceGroupParentShell;
    /**
     * Created by the first submitAsyncTask and cleared by dispose, both under the shell's monitor.
     */
    private ExecutorService backgroundExecutor;

    public Shell(@Nonnull HttpExecutor httpExecutor) {
        this.httpExecutor = httpExecutor;
        this.restClient = new RestClient(httpExecutor);
        this.backendProxyFactory = new BackendProxyFactory(restClient);
        // Goes through setClientSession so the RestClient uses the same session object that
        // getClientSession returns.
        setClientSession(new ClientSession());
    }

    // region context

    public void setAppId(@Nullable String appId, @Nullable String appVersion, @Nullable String appPlatform) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appPlatform = appPlatform;
        // Sent as default headers on every later request of this shell's RestClient.
        restClient.setDefaultHeader("X-App-Id", appId);
        restClient.setDefaultHeader("X-App-Version", appVersion);
        restClient.setDefaultHeader("X-App-Platform", appPlatform);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    /** The locale as "language" or "language_COUNTRY". */
    public void setLocale(@Nullable String locale) {
        this.locale = locale;
        // Turns the underscore form into a language tag: "en_GB" becomes "en-GB", and "en" stays
        // as it is.
        restClient.setDefaultHeader("Accept-Language", locale != null ? locale.replace('_', '-') : null);
    }

    public String getLocale() {
        return locale;
    }

    public void setServer(@Nonnull String server) {
        restClient.setServer(server);
    }

    public String getServer() {
        return restClient.getServer();
    }

    public void setClientSession(@Nonnull ClientSession clientSession) {
        this.clientSession = clientSession;
        restClient.setClientSession(clientSession);
    }

    public ClientSession getClientSession() {
        return clientSession;
    }

    public BackendProxyFactory getBackendProxyFactory() {
        return backendProxyFactory;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    // endregion

    // region login

    /** Never null; an empty state when nobody is logged in. */
    @Nonnull
    public LoginState getLoginState() {
        return loginState;
    }

    /** Replaces the login state; an empty state also ends the client session. */
    public void setLoginContext(@Nullable LoginState loginState) {
        // A null argument is stored as an empty state, which keeps getLoginState non-null. When
        // the new state is not logged in, the client session is cleared and any practice group
        // parent shell is disposed, so the parent login does not outlive this one.
        this.loginState = loginState != null ? loginState : new LoginState();
        if (!this.loginState.isLoggedIn()) {
            clientSession.clear();
            disposeParentShell();
        }
    }

    public boolean isLoggedIn() {
        return loginState.isLoggedIn();
    }

    /**
     * Logs in again with the keys of the current login state, for a session the server no longer
     * knows; the login state stays. Called by 024's InformationLayerEjb (by reflection) when a call
     * answers NotLoggedInException while this shell is still logged in.
     */
    private void relogin() throws AuthenticationException {
        // Logins with a credential key repeat the claim-based login with the stored claim and
        // keys. Other logins log in again with participant id and admin hash.
        if (loginState.getCredentialKey() != null) {
            getRawLoginService().internalRelogin(loginState.getClaim(), loginState.getClaimType(),
                loginState.getCredentialKey(), loginState.getAuthenticationKey(), false);
        } else {
            getRawLoginService().internalRelogin(loginState.getParticipantId(), loginState.getAdminHash());
        }
    }

    /**
     * A pseudonym of the logged-in participant for the given project: the same participant always
     * gets the same pseudonym for a project, and no one else can link it to the participant.
     */
    @Nonnull
    public byte[] getPseudonym(@Nonnull String projectId) {
        // The pseudonym is the HMAC-SHA256 of "pseudonym:" plus the project id, keyed with the
        // symmetric root credential. It is therefore 32 bytes long and repeats for the same
        // credential and project.
        return deriveFromSymmetricRootCredential("pseudonym:" + projectId);
    }

    /** The classification key of the logged-in participant (its own participant id only). */
    @Nonnull
    public byte[] getClassificationKey(@Nonnull String participantId) throws GeneralSecurityException {
        // Any other participant id fails before anything is derived.
        if (!participantId.equals(loginState.getParticipantId())) {
            throw new GeneralSecurityException("Classification key only available for the logged-in participant");
        }
        // The distinct prefixes keep the derivations apart. A project id equal to the participant
        // id still gives a pseudonym different from the classification key, because the HMAC
        // inputs differ.
        return deriveFromSymmetricRootCredential("classification:" + participantId);
    }

    private byte[] deriveFromSymmetricRootCredential(String label) {
        byte[] symmetricRootCredential = loginState.getPrivateSymRC();
        // A login without a symmetric root credential gets NotLoggedInException, and HMAC failures
        // become BadStateException.
        if (symmetricRootCredential == null) {
            throw new NotLoggedInException();
        }
        try {
            return CryptoEngine.getSoftwareCrypt().hmac256(symmetricRootCredential, label.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Key derivation failed", e);
        }
    }

    // endregion

    // region shells

    /** A new, logged-out shell for the same server, application and locale, with its own session. */
    @Nonnull
    public Shell cloneContext() {
        // The clone shares the HttpExecutor but builds its own RestClient, proxy factory, client
        // session and empty login state. The server is copied only when it is set.
        Shell clone = new Shell(httpExecutor);
        clone.setAppId(appId, appVersion, appPlatform);
        clone.setLocale(locale);
        if (getServer() != null) {
            clone.setServer(getServer());
        }
        return clone;
    }

    /** A logged-out shell for anonymous or ad hoc logins. */
    @Nonnull
    public Shell instantiateAnonymousShell() {
        return cloneContext();
    }

    /**
     * A shell logged in with the custodian key of the given participant. Without a key argument,
     * the key is taken from the participant secrets of this shell.
     */
    @Nonnull
    public Shell instantiateCustodianClientShell(@Nonnull String participantId, @Nullable byte[] custodianKey) {
        // Without an explicit key, the key is looked up as the participant secret "CustodianKey"
        // of that participant. That read needs this shell to be logged in with the matching root
        // credential.
        byte[] key = custodianKey != null ? custodianKey : getParticipantSecretService().findParticipantSecret("CustodianKey", participantId);
        if (key == null) {
            throw new NotAuthorizedException("No custodian key for participant " + participantId);
        }
        Shell custodianShell = cloneContext();
        try {
            custodianShell.getLoginService().custodianKeyLogin(participantId, key);
        } catch (AuthenticationException e) {
            // A failed login disposes the clone, and the error is rethrown as
            // NotAuthorizedException carrying only the message.
            custodianShell.dispose();
            throw new NotAuthorizedException(e.getMessage());
        }
        return custodianShell;
    }

    public boolean hasPracticeGroupParentShell() {
        return practiceGroupParentShell != null;
    }

    /** The shell logged in as this practice group child's parent, created at first use. */
    @Nonnull
    public Shell getPracticeGroupParentShell() {
        // Double-checked locking: the volatile read skips the lock once the parent exists. The
        // second read inside the lock keeps two threads from creating two parent shells.
        Shell parent = practiceGroupParentShell;
        if (parent == null) {
            synchronized (this) {
                parent = practiceGroupParentShell;
                if (parent == null) {
                    parent = PracticeGroupShellUtil.createParentShell(this);
                    practiceGroupParentShell = parent;
                }
            }
        }
        return parent;
    }

    /** Logs out (ignoring server errors), ends the parent shell and stops the background tasks. */
    public void dispose() {
        // Only a logged-in shell logs out. A server error here is logged at debug level and does
        // not stop the rest of dispose.
        if (isLoggedIn()) {
            try {
                getLoginService().logout();
            } catch (RuntimeException e) {
                LOG.debug("Logout on dispose failed", e);
            }
        }
        disposeParentShell();
        // shutdown lets tasks already submitted finish. Clearing the field lets a later
        // submitAsyncTask start a new executor.
        synchronized (this) {
            if (backgroundExecutor != null) {
                backgroundExecutor.shutdown();
                backgroundExecutor = null;
            }
        }
    }

    private void disposeParentShell() {
        // The field is cleared before the parent is disposed, so this shell no longer hands out
        // that parent, and a repeated call finds null and does nothing.
        Shell parent = practiceGroupParentShell;
        practiceGroupParentShell = null;
        if (parent != null) {
            parent.dispose();
        }
    }

    /** Runs the task on the shell's background thread. */
    public synchronized <T> Future<T> submitAsyncTask(@Nonnull BackgroundTask<T> task) {
        // One daemon thread per shell: tasks run one after another in submission order, and the
        // thread does not keep the JVM alive.
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "shell-background");
                t.setDaemon(true);
                return t;
            });
        }
        // The lambda returns a value and may throw, so it is a Callable. A failure is logged and
        // rethrown, so Future.get throws an ExecutionException with it as cause.
        return backgroundExecutor.submit(() -> {
            try {
                return task.run(this);
            } catch (Exception e) {
                LOG.warn("Background task failed", e);
                throw e;
            }
        });
    }

    // endregion

    // region client-side services

    @SuppressWarnings("unchecked")
    private <T> T service(String name, Supplier<T> factory) {
        // not computeIfAbsent: a service's factory may ask for further services
        Object service = services.get(name);
        // Two threads may both build a service on a miss. putIfAbsent keeps the first one stored
        // and the other caller switches to it, so every caller ends up with the same instance and
        // the extra one is dropped.
        if (service == null) {
            service = factory.get();
            Object present = services.putIfAbsent(name, service);
            if (present != null) {
                service = present;
            }
        }
        return (T) service;
    }

    private <T> T proxy(String module, Class<T> serviceInterface) {
        // The key joins module and interface name, for example "Security/" plus the
        // AuthenticationService class name. The same interface under two modules therefore gets
        // two proxies, and a getter called twice returns the cached proxy.
        return service(module + "/" + serviceInterface.getName(), () -> backendProxyFactory.createProxy(module, serviceInterface));
    }

    public LoginService getLoginService() {
        // Same cached instance as getRawLoginService, typed as the interface.
        return getRawLoginService();
    }

    public LoginServiceImpl getRawLoginService() {
        // The factory pulls in the registration and remote workflow services, which create their
        // own proxies; each lands in the same map under its own name.
        return service("LoginService", () -> new LoginServiceImpl(this, getAuthenticationService(), getRegistrationService(), getRemoteWorkflowService()));
    }

    public RegistrationService getRegistrationService() {
        return service("RegistrationService", () -> new RegistrationServiceImpl(this, getAccountService(), getProUserService(), proxy("Security", ProUserRoleService.class)));
    }

    public RemoteWorkflowService getRemoteWorkflowService() {
        return service("RemoteWorkflowService", () -> new RemoteWorkflowServiceImpl(this, proxy("Security", WorkflowWebsocketService.class)));
    }

    public DialogService getDialogService() {
        return service("DialogService", () -> new DialogServiceImpl(this, proxy("Dialog", com.jalmenex.life.dialog.api.DialogService.class), getCatalogService(), restClient));
    }

    public QuestionnaireService getQuestionnaireService() {
        return service("QuestionnaireService", () -> new QuestionnaireServiceImpl(this, proxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class), restClient));
    }

    public EmergencyService getEmergencyService() {
        return service("EmergencyService", () -> new EmergencyServiceImpl(this, getAuthenticationService(), proxy("MedicalData", EmergencyDataService.class), getMedicalDataService()));
    }

    public CustomizedHintService getCustomizedHintService() {
        return service("CustomizedHintService", () -> new CustomizedHintServiceImpl(this, proxy("Security", TokenService.class)));
    }

    public InstitutionStatusService getInstitutionStatusService() {
        // Creating this service also fetches four others, including the appointment and
        // prescription proxies.
        return service("InstitutionStatusService", () -> new InstitutionStatusServiceImpl(this, getAppointmentService(), getPrescriptionService(), getDialogService(), getQuestionnaireService()));
    }

    public InstitutionAdminService getClientInstitutionAdminService() {
        return service("InstitutionAdminService", () -> new InstitutionAdminServiceImpl(this));
    }

    public AppointmentConfigService getClientAppointmentConfigService() {
        return service("AppointmentConfigService", () -> new AppointmentConfigServiceImpl(this));
    }

    public AppointmentNotificationService getAppointmentNotificationService() {
        return service("AppointmentNotificationService", () -> new AppointmentNotificationServiceImpl(this));
    }

    public CalendarService getClientCalendarService() {
        return service("CalendarService", () -> new CalendarServiceImpl(this));
    }

    public ElViService getClientElViService() {
        return service("ElViService", () -> new ElViServiceImpl(this));
    }

    public MedicalService getMedicalService() {
        return getRawMedicalService();
    }

    public MedicalServiceImpl getRawMedicalService() {
        // Wraps the MedicalData proxy; getMedicalService returns this same instance.
        return service("MedicalService", () -> new MedicalServiceImpl(this, getMedicalDataService()));
    }

    public ProfileService getRawProfileService() {
        return service("ProfileService", () -> new ProfileServiceImpl(this));
    }

    public ParticipantSecretService getParticipantSecretService() {
        return service("ParticipantSecretService", () -> new ParticipantSecretServiceImpl(this, proxy("Participant", com.jalmenex.life.participant.api.ParticipantSecretService.class)));
    }

    /** The participant service of this shell; it keeps the participants it has read. */
    public ParticipantService getParticipantService() {
        // Cached wrapper around the Pki proxy, which is itself cached separately under its module
        // key. getRawParticipantService returns the same object, so callers of both share one
        // participant cache.
        return service("CachedParticipantService", () -> new CachedParticipantServiceImpl(proxy("Pki", ParticipantService.class)));
    }

    public ParticipantService getRawParticipantService() {
        return getParticipantService();
    }

    public AppointmentStorage getAppointmentStorage() {
        // One AppointmentStorage per shell; it takes keys, services and the proxy factory from
        // this shell at call time.
        return service("AppointmentStorage", () -> new AppointmentStorage(this));
    }

    // endregion

    // region services answered by the platform as they are

    public AppointmentService getAppointmentService() {
        // Typed with this package's AppointmentService interface. getLifeClientAppointmentService
        // uses the api interface of the same module, which gives a separate proxy under a
        // different key.
        return proxy("Appointment", AppointmentService.class);
    }

    public PrescriptionService getPrescriptionService() {
        return proxy("Prescription", PrescriptionService.class);
    }

    public InvoiceService getInvoiceService() {
        return proxy("Invoice", InvoiceService.class);
    }

    public PatientService getPatientService() {
        // Participant module proxy, cached next to the other Participant proxies under its own
        // interface name.
        return proxy("Participant", PatientService.class);
    }

    // endregion

    // region remote services

    public AuthenticationService getAuthenticationService() {
        return proxy("Security", AuthenticationService.class);
    }

    public AccountService getAccountService() {
        return proxy("Security", AccountService.class);
    }

    public ProUserService getProUserService() {
        return proxy("Security", ProUserService.class);
    }

    public ClaimService getClaimService() {
        return proxy("Pki", ClaimService.class);
    }

    public com.jalmenex.life.participant.api.InstitutionAdminService getInstitutionAdminService() {
        return proxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class);
    }

    public ParticipantLookupService getParticipantLookupService() {
        return proxy("Participant", ParticipantLookupService.class);
    }

    public MatchingRequestService getMatchingRequestService() {
        return proxy("Participant", MatchingRequestService.class);
    }

    public PracticePatientService getPracticePatientService() {
        return proxy("Participant", PracticePatientService.class);
    }

    public com.jalmenex.life.appointment.api.AppointmentConfigService getAppointmentConfigService() {
        return proxy("Appointment", com.jalmenex.life.appointment.api.AppointmentConfigService.class);
    }

    public com.jalmenex.life.appointment.api.CalendarService getCalendarService() {
        return proxy("Appointment", com.jalmenex.life.appointment.api.CalendarService.class);
    }

    public com.jalmenex.life.appointment.api.RecallService getRecallService() {
        return proxy("Appointment", com.jalmenex.life.appointment.api.RecallService.class);
    }

    public CatalogService getCatalogService() {
        return proxy("Catalogs", CatalogService.class);
    }

    public CountryCatalogService getCountryCatalogService() {
        return proxy("Catalogs", CountryCatalogService.class);
    }

    public SecurityQuestionCatalogService getSecurityQuestionCatalogService() {
        return proxy("Catalogs", SecurityQuestionCatalogService.class);
    }

    public ServiceInformationService getServiceInformationService() {
        return proxy("ServiceInformation", ServiceInformationService.class);
    }

    public ContractService getContractService() {
        return proxy("Contract", ContractService.class);
    }

    public PracticeService getPracticeService() {
        return proxy("Practice", PracticeService.class);
    }

    public PracticeGroupService getClientPracticeGroupService() {
        return proxy("Practice", PracticeGroupService.class);
    }

    public PharmacyService getPharmacyService() {
        return proxy("Pharmacy", PharmacyService.class);
    }

    public MedicalDataService getMedicalDataService() {
        return proxy("MedicalData", MedicalDataService.class);
    }

    public MedicalAccessControlService getMedicalAccessControlService() {
        return proxy("MedicalData", MedicalAccessControlService.class);
    }

    public DirectConnectionService getDirectConnectionService() {
        return proxy("Messaging", DirectConnectionService.class);
    }

    public TemplateService getTemplateService() {
        return proxy("Messaging", TemplateService.class);
    }

    /**
     * Despite the name, returns the FeatureService proxy of the Contract module, cached apart from
     * getContractService.
     */
    public com.jalmenex.life.contract.api.FeatureService getClientContractService() {
        return proxy("Contract", com.jalmenex.life.contract.api.FeatureService.class);
    }

    public com.jalmenex.life.analysis.api.StatisticsService getClientStatisticsService() {
        return proxy("Analysis", com.jalmenex.life.analysis.api.StatisticsService.class);
    }

    public com.jalmenex.life.appointment.api.AppointmentService getLifeClientAppointmentService() {
        return proxy("Appointment", com.jalmenex.life.appointment.api.AppointmentService.class);
    }

    public ProUserRoleService getProUserRoleService() {
        // Same key as the ProUserRoleService proxy passed to the registration service, so both
        // share one proxy.
        return proxy("Security", ProUserRoleService.class);
    }

    public com.jalmenex.life.medicaldata.api.MedicalRightService getMedicalRightService() {
        return proxy("MedicalData", com.jalmenex.life.medicaldata.api.MedicalRightService.class);
    }

    public com.jalmenex.life.participant.api.MatchService getMatchService() {
        return proxy("Participant", com.jalmenex.life.participant.api.MatchService.class);
    }

    public com.jalmenex.life.participant.api.AidAgencyService getAidAgencyService() {
        return proxy("Participant", com.jalmenex.life.participant.api.AidAgencyService.class);
    }

    public com.jalmenex.life.prostorage.api.PatientManagementService getPatientManagementService() {
        return proxy("ProStorage", com.jalmenex.life.prostorage.api.PatientManagementService.class);
    }

    public com.jalmenex.life.prostorage.api.PatientGroupService getPatientGroupService() {
        return proxy("ProStorage", com.jalmenex.life.prostorage.api.PatientGroupService.class);
    }

    public com.jalmenex.life.practice.api.AppointmentDirectoryService getAppointmentDirectoryService() {
        return proxy("Practice", com.jalmenex.life.practice.api.AppointmentDirectoryService.class);
    }

    public com.jalmenex.life.questionnaire.api.QuestionnaireConfigService getQuestionnaireConfigService() {
        return proxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireConfigService.class);
    }

    public com.jalmenex.life.onlinepayment.api.StripeService getStripeService() {
        return proxy("OnlinePayment", com.jalmenex.life.onlinepayment.api.StripeService.class);
    }

    public com.jalmenex.life.appstore.api.AppService getAppService() {
        return proxy("AppStore", com.jalmenex.life.appstore.api.AppService.class);
    }

    public com.jalmenex.life.appstore.api.PreferredViewerService getPreferredViewerService() {
        return proxy("AppStore", com.jalmenex.life.appstore.api.PreferredViewerService.class);
    }

    public com.jalmenex.life.auditlog.api.ClientLogService getClientLogService() {
        // Like every getter in this region, a cached proxy that does not check the login state
        // before returning.
        return proxy("AuditLog", com.jalmenex.life.auditlog.api.ClientLogService.class);
    }

    // endregion
}

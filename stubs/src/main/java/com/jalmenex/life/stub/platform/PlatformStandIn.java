/*
 * Each platform path "/module/InterfaceSimpleName" is mapped in the constructor to an object that
 * answers it, and handle() resolves a request by splitting its path at the last slash into that
 * key and a method name. Each request gets a Call built from the session header, X-App-Id and
 * Host, held in a thread-local so the answering objects can reach it through call() until the
 * request ends. A GET of "/module/attachments/object/attachment" is served by that module's
 * download function; a POST body is read as arguments by the interface method's generic parameter
 * types, passed to the implementation's method matched by name and argument count, and its result
 * is written with the interface's return type. Thrown errors become a JSON object with status 404
 * for UnsupportedOperationException or ElementNotFoundException and 500 otherwise, and the session
 * header is sent back only when the call changed the session, empty once it was closed.
 */
package com.jalmenex.life.stub.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.api.CountryCatalogService;
import com.jalmenex.life.catalogs.api.SecurityQuestionCatalogService;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.contract.api.FeatureService;
import com.jalmenex.life.dialog.api.DialogService;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.ParameterParser;
import com.jalmenex.life.medicaldata.api.MedicalDataService;
import com.jalmenex.life.messaging.api.MailingService;
import com.jalmenex.life.participant.api.ParticipantLookupService;
import com.jalmenex.life.participant.api.ParticipantSecretService;
import com.jalmenex.life.pki.api.ParticipantService;
import com.jalmenex.life.practice.api.PracticeGroupService;
import com.jalmenex.life.restclient.BackendProxyFactory;
import com.jalmenex.life.restclient.ClientSession;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.api.AccountService;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the remote platform server, so that the client can run on this machine without the
 * real platform (which can't be had here). It answers the platform SDK's transport (see
 * {@link BackendProxyFactory}) with JDK's HttpServer:
 * <pre>
 * POST /&lt;module&gt;/&lt;interface simple name&gt;/&lt;method&gt;   body: the arguments as a JSON array
 * 2xx: the JSON of the result (empty for void or null)
 * else: {"exception": "&lt;class name&gt;", "message": "&lt;text&gt;"}
 * GET /&lt;module&gt;/attachments/&lt;object id&gt;/&lt;attachment id&gt;   the stored (encrypted) attachment content
 * </pre>
 * Arguments and results are read and written with the SDK's own mapping (that of its RestClient), as
 * the declared types of the remote interface's method. A call is dispatched by reflection to the
 * public method of the same name and number of parameters of a small in-memory implementation: login with
 * challenge and signature, registration, service information, catalogs, medical data objects,
 * messages and participant data. All data lives in memory only, for as long as the server runs.
 * Every other call answers an error; nothing is granted that the real platform would have to grant
 * (booked features answer "not booked", licence and billing calls are refused).
 * <p>
 * Start: {@code java -cp <classpath of stubs> com.jalmenex.life.stub.platform.PlatformStandIn [port]}
 * (default port 8090) and set {@code [BusinessConfigOptions] PLATFORM_SERVER=http://localhost:8090}.
 */
public class PlatformStandIn {

    private static final Logger LOG = Logger.getLogger(PlatformStandIn.class.getName());

    public static final int DEFAULT_PORT = 8090;

    private static final ThreadLocal<Call> CURRENT = new ThreadLocal<>();

    private final JsonMapping mapping = new RestClient(new UrlConnectionExecutor(false)).getMapping();
    private final Map<String, Service> services = new ConcurrentHashMap<>();
    /** Attachment content by module: (object id, attachment id) to the stored bytes. */
    private final Map<String, BiFunction<String, String, byte[]>> downloads = new ConcurrentHashMap<>();
    private final PlatformData data = new PlatformData();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PlatformStandIn standIn = new PlatformStandIn();
        standIn.start(port);
        System.out.println("Platform stand-in listening on http://localhost:" + standIn.getPort() + "/");
    }

    public PlatformStandIn() {
        SecurityStandIn security = new SecurityStandIn(data);
        register("Security", AuthenticationService.class, security);
        register("Security", AccountService.class, security);
        register("Security", com.jalmenex.life.security.api.ProUserService.class, security.proUsers);
        register("Security", com.jalmenex.life.security.api.ProUserRoleService.class, security.proUsers);
        ProStorageStandIn proStorage = new ProStorageStandIn();
        register("ProStorage", com.jalmenex.life.prostorage.api.PatientManagementService.class, proStorage);
        register("Invoice", com.jalmenex.life.client.InvoiceService.class, proStorage);
        PracticeExtrasStandIn extras = new PracticeExtrasStandIn(data);
        register("Appointment", com.jalmenex.life.appointment.api.RecallService.class, extras);
        register("OnlinePayment", com.jalmenex.life.onlinepayment.api.StripeService.class, extras);
        ParticipantStandIn participants = new ParticipantStandIn(data);
        register("Pki", ParticipantService.class, participants);
        register("Participant", ParticipantLookupService.class, participants);
        register("Participant", ParticipantSecretService.class, participants);
        register("Participant", com.jalmenex.life.participant.api.PracticePatientService.class, participants);
        register("Practice", PracticeGroupService.class, participants);
        PracticeStandIn practices = new PracticeStandIn(data);
        register("Practice", com.jalmenex.life.practice.api.PracticeService.class, practices);
        register("Participant", com.jalmenex.life.participant.api.MatchService.class, practices);
        register("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class, practices);
        register("Participant", com.jalmenex.life.participant.api.MatchingRequestService.class, practices);
        register("Participant", com.jalmenex.life.participant.api.AidAgencyService.class, practices);
        register("Participant", com.jalmenex.life.client.PatientService.class, practices);
        register("Pki", com.jalmenex.life.pki.api.ClaimService.class, practices);
        register("MedicalData", com.jalmenex.life.medicaldata.api.MedicalAccessControlService.class, practices);
        register("AppStore", com.jalmenex.life.appstore.api.AppService.class, practices);
        CatalogStandIn catalogs = new CatalogStandIn();
        register("Catalogs", CatalogService.class, catalogs);
        register("Catalogs", CountryCatalogService.class, catalogs);
        register("Catalogs", SecurityQuestionCatalogService.class, catalogs);
        register("ServiceInformation", ServiceInformationService.class, new ServiceInformationStandIn());
        ContractStandIn contracts = new ContractStandIn(data);
        register("Contract", FeatureService.class, contracts);
        register("Contract", com.jalmenex.life.contract.api.ContractService.class, contracts);
        register("MedicalData", MedicalDataService.class, new MedicalDataStandIn(practices));
        DialogStandIn dialog = new DialogStandIn();
        register("Dialog", DialogService.class, dialog);
        register("Messaging", MailingService.class, dialog);
        register("Messaging", com.jalmenex.life.messaging.api.NotificationService.class, new NotificationStandIn());
        register("AppStore", com.jalmenex.life.appstore.api.PreferredViewerService.class, new PreferredViewerStandIn());
        downloads.put("Dialog", dialog::getAttachment);
        AppointmentStandIn appointments = new AppointmentStandIn();
        register("Teleconsultation", com.jalmenex.life.teleconsultation.api.ElViService.class, extras.withPhysicians(appointments));
        register("Appointment", AppointmentService.class, appointments);
        register("Appointment", com.jalmenex.life.appointment.api.CalendarService.class, appointments);
        register("Appointment", com.jalmenex.life.appointment.api.AppointmentConfigService.class, appointments);
        register("Practice", com.jalmenex.life.practice.api.AppointmentDirectoryService.class, appointments);
        PrescriptionStandIn prescriptions = new PrescriptionStandIn();
        register("Prescription", com.jalmenex.life.client.PrescriptionService.class, prescriptions);
        QuestionnaireStandIn questionnaires = new QuestionnaireStandIn();
        register("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class, questionnaires);
        register("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireConfigService.class, questionnaires);
        register("ProStorage", com.jalmenex.life.prostorage.api.PatientGroupService.class, new PatientGroupStandIn());
        register("StandIn", PatientRequests.class, new PatientRequestStandIn(data, security, appointments, prescriptions, dialog));
        register("StandIn", MatchingRequests.class, practices);
        DirectConnectionStandIn directConnection = new DirectConnectionStandIn(data);
        register("Messaging", com.jalmenex.life.messaging.api.DirectConnectionService.class, directConnection);
        register("Messaging", PushRequestSender.class, directConnection);
        register("Analysis", com.jalmenex.life.analysis.api.StatisticsService.class, new ClientReportsStandIn());
        register("AuditLog", com.jalmenex.life.auditlog.api.ClientLogService.class, new ClientReportsStandIn());
    }

    private void register(String module, Class<?> serviceInterface, Object implementation) {
        services.put("/" + module + "/" + serviceInterface.getSimpleName(), new Service(serviceInterface, implementation));
    }

    /** Starts the server on the port (0: a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The call in progress on this thread. */
    static Call call() {
        return CURRENT.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        Service service = slash > 0 ? services.get(path.substring(0, slash)) : null;
        String methodName = path.substring(slash + 1);
        Call call = new Call(data.findSession(exchange.getRequestHeaders().getFirst(ClientSession.HEADER)),
            exchange.getRequestHeaders().getFirst("X-App-Id"), exchange.getRequestHeaders().getFirst("Host"));
        CURRENT.set(call);
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String[] download = path.split("/");
            if ("GET".equals(exchange.getRequestMethod()) && download.length == 5 && "attachments".equals(download[2]) && downloads.containsKey(download[1])) {
                call.requireSession();
                byte[] content = downloads.get(download[1]).apply(download[3], download[4]);
                if (content == null) {
                    throw new ElementNotFoundException("No attachment " + download[4] + " of " + download[3]);
                }
                respond(exchange, call, 200, content);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || service == null) {
                throw new UnsupportedOperationException(exchange.getRequestMethod() + " " + path + " is not available on the platform stand-in");
            }
            JsonNode arguments = body.length > 0 ? mapping.readTree(body) : mapping.createArrayNode();
            Method api = service.apiMethod(methodName, arguments.size());
            Method implementation = service.implementationMethod(methodName, arguments.size());
            Object[] args = ParameterParser.parseParameters(mapping.getFactory().createParser(body.length > 0 ? body : "[]".getBytes()),
                ParameterParser.getParameterTypes(api.getGenericParameterTypes()));
            Object result;
            try {
                result = implementation.invoke(service.implementation, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            byte[] content = api.getReturnType() == void.class || result == null ? new byte[0]
                : mapping.writerFor(mapping.getTypeFactory().constructType(api.getGenericReturnType())).writeValueAsBytes(result);
            respond(exchange, call, 200, content);
        } catch (Throwable e) {
            LOG.log(e instanceof RuntimeException ? Level.FINE : Level.INFO, path, e);
            ObjectNode error = mapping.createObjectNode();
            error.put(BackendProxyFactory.EXCEPTION_FIELD, e.getClass().getName());
            error.put(BackendProxyFactory.MESSAGE_FIELD, e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
            boolean notFound = e instanceof UnsupportedOperationException || e instanceof ElementNotFoundException;
            respond(exchange, call, notFound ? 404 : 500, mapping.writeValueAsBytes(error));
        } finally {
            CURRENT.remove();
        }
    }

    private static void respond(HttpExchange exchange, Call call, int status, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", RestClient.APPLICATION_JSON);
        if (call.sessionChanged) {
            exchange.getResponseHeaders().set(ClientSession.HEADER, call.session != null ? call.session.id : "");
        }
        exchange.sendResponseHeaders(status, content.length > 0 ? content.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /** A remote interface and the object that answers its calls. */
    private static final class Service {
        private final Class<?> serviceInterface;
        private final Object implementation;

        Service(Class<?> serviceInterface, Object implementation) {
            this.serviceInterface = serviceInterface;
            this.implementation = implementation;
        }

        /** Overloads are told apart by their number of arguments. */
        Method apiMethod(String name, int argumentCount) {
            for (Method method : serviceInterface.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                    return method;
                }
            }
            throw new UnsupportedOperationException(serviceInterface.getSimpleName() + "." + name + " is not a platform call");
        }

        /** The public method of the same name and number of parameters (those it does not read may be declared Object). */
        Method implementationMethod(String name, int argumentCount) {
            for (Method method : implementation.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == argumentCount && method.getDeclaringClass() != Object.class) {
                    return method;
                }
            }
            throw new UnsupportedOperationException(serviceInterface.getSimpleName() + "." + name + " is not available on the platform stand-in");
        }
    }

    /** The session, application and host of the call in progress. */
    static final class Call {
        PlatformData.Session session;
        final String appId;
        final String host;
        boolean sessionChanged;

        Call(PlatformData.Session session, String appId, String host) {
            this.session = session;
            this.appId = appId;
            this.host = host;
        }

        /** The logged-in session; a call without one fails with NotLoggedInException. */
        PlatformData.Session requireSession() {
            if (session == null) {
                throw new com.jalmenex.life.common.exceptions.NotLoggedInException("No platform session");
            }
            return session;
        }

        void setSession(PlatformData.Session session) {
            this.session = session;
            this.sessionChanged = true;
        }
    }
}

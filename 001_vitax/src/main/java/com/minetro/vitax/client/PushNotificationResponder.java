/*
 * Waits for push requests from the server for each known institution, carries each one out against
 * the booking system, and sends the result or the error back as a push response. The static
 * methods keep one daemon thread per institution uid in a shared map. A thread is started only
 * when startup is forced or this workstation matches the configured push responder. A shared lock
 * lets resume() wake threads that are waiting to retry. Each thread first obtains an office model,
 * then loops in run(): it fetches the next request, dispatches it by type in processRequest to a
 * handler, and replies. Handlers decrypt incoming appointments, convert them to booking-system
 * requests, map the answers back and re-encrypt them where the request type needs it.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.appointment.dto.AppointmentDayCount;
import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.appointment.dto.AppointmentProposal;
import com.jalmenex.life.appointment.dto.AppointmentRequest;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentTypeSelection;
import com.jalmenex.life.appointment.dto.InstitutionBookingConfig;
import com.jalmenex.life.appointment.dto.Location;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.exceptions.AppointmentNotFoundException;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.ParameterParser;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.docportal.DcmConfigParams;
import com.minetro.vitax.client.data.docportal.DcmSenderType;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentConfiguration;
import com.minetro.vitax.client.data.docportal.DpAppointmentDayCount;
import com.minetro.vitax.client.data.docportal.DpAppointmentDayCountRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentProposal;
import com.minetro.vitax.client.data.docportal.DpAppointmentProposalRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentTypeAllowance;
import com.minetro.vitax.client.data.docportal.DpBookedAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequenceRequest;
import com.minetro.vitax.client.data.docportal.DpLocationOfAppointmentType;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPhysicianAtLocation;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.information.contract.CustomerPushNotificationException;
import com.minetro.vitax.information.contract.PushRequestType;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements waiting for push requests sent by server. After a request is received it performs the request and sends the 
 * result as push response to server.
 */
public class PushNotificationResponder implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(PushNotificationResponder.class);

    /**
     * Running responder threads keyed by institution uid. An entry is put before its thread starts
     * and removed by the thread itself when it gives up on authentication, when it ends without an
     * office, or when run() finishes. startup() checks this map to avoid a second thread for the
     * same institution.
     */
    private static final Map<UUID, Thread> responders = new ConcurrentHashMap<>();
    /**
     * Global stop flag shared by every responder thread. startupAll clears it and stopAll sets it.
     * Both the office retry loop in startup and the request loop in run() check it, so a thread
     * exits after its current wait or request once it is true.
     */
    private static boolean shutdown = false;
    /**
     * Monitor used only for timed waits and notifyAll. Threads wait on it while retrying office
     * creation (60 s) and after a failed request (10 s or 60 s). resume() notifies it so all of
     * them retry at once.
     */
    private static final Object connectionReestablishedLock = new Object();
    /**
     * When true, startup skips the isPushResponder check. startupAll sets it from its argument
     * before starting threads, and stopAll resets it to false.
     */
    private static boolean forced = false;
    /**
     * Lowercased names of the callers that asked for responders via startupAll. stopAll shuts the
     * threads down only when this set is empty after removing the given names.
     */
    private static final Set<String> communicators = new HashSet<>() ;

    /**
     * Per-instance JSON mapping whose parser factory parseParameters uses to read request
     * payloads.
     */
    private final JsonMapping jsonMapping = new JsonMapping();

    /**
     * Registers the communicator names and stores the force flag before starting any thread,
     * because startup() reads the flag. It then calls startup for every institution key in the
     * cache. startup ignores institutions that already have a thread, so a second call does not
     * duplicate responders.
     */
    public static void startupAll(boolean force, String... communicator) {
        for (String c : communicator) {
            communicators.add(c.toLowerCase());
        }
        log.info("starting all pushResponders: (forced = {}) - communicator: {}", force, Arrays.asList(communicator));
        forced = force;
        // Reset before threads are created; otherwise, after an earlier stopAll, new threads would
        // see shutdown still true and exit immediately.
        shutdown = false;
        if (forced || isPushResponder()) {
            List<InstitutionKey> institutions = CacheManager.getInstitutionKeyCache().findAll();
            for (InstitutionKey institution : institutions) {
                startup(institution.getVxInstitutionUid());
            }
        }
        log.info("responders size: {}", responders.size());
    }

    /**
     * With names, removes only those communicators; with no names, clears them all. Threads are
     * stopped if no names were given or none remain. Example: after startupAll(false, "A") and
     * startupAll(false, "B"), stopAll("a") leaves {"b"} and only logs, while a following
     * stopAll("B") empties the set and shuts everything down.
     */
    public static void stopAll(String... communicator) {
        if (communicator.length > 0) {
            for (String c : communicator) {
                communicators.remove(c.toLowerCase());
            }
        } else {
            communicators.clear();
        }
        if (communicator.length > 0 && communicators.size() > 0) {
            log.info("There are other communicators ({}) working with push responders than {}", communicators, Arrays.asList(communicator));
        } else {
            //init shutdown without forcing and use waiting period
            log.info("stopping all pushResponders");
            // Clearing forced means a later startup() must pass the workstation check again unless
            // startupAll forces it.
            forced = false;
            shutdown = true;
            // Iterates a snapshot of the threads, so entries that exiting threads remove from the
            // map do not disturb the loop.
            for (Thread t : new ArrayList<>(responders.values())) {
                try {
                    long downTime = System.currentTimeMillis();
                    // Interrupting ends a wait on the lock with InterruptedException. The thread
                    // then re-checks shutdown, which is already true, and leaves its loop.
                    t.interrupt();

                    // wait max 2 seconds
                    long waitMillis = 2000;
                    try {
                        // Waits at most 2000 ms per thread, so with n threads this call can block
                        // for up to about 2n seconds. A thread still alive after its wait is
                        // skipped, not forced, and keeps its map entry until it exits on its own.
                        t.join(waitMillis);
                        if (t.isAlive()) {
                            log.trace("Couldn't stop push responder thread within {} sec.!", waitMillis / 1000);
                            continue;
                        }
                        log.trace("PushResponder thread - downtime = {} ms", (System.currentTimeMillis() - downTime));
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                } catch (Exception e) {
                    // we have to close this, but not break here...
                }
            }
            log.debug("responders size: {}", responders.size());
            // Resets the connection indicator to available once the stop pass is over, the same
            // call run() makes before each request.
            VxClient.showConnectionAvailable(true);
        }
    }

    /**
     * Wakes every thread currently waiting on the lock, both the office retry in startup and the
     * error backoff in run(), so they try again at once instead of waiting out the timeout. A
     * thread that is not waiting at that moment is unaffected, because notifyAll is not
     * remembered.
     */
    public static void resume() {
        log.info("Resuming push notification responders");
        // inform responder about reestablished connection immediately
        try {
            synchronized (connectionReestablishedLock) {
                connectionReestablishedLock.notifyAll();
            }
        } catch (Exception exn) {
            log.warn("Could not signal reestablished connection", exn);
        }
    }

    /**
     * Starts a responder thread for one institution unless one is registered or neither the force
     * flag nor the workstation check allows it. The thread is a daemon with minimum priority,
     * named after the institution. It is put into the map before start() so that the thread's own
     * removals find it.
     */
    public static void startup(final UUID institution) {
        if (responders.containsKey(institution)) {
            log.info("Another PushNotificationResponder is already running for institution {}", institution);
        } else if (forced || isPushResponder()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    log.info("Starting up push responder for institution {}", institution);
                    OfficeModel office = null;
                    // Keeps trying to create the office model until it succeeds or shutdown is
                    // set; the resulting office is what the responder instance is built on.
                    while (office == null && !shutdown) {
                        try {
                            // get first instance of office with defined workstationId. So we don't
                            // trigger any permit codes or patient authentication here
                            office = OfficeModel.createInstance(institution, false);
                        } catch (Exception exn) { // no connection to server
                            // An authentication failure, or a workstation that can no longer be
                            // found, is treated as permanent: the thread drops its map entry and
                            // ends. Any other exception counts as a connection problem and is
                            // retried.
                            if (exn instanceof ClientRuntimeException && (exn.getCause() instanceof AuthenticationException ||
                                    exn.getCause() instanceof ElementNotFoundException)) { // error on authentication or we could not find workstation anymore
                                log.error("Startup institution failed {}. {}", institution, exn);
                                // Removes the entry unconditionally by key, unlike the exit path
                                // below, which removes it only if it still maps to this thread.
                                responders.remove(institution);
                                return;
                            }
                            try {
                                if (!shutdown) {
                                    // at least retry every minute
                                    log.error("Starting push responder failed for institution {} ({}). Will retry in a minute..", institution, exn);
                                    synchronized (connectionReestablishedLock) {
                                        // Waits up to 60 000 ms before the next attempt; resume()
                                        // or an interrupt from stopAll ends the wait early.
                                        connectionReestablishedLock.wait(60 * 1000);
                                    }
                                } else {
                                    // Shutdown seen during a failure ends the retry loop with
                                    // office still null, which leads to the cleanup below.
                                    break;
                                }
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        }
                    }
                    // office can only be null here when the loop ended because of shutdown. The
                    // two-argument remove deletes the entry only if it still points at this
                    // thread, so a newer thread registered for the same institution keeps its
                    // entry.
                    if (office == null) {
                        responders.remove(institution, Thread.currentThread());
                        return;
                    }
                    // Runs the request loop on this same thread; run() removes the map entry when
                    // it finishes.
                    new PushNotificationResponder(office).run();
                }
            }, "PushNotificationResponder for " + institution);
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            responders.put(institution, t);
            t.start();
        }
    }

    /**
     * Package-visible count of registered responder threads, including threads still retrying
     * office creation.
     */
    static int getRespondersSize() {
        return responders.size();
    }

    /**
     * Checks whether this workstation is configured as the push responder.
     */
    static boolean isPushResponder() {
        // Tries the host-based setting first and reads the workstation-ID setting only when that
        // does not match; either match makes this workstation the responder. Example: with
        // PushResponder empty, PushResponderWsID "ws-7" and a workstation id "WS-7", the
        // case-insensitive comparison gives true.
        String pushResponderWsID = null;
        // check if this workstation supposed to receive the notification
        String pushResponder = VxClient.getClientConfigOption("Client", "PushResponder");
        boolean match = isEqualsHostName(pushResponder);
        if (!match) {
            pushResponderWsID = VxClient.getClientConfigOption("Client", "PushResponderWsID");
            match = isEqualsWorkstationID(pushResponderWsID);
        }
        if (!match) {
            // The log separates a responder that is configured for another machine from no
            // configuration at all; both cases return false.
            if (StringUtils.isNotEmpty(pushResponder) || StringUtils.isNotEmpty(pushResponderWsID)) {
                log.info("Ignoring push service because we are not the push responder");
            } else {
                log.info("No push responder defined in Client.ini");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null or empty configured id never matches. Otherwise the current workstation id is
     * compared ignoring case.
     */
    private static boolean isEqualsWorkstationID(String pushResponderWsID) {
        boolean match = false;
        if (StringUtils.isNotEmpty(pushResponderWsID)) {
            //Case Insensitive
            match = StringUtils.equalsIgnoreCase(VxClient.getWorkstationId(), pushResponderWsID);
        }
        return match;
    }

    /**
     * Compares the configured value, ignoring case, with the client id, the computer name, and
     * then each address of every network interface: canonical host name, host name and textual
     * address. Resolving host names may trigger name lookups. Any exception while listing
     * interfaces is logged, and the match found so far is returned.
     */
    private static boolean isEqualsHostName(String pushResponder) {
        boolean match = false;
        if (StringUtils.isNotEmpty(pushResponder)) {
            // if owner of client id - check if this workstation is defined as responder
            if (pushResponder.equalsIgnoreCase(VxLauncher.getClientId())) {
                match = true;
            } else if (pushResponder.equalsIgnoreCase(VxLauncher.getComputerName())) { // if computer name
                match = true;
            }
            try {
                // also check all known network interfaces if one of the addresses matches
                Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
                // Both loops test !match, so enumeration stops at the first hit and does not run
                // at all when the client id or computer name already matched.
                while (!match && nifs.hasMoreElements()) {
                    NetworkInterface nif = nifs.nextElement();
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (!match && addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (pushResponder.equalsIgnoreCase(address.getCanonicalHostName())) {
                            match = true;
                        } else if (pushResponder.equalsIgnoreCase(address.getHostName())) {
                            match = true;
                        } else if (pushResponder.equalsIgnoreCase(address.getHostAddress())) {
                            match = true;
                        }
                    }
                }
            } catch (Exception exn) {
                log.warn("Could not retrieve list of network interfaces");
            }
        }
        return match;
    }

    /**
     * Milliseconds passed to getNextRequest on every loop iteration of run(). The field is
     * package-visible and not final, so code in this package can change it for all responders.
     */
    static long defaultTimeout = 15000L;
    /**
     * The office this responder serves. The push client and appointment service are built from it
     * once and reused for every request.
     */
    private final OfficeModel office;
    private final PushRequestClient pushRequestClient;
    private final EsAppointmentService appointmentService;

    /**
     * Only the startup thread calls this, and only after an office model was obtained.
     */
    private PushNotificationResponder(OfficeModel office) {
        this.office = office;
        this.pushRequestClient = new PushRequestClient(office);
        this.appointmentService = new EsAppointmentService(office);
    }

    @Override
    public void run() {
        // Each iteration waits up to defaultTimeout for one request and handles it. Failures
        // inside a request are answered in processRequest. A Throwable that still escapes, for
        // example from fetching the request or from sending the error response, leads to a
        // backoff: 10 s when the connection is marked established, otherwise 60 s, cut short by
        // resume() or an interrupt.
        while (!shutdown) {
            try {
                VxClient.showConnectionAvailable(true);
                processRequest(defaultTimeout);
            } catch (ThreadDeath d) {
                throw d;
            } catch (Throwable exn) {
                log.warn("Error while processing push request", exn);
                try {
                    synchronized (connectionReestablishedLock) {
                        connectionReestablishedLock.wait(VxClient.connectionEstablished.get() ? 10000 : 60000);
                    }
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
        // On shutdown the thread removes its own entry by institution uid, so a later startup()
        // can create a fresh responder.
        if (office != null) {
            responders.remove(office.getVxInstitutionUid());
            log.info("PushResponder for {} stopped", office.getVxInstitutionUid());
        }
    }

    /**
     * Fetches at most one request. A null result, meaning no request arrived within the timeout,
     * does nothing. Otherwise it resolves the sender type, parses the request type, dispatches to
     * a handler, and sends the result. Any Exception on the way is turned into an error response
     * for that request id instead of ending the loop.
     */
    private void processRequest(long timeout) throws Throwable { 
        PushRequestObject request = pushRequestClient.getNextRequest(timeout);
        if (request != null) {
            log.info("Received push request object:{}", request.getRequestId());
            PushRequestType pushRequestType = null;
            long requestTime = System.currentTimeMillis();
            try {
                String senderType = null;
                // the sender type is not determined for PING and REMOTE_COMMAND
                if (!PushRequestType.PING.name().equalsIgnoreCase(request.getRequestType()) && !PushRequestType.REMOTE_COMMAND.name().equalsIgnoreCase(request.getRequestType())) {
                    senderType = getSenderTypeName(office.getVxInstitutionUid(), request.getSenderId(), request.getSenderType());
                }
                if(StringUtils.isEmpty(request.getRequestType())){
                    throw new BadArgumentException("RequestType of push command is missing!!");
                }
                // Uppercasing makes the type case-insensitive, e.g. "ping" becomes PING. A name
                // with no matching constant makes valueOf throw IllegalArgumentException, which
                // the catch below sends back as an error response.
                pushRequestType = PushRequestType.valueOf(request.getRequestType().toUpperCase());
                Object result = null;
                boolean responseHandled = false;
                // Each case parses the payload with its expected parameter types in order and
                // casts the resulting array by position. If the payload does not fit those types,
                // parsing throws and an error response is sent.
                switch (pushRequestType) {
                    case GET_EBOOKING_CONFIGURATION : {
                        // The recall id is optional: a null payload or an empty parsed array
                        // leaves it null.
                        String recallId = null;
                            if ( request.getData() != null) {
                            Object[] args = parseParameters(request.getData(), String.class);
                            if (args != null && args.length > 0) {
                                recallId = (String) args[0];
                            }
                        }

                        result = getAppointmentConfiguration(request.getRequestId(), senderType, recallId);
                        // An empty list of appointment types is still returned to the caller, but
                        // it is also reported to the server as a push request error.
                        if(result != null && result instanceof InstitutionBookingConfig){
                            if(CollectionUtils.isEmpty( ((InstitutionBookingConfig)result).getAppointmentTypes())){
                                ClientErrorOnServer.pushRequestError(office.getVxInstitutionUid(), request, "An empty calendar configuration was returned from related system!");
                            }
                        }
                        break;
                    }
                    case GET_EBOOKING_PROPOSALS: {
                        // Positions: 0 type selections, 1 start date-time, 2 day count, 3 patient,
                        // 4 end date, 5 from time, 6 until time, 7 recall id. The sender type is
                        // inserted between until and recall id in the handler call.
                        Object[] args = parseParameters(request.getData(), 
                              ParameterParser.createGenericType(List.class,AppointmentTypeSelection.class), LocalDateTime.class, 
                                                          Integer.class,Patient.class,LocalDate.class,
                                                          LocalTime.class,LocalTime.class, String.class);
                        result = getAppointmentProposals(request.getRequestId(), 
                                                         (List<AppointmentTypeSelection>)args[0], 
                                                         (LocalDateTime)args[1], 
                                                         (Integer)args[2], 
                                                         (Patient) args[3],
                                                         (LocalDate)args[4],
                                                         (LocalTime)args[5], (LocalTime)args[6], senderType, (String)args[7]);
                        break;
                    }
                    case BOOK_APPOINTMENT: {
                        Object[] args = parseParameters(request.getData(), 
                                                        ParameterParser.createGenericType(List.class, AppointmentRequest.class), String.class);
                        result = bookAppointment(request.getRequestId(), 
                                                 (List<AppointmentRequest>)args[0], 
                                                 senderType);
                        break;
                    }
                    case CANCEL_APPOINTMENT: {
                        Object[] args = parseParameters(request.getData(), AppointmentEncrypted.class);
                        result = cancelAppointment(request.getRequestId(), 
                                                   (AppointmentEncrypted)args[0], 
                                                   senderType);
                        break;
                    }
                    case ACCEPT_APPOINTMENT_REQUEST: {
                        Object[] args = parseParameters(request.getData(), AppointmentEncrypted.class);
                        result = acceptAppointmentRequest(request.getRequestId(), 
                                                          (AppointmentEncrypted)args[0], 
                                                          senderType);
                        break;
                    }
                    case ADJUST_APPOINTMENT: {
                        Object[] args = parseParameters(request.getData(), AppointmentEncrypted.class);
                        result = adjustAppointment(request.getRequestId(), 
                                                          (AppointmentEncrypted)args[0], 
                                                          senderType);
                        break;
                    }
                    case GET_APPOINTMENT_DAY_COUNT: {
                        Object[] args = parseParameters(request.getData(),
                                                        ParameterParser.createGenericType(List.class, AppointmentTypeSelection.class), LocalDate.class, LocalDate.class);
                        result = getAppointmentDayCount(request.getRequestId(), 
                                                        (List<AppointmentTypeSelection>)args[0], 
                                                        (LocalDate)args[1], 
                                                        (LocalDate)args[2], 
                                                        senderType);
                        break;
                    }
                    case GET_APPOINTMENTS: {
                        Object[] args = parseParameters(request.getData(),
                                                        ParameterParser.createGenericType(List.class, AppointmentTypeSelection.class), LocalDate.class, 
                                                        LocalDate.class,LocalTime.class, LocalTime.class);
                        result = getScheduledAppointments(request.getRequestId(), 
                                                          (List<AppointmentTypeSelection>)args[0], 
                                                          (LocalDate)args[1], 
                                                          (LocalDate)args[2], 
                                                          (LocalTime)args[3], 
                                                          (LocalTime)args[4], 
                                                          senderType);
                        break;
                    }
                    case GET_TIME_LOCK_SEQUENCES: {
                        Object[] args = parseParameters(request.getData(),
                                                          ParameterParser.createGenericType(List.class, AppointmentTypeSelection.class), LocalDate.class, 
                                                          LocalDate.class);
                        result = getTimeLockSequences(request.getRequestId(), 
                                                      (List<AppointmentTypeSelection>)args[0], 
                                                      (LocalDate)args[1], (LocalDate)args[2], 
                                                      senderType);
                        break;
                    }
                    // A ping is answered with this machine's computer name, which shows the sender
                    // which workstation replied.
                    case PING:
                        result = VxLauncher.getComputerName();
                        break;
                    // Remote commands reply later from their own callback, so responseHandled
                    // stops the synchronous reply below.
                    case REMOTE_COMMAND:
                        remoteCommand(request, pushRequestClient);
                        responseHandled = true;
                        break;
                    default:
                        break;
                }
                // A null result, including every type that falls into the default branch, is
                // reported as an unsupported request and not sent as a normal response.
                if (!responseHandled) {
                    if (result == null) {
                        throw new BadArgumentException("Unsupported push request: " + request.getRequestType());
                    }
                    pushRequestClient.sendResponse(request.getRequestId(), pushRequestType, result);
                    
                }
            } catch (Exception exn) {
                // Covers failures in parsing, in the handlers and in sendResponse itself. Errors
                // that are not Exceptions pass on to run().
                pushRequestClient.sendErrorResponse(request, exn);
            }
            // Remote commands log their timing in their callback; a request whose type could not
            // be parsed is not timed.
            if (pushRequestType != null && pushRequestType != PushRequestType.REMOTE_COMMAND) {
                log.debug("Finally returned the answer of {} for requestId {} of request after {} ms", request.getRequestType(), request.getRequestId(),
                        (System.currentTimeMillis() - requestTime));
            }
        }
    }

    /**
     * Parses the raw payload as JSON. It moves the parser to its first token, then lets
     * ParameterParser read values for the expected types in order. The parser is closed in finally
     * even when parsing fails. The raw payload is logged only when trace logging is on and
     * VxClient.isSuspendLogBlocker() allows it.
     */
    private Object[] parseParameters(@SuppressWarnings("PMD.LinguisticNaming") byte[] data, Type... expectedTypes) throws IOException {
        if (log.isTraceEnabled() && VxClient.isSuspendLogBlocker()) {
            log.trace("Before Json-Parsing: {}", new String(data, StandardCharsets.UTF_8));
        }
        JsonParser parser = jsonMapping.getFactory().createParser(data);
        try {
            parser.nextToken();
            return ParameterParser.parseParameters(parser, ParameterParser.getParameterTypes(expectedTypes));
       } finally {
            parser.close();
       }
    }

    /**
     * Sends one booking-system request per entry of the prepared selection map. Only the physician
     * id and the date range go into each request. Entries without a lock type are dropped. If a
     * sequence has an empty lockedId, its lockedName moves into lockedId and the name is cleared;
     * e.g. id "" and name "R1" become id "R1" and name null. Results from all entries are
     * concatenated in map order.
     */
    private List<TimeLockSequence> getTimeLockSequences(String requestId,
                                      List<AppointmentTypeSelection> selectedTypeWithIds,
                                      LocalDate startDate, LocalDate endDate, String senderType
                                      ) {
        List<TimeLockSequence> results = new ArrayList<TimeLockSequence>();

        DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());

        Map<String, String> physicians = new HashMap<String, String>();

        // This caller does not reject an empty list, so an empty selection reaches the single
        // blank entry that prepareAppointmentTypeSelection adds.
        Map<String, AppointmentTypeSelection> selectionMap = prepareAppointmentTypeSelection(selectedTypeWithIds, physicians);

        for (Map.Entry<String,AppointmentTypeSelection> selectionEntry : selectionMap.entrySet()) {
            AppointmentTypeSelection selection = selectionEntry.getValue();
            DpEsTimeLockSequenceRequest request = new DpEsTimeLockSequenceRequest();
            request.setPhysicianIdentifierId(selection.getPhysicianExId());
            // Null dates default to today. Because the parameters themselves are reassigned, later
            // entries reuse the same defaults, and a request with neither date covers only the
            // current day.
            if (startDate == null) {
                startDate = LocalDate.now();
            }
            request.setStartDate(new DpDate(startDate));
            if (endDate == null) {
                endDate = LocalDate.now();
            }
            request.setEndDate(new DpDate(endDate));

            List<DpEsTimeLockSequence> listOfTimeLockSequences = dpOnlineEBooking.getTimeLockSequences(requestId, request, null, senderType);

            for (DpEsTimeLockSequence dpTimeLock : listOfTimeLockSequences) {
                if (dpTimeLock.getLockType() != null) {
                    TimeLockSequence esTimeLock = dpTimeLock.toTimeLockSequence();
                    if(StringUtils.isEmpty(esTimeLock.getLockedId())){
                        esTimeLock.setLockedId(esTimeLock.getLockedName());
                        esTimeLock.setLockedName(null);
                    }
                    results.add(esTimeLock);
                } else {
                    log.warn("Ignore TimeLockSequence because lockType is missing!");
                }
           }
        }
        return results;
    }

    /**
     * A missing status defaults to CANCELLED before decryption. The booking system's answer maps
     * REQUESTED to REQUESTED and anything else to REJECTED. Only REJECTED deletes the
     * appointment's reminders and notifies the external questionnaire. Failures are logged and
     * rethrown, so processRequest sends them as error responses.
     */
    private AppointmentStatus cancelAppointment(String requestId, AppointmentEncrypted encAppointment, String senderType) {
            if(encAppointment != null ) {
                if (encAppointment.getStatus() == null) {
                    log.warn("CancelAppointment: Set appointmentStatus to CANCELLED, because it was null!");
                    encAppointment.setStatus(AppointmentStatus.CANCELLED);
                }
                Appointment appointment = appointmentService.decryptAppointment(encAppointment);
                // The proposal id becomes the external id when that is empty, and is then cleared.
                // This happens before toDpAppointmentRequest, which therefore adds no parent
                // proposal link. Example: proposalExId "P1" and an empty exId end up as exId "P1"
                // and proposalExId null.
                if (StringUtils.isNotEmpty(appointment.getProposalExId())) {
                if (StringUtils.isEmpty(appointment.getExId())) {
                    appointment.setExId(appointment.getProposalExId());
                }
                appointment.setProposalExId(null);
            }
            DpAppointmentRequest request = toDpAppointmentRequest(requestId, appointment);
            try {
                DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());
                DpAppointment dpAppointment = dpOnlineEBooking.cancelAppointment(requestId, request, null, senderType);
                // A null answer is treated as a communication failure so that the sender receives
                // an error instead of a status.
                if(dpAppointment == null) {
                    throw new IllegalStateException("Communication error!");
                }
                if (EsAppointmentStatus.REQUESTED.name().equalsIgnoreCase(dpAppointment.getAppointmentStatus())) {
                    appointment.setStatus(AppointmentStatus.REQUESTED);
                } else {
                    appointment.setStatus(AppointmentStatus.REJECTED);
                }
                if (log.isDebugEnabled()) {
                    log.debug("cancelAppointment() return status {} ", appointment.getStatus().name());
                }
                if (AppointmentStatus.REJECTED.equals(appointment.getStatus())) {
                    office.getAppointmentNotificationService().deleteNotifications(appointment.getReminders());
                    // notify external questionnaire
                    office.getEServices().processQuestionnaire(encAppointment.getInstitutionId(), request.toEsAppointment(), appointment.getStatus().name());
                }
                return appointment.getStatus();
            } catch (Exception exn) {
                log.warn("CancelAppointment failure", exn);
                throw exn;
            }
        } else throw new BadArgumentException("Appointment is missing! CancelAppointment failure...");

    }
    /**
     * Same steps as cancelAppointment, with REMOTE_ACCEPTED as the default status. The answer maps
     * REQUESTED to REQUESTED and everything else to ACCEPTED. On ACCEPTED the notifications are
     * rebuilt with no earlier reminders given, and the external questionnaire is notified.
     */
    private AppointmentStatus acceptAppointmentRequest(String requestId, AppointmentEncrypted encAppointment, String senderType) {
            if(encAppointment != null ) {
                if (encAppointment.getStatus() == null) {
                    log.warn("acceptAppointmentRequest: Set appointmentStatus to REMOTE_ACCEPTED, because it was null!");
                    encAppointment.setStatus(AppointmentStatus.REMOTE_ACCEPTED);
                }
                Appointment appointment = appointmentService.decryptAppointment(encAppointment);
                if (StringUtils.isNotEmpty(appointment.getProposalExId())) {
                if (StringUtils.isEmpty(appointment.getExId())) {
                    appointment.setExId(appointment.getProposalExId());
                }
                appointment.setProposalExId(null);
            }
            DpAppointmentRequest request = toDpAppointmentRequest(requestId, appointment);
            try {
                DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());
                DpAppointment dpAppointment = dpOnlineEBooking.acceptAppointmentRequest(requestId, request, null, senderType);
                if(dpAppointment == null) {
                    throw new IllegalStateException("Communication error!");
                }
                if (EsAppointmentStatus.REQUESTED.name().equalsIgnoreCase(dpAppointment.getAppointmentStatus())) {
                    appointment.setStatus(AppointmentStatus.REQUESTED);
                } else {
                    appointment.setStatus(AppointmentStatus.ACCEPTED);
                }
                // The external id is replaced by the booking system's appointment id whatever
                // status was chosen.
                appointment.setExId(dpAppointment.getAppointmentIdAis());
                if (log.isDebugEnabled()) {
                    log.debug("acceptAppointmentRequest() return status {} ", appointment.getStatus().name());
                }
                if (AppointmentStatus.ACCEPTED.equals(appointment.getStatus())) {
                        office.getAppointmentNotificationService().updateNotifications(appointment, null);
                        // notify external questionnaire
                        office.getEServices().processQuestionnaire(encAppointment.getInstitutionId(), request.toEsAppointment(), appointment.getStatus().name());
                }
                return appointment.getStatus();
            } catch (Exception exn) {
                log.warn("acceptAppointmentRequest failure", exn);
                throw exn;
            }
        } else throw new BadArgumentException("Appointment is missing! AcceptAppointmentRequest failure...");

    }

    /**
     * Defaults a missing status to REMOTE_ADJUSTED. There is no proposal-id shuffle here, so a set
     * proposal id becomes the request's parent link. After the booking-system call it copies the
     * id, external id and notes back. It may extend the duration and maps the status, defaulting
     * to ACCEPTED. It then adjusts reminders and returns the appointment re-encrypted onto the
     * incoming encrypted object.
     */
    private AppointmentEncrypted adjustAppointment(String requestId, AppointmentEncrypted encAppointment,
                                                   String senderType) {
        if (encAppointment != null) {
            if (encAppointment.getStatus() == null) {
                log.warn("AdjustAppointment: Set appointmentStatus to REMOTE_ADJUSTED, because it was null!");
                encAppointment.setStatus(AppointmentStatus.REMOTE_ADJUSTED);
            }

            Appointment appointment = appointmentService.decryptAppointment(encAppointment);
            DpAppointmentRequest request = toDpAppointmentRequest(requestId, appointment);
            try {
                DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());
                DpAppointment dpAppointment = dpOnlineEBooking.adjustAppointment(requestId, request, null, senderType);
                if (dpAppointment == null) {
                    throw new IllegalStateException("Communication error!");
                }

                // The request's uid is the appointment's own id, or the push request id when that
                // was empty.
                appointment.setId(request.getAppointmentUid());
                appointment.setExId(dpAppointment.getAppointmentIdAis());

                appointment.setInstitutionNote(dpAppointment.getInstitutionNote());
                deleteInstitutionNoteForGuest(appointment);
                // Keeps the internal note from the answer when it is not empty, otherwise the note
                // that was sent.
                appointment.setInternalNote(StringUtils.isEmpty(dpAppointment.getInternalNote()) ? request.
                        getInternalNote() : dpAppointment.getInternalNote());

                // Duration is only updated when the answer's end time lies after the start offset.
                // Example: an end offset of 630 with a timeOffset of 600 sets a duration of 30 in
                // the same units; an end at or before the start leaves the duration unchanged.
                if (DpTime.isNotEmpty(dpAppointment.getUntil())) {
                    int until = DateTimeTools.toOffset(dpAppointment.getUntil().getLocalTime());
                    if (until > appointment.getTimeOffset().intValue()) {
                        appointment.setTimeDuration(until - appointment.getTimeOffset().intValue());
                    }
                }
                // ACCEPTED is the default; only an answer of REQUESTED or REJECTED, matched
                // ignoring case, overrides it, and a null status keeps ACCEPTED.
                appointment.setStatus(AppointmentStatus.ACCEPTED);
                if (dpAppointment.getAppointmentStatus() != null) {
                    if (dpAppointment.getAppointmentStatus().equalsIgnoreCase(EsAppointmentStatus.REQUESTED.name())) {
                        appointment.setStatus(AppointmentStatus.REQUESTED);
                    } else if (dpAppointment.getAppointmentStatus().equalsIgnoreCase(EsAppointmentStatus.REJECTED.name())) {
                        appointment.setStatus(AppointmentStatus.REJECTED);
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("adjustAppointment() returned {}", appointment);
                }
                if (AppointmentStatus.ACCEPTED.equals(appointment.getStatus())) {
                    try {
                        // Loads the stored version to pass its reminders as the old ones. An
                        // appointment not stored on the server, or any other failure here, is only
                        // logged and does not fail the adjustment.
                        Appointment oldAppointment = office.getAppointmentService().getAppointment(appointment.getId());
                        office.getAppointmentNotificationService().updateNotifications(appointment, new ArrayList<>(oldAppointment.getReminders()));
                    } catch (AppointmentNotFoundException exn) {
                        log.warn("Appointment with Id {} is not stored on server. Existing notifications must be changed by the remote client.", appointment.getId());
                    } catch (Exception exn) {
                        log.error("Can`t change notifications of appointment {}", appointment.getId());
                        log.error("Because of ...", exn);
                    }
                } else {
                    // Any status other than ACCEPTED deletes the reminders carried by the adjusted
                    // appointment.
                    office.getAppointmentNotificationService().deleteNotifications(appointment.getReminders());
                }
                return appointmentService.encryptAppointment(appointment, encAppointment, null);
            } catch (Exception exn) {
                log.warn("adjust Appointment failure", exn);
                throw exn;
            }
        } else {
            throw new BadArgumentException("Appointment is missing! AdjustAppointment failure...");
        }
    }

   /**
    * Books through the booking system, using the appointment's id or, when it is empty, the push
    * request id as uid. It copies the external id, notes, video flag and calendar id back and
    * trims the institution note for guests. It derives the duration and status and, on ACCEPTED,
    * sets up reminders and notifies the questionnaire. A null or empty list ends in
    * IllegalStateException.
    */
   private AppointmentEncrypted bookAppointment(String requestId, List<AppointmentRequest> appointmentRequests,
                                                String senderType) {
        if (appointmentRequests != null) {
            for (AppointmentRequest request : appointmentRequests) {
                //Only the first appointment in the list is booked
                if (request.getAppointment().getStatus() == null) {
                    log.warn("BookAppointment: Set appointmentStatus to REQUESTED, because it was null!");
                    request.getAppointment().setStatus(AppointmentStatus.REQUESTED);
                }
                Appointment appointment = appointmentService.decryptAppointment(request.getAppointment());
                DpAppointmentRequest dpRequest = toDpAppointmentRequest(requestId, appointment);
                // The recall id comes from the request wrapper, not from the decrypted
                // appointment.
                dpRequest.setRecallId(request.getRecallId());
                String appointmentUid = StringUtils.isEmpty(appointment.getId()) ? requestId : appointment.getId();
                dpRequest.setAppointmentUid(appointmentUid);
                try {
                    DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());
                    DpAppointment dpAppointment = dpOnlineEBooking.appointmentBooking(requestId, dpRequest, null,
                        senderType);

                    appointment.setId(appointmentUid);
                    appointment.setExId(dpAppointment.getAppointmentIdAis());
                    appointment.setInstitutionNote(dpAppointment.getInstitutionNote());
                    appointment.setVideoAppointment(dpAppointment.getVideoAppointment());
                    // A calendar id in the answer is copied both to the decrypted appointment and
                    // to the original encrypted object, which is passed to encryptAppointment
                    // below.
                    if (StringUtils.isNotEmpty(dpAppointment.getCalendarId())) {
                        appointment.setCalendarExId(dpAppointment.getCalendarId());
                        request.getAppointment().setCalendarExId(dpAppointment.getCalendarId());
                    }
                    deleteInstitutionNoteForGuest(appointment);

                    appointment.setInternalNote(StringUtils.isEmpty(dpAppointment.getInternalNote()) ? dpRequest.
                            getInternalNote() : dpAppointment.getInternalNote());
                    //Set appointment duration to time interval.
                    if (DpTime.isNotEmpty(dpAppointment.getUntil())) {
                        int until = DateTimeTools.toOffset(dpAppointment.getUntil().getLocalTime());
                        if (until > appointment.getTimeOffset().intValue()) {
                            appointment.setTimeDuration(until - appointment.getTimeOffset().intValue());
                        }
                    }
                    // Compared against the AppointmentStatus names, ignoring case: REQUESTED and
                    // REJECTED are kept, and any other value, including null, becomes ACCEPTED.
                    if (AppointmentStatus.REQUESTED.name().equalsIgnoreCase(dpAppointment.getAppointmentStatus())) {
                        appointment.setStatus(AppointmentStatus.REQUESTED);
                    } else if (AppointmentStatus.REJECTED.name()
                                                         .equalsIgnoreCase(dpAppointment.getAppointmentStatus())) {
                        appointment.setStatus(AppointmentStatus.REJECTED);
                    } else {
                        appointment.setStatus(AppointmentStatus.ACCEPTED);
                    }
                    if (log.isTraceEnabled()) {
                        log.trace("appointmentBooking() returned {}", appointment);
                    }
                    if (AppointmentStatus.ACCEPTED.equals(appointment.getStatus())) {
                        office.getAppointmentNotificationService().updateNotifications(appointment, null);
                        // notify external questionnaire
                        office.getEServices()
                              .processQuestionnaire(request.getAppointment().getInstitutionId(),
                                                    dpRequest.toEsAppointment(),
                                                    appointment.getStatus().name());
                    }
                    return appointmentService.encryptAppointment(appointment, request.getAppointment(), null);
                } catch (Exception exn) {
                    log.warn("appointmentBooking failure", exn);
                    throw exn;
                }
            }
        }
        throw new IllegalStateException(
            "Empty list of appointments passed to PushNotificationResponse.bookAppointment()");
    }

    @Nonnull
    private InstitutionBookingConfig getAppointmentConfiguration(String requestId, String senderType, String recallId) {
        // Asks the booking system once for its configuration, passing the optional recall id, and
        // converts the answer; the conversion never returns null.
        DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());

        if (log.isDebugEnabled()) {
            log.debug("getAppointmentConfiguration for institution {}", office.getVxInstitutionUid());
        }
        DpAppointmentConfiguration appointmentConfiguration = dpOnlineEBooking.getAppointmentConfiguration(requestId,
            null,
            senderType,
            recallId);

        return createInstitutionBookingConfiguration(appointmentConfiguration);
    }

    /**
     * Translates the object returned by the institution's bookingSystem configuration method and returns the sanitized and converted configuration.
     * @param appointmentConfiguration configuration of the booking system; an empty configuration returns an empty configuration object.
     * @return The sanitized configuration. Guaranteed to be not null.
     */
    @Nonnull
    private InstitutionBookingConfig createInstitutionBookingConfiguration(DpAppointmentConfiguration appointmentConfiguration){
        // Walks every allowance that has a physician identifier and builds one selection per
        // allowed location, or a single one without location when the configuration lists no
        // locations for any type. Physicians and locations are deduplicated by id in maps.
        // Allowances without a physician contribute nothing.
        InstitutionBookingConfig config = new InstitutionBookingConfig();

        List<AppointmentTypeSelection> convertedAppointmentTypes = new ArrayList<AppointmentTypeSelection>();
        Map<String, Physician> convertedPhysicians = new HashMap<String, Physician>();
        Map<String, Location> locations = new HashMap<String, Location>();

        for (DpAppointmentTypeAllowance allowance : appointmentConfiguration.getListAppointmentTypeAllowance()) {
            AppointmentTypeSelection appointmentTypeSelection = new AppointmentTypeSelection();
            // The type id is preferred; an empty one falls back to the type's object id.
            appointmentTypeSelection.setExId(allowance.getAppointmentType().getTypeId());
            if(StringUtils.isEmpty(appointmentTypeSelection.getExId())) {
                appointmentTypeSelection.setExId(allowance.getAppointmentType().getObjectId());
            }
            appointmentTypeSelection.setName(allowance.getAppointmentType().getTypeName());
            appointmentTypeSelection.setAdditionalInfo(allowance.getAppointmentType().getAdditionalInfo());
            appointmentTypeSelection.setInstitutionId(office.getVxInstitutionUid().toString());
            // A missing video consultation flag counts as false.
            appointmentTypeSelection.setVideoAppointment(allowance.getAppointmentType().getVideoConsultation() != null && allowance.getAppointmentType().getVideoConsultation());

            // Update physician
            if(allowance.getPhysicianIdentifier() != null) {
                String physicianId = allowance.getPhysicianIdentifier().getPhysicianId();
                // Physician id with the same fallback to the object id. The first allowance seen
                // for an id creates the Physician, and later allowances reuse its exId and name.
                if(StringUtils.isEmpty(physicianId)) {
                    physicianId = allowance.getPhysicianIdentifier().getObjectId();
                }
                Physician mapPhysician = convertedPhysicians.get(physicianId);
                if (mapPhysician == null) {
                    mapPhysician = new Physician();
                    mapPhysician.setExId(physicianId);
                    mapPhysician.setId(physicianId);
                    mapPhysician.setName(allowance.getPhysicianIdentifier().getPhysicianName());
                    mapPhysician.setInstitutionId(office.getVxInstitutionUid().toString());
                    convertedPhysicians.put(physicianId, mapPhysician);
                }

                appointmentTypeSelection.setPhysicianExId(mapPhysician.getExId());
                appointmentTypeSelection.setPhysicianId(mapPhysician.getExId());
                appointmentTypeSelection.setPhysicianName(mapPhysician.getName());

                // glue physician with appointment type and locations

                if (!appointmentConfiguration.getListLocationOfAppointmentType().isEmpty()) {
                    for (DpLocationOfAppointmentType locationOfAppointmentType : appointmentConfiguration.getListLocationOfAppointmentType()) {
                        // Matches the selection's exId, which may have come from the object id
                        // fallback, against the location entry's type id, ignoring case.
                        if (locationOfAppointmentType.getLocationIdentifier() != null && appointmentTypeSelection.
                                getExId().equalsIgnoreCase(locationOfAppointmentType.
                                getAppointmentType().getTypeId())) {
                            String locationId = locationOfAppointmentType.getLocationIdentifier().getLocationId();
                            if(StringUtils.isEmpty(locationId)) {
                                locationId = locationOfAppointmentType.getLocationIdentifier().getObjectId();
                            }
                            if (StringUtils.isNotEmpty(locationId)) {
                                boolean allowPhysicianAtLocation = false;
                                // An empty physician-at-location list allows every linked
                                // location. Otherwise the physician id and location id must both
                                // match one pair, ignoring case.
                                if (appointmentConfiguration.getListPhysicianAtLocation().isEmpty()) {
                                    allowPhysicianAtLocation = true;
                                } else {
                                    for (DpPhysicianAtLocation physicianAtLocation : appointmentConfiguration.getListPhysicianAtLocation()) {
                                        for (String physicianIdAtLocation : physicianAtLocation.getPhysicianIdentifierIds()) {
                                            if(physicianId.equalsIgnoreCase(physicianIdAtLocation)
                                                && locationId.equalsIgnoreCase(physicianAtLocation.getLocationIdentifierId())) {
                                                allowPhysicianAtLocation = true;
                                                // Update locations
                                                Location location = locations.get(locationId);
                                                // The locations list only receives locations
                                                // confirmed by such a pair. The break ends the scan
                                                // of this entry's physician ids once a new location
                                                // has been stored.
                                                if (location == null) {
                                                    location = new Location();
                                                    location.setId(locationId);
                                                    location.setExId(locationId);
                                                    location.setName(locationOfAppointmentType.getLocationIdentifier().getLocationName());
                                                    location.setInstitutionId(office.getVxInstitutionUid().toString());
                                                    locations.put(location.getExId(), location);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(allowPhysicianAtLocation){
                                    // each location gets its own copy of the physician's appointment type
                                    AppointmentTypeSelection locationSelection = SerializationUtils.clone(appointmentTypeSelection);
                                    locationSelection.setLocationExId(locationId);
                                    locationSelection.setLocationId(locationId);
                                    locationSelection.
                                            setLocationName(locationOfAppointmentType.
                                                    getLocationIdentifier().getLocationName());
                                    // Example id: type "T1", physician "D2", location "L3" gives
                                    // "T1_D2_L3".
                                    locationSelection.setId(makeUpAppointmentTypeId(
                                            locationSelection.getExId(),
                                            locationSelection.getPhysicianExId(),
                                            locationSelection.getLocationExId()));
                                    // store the appointment type for this physician at this location
                                    convertedAppointmentTypes.add(locationSelection);
                                }
                            } else {
                                log.warn("Could not found location with ID {}",
                                        locationOfAppointmentType.getLocationIdentifier().getLocationId());
                            }
                        }
                    }
                } else {
                    // Without any location entries, the selection keeps no location and its id has
                    // two parts, e.g. "T1_D2".
                    appointmentTypeSelection.setId(makeUpAppointmentTypeId(
                            appointmentTypeSelection.getExId(),
                            appointmentTypeSelection.getPhysicianExId(), null));
                    convertedAppointmentTypes.add(appointmentTypeSelection);
                }
            }
        }

        // Each list is set only when it has entries, so an empty configuration leaves them unset;
        // processRequest then reports an empty calendar configuration.
        if (!convertedPhysicians.isEmpty()) {
            config.setPhysicians(new ArrayList<Physician>(convertedPhysicians.values()));
        }
        if (!convertedAppointmentTypes.isEmpty()) {
            config.setAppointmentTypes(convertedAppointmentTypes);
        }
        if (!locations.isEmpty()) {
            config.setLocations(new ArrayList<Location>(locations.values()));
        }

        return config;
    }

    /**
     * Joins with underscores and appends the location only when it is not empty. Java string
     * concatenation turns a null type or physician into the text "null", e.g. "T1_null".
     */
    private String makeUpAppointmentTypeId(String appointmentTypeExId, String physicianExId, String locationExId){
        String id = appointmentTypeExId+"_"+physicianExId;
        if(StringUtils.isNotEmpty(locationExId)){
            id += "_"+locationExId;
        }
        return id;
    }

    /**
     * Rejects an empty selection with a localized message. It queries proposals once per prepared
     * selection and keeps only those inside the requested time window that name a physician. If
     * only physician-less proposals came back for a selection without physician, and nothing else
     * was kept, it throws a second localized message.
     */
    private List<AppointmentProposal> getAppointmentProposals(String requestId,
                                                              List<AppointmentTypeSelection> selectedTypeWithIds,
                                                              LocalDateTime startDateTime,
                                                              Integer maxDays,
                                                              Patient patient,
                                                              LocalDate endDate,
                                                              LocalTime from,
                                                              LocalTime until, String senderType, String recallId
                                                  ) {

        if(CollectionUtils.isEmpty(selectedTypeWithIds)){
            throw new CustomerPushNotificationException(
                                Application.getInstance().getContext().getResourceMap(getClass()).
                                    getString("NoProposalsIfEmptySelection.Error"), null);
        }
        LocalDate startDate = null;
        // A null startDateTime fails here and is rethrown as IllegalArgumentException with its own
        // message.
        try {
            startDate = startDateTime.toLocalDate();
        } catch (Exception exn) {
            throw new IllegalArgumentException("Missing startDateTime to request appointment proposals.", exn);
        }
        List<AppointmentProposal> results = new ArrayList<AppointmentProposal>();
        Map<String, String> physicians = new HashMap<String, String>();

        Map<String, AppointmentTypeSelection> selectionMap = prepareAppointmentTypeSelection(selectedTypeWithIds, physicians);
        boolean excludedProposalsForUnselectedPhysician = false;
        DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());
        for (Map.Entry<String, AppointmentTypeSelection> selectionEntry : selectionMap.entrySet()) {
            AppointmentTypeSelection selection = selectionEntry.getValue();
            if (log.isTraceEnabled()) {
                log.trace("\n\nAppointmentTypeSelection: physicianExId {}, typeExId {}, locationExId {} ",
                        selection.getPhysicianExId(), selection.getExId(), selection.getLocationExId());
            }
            DpAppointmentProposalRequest request = new DpAppointmentProposalRequest();
            request.setAppointmentTypeId(selection.getExId());
            request.setPhysicianIdentifierId(selection.getPhysicianExId());
            request.setStartDate(new DpDate(startDate));
            request.setStartDateTime(new DpDateTime(startDateTime));
            // Without an end date the search window is three months from the start date, e.g. 2
            // Jan to 2 Apr.
            if (endDate == null) {
                request.setEndDate(new DpDate(startDate.plusMonths(3)));
            } else {
                request.setEndDate(new DpDate(endDate));
            }
            // maxDays is passed as the minimum-days field as it is.
            request.setMinimumDaysRequired(maxDays);
            request.setPatient(createDpPatient(patient));
            request.setStartTime(new DpTime(from));
            request.setEndTime(new DpTime(until));
            request.setLocationIdentifierId(selection.getLocationExId());

            Collection<DpAppointmentProposal> appointmentProposals = dpOnlineEBooking.getAppointmentProposals(requestId, request, null, senderType, recallId);
            if (log.isTraceEnabled()) {
                log.trace("Count of proposals from booking system: {}", appointmentProposals.size());
            }
            for (DpAppointmentProposal dpProposal : appointmentProposals) {
                if (log.isTraceEnabled()) {
                    log.trace("Proposal from booking system: {}", dpProposal.toString());
                }
                // The start bound is inclusive and the end bound exclusive. With from 08:00 and
                // until 12:00, a proposal at 08:00 or 11:59 is kept and one at 12:00 is logged and
                // dropped. An empty bound is not applied.
                if((DpTime.isEmpty(request.getStartTime()) || !request.getStartTime().getLocalTime().isAfter(
                                                                            dpProposal.getTime().getLocalTime()))
                        && (DpTime.isEmpty(request.getEndTime()) || request.getEndTime().getLocalTime().isAfter(
                                                                            dpProposal.getTime().getLocalTime()))) {

                        //proposals without physician are skipped
                        if (StringUtils.isEmpty(dpProposal.getPhysicianIdentifierId())) {
                            if(StringUtils.isEmpty(selection.getPhysicianExId())){
                                excludedProposalsForUnselectedPhysician = true;
                            }
                            continue;
                        }
                        // The type for each proposal is rebuilt from the proposal's own physician,
                        // location and type ids, not copied from the selection.
                        AppointmentTypeSelection typeSelection = new AppointmentTypeSelection();
                        typeSelection.setPhysicianExId(dpProposal.getPhysicianIdentifierId());
                        typeSelection.setLocationExId(dpProposal.getLocationIdentifierId());
                        typeSelection.setExId(dpProposal.getAppointmentTypeId());
                        typeSelection.setInstitutionId(office.getVxInstitutionUid().toString());
                        typeSelection.setVideoAppointment(dpProposal.getVideoAppointment());

                        AppointmentProposal proposal = new AppointmentProposal();
                        proposal.setType(typeSelection);
                        proposal.setProposalExId(dpProposal.getObjectId());
                        proposal.setDate(dpProposal.getDate().getLocalDate());
                        proposal.setTime(dpProposal.getTime().getLocalTime());
                        proposal.setTimeOffset(DateTimeTools.toOffset(dpProposal.getTime().getLocalTime()));
                        if (log.isTraceEnabled()) {
                            log.trace("appointment proposal result after mapping: physicianExId {}, typeExId {}, locationExId {}, date {}, time {}",
                                    proposal.getType().getPhysicianExId(), proposal.getType().getExId(), proposal.getType().getLocationExId(), proposal.getDate(), proposal.getTime());
                        }
                        results.add(proposal);
                }else  {
                    log.info("DpAppointmentProposal {} is not in time period {} - {}",
                            dpProposal.getTime(), request.getStartTime(), request.getEndTime());
                }
            }
        }

        if(excludedProposalsForUnselectedPhysician && results.isEmpty()){
            throw new CustomerPushNotificationException(
                    Application.getInstance().getContext().getResourceMap(getClass()).
                            getString("NoProposalsIfEmptyPhysician.Error"), null);
        }

        return results;
    }

    /**
     * Builds request entries keyed by type exId and location exId, deliberately ignoring the
     * physician. When a key repeats, the later selection replaces the earlier one and its
     * physician is blanked, so one request covers every physician. Example: (T1, L1, D1) and (T1,
     * L1, D2) give one entry for "T1[--]L1" with physician "". The callers' selection objects are
     * modified in place.
     */
    private Map<String, AppointmentTypeSelection> prepareAppointmentTypeSelection(List<AppointmentTypeSelection> typeIds, Map<String, String> physicians) {
        Map<String, AppointmentTypeSelection> typeIdMap = new HashMap<String, AppointmentTypeSelection>();
        for (AppointmentTypeSelection typeId : typeIds) {
            // Records id to physician before any blanking.
            physicians.put(typeId.getId(), typeId.getPhysicianExId());
            String key = buildUniqueTypeId("[--]", typeId.getExId(), typeId.getLocationExId());
            if (typeIdMap.containsKey(key)) {
                // set empty physicianExId
                typeId.setPhysicianExId("");
            }
            typeIdMap.put(key, typeId);
        }

        // if empty send AppointmentType proposal request for all types
        if (typeIdMap.isEmpty()) {
            AppointmentTypeSelection t = new AppointmentTypeSelection();
            t.setPhysicianExId("");
            t.setExId("");
            typeIdMap.put(t.getExId(), t);
        }
        return typeIdMap;
    }

   /**
    * Joins the values with the delimiter between them; a null value is appended as "null", e.g.
    * ("[--]", "T1", null) gives "T1[--]null".
    */
   private String buildUniqueTypeId(String delimiter, String... args) {
        StringBuilder str = new StringBuilder();
        for (String arg : args) {
            if (str.length() > 0) {
                str.append(delimiter);
            }
            str.append(arg);
        }
        return str.toString();
    }

    /**
     * Rejects an empty selection with a localized message. It then asks the booking system once
     * per prepared selection for per-day counts. Null dates default to today and carry over to
     * later selections. Days without a date are skipped. Counts are not merged, so the same date
     * can appear once per selection.
     */
    private List<AppointmentDayCount> getAppointmentDayCount(String requestId,
                                                  List<AppointmentTypeSelection> selectedTypeWithIds,
                                                  LocalDate startDate,
                                                  LocalDate endDate,
                                                  String senderType) {
       if(CollectionUtils.isEmpty(selectedTypeWithIds)){
            throw new CustomerPushNotificationException(
                                Application.getInstance().getContext().getResourceMap(getClass()).
                                    getString("NoAppointmentDaysIfEmptySelection.Error"), null);
       }

        List<AppointmentDayCount> results = new ArrayList<AppointmentDayCount>();
        DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());

        Map<String, String> physicians = new HashMap<String, String>();

        Map<String, AppointmentTypeSelection> selectionMap = prepareAppointmentTypeSelection(selectedTypeWithIds, physicians);

        for (Map.Entry<String, AppointmentTypeSelection> selectionEntry : selectionMap.entrySet()) {
            AppointmentTypeSelection selection = selectionEntry.getValue();
            DpAppointmentDayCountRequest request = new DpAppointmentDayCountRequest();
            request.setAppointmentTypeId(selection.getExId());
            request.setPhysicianIdentifierId(selection.getPhysicianExId());
            request.setLocationIdentifierId(selection.getLocationExId());
            if (startDate == null) {
                startDate = LocalDate.now();
            }
            request.setStartDate(new DpDate(startDate));
            if (endDate == null) {

                endDate = LocalDate.now();
            }
            request.setEndDate(new DpDate(endDate));

            List<DpAppointmentDayCount> appointmentDayCount = dpOnlineEBooking.getAppointmentDayCount(requestId, request, null, senderType);
            for (DpAppointmentDayCount oneDay : appointmentDayCount) {
                if(oneDay.getAppointmentDay() != null && oneDay.getAppointmentDay().getLocalDate() != null ) {
                    AppointmentDayCount result = new AppointmentDayCount();
                    result.setDate(oneDay.getAppointmentDay().getLocalDate());
                    result.setAcceptedCount(oneDay.getAcceptedCount());
                    result.setRequestedCount(oneDay.getRequestedCount());
                    results.add(result);
                }
            }
        }

        return results;
    }

    /**
     * Rejects an empty selection with a localized message. It queries booked appointments once per
     * prepared selection, with dates defaulting to today and carrying over and time bounds sent
     * only when given. Each appointment with a date is mapped, given defaults and encrypted. A
     * null answer for a selection adds nothing.
     */
    private List<AppointmentEncrypted> getScheduledAppointments(String requestId,
                                                                List<AppointmentTypeSelection> selectedTypeWithIds,
                                                                LocalDate startDate,
                                                                LocalDate endDate,
                                                                LocalTime from,
                                                                LocalTime until, String senderType) {
        if (CollectionUtils.isEmpty(selectedTypeWithIds)) {
            throw new CustomerPushNotificationException(
                                Application.getInstance().getContext().getResourceMap(getClass()).
                                    getString("NoAppointmentIfEmptySelection.Error"), null);
        }
        List<AppointmentEncrypted> result = new ArrayList<AppointmentEncrypted>();
        DpOnlineEBooking dpOnlineEBooking = new DpOnlineEBooking(office.getVxInstitutionUid());

        Map<String, String> physicians = new HashMap<String, String>();

        Map<String, AppointmentTypeSelection> selectionMap = prepareAppointmentTypeSelection(selectedTypeWithIds, physicians);

        for (Map.Entry<String,AppointmentTypeSelection> selectionEntry : selectionMap.entrySet()) {
            AppointmentTypeSelection selection = selectionEntry.getValue();
            DpBookedAppointmentRequest request = new DpBookedAppointmentRequest();
            request.setAppointmentTypeId(selection.getExId());
            request.setPhysicianIdentifierId(selection.getPhysicianExId());
            request.setLocationIdentifierId(selection.getLocationExId());
            if (startDate == null) {
                startDate = LocalDate.now();
            }
            request.setStartDate(new DpDate(startDate));
            if (endDate == null) {
                endDate = LocalDate.now();

            }
            request.setEndDate(new DpDate(endDate));
            if (from != null) {
                request.setStartTime(new DpTime(from));
            }
            if (until != null) {
                request.setEndTime(new DpTime(until));
            }

            List<DpAppointment> appointments = dpOnlineEBooking.getScheduledAppointments(requestId, request, null, senderType);
            if (appointments != null) {
                try {
                    InstitutionConfig groupPracticeInstitutionConfig = null;
                    // With a group practice id set, the institution config with the shared
                    // calendar is fetched once per selection and handed to every encryption in it.
                    if (StringUtils.isNotEmpty(appointmentService.getGroupPracticeId())) {
                        groupPracticeInstitutionConfig = office.getEServices().getInstitutionConfigWithSharedCalendar();
                    }
                    for (DpAppointment dpAppointment : appointments) {
                        if ((dpAppointment.getDate() == null || StringUtils.isEmpty(dpAppointment.getDate().getDpDate()))) {
                            log.warn("Ignore appointment because appointment date is missing");
                        } else {
                            Appointment appointment = dpAppointment.toAppointment();
                            // An empty external id falls back to the booking system's object id,
                            // and a missing status is taken as ACCEPTED.
                            if (StringUtils.isEmpty(appointment.getExId())) {
                                appointment.setExId(dpAppointment.getObjectId());
                            }
                            if (appointment.getStatus() == null) {
                            appointment.setStatus(AppointmentStatus.ACCEPTED);
                        }
                            if (log.isTraceEnabled()) {
                                log.trace("getScheduledAppointments() returned {}", appointment);
                            }
                        AppointmentEncrypted encAppointment = appointmentService.encryptAppointment(appointment, null,
                                groupPracticeInstitutionConfig);
                        result.add(encAppointment);
                    }
                }
                } catch (Exception exn) {
                    log.warn("getScheduledAppointments() failure", exn);
                    throw exn;
                }
            }
        }
        return result;
    }

    /**
     * A null patient gives null, so requests without a patient carry no patient object.
     */
    private DpPatient createDpPatient(Patient patient) {
        DpPatient dpPatient = null;
        if (patient != null) {
            dpPatient = new DpPatient();
            dpPatient.toDpPatient(patient);
        }
        return dpPatient;
    }

    /**
     * Derives a session key and decrypts the command. The sender's public key is rebuilt from the
     * request's key bytes and format, combined by ECDH with the office's intermediate private key,
     * and hashed with SHA-256 into a 32-byte AES key. The command is handed over for asynchronous
     * execution and the method returns at once. Failures while deriving or decrypting propagate to
     * processRequest, which sends the error response.
     */
    private void remoteCommand(PushRequestObject request, final PushRequestClient client) throws Exception {
        final long requestTime = System.currentTimeMillis();
        final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        ECPublicKey publicKey = (ECPublicKey) crypt.createPublicKey("EC",
            CryptoEngine.createKeySpec(request.getPublicKey(), request.getPublicKeyFormat()));
        final byte[] sessionKey = crypt.sha256(crypt.ecdh(office.getIntermediatePrivateKey(), publicKey));
        String command = new String(CryptoEngine.getSoftwareCrypt().aesDecrypt(sessionKey, request.getData()),
            StandardCharsets.UTF_8);
        DpRemoteCommand dpRemoteCommand = new DpRemoteCommand(office.getVxInstitutionUid());
        dpRemoteCommand.performCommandAsync(request.getRequestId(), command, null, new DpRemoteCommand.Callback() {
            @Override
            public void sendResponse(String result) {
                try {
                    // A null result is sent as a response with null data; otherwise the result is
                    // encrypted with the same session key as the command.
                    byte[] responseData = null;
                    if (result != null) {
                        responseData = crypt.aesEncrypt(sessionKey, result.getBytes(StandardCharsets.UTF_8));
                    }
                    client.sendResponse(request.getRequestId(), PushRequestType.REMOTE_COMMAND, responseData);
                } catch (Exception exn) {
                    // A failure while encrypting or sending is reported as an error response for
                    // the same request id.
                    client.sendErrorResponse(request, exn);
                }
                log.debug("Finally returned the answer of {} for requestId {} of request after {} ms", request.getRequestType(), request.getRequestId(),
                    (System.currentTimeMillis() - requestTime));
            }

            @Override
            public void errorOccured(DpErrorException error) {
                // Execution errors reported by the command runner are sent back as error
                // responses.
                client.sendErrorResponse(request, error);
            }
        });
    }

    /**
     * Maps the decrypted appointment into a booking request. A set proposal id becomes the parent
     * link with the proposal host action name, and an empty uid falls back to the push request id.
     * With a third person, that person is sent as the patient and the appointment's patient as
     * broker. With a broker id, the referring practice is added if the appointment's institution
     * allows referring institutions.
     */
    private DpAppointmentRequest toDpAppointmentRequest(String requestId, Appointment appointment) {
        DpAppointmentRequest request = new DpAppointmentRequest();
        request.toDpAppointment(appointment);
        if (StringUtils.isNotEmpty(appointment.getProposalExId())) {

            request.setParentId(appointment.getProposalExId());
            request.setParentName(HostActionType.AppointmentProposal.getName());

        }
        if (StringUtils.isEmpty(request.getAppointmentUid())) {
            request.setAppointmentUid(requestId);
        }
        if (appointment.getPatient() != null) {
            if (appointment.getThirdPerson() == null) {
                request.setPatient(createDpPatient(appointment.getPatient()));
            } else {
                // map thirdPerson as patient
                request.setPatient(createDpPatient(appointment.getThirdPerson()));
                // there is a third person that has a broker
                // create "patient" object that will be mapped as broker
                DpBroker broker = new DpBroker();
                broker.toDpPatient(appointment.getPatient());
                request.setBroker(broker);
            }
        }
        if (StringUtils.isNotEmpty(appointment.getBrokerId())) {
            // request from referring practice
            OfficeModel instance = OfficeModel.getInstance(UUID.fromString(appointment.getInstitutionId()));
            InstitutionConfig institutionConfig = instance.getEServices().getInstitutionConfig();
            if (BooleanHelper.valueOf(
                institutionConfig.getProperties().get(DcmConfigParams.allowReferringInstitution.name()))) {
                try {
                    // add referring practice
                    Institution referringPractice = instance.
                            findInstitutionByUid(UUID.fromString(appointment.getBrokerId()));
                    DpPractice dpPractice = new DpPractice();
                    dpPractice.mapDpInstitution(referringPractice);
                    dpPractice.setObjectName("referringInstitution");
                    request.setPractice(dpPractice);
                } catch (ElementNotFoundException e) {
                    // An unknown referring practice is only logged, and the request is sent
                    // without a practice.
                    log.error("Couldn't find referring practice with vxInstitutionUid={}", appointment.getBrokerId());
                }
            }
        }
        return request;
    }

    /**
     * Maps the sender to a sender type name. Without a sender id, PATIENT or an empty type gives
     * PatientAnonymous, HCP or INSTITUTION gives OtherDocAnonymous, and anything else Unknown.
     * With a sender id equal to the participant uid the result is MySelf; otherwise PATIENT or
     * empty gives Patient, HCP gives OtherDoc, INSTITUTION is checked against the practice group,
     * and any other type gives Unknown. A null participant uid is rejected.
     */
    private String getSenderTypeName(UUID participantUid, String senderId, String senderType) {
        if (participantUid == null) {
            throw new BadArgumentException("ParticipantUid of PushRequest is missing!!");
        }
        if (log.isDebugEnabled()) {
            log.debug("getSenderTypename participant:{} senderId:{} senderType:{}",participantUid, senderId, senderType);
        }
         // Type comparisons ignore case, e.g. senderId null with senderType "hcp" gives
         // OtherDocAnonymous.
         if (senderId == null) {
             if (StringUtils.isEmpty(senderType) || ParticipantType.PATIENT.name().equalsIgnoreCase(senderType)) {
                 return DcmSenderType.PatientAnonymous.getName();
             } else if (ParticipantType.HCP.name().equalsIgnoreCase(senderType) || ParticipantType.INSTITUTION.name().equalsIgnoreCase(senderType)) {
                 return DcmSenderType.OtherDocAnonymous.getName();
             } else {
                 return DcmSenderType.Unknown.getName();
             }
        } else if (participantUid.toString().equalsIgnoreCase(senderId)) {
            return DcmSenderType.MySelf.getName();
        } else if (StringUtils.isEmpty(senderType) || ParticipantType.PATIENT.name().equalsIgnoreCase(senderType)){
            return DcmSenderType.Patient.getName();
        } else if (ParticipantType.HCP.name().equalsIgnoreCase(senderType)) {
            return DcmSenderType.OtherDoc.getName();
        } else if (ParticipantType.INSTITUTION.name().equalsIgnoreCase(senderType)) {
            // An institution sender maps to MySelf when the practice group found for this
            // participant lists the sender among its children; otherwise it maps to
            // OtherDoc.
            OfficeModel office = OfficeModel.getInstance(participantUid, false);
            // Example: a group whose children include "abc" turns sender "ABC" of type INSTITUTION
            // into MySelf; no group, or no matching child, gives OtherDoc.
            PracticeGroupConfig practiceGroup = office.getPracticeGroupService().findByParticipantId(participantUid.toString());
            if(practiceGroup != null) {
                for(String childId : practiceGroup.getChildren()) {
                    if(senderId.equalsIgnoreCase(childId)) {
                        return DcmSenderType.MySelf.getName();
                    }
                }
            }
            return DcmSenderType.OtherDoc.getName();
        }
        return DcmSenderType.Unknown.getName();
    }

    private void deleteInstitutionNoteForGuest(Appointment appointment) {
        // For guest-booking we do not want to send out emails with an advice to login on
        // institution's homepage.
        if (appointment.getPatient() != null
         && StringUtils.isEmpty(appointment.getPatient().getCgmId())
         && StringUtils.isNotEmpty(appointment.getInstitutionNote())) {
            log.debug("Delete institutionNote for guest-booking to avoid mails with an advice to login on institution's "
                + "homepage.");
            appointment.setInstitutionNote(null);
        }
    }

    /**
     * Returns the live set, not a copy, so callers see later changes made by startupAll and
     * stopAll.
     */
    public static Set<String> getCommunicators() {
        return communicators;
    }
}

package com.minetro.vitax.client.api;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientVersionInfo;
import com.minetro.vitax.client.ws.api.data.Session;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.client.ws.api.launcher.ILaunchContext;
import com.minetro.vitax.client.ws.api.launcher.WSServerUtil;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;

import org.jdesktop.application.Application;
import org.slf4j.Logger;

/**
 * Common base class for web service implementations.
 *
 */
public class AbstractWebServiceImpl {

    /**
     * Sessions state and it's refcounts, key is session id.
     */
    private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
    /**
     * Endpoints returned by the launch; shutdown stops each one and tolerates null.
     */
    private final Collection<Endpoint> endpoints;

    /**
     * Set only by the onPublished callback, so this stays null until the service is published.
     */
    private String uri = null;
    /**
     * Stays 0 until onPublished records the publish time in epoch milliseconds.
     */
    private long launchTime = 0;

    private final Logger log;


    /**
     * Publishes this object as the web service and passes a listener that records the URI and
     * launch time once publishing completes.
     */
    protected AbstractWebServiceImpl(String server, int port, String serviceName, boolean logMessages, String logDir, final Logger log) throws IOException {
        this.log = log;
        ILaunchContext listener = new ILaunchContext() {
            @Override
            public void onBeforePublished(HttpServer server, HttpContext ctx, Endpoint endpoint) {
                log.info("Starting web service \"{}\" on {}", serviceName, server.getAddress());
            }

            @Override
            public void onPublished(HttpServer server, HttpContext ctx, Endpoint endpoint) {
                log.info("WebService \"{}\" start on {}", serviceName, server.getAddress());
                uri = "http://" + server.getAddress().getHostName() + ":" + server.getAddress().getPort() + ctx.getPath();
                launchTime = System.currentTimeMillis();
            }
        };
        endpoints = WSServerUtil.launch(server, port, serviceName, this, listener, logMessages, logDir);

        try {
            // Waits one second after the launch call returns; an interrupt ends the wait early and
            // is not rethrown.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Return web service uri.
     *
     * @return uri
     */
    public String getURI() {
        return uri;
    }

    /**
     * Return start web service launch time (complete).
     *
     * @return launch time
     */
    public long getLaunchTime() {
        return launchTime;
    }

    /**
     * Return number of currently running sessions / requests.
     *
     * @return number of currently running sessions / requests.
     */
    public int getRunningSessionCount() {
        // Sums refcounts rather than counting sessions, e.g. two sessions with refcounts 1 and 3
        // give 4.
        int openWsSessions = 0;
        synchronized (sessions) {
            for (Session session : sessions.values()) {
                openWsSessions += session.getRefCount();
            }
        }
        return openWsSessions;
    }

    /**
     * Return number of currently existing sessions.
     *
     * @return number of currently existing sessions.
     */
    public int getExistingSessionCount() {
        // Counts registered sessions whatever their refcount.
        return sessions.size();
    }

    /**
     * Shutdown WebService.
     */
    public void shutdown() {
        log.debug("Shutting down WebServiceAPI");
        // Stops each endpoint in turn and logs the total time in milliseconds.
        if (endpoints != null) {
            log.debug("Closing web service endpoints");
            long w1 = System.currentTimeMillis();
            for (Endpoint endpoint : endpoints) {
                endpoint.stop();
            }
            long w = System.currentTimeMillis() - w1;
            log.debug("Closing web service endpoints {}ms", w);
        }
        log.debug("WebService shutdown complete");
    }

    /**
     * Return session with given id.
     *
     * @param sessionId sessionId (should only be called by clients of the API).
     */
    public Session getSession(String sessionId) throws ClientException {
        // Checked before the lookup, so no session is handed out or retained during shutdown.
        if (VxClient.isShuttingDown()) {
            throw new ClientException(ClientErrorType.IS_SHUTTING_DOWN);
        }
        // An unknown id yields null without an error; each successful lookup raises the session's
        // refcount by one.
        Session session = sessions.get(sessionId);
        if (session != null) {
            // increase refcount
            session.retain();
        }
        return session;
    }

    /**
     * Get a the client api for the session.
     *
     * @param session
     * @return client api for session
     * @throws ClientException
     */
    protected ClientAPI getClientApi(Session session) throws ClientException {
        // A null session raises IllegalArgumentException with localized text, not ClientException.
        if (session == null) {
            throw new IllegalArgumentException(
                    Application.getInstance().getContext()
                    .getResourceMap(getClass())
                    //Ivalid session ID.
                    .getString("AbstractWebServiceImpl.IvalidSession.Text"));
        }
        // Stored under this key by createVxSessionId.
        ClientAPI api = (ClientAPI) session.get("clientApi");

        // make sure we can only start the webservice api if we have a vitax catalog
        VxClient.verifyCatalogAvailability(true);

        // init documenation search
        try {
            // Any exception here, including one from a null api, is dropped so the api is still
            // returned.
            VxHelp.getInstance().init(api.getCallingPrimarySystem());
        } catch (Exception ex) {
        }

        return api;
    }

    /**
     * Create a session id.
     *
     * @param systemSpecification name of the caller, used for reporting
     * @param sessionId the created session id (out)
     * @return status code indicating the result of the call
     */
    public int createVxSessionId(
            SystemSpecification systemSpecification,
            javax.xml.ws.Holder<String> sessionId) {
        Trace.enter(log, "createVxSessionId", systemSpecification);
        // sanity
        String primaryHcpSystem = "AIS";
        String primaryHcpSystemVersion = null;
        // Without a specification the name stays "AIS", the version stays null and the session is
        // still created.
        if (systemSpecification == null) {
            log.warn("No system specification provided");
        } else {
            primaryHcpSystem = systemSpecification.getName();
            primaryHcpSystemVersion = systemSpecification.getVersion();
            // An empty name replaces the "AIS" default and is kept unchanged.
            if (StringTools.isEmpty(primaryHcpSystem)) {
                log.warn("No primary system name specified");
            } else {
                // Names are upper-cased, e.g. "ais" becomes "AIS".
                primaryHcpSystem = primaryHcpSystem.toUpperCase();
            }
        }

        try {
            // The creating call holds the first reference.
            Session session = new Session(systemSpecification);
            session.retain();
            // create client api
            session.put("clientApi",
                    new ClientAPI(primaryHcpSystem,
                            primaryHcpSystemVersion));
            // Registered under its own id before the id is handed back to the caller.
            sessions.put(session.getId(), session);
            sessionId.value = session.getId();
            return session.ok();
        } finally {
            Trace.exit(log, "createVxSessionId");
        }
    }

    /**
     * Get the version information for the client.
     * <p>
     * This call can be issued before a session has been established.
     *
     * @param versionInfo the complete version information (out)
     * @return status code indicating the result of the call
     */
    public int getClientVersion(Holder<ClientVersionInfo> versionInfo) {
        ClientVersionInfo info = new ClientVersionInfo();
        // Fixed API version, reported separately from the application version.
        info.setApiVersion("04.72.000");
        info.setClientVersion(VxClient.getApplicationVersion());
        versionInfo.value = info;
        // Always succeeds and needs no session.
        return 0;
    }

    /**
     * Close a session.
     *
     * @param id the id of the session to terminate
     * @param shutdown if this is the last session also shutdown the
     * application
     * @return
     */
    public int closeSession(String id, boolean shutdown) {
        Trace.enter(log, "closeSession", id, shutdown);
        try {
            Session session = sessions.get(id);
            if (session == null) {
                // Returns the enum ordinal as the status, so the code depends on the declaration
                // order of ClientErrorType.
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            // stop / trash the client
            try {
                // Any failure while fetching or disposing the client is ignored so the session is
                // still removed.
                ClientAPI client = (ClientAPI) session.get("clientApi");
                if (client != null) {
                    client.dispose();
                }
            } catch (Exception ex) {
                // ignore
            }

            // Removed whatever its refcount.
            sessions.remove(id);
            log.trace("{} sessions still alive", sessions.size());
            // shutdown also if shutdown requested and if there are no other sessions
            if (shutdown && sessions.isEmpty()) {
                // Only when shutdown was requested and this was the last session.
                quit();
            }
            return 0;
        } finally {
            Trace.exit(log, "closeSession");
        }
    }

    /**
     * Quit this application.
     *
     * @return the status of the call
     */
    public int quit() {
        Trace.enter(log, "quit");
        try {
            // shutdown invokes shutdownpreparations and handles exit code
            // we stop process after 1000ms to leave the client time to get the reply
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An interrupt only shortens the delay; shutdown still follows.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    log.trace("shutting down");
                    ClientAPI.shutdown();
                }
            }, "Shutting Down").start();
            // Returns before the shutdown runs.
            return 0;
        } finally {
            Trace.exit(log, "quit");
        }
    }

    /**
     * Execute an application specific command / api.
     *
     * @param id
     * @param value
     * @param result
     * @return result
     */
    public int execute(String id, String[] value, Holder<String> result) {
        // Assumes the running Application is a VxClient; the status is always 0.
        result.value = ((VxClient) Application.getInstance()).execute(id, value);
        return 0;
    }

    /**
     * Null in gives null out; otherwise a calendar in the default time zone and locale.
     */
    protected static Calendar createCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}

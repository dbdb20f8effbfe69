package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.auditlog.dto.ClientError;
import com.jalmenex.life.common.dto.Severity;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.PushNotificationResponder;
import com.minetro.vitax.client.VxLauncher;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.docportal.DpError;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports client errors to the local log and, at most once per message and validity period, to the server.
 */
public class ClientErrorOnServer {

    private static final Logger log = LoggerFactory.getLogger(ClientErrorOnServer.class);

    /**
     * Key is the full message text, value is when it was last sent. Any difference in the appended
     * details (error code, request id, host names) makes a separate entry.
     */
    private static final Map<String, Calendar> errorCache = new HashMap<>();

    /**
     * In seconds: 3600, so one identical message reaches the server at most once per hour.
     */
    private static final int validity = 60 * 60; // 60 min, an error message will be stored onto the server all 60 min


    /**
     * Report a error which occurred while processing a background task to the server.
     *
     * @param institutionUid optional institution which the task is processed for
     * @param backgroundTask which triggered the exception
     * @param exn            which occured
     */
    public static void backgroundTaskError(UUID institutionUid, BackgroundTask backgroundTask, int errorCode, Throwable exn) {
        ClientError clientError = new ClientError();
        // Only non-Exception throwables are built by hand here, with their type, message, stack
        // trace and timestamp.
        if (exn instanceof Exception) {
            clientError = ClientError.fromException((Exception) exn);
        } else {
            clientError.setType(exn.getClass().getName());
            clientError.setMessage(exn.getLocalizedMessage());
            StackTraceElement[] stackTraceElement = exn.getStackTrace();
            if (stackTraceElement != null) {
                clientError.setStackTrace(new ArrayList<>(stackTraceElement.length));
                for (final StackTraceElement element : stackTraceElement) {
                    clientError.getStackTrace().add(element.toString());
                }
            }
            clientError.setTimestamp(DateTime.now());
        }

        // A message "x" with error code 7 becomes "x - <task type> (7)". It is suffixed before the
        // server write, so the same failure from different task types or codes is reported
        // separately.
        clientError.setMessage(clientError.getMessage() + " - " + backgroundTask.getTaskType().toString() + " (" + errorCode + ")");
        UUID instUid = determineInstitution(institutionUid);
        clientError.setCgmId(instUid != null ? instUid.toString() : null);
        clientError.setRelatedSystemName(identifyRelatedHostNames().toString());
        // Background task errors are the only ones raised to MAJOR and kept out of the UI.
        clientError.setSilent(true);
        clientError.setSeverity(Severity.MAJOR);
        write2LocalLog(clientError);
        write2ServerLog(clientError);
    }

    /**
     * Report a error which occurred while processing a push request to the server.
     *
     * @param request which caused the exception
     * @param exn     which occured
     */
    public static void pushRequestError(UUID institutionUid, PushRequestObject request, Exception exn) {
        ClientError clientError = ClientError.fromException(exn);
        if (exn instanceof DpErrorException) {
            DpError dpError = ((DpErrorException) exn).getDpError();
            if (dpError != null) {
                clientError.setRelatedSystemName(dpError.getOrigin());
                // The host version is looked up only when the DpError names an origin.
                if (StringUtils.isNotEmpty(clientError.getRelatedSystemName())) {
                    clientError.setRelatedSystemVersion(DocPortal.getInstance().getForeignHostVersion(dpError.getOriginId()));
                }
            }
        }
        mapPushRequestError(clientError, institutionUid, request);
    }

    /**
     * Create a error for a push request to the server.
     *
     * @param request      which caused the exception
     * @param errorMessage which should reported
     */
    public static void pushRequestError(UUID institutionUid, PushRequestObject request, String errorMessage) {
        ClientError clientError = new ClientError();
        clientError.setType("pushRequestError");
        clientError.setMessage(errorMessage);
        clientError.setTimestamp(DateTime.now());
        mapPushRequestError(clientError, institutionUid, request);
    }

    private static void mapPushRequestError(ClientError clientError, UUID institutionUid, PushRequestObject request) {
        // The request id is part of the message, so each request is reported on its own despite
        // the hourly limit.
        String msg = clientError.getMessage()
                + " - DCM requestType=" + request.getRequestType()
                + " - requestId=" + request.getRequestId()
                + " - active communicators: " + PushNotificationResponder.getCommunicators().toString()
                + " on " + VxLauncher.getComputerName();
        clientError.setMessage(msg);
        UUID instUid = determineInstitution(institutionUid);
        clientError.setCgmId(instUid != null ? instUid.toString() : null);
        // The host list is only a fallback when no origin came from a DpError.
        if (StringUtils.isEmpty(clientError.getRelatedSystemName())) {
            clientError.setRelatedSystemName(identifyRelatedHostNames().toString());
        }
        clientError.setSilent(false);
        clientError.setSeverity(Severity.MINOR);
        write2LocalLog(clientError);
        write2ServerLog(clientError);
    }

    /**
     * Report a error which occured on the client directly to the server.
     *
     * @param institutionUid optional institution which the task is processed for (if none provided use current user instance)
     * @param clientErrorType type of the error, appended to the message
     * @param exn             which occurred
     */
    public static void clientException(UUID institutionUid, ClientErrorType clientErrorType, Exception exn) {
        ClientError clientError = ClientError.fromException(exn);
        if (exn instanceof DpErrorException) {
            DpError dpError = ((DpErrorException) exn).getDpError();
            if (dpError != null) {
                clientError.setRelatedSystemName(dpError.getOrigin());
                if (StringUtils.isNotEmpty(clientError.getRelatedSystemName())) {
                    clientError.setRelatedSystemVersion(DocPortal.getInstance().getForeignHostVersion(dpError.getOriginId()));
                }
            }
        }
        mapClientException(clientError, institutionUid, clientErrorType);
    }

    /**
     * Report a error directly provided by the AIS
     * The AIS messages will not be parsed!
     *
     * @param institutionUid optional institution which error is processed for (if none provided use current user instance)
     * @param clientErrorType type of the error, appended to the message
     * @param errorMessage    which occured and should be provided to the server
     */
    public static void clientDirectException(UUID institutionUid, ClientErrorType clientErrorType, String errorMessage) {
        ClientError clientError = new ClientError();
        clientError.setType("clientException");
        clientError.setMessage(errorMessage + " - Error was returned directly to the AIS and the process was aborted!");
        clientError.setTimestamp(DateTime.now());
        mapClientException(clientError, institutionUid, clientErrorType);
    }

    private static void mapClientException(ClientError clientError, UUID institutionUid, ClientErrorType clientErrorType) {
        String message = clientError.getMessage() + " - ClientException=" + clientErrorType.name();
        clientError.setMessage(message);

        UUID instUid = determineInstitution(institutionUid);
        clientError.setCgmId(instUid != null ? instUid.toString() : null);

        // The related system comes from the DpError origin first, then the session of an
        // institution the caller passed in, then the host list. An institution derived from the
        // active session does not take part in the second step.
        if ((institutionUid != null) && StringUtils.isEmpty(clientError.getRelatedSystemName())) {
            DpSession activeInstitutionSession = DocPortal.getInstance().getDocPortalAPI().getActiveInstitutionSession(institutionUid.toString());
            if (activeInstitutionSession != null) {
                clientError.setRelatedSystemName(activeInstitutionSession.getHostName());
            }
        }
        if (StringUtils.isEmpty(clientError.getRelatedSystemName())) {
            clientError.setRelatedSystemName(identifyRelatedHostNames().toString());
        }
        clientError.setSilent(false);
        clientError.setSeverity(Severity.MINOR);
        write2LocalLog(clientError);
        write2ServerLog(clientError);
    }

    /**
     * Write a message when no exception is provided
     *
     * @param institutionUid    optional institution which the task is processed for (if none provided use current user instance)
     * @param errorMessage      to provide to the server
     * @param relatedSystemName optional related system name
     * @param silent            whether the message should be displayed in UI
     * @param severity          of the message
     */
    public static void clientLogger(UUID institutionUid, String errorMessage, String relatedSystemName, Boolean silent, Severity severity) {
        ClientError clientError = new ClientError();
        clientError.setType("clientLogger");
        clientError.setMessage(errorMessage);
        clientError.setTimestamp(DateTime.now());
        UUID instUid = determineInstitution(institutionUid);
        clientError.setCgmId(instUid != null ? instUid.toString() : null);
        clientError.setRelatedSystemName(relatedSystemName);
        if (StringUtils.isEmpty(clientError.getRelatedSystemName())) {
            clientError.setRelatedSystemName(identifyRelatedHostNames().toString());
        }
        clientError.setSilent(silent);
        clientError.setSeverity(severity);
        write2LocalLog(clientError);
        write2ServerLog(clientError);
    }

    /**
     * An explicit institution always wins. Otherwise the active session's institution is used, or
     * null if there is none. A stored id that is not UUID text makes UUID.fromString throw
     * IllegalArgumentException.
     */
    private static UUID determineInstitution(UUID institutionUid) {
        UUID instUid = institutionUid;
        if (instUid == null) {
            DpSession activeInstitutionSession = DocPortal.getInstance().getDocPortalAPI().findActiveInstitutionSession();
            if (activeInstitutionSession != null) {
                String activeInstitutionId = (String) activeInstitutionSession.get("activeInstitutionUid");
                if (StringUtils.isNotEmpty(activeInstitutionId)) {
                    instUid = UUID.fromString(activeInstitutionId);
                }
            }
        }
        return instUid;
    }

    /**
     * This never throws: failures and an empty host list become readable text in the result. The
     * local system is left out, compared case-insensitively. Hosts {A, ME, B} with own name "me"
     * give "A, B". If every host is the local system, the result is empty.
     */
    private static StringBuilder identifyRelatedHostNames() {
        StringBuilder relatedHostNames = new StringBuilder();
        try {
            Map<String, String> hostList = DocPortal.getInstance().determineHostList();
            if (hostList != null && !hostList.isEmpty()) {
                for (String hostName : hostList.values()) {
                    if (!StringUtils.equalsIgnoreCase(DocPortal.getMySystemName(), hostName)) {
                        if (relatedHostNames.length() > 0) {
                            relatedHostNames.append(", ");
                        }
                        relatedHostNames.append(hostName);
                    }
                }
            } else {
                relatedHostNames.append("Assist returns no related system! Could be a problem with CGM Assist?");
            }
        } catch (Exception exn) {
            relatedHostNames.append("Error reading related systems! ").append(exn.getMessage());
        }
        return relatedHostNames;
    }

    private static void write2ServerLog(ClientError clientError) {
        Calendar now = Calendar.getInstance();
        // Cut-off is one validity period ago. An entry stamped 10:00:00 is dropped by the first
        // call after 11:00:00, and the message is then sent again.
        now.add(Calendar.SECOND, -validity);
        Calendar lastTime;
        synchronized (errorCache) {
            // remove messages which are expired
            errorCache.values().removeIf(calendar -> calendar.compareTo(now) < 0);
            lastTime = errorCache.get(clientError.getMessage());
            if (lastTime == null) {
                errorCache.put(clientError.getMessage(), Calendar.getInstance());
            }
        }
        if (lastTime == null) {
            // same message not yet sent to the server
            // write to server
            try {
                OfficeModel.getInstance(null).getClientLogService().logErrors(Collections.singletonList(clientError));
            } catch (Exception exn) {
                log.error("Couldn't report clientError!", exn);
            }
        } else {
            // Only the trace output needs the next send time, so it is computed only when trace
            // logging is on.
            if (log.isTraceEnabled()) {
                Calendar nextTime = Calendar.getInstance();
                nextTime.setTime(lastTime.getTime());
                nextTime.add(Calendar.SECOND, validity);
                log.trace("Ignore error notification to server because the same message was sent {}. Message will be resent at {}.", lastTime.getTime(), nextTime.getTime());
            }
        }
    }

    /**
     * Runs for every report, unlike the server write, so the local log keeps repeats that the
     * server never sees.
     */
    private static void write2LocalLog(ClientError clientError) {
        Map<String, Object> output = new HashMap<>();
        output.put("error", clientError);
        JsonMapping json = new JsonMapping();
        try {
            String message = json.writeValueAsString(output);
            log.error(message);
        } catch (JsonProcessingException e) {
            // If serialization fails, the error goes to standard error only and does not reach the
            // log.
            e.printStackTrace();
        }
    }

}

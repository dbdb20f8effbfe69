/*
 * Sends the outcome of one dispatch task to the host system behind an active DocPortal session, by
 * calling a host custom function. The static pushDispatchResult creates a fresh handler per call
 * and returns its result code. The session is looked up in order: the given institution, then any
 * active institution, then any active practice. The host id and name of the session found are used
 * for the call, and a DpDispatchResultResponse built from them receives the host's reply.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpDispatchStatus;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for sending DpDispatchResults to DocPortal
 *
 */
public class DpDispatchResult extends DpHostCustomfunction {
    private static final Logger log = LoggerFactory.getLogger(DpDispatchResult.class);

    /**
     * Enforces static usage
     */
    public static int pushDispatchResult(UUID vxInstitutionUid, TaskExecuterLog dispatchLog) {
        // No state is kept between pushes; each call gets its own handler.
        DpDispatchResult handler = new DpDispatchResult();
        return handler.performPushDispatchResult(vxInstitutionUid, dispatchLog);
    }

    /**
     * Returns the rc from callHostCustomfunction. rc stays 0 when no session is found and is -1
     * when the call throws ClientException.
     */
    private int performPushDispatchResult(UUID vxInstitutionUid, TaskExecuterLog dispatchLog) {
        String hostName = null;
        String hostId = null;
        DpSession activeInstitutionSession = null;
        // rc remains 0 when no session is found, so a caller cannot tell "nothing sent" from a
        // successful call by the code alone.
        int rc = 0;

        // Passes DpDispatchResultResponse's default name to the inherited lookup that chooses the
        // custom function name.
        String customfunctionName = determineHostCustomfunctionName(DpDispatchResultResponse.defaultCustomfunction);

        // Session of the given ProviderInstitution
        if (vxInstitutionUid != null) {
            // A null institution uid skips this lookup and goes straight to the fallbacks.
            activeInstitutionSession = DocPortal.getInstance().getDocPortalAPI().getActiveInstitutionSession(vxInstitutionUid.toString());
        }

        // Active ProviderInstitution
        if (activeInstitutionSession == null) {
            activeInstitutionSession = DocPortal.getInstance().getDocPortalAPI().findActiveInstitutionSession();
        }
        // Active Practice
        if (activeInstitutionSession == null) {
            activeInstitutionSession = DocPortal.getInstance().getDocPortalAPI().findActivePracticeSession();
        }

        // Execute Custom function
        if (activeInstitutionSession != null) {
            hostName = activeInstitutionSession.getHostName();
            hostId = activeInstitutionSession.getHostId();

            DpDispatchStatus dispatchResult = new DpDispatchStatus();
            // Converts the task log into a dispatch status keyed by the log's uid. dispatchLog is
            // dereferenced only here, once a session was found.
            dispatchResult.taskExecuterLog2DispatchStatus(dispatchLog, dispatchLog.getUid());

            log.debug("Call customfunction {} at host {}", customfunctionName, hostName);

            // Now call hostCustomfunction
            try {
                DocPortalCustomFunctionReply<DocPortalEntity> reply = new DocPortalCustomFunctionReply<DocPortalEntity>(log, hostId, DocPortalEntity.class);
                // Each push gets a new random id for its objectstate object, with "save" as its
                // operation.
                MultiHashMap<String, Object> paramMapFromObjectstateObject = reply.createParamMapFromObjectstateObject(dispatchResult.toObjectstateObject(UUID.randomUUID().toString(), hostName, "save"));
                // The host name becomes the response's primary system, used only in its log
                // messages.
                rc = reply.callHostCustomfunction(new DpDispatchResultResponse(customfunctionName, hostId, hostName), hostId, customfunctionName, new String(), paramMapFromObjectstateObject);
            } catch (ClientException ce) {
                // rc is logged before it is reset and usually still shows 0, because the failing
                // call never assigned it.
                log.warn("Error while executing callHostCustomfunction() rc={}", rc, ce);
                rc = -1;
            }
        } else {
            log.warn("Couldn't execute {}, because of unknown host system!", customfunctionName);
        }

        return rc;
    }
}

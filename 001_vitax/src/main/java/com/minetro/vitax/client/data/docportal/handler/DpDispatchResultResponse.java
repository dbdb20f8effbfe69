/*
 * Listens for the host's reply to the dispatch-result custom function and only logs it. It keeps
 * the function name, origin id and primary system given by DpDispatchResult for use in messages. A
 * zero rc is logged as success and the unimplemented-function code at debug level. An unknown
 * receiver or any other code is turned into a ClientException, which is caught within the same
 * method and logged as an error, so nothing is thrown to the caller.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpDispatchResultResponse implements IPluginCallbackCustomFunctionListener {
    private static final Logger log = LoggerFactory.getLogger(DpDispatchResultResponse.class);
    /**
     * DpDispatchResult passes this to its name lookup as the default custom function name.
     */
    public static String defaultCustomfunction = "pushDispatchResult";

    private final String customfunctionName;
    private final String originId;
    private final String primarySystem;

    public DpDispatchResultResponse(final String customfunctionName,
                                         final String originId,
                                         final String primarySystem) {
        this.customfunctionName = customfunctionName;
        this.originId = originId;
        this.primarySystem = primarySystem;
    }

    @Override
    public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> result, int rc, String callId) {
        if (rc == 0) {
            log.debug("The dispatch result has been successfully sent to {} ({}).", primarySystem, originId);
        }
        else {
            try {
                // The throws below only route the unknown-host and default cases into the shared
                // error-logging block; no exception leaves this method.
                switch (rc) {
                // CUSTOMFUNCTION_NOT_IMPLEMENTED (-28)
                case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
                    log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCustomfunctionName());
                    break;
                // ===================================================
                // UNKNOWN_HOST (-29)
                // ===================================================
                case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
                    throw new ClientException(ClientErrorType.UNKNOWN_HOST, getPrimarySystem());
                default:
                    // The raw return code becomes the exception text, e.g. a code of -5 gives
                    // "-5".
                    throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
                }
            } catch (ClientException e) {
                // When the exception carries no error object or message, an empty message is
                // logged together with the stack trace.
                StringBuilder msg = new StringBuilder();
                if (e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
                    msg.append(e.toErrorObject().getErrorMessage());
                }
                log.error(msg.toString(), e);
            }
        }
    }

    public String getCustomfunctionName() {
        return customfunctionName;
    }

    public String getOriginId() {
        return originId;
    }

    public String getPrimarySystem() {
        return primarySystem;
    }
}

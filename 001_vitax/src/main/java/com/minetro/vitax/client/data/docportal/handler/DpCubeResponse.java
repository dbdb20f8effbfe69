/*
 * Callback that DpCube passes when it calls a Cube plugin customfunction. It only classifies the
 * return code and logs it, with no further work. Success and an unknown customfunction are logged
 * at debug level, and every other code at error level.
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

/**
 * Handler to proceed the result of a customfunction executed for MINETRO.DocPortal.Plugin.Cube
 * ensures that the function was called. No further actions are performed
 */
public class DpCubeResponse implements IPluginCallbackCustomFunctionListener {
	private final static Logger log = LoggerFactory.getLogger(DpCubeResponse.class);
	
	private final String customfunctionName;
	private final String originId;
	
	/**
	 * DpCube passes its plugin name as originId, so the log messages name the plugin rather than a
	 * host.
	 */
	public DpCubeResponse(String customfunctionName, String originId) {
		this.customfunctionName = customfunctionName;
		this.originId = originId;
	}

	@Override
    public void 	pluginCallbackCustomFunctionReceived(MultiHashMap<String,Object> result, int rc, String callId) {
		if (rc==0) {
			log.debug("Information has been successfully sent to {}.{}", getOriginId(), getCustomfunctionName());
			
		} else {
            // That is only a small return for the calling plugin
            try {
                // Receiver-unknown and unlisted codes are thrown and caught at once, so a single
                // error-logging path handles both. The UNKNOWN error carries the raw code as its
                // text.
                switch (rc) {
                    case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
                        throw new ClientException(ClientErrorType.UNKNOWN_HOST, getOriginId());
                    case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
                        log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCustomfunctionName());
                        break;
                	default: 
                        throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
                }
            } catch (ClientException e) {
                // The message falls back to an empty string when the exception has no error object
                // message. The stack trace is still written to the log.
                StringBuilder msg = new StringBuilder();
                if (e.toErrorObject()!=null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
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
}

/*
 * Listens for the reply to the registered-forward-hosts query. A zero return code summarizes the
 * reply as a list of subscribed hosts and sends that text to the server-side client log for the
 * institution. A non-zero code is logged locally, except that an unknown custom function gets only
 * a debug line. The constructor fixes the function, object, institution and host names that these
 * messages use.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.common.dto.Severity;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the page result of the
 * <code>IPluginCallbackCustomFunctionListener.pluginCallbackCustomFunctionReceived</code> VXTI response.
 *
 *
 */
public class DpRegisteredObjectForwardHostsResult implements IPluginCallbackCustomFunctionListener{

	private static final Logger log = LoggerFactory.getLogger(DpRegisteredObjectForwardHostsResult.class);

	public static String defaultCustomfunction = "getRegisteredObjectForwardHosts";
	/**
	 * This object name is sent when the caller passes none.
	 */
	public static String checkDefaultObject = "appointmentconfigurationrequest";
	private final String customfunctionName;
	private final String objectName;
	private final String institutionUid;
	private final String hostName;

	
	public DpRegisteredObjectForwardHostsResult(String customfunctionName, String ObjectName, String institutionUid, String hostName){
		this.customfunctionName = customfunctionName;
		this.objectName = ObjectName;
		this.institutionUid = institutionUid;
		this.hostName = hostName;
	}
	
	@Override
	public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> result, int rc, String callId) {

		if(rc == 0){
			String msg = interpretResult(result, callId);
			errorLogOnServer(msg);			
		}else{
			try{
				switch(rc){
				// Each throwing case lands in the catch below. DP_CUSTOMFUNCTION_UNKNOWN breaks
				// instead, so a server without the function produces no error log.
				case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN: 
					throw new ClientException(ClientErrorType.UNKNOWN_HOST, getHostName());
				case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
					log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCustomfunctionName());
					break;
				default:
					throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
				}
			}catch(ClientException e){
				StringBuilder msg = new StringBuilder();
				// Example: rc 5 and callId "c1" give "Errorcode 5 - callId: c1 - ", followed by
				// the error object's message when it has one.
				msg.append("Errorcode ").append(rc).append(" - callId: ").append(callId).append(" - ");
				if(e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
					msg.append(e.toErrorObject().getErrorMessage());
				}
				log.error(msg.toString(), e);
			}
		}
	}
	
	
	private String interpretResult(MultiHashMap<String, Object> result, String callId){
		// every entry except "result"/"resultinfo" is treated as a subscribed host
		
		StringBuilder msg = new StringBuilder();
		StringBuilder hosts = new StringBuilder();
		String object = null;
		
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			
			// The object name comes from the last "result" or "resultinfo" entry read.
			if(	   StringUtils.equalsIgnoreCase(entry.getKey(), "result") 
				|| StringUtils.equalsIgnoreCase(entry.getKey(), "resultinfo")){
				object = (String) entry.getValue();
			}else{
				hosts.append(entry.getValue()).append("(").append(entry.getKey()).append("), ");
			}
		}
		
		// Example: {resultinfo=X, h1=A} gives "Active hosts subscribes X: A(h1), " with the
		// trailing separator kept, while a reply holding only resultinfo=X gives "No hosts exists
		// to responds X".
		if(hosts.length()>0){
			msg.append("Active hosts subscribes ").append(object).append(": ").append(hosts);
		}else{
			msg.append("No hosts exists to responds ").append(object);
		}
		
		return msg.toString();
	}

	/**
	 * Nothing is sent when no institution uid was given. Otherwise the uid must parse as a UUID,
	 * or UUID.fromString throws IllegalArgumentException. The summary is logged with severity
	 * MAJOR even when it reports a successful lookup.
	 */
	private void errorLogOnServer(String msg){
		if(StringUtils.isNotEmpty(this.getInstitutionUid())){
			ClientErrorOnServer.clientLogger(UUID.fromString(this.getInstitutionUid()), 
					msg, this.getHostName(), Boolean.TRUE, Severity.MAJOR);
		}
	}
	
	
	public String getCustomfunctionName() {
		return customfunctionName;
	}


	public String getInstitutionUid() {
		return institutionUid;
	}


	public String getObjectName() {
		return objectName;
	}


	public String getHostName() {
		return hostName;
	}
	
	
}

package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for MINETRO.DocPortal.Plugin.Cube
 * 
 * Handle special CUBE related workflows
 */
public class DpCube  extends DpHostCustomfunction {
	private final static Logger log = LoggerFactory.getLogger(DpCube.class);
	/**
	 * The same name is used as the target plugin and as the originId given to DpCubeResponse.
	 */
	private final  String pluginName = "dppcube";
	
	// action suffix for registration, authentication and query workflows
	public static final String CUBE_OPEN = "LIFE-CLIENT.EINVOICE.IDENTDIALOG.OPENED";
	public static final String CUBE_DECLINED = "LIFE-CLIENT.EINVOICE.IDENTDIALOG.DECLINED";
	public static final String CUBE_CONFIRMED = "LIFE-CLIENT.EINVOICE.IDENTDIALOG.CONFIRMED";
	public static final String CUBE_SENT = "LIFE-CLIENT.EINVOICE.SENT";
	public static final String CUBE_REGISTRATION = "LIFE-CLIENT.EINVOICE.REGISTRATION.PERFORMED";
	
	/**
	 * A new handler is created for each call. The return value is the rc of the customfunction
	 * call.
	 */
	public static int increase(UUID vxInstitutionUid, String action, String keyValue, String additionalData) {
		DpCube handler = new DpCube();
		
		return handler.performIncrease("increase", vxInstitutionUid, action, keyValue, additionalData);
	}
	
	/**
	 * Start the increase of a CUBE ID counter
	 * @param functionName the key of the customfunction; need to be determined via List or a Predefined value
	 * @param vxInstitutionUid the actual institution
	 * @param action key value of the action, see constant strings in this class
	 * @param keyValue additional key value, see constant strings in this class
	 * @param additionalData additional information
	 * @return customfunction state
	 */
	private int performIncrease(String functionName, UUID vxInstitutionUid, String action, String keyValue, String additionalData) {
		// The host's function name is resolved from the key "increase".
		String customfunctionName =	determineHostCustomfunctionName(functionName);		

		log.debug("Call customfunction {}.{} for institution {} with keyValue {} additionalData {}", pluginName, customfunctionName, vxInstitutionUid, keyValue, additionalData);
		
		int rc = 0;
		// create a reply to provide the results
		try {
			DocPortalCustomFunctionReply<DocPortalEntity> reply = new DocPortalCustomFunctionReply<DocPortalEntity>(log, null, DocPortalEntity.class);
			
			MultiHashMap<String,Object> rcMap = new MultiHashMap<String,Object>();
			// keyValue is sent under the map key "key", and the parameter data is an empty string.
			rcMap.put("key", keyValue);
			
			// The callback only logs the host's result, so nothing of it comes back through this
			// return value.
			rc = reply.callHostCustomfunction(new DpCubeResponse(customfunctionName, pluginName),
											  pluginName, 									// Name of the plugin with the result function
											  customfunctionName, 				        			
											  new String(),									// the parameter data 
											  rcMap											// map of data
							);
		} catch (ClientException e) {
			// The exception is logged as a warning and not rethrown; rc reports the failure.
			log.warn("Error while executing {} rc={}", customfunctionName, rc);
			rc = DpReturnCode.DP_ERROR;
		}
		return rc;
	}
}

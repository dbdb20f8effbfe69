/*
 * Asks the portal server which hosts are registered for an object by calling the
 * getRegisteredObjectForwardHosts custom function. The static entry point creates a throwaway
 * instance, which builds an input map holding the object name. It sends that map to the ":server:"
 * host, passing a DpRegisteredObjectForwardHostsResult listener that receives the reply. The
 * return code of the call is returned to the caller.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send the DpRegisteredObjectForwardHosts and handle its result.
 *
 *
 */
public class DpRegisteredObjectForwardHosts {

	private static final Logger log = LoggerFactory.getLogger(DpRegisteredObjectForwardHosts.class);

	
	// ////////STATIC AREA /////////////////////////

	public static int getRegisteredObjectForwardHosts(String objectName,String vxInstitutionUid) {
		
		DpRegisteredObjectForwardHosts handler = new DpRegisteredObjectForwardHosts();
		return handler.determineRegisteredObjectForwardHosts(objectName, vxInstitutionUid);
	}


	/**
	 * Returns the code from callHostCustomfunction, or -1 when that call threw a ClientException.
	 */
	private int determineRegisteredObjectForwardHosts(String objectName, String vxInstitutionUid){

		
		DocPortalCustomFunctionReply<DocPortalEntity> reply = new DocPortalCustomFunctionReply<DocPortalEntity>(log,
				"all", DocPortalEntity.class);
		

		String customfunctionName = DpRegisteredObjectForwardHostsResult.defaultCustomfunction;
		log.debug("Call customfunction {} on server", customfunctionName);

		MultiHashMap<String, Object> input = new MultiHashMap<String, Object>();


		// An empty or null objectName falls back to the default object name in the input map. The
		// listener and the call's own objectName argument still receive the original value.
		if(StringUtils.isEmpty(objectName)){
			input.put("object", DpRegisteredObjectForwardHostsResult.checkDefaultObject);
		}
		else {
			input.put("object", objectName);
		}
		
		String hostName = ":server:";
		int rc = 0;
		// If the call throws, rc is set to -1 so the failure is not reported as success.
		try{
			rc = reply.callHostCustomfunction(
					new DpRegisteredObjectForwardHostsResult(
							customfunctionName,objectName,vxInstitutionUid,hostName),
							hostName,customfunctionName, objectName, input);
		}
		catch(ClientException e){
			log.warn("Error while executing callHostCustomfunction() rc={}",rc, e);
			rc = -1;
		}
		
		return rc;
	}

	

}

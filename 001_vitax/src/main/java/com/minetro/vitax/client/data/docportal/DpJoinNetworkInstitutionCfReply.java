/*
 * Reply type for a JoinNetwork custom-function call that yields DpJoinNetworkInstitution objects.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpJoinNetworkInstitutionCfReply extends DocPortalCustomFunctionReply<DpJoinNetworkInstitution> {
	private static final Logger log = LoggerFactory.getLogger(DpJoinNetworkInstitutionCfReply.class);
    /**
     * Passes the class object so the base has the concrete entity type at run time, which the
     * erased type parameter cannot supply.
     */
    public DpJoinNetworkInstitutionCfReply(String callId) {
    	super(log, callId, DpJoinNetworkInstitution.class);
    }
}

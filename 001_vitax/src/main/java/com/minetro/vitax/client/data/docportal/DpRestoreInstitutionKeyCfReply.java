package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replies the RestoreInstitutionKey custom function object for communication with Doc Portal UOS.
 * <br>
 */
public class DpRestoreInstitutionKeyCfReply extends DocPortalCustomFunctionReply<DpRestoreInstitutionKey> {

    private static final Logger log = LoggerFactory.getLogger(DpRestoreInstitutionKeyCfReply.class);

    /**
     * Custom function reply for this call id, with DpRestoreInstitutionKey as the payload type,
     * logging through this class.
     */
    public DpRestoreInstitutionKeyCfReply(final String callId) {
        super(log, callId, DpRestoreInstitutionKey.class);
    }
}

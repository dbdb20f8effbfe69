/*
 * Generic custom function reply for any DocPortalEntity subtype, built from a call id and the
 * entity class. Every type argument shares the one logger named after this class.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpNothingCfReply<ENTITY_CLASS extends DocPortalEntity> extends DocPortalCustomFunctionReply<ENTITY_CLASS>
{
    private static final Logger log = LoggerFactory.getLogger(DpNothingCfReply.class);

    public DpNothingCfReply(final String callId, final Class<ENTITY_CLASS> entityClass)
    {
        super(log, callId, entityClass);
    }
}

/*
 * Specializes the parent custom-function reply for a DocPortal entity type and enables its
 * ignore-host-action-property flag on construction.
 */
package com.minetro.vitax.client.api;

import com.minetro.vitax.client.data.docportal.DocPortalEntity;

import org.slf4j.Logger;

public class HostActionResponse<ENTITY_CLASS extends DocPortalEntity> extends DocPortalComplexCustomFunctionReply<ENTITY_CLASS> {

    public HostActionResponse(Logger log, String dpSessionId, Class<ENTITY_CLASS> entityClass) {
        super(log, dpSessionId, entityClass);
        // Set right after the parent constructor, so every instance starts with this flag enabled.
        super.setIgnoreHostActionProperty(true);
    }

}

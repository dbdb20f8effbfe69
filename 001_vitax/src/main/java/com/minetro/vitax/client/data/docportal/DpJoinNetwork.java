/*
 * Base entity for joining a network. It takes its host action type from the caller and keeps only
 * a network id. It reads values from the objectstate only when one is given, so null produces an
 * empty entity.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpJoinNetwork extends DocPortalEntity {

    private static final long serialVersionUID = 8059800326052993937L;

    @DpName(isHostaction = false)
    private String netId;
    
    public DpJoinNetwork(HostActionType type, ObjectstateObject os) throws ClientException {
        super(type);
        if (os != null)
            this.fromObjectstateObject(os);
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getNetId() {
        return netId;
    }

	
}

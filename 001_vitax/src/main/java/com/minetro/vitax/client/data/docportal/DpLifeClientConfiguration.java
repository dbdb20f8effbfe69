/*
 * Carries one value, vxHcpUid, for the LifeClientConfiguration host action, created empty or
 * filled from an ObjectstateObject when one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpLifeClientConfiguration extends DocPortalEntity {
    private static final long serialVersionUID = -6788053456705953820L;

    public DpLifeClientConfiguration() {
        super(HostActionType.LifeClientConfiguration);
    }

    public DpLifeClientConfiguration(ObjectstateObject order) throws ClientException {
        super(HostActionType.LifeClientConfiguration);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public void setVxHcpUid(String hcpUid) {
        this.vxHcpUid = hcpUid;
    }
    
    public String getVxHcpUid() {
    	return vxHcpUid;
    }

    /**
     * The only mapped field here, flagged isHostaction = false; a null order leaves it null.
     */
    @DpName(isHostaction = false)
    private String vxHcpUid;
}

/*
 * Entity of kind HostActionType.ProUserActivation whose only field is a pro-user id; the
 * objectstate constructor fills it from a received object and leaves it null when given null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpProUserActivation extends DocPortalEntity {

    @DpName
    private String proUserId;

    public DpProUserActivation() {
        super(HostActionType.ProUserActivation);
    }

    public DpProUserActivation(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ProUserActivation);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    public String getProUserId() {
        return this.proUserId;
    }

    public void setProUserId(final String proUserId) {
        this.proUserId = proUserId;
    }

}

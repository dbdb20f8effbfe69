/*
 * Holds a single admin URL string as a DocPortal entity of type HostActionType.EsAdminUrl, filled
 * from an ObjectstateObject when one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpEsAdminUrl extends DocPortalEntity {

    private static final long serialVersionUID = 7571256270840644045L;

    /**
     * Access bean for eServices API EsAdminUrl.
     */
    public DpEsAdminUrl () {
        super(HostActionType.EsAdminUrl);
    }
    public DpEsAdminUrl (ObjectstateObject order) throws ClientException {
        super(HostActionType.EsAdminUrl);
        // A null order is accepted and leaves adminUrl null.
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * adminUrl has no initial value, so it reads as null until it is set or populated.
     */
    @DpName(isObjectstate = false)
    private String adminUrl;

    public void setAdminUrl(String adminUrl) {
        this.adminUrl = adminUrl;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

}

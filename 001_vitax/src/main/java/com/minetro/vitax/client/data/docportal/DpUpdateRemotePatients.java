/*
 * Carries a list of DpRemotePatient records in a DocPortal entity of the UpdateRemotePatients host
 * action type. The list is filled through setRemotePatients or, for a non-null order, by the
 * inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpUpdateRemotePatients extends DocPortalEntity {

    private static final long serialVersionUID = 6065825464346123617L;

    public DpUpdateRemotePatients() {
        super(HostActionType.UpdateRemotePatients);
    }

    public DpUpdateRemotePatients(ObjectstateObject order) throws ClientException {
        super(HostActionType.UpdateRemotePatients);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * Annotated as remotePatient with element type DpRemotePatient; the list is null unless
     * something assigns it.
     */
    @DpName(name = "remotePatient", elementType = DpRemotePatient.class, isHostaction = false)
    private List<DpRemotePatient> remotePatients;

    public List<DpRemotePatient> getRemotePatients() {
        return remotePatients;
    }

    public void setRemotePatients(List<DpRemotePatient> remotePatients) {
        this.remotePatients = remotePatients;
    }

}

/*
 * Carries a single patient uid in a DocPortal entity tagged with the PatientIdentified host action
 * type. The uid is filled through its setter or, when a non-null ObjectstateObject is given, by
 * the inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpUndoPatientIdentified extends DocPortalEntity {

    private static final long serialVersionUID = -8089916048655953200L;

    public DpUndoPatientIdentified() {
        super(HostActionType.PatientIdentified);
    }

    public DpUndoPatientIdentified(ObjectstateObject order) throws ClientException {
        super(HostActionType.PatientIdentified);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Annotated with isHostaction = false and no explicit name; it is the only data this entity
     * holds.
     */
    @DpName(isHostaction = false)
    private String vxPatientUid;

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

}

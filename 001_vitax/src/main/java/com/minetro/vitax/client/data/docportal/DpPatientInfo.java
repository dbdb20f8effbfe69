/*
 * Patient info entity for the PatientInfo host action, pairing a patient uid with an optional
 * DpPatient. The ObjectstateObject constructor fills it unless the object is null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPatientInfo extends DocPortalEntity {

    private static final long serialVersionUID = 3000724145992526219L;

    public DpPatientInfo() {
        super(HostActionType.PatientInfo);
    }

    public DpPatientInfo(ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientInfo);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    @DpName(isHostaction = false)
    private String vxPatientUid;

    /**
     * Has no DpName annotation, unlike vxPatientUid, and is set through setDpPatient.
     */
    private DpPatient dpPatient;

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setDpPatient(DpPatient dpPatient) {
        this.dpPatient = dpPatient;
    }

    public DpPatient getDpPatient() {
        return dpPatient;
    }
}

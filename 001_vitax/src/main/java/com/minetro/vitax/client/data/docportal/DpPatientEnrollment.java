/*
 * Holds a patient enrollment for the PatientEnrollment host action: a list of net ids plus two
 * patient identifiers. It is filled either through the setters or from an ObjectstateObject passed
 * to the second constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpPatientEnrollment extends DocPortalEntity {

    private static final long serialVersionUID = -6547148237269794531L;

    public DpPatientEnrollment() {
        super(HostActionType.PatientEnrollment);
    }

    /**
     * A null object is allowed and yields the same empty entity as the no-argument constructor.
     * Otherwise fromObjectstateObject reads the object's values, and any ClientException it throws
     * propagates to the caller.
     */
    public DpPatientEnrollment(ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientEnrollment);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    /**
     * Starts as an empty list, so callers can add to it at once. setNetIds replaces the reference
     * and can also set it to null.
     */
    @DpName(name = "netid", elementType = String.class, isObjectstate = false)
    private List<String> netIds = new ArrayList<>();

    @DpName(isHostaction = false)
    private String vxPatientUid;

    @DpName(name = "patientId", isParentId = true, parentName = "Patient", isHostaction = false)
    private String aisPatientNumber;

    public void setNetIds(List<String> netIds) {
        this.netIds = netIds;
    }

    public List<String> getNetIds() {
        return netIds;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setAisPatientNumber(String aisPatientNumber) {
        this.aisPatientNumber = aisPatientNumber;
    }

    public String getAisPatientNumber() {
        return aisPatientNumber;
    }
}

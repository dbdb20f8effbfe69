/*
 * Requests the feature status of patients: a network id, a feature id, a single patient id and a
 * list of patient ids, under HostActionType.FeatureStatusOfPatients. It is built empty or filled
 * from an ObjectstateObject; a null object leaves the defaults.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpFeatureStatusOfPatients extends DocPortalEntity {

    private static final long serialVersionUID = -794502756510011509L;

    @DpName(name = "netId")
    private String netId;

    @DpName(name = "featureId")
    private String featureId;

    /**
     * Each element is named vxPatientUid, in the singular, and is read as a String. The list
     * starts empty, and getVxPatientUids returns it directly, so callers can add ids without
     * calling the setter.
     */
    @DpName(name = "vxPatientUid", elementType = String.class)
    private List<String> vxPatientUids = new ArrayList<>();

    @DpName(name = "patientId")
    private String patientId;


    public DpFeatureStatusOfPatients() {
        super(HostActionType.FeatureStatusOfPatients);
    }

    public DpFeatureStatusOfPatients(ObjectstateObject object) throws ClientException {
        super(HostActionType.FeatureStatusOfPatients);

        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    public List<String> getVxPatientUids() {
        return vxPatientUids;
    }

    public void setVxPatientUids(List<String> vxPatientUids) {
        this.vxPatientUids = vxPatientUids;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}

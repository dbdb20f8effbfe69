/*
 * Holds the status of one feature for one institution, keyed by netId and featureId, together with
 * a status text and an active flag that are marked isObjectstate = false. It is built empty or
 * filled from an ObjectstateObject under HostActionType.FeatureStatusOfInstitution.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpFeatureStatusOfInstitution extends DocPortalEntity {

    private static final long serialVersionUID = 4309680875533744886L;

    @DpName
    private String netId;

    @DpName
    private String featureId;

    @DpName(isObjectstate = false)
    private String featureStatus;

    /**
     * Declared as a Boolean rather than a boolean, so a value that was never set stays null and
     * can be told apart from false.
     */
    @DpName(isObjectstate = false)
    private Boolean active;


    public DpFeatureStatusOfInstitution() {
        super(HostActionType.FeatureStatusOfInstitution);
    }

    /**
     * A null object is skipped, and every field then stays null.
     */
    public DpFeatureStatusOfInstitution(ObjectstateObject object) throws ClientException {
        super(HostActionType.FeatureStatusOfInstitution);

        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    public String getFeatureStatus() {
        return featureStatus;
    }

    public void setFeatureStatus(String featureStatus) {
        this.featureStatus = featureStatus;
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

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}

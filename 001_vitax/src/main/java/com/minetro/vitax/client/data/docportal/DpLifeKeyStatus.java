/*
 * Describes a LifeKeyStatus host action. netId, featureId and lifeKey sit in the isHostaction =
 * false group, and statusType and infoText sit in the isObjectstate = false group. It is built
 * empty or populated from an ObjectstateObject, and otherwise just exposes getter and setter
 * pairs.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;

public class DpLifeKeyStatus extends DocPortalEntity {
    private static final long serialVersionUID = -5763930764828292523L;

    public DpLifeKeyStatus() throws ClientException {
        super(HostActionType.LifeKeyStatus);
    }

    /**
     * fromObjectstateObject runs only for a non-null order; with null, every field stays null.
     */
    public DpLifeKeyStatus(ObjectstateObject order) throws ClientException {
        super(HostActionType.LifeKeyStatus);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getLifeKey() {
        return lifeKey;
    }

    public void setLifeKey(String lifeKey) {
        this.lifeKey = lifeKey;
    }

    public PatientNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setStatusType(PatientNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    @DpName(isHostaction = false)
    private String netId;
    @DpName(isHostaction = false)
    private String featureId;
    @DpName(isHostaction = false)
    private String lifeKey;
    /**
     * Typed as PatientNetworkStatusType from the web-service data package rather than as a String,
     * unlike the other four fields.
     */
    @DpName(isObjectstate = false)
    private PatientNetworkStatusType statusType;
    @DpName(isObjectstate = false)
    private String infoText;
}

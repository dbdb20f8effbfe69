/*
 * Records that a patient has been identified, for the PatientIdentified host action. It carries
 * the patient ids, consent-dialog flags and a feature id. The fields identified, showConsentDialog
 * and netId are marked deprecated.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPatientIdentified extends DocPortalEntity {

    private static final long serialVersionUID = -1500484370493710039L;

    public DpPatientIdentified() {
        super(HostActionType.PatientIdentified);
    }

    /**
     * A null object leaves every field at its default: the strings null and the boolean flags
     * false.
     */
    public DpPatientIdentified(ObjectstateObject order) throws ClientException {
        super(HostActionType.PatientIdentified);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    @DpName(isHostaction = false)
    private String vxPatientUid;

    /**
     * Both patientid and patientObjectId carry the same parent-id annotation pointing at Patient.
     * They are kept as separate fields, each with its own accessors.
     */
    @DpName(isParentId = true, parentName = "Patient", isHostaction = false)
    private String patientid;

    @DpName(isParentId = true, parentName = "Patient", isHostaction = false)
    private String patientObjectId;

    @Deprecated
    @DpName(isObjectstate = false)
    private boolean identified;

    /**
     * showConsentDialog and hideConsentDialog are independent fields: setting one never changes
     * the other, and both start false.
     */
    @Deprecated
    @DpName(isHostaction = false)
    private boolean showConsentDialog = false;

    @DpName(isHostaction = false)
    private boolean hideConsentDialog = false;

    /**
     * netId and featureId have no DpName annotation, unlike the other fields here.
     */
    @Deprecated
    private String netId;

    private String featureId;

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public boolean isIdentified() {
        return identified;
    }

    public boolean isShowConsentDialog() {
        return showConsentDialog;
    }

    public void setShowConsentDialog(boolean showConsentDialog) {
        this.showConsentDialog = showConsentDialog;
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

    public String getPatientObjectId() {
        return patientObjectId;
    }

    public void setPatientObjectId(String patientObjectId) {
        this.patientObjectId = patientObjectId;
    }

    public boolean isHideConsentDialog() {
        return hideConsentDialog;
    }

    public void setHideConsentDialog(boolean hideConsentDialog) {
        this.hideConsentDialog = hideConsentDialog;
    }
}

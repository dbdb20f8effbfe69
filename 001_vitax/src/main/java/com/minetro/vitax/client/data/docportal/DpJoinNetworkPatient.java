/*
 * Holds the values of a JoinNetwork host action for a patient, built empty or from an
 * ObjectstateObject passed on to DpJoinNetwork. Fields are plain getter and setter pairs. Their
 * DpName flags place them in the isHostaction = false or isObjectstate = false group, while
 * vxPatientUid keeps the annotation defaults.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpJoinNetworkPatient extends DpJoinNetwork {
	private static final long serialVersionUID = 2776711285158879800L;

	public DpJoinNetworkPatient() throws ClientException {
        super(HostActionType.JoinNetwork, null);
    }

    /**
     * The order goes to the superclass constructor. Because these fields have no initializers,
     * whatever that constructor stores in them during super(...) is not overwritten afterwards.
     */
    public DpJoinNetworkPatient(ObjectstateObject order) throws ClientException {
        super(HostActionType.JoinNetwork, order);
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientNumber(String vxPatientNumber) {
        this.vxPatientNumber = vxPatientNumber;
    }

    public String getVxPatientNumber() {
        return vxPatientNumber;
    }

    public void setAisPatientNumber(String aisPatientNumber) {
        this.aisPatientNumber = aisPatientNumber;
    }

    public String getAisPatientNumber() {
        return aisPatientNumber;
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    public String getVxHcpUid() {
        return vxHcpUid;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Boxed Boolean, so null is a third state distinct from true and false, unlike uniquelyFound,
     * which defaults to false.
     */
    public Boolean getConsentOfPatient() {
        return consentOfPatient;
    }

    public void setConsentOfPatient(Boolean consentOfPatient) {
        this.consentOfPatient = consentOfPatient;
    }

    public boolean isUniquelyFound() {
        return uniquelyFound;
    }

    public void setUniquelyFound(boolean uniquelyFound) {
        this.uniquelyFound = uniquelyFound;
    }

    @DpName
    private String vxPatientUid;
    @DpName(isObjectstate = false)
    private String vxPatientNumber;
    @DpName(isHostaction = false)
    private String vxHcpUid;
    /**
     * Mapped under the name patientid rather than its field name, and marked as the parent id of a
     * Patient.
     */
    @DpName(name = "patientid", isParentId = true, parentName = "Patient", isHostaction = false)
    private String aisPatientNumber;
    @DpName(isHostaction = false)
    private String featureId;
    @DpName(isObjectstate = false)
    private String emailAddress;
    @DpName(isObjectstate = false)
    private Boolean consentOfPatient;
    @DpName(isHostaction = false)
    private boolean uniquelyFound;
}

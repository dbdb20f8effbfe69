/*
 * Describes the network status of an institution as a NetworkStatus host action. It extends
 * DpNetworkStatus with an institution status type, an info text, the institution UID and a
 * practice id. Both constructors pass the host action type and an objectstate to the parent, which
 * does all objectstate reading. The no-arg constructor supplies null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;

public class DpInstitutionNetworkStatus extends DpNetworkStatus { 

    private static final long serialVersionUID = -2439215567450609941L;

    /**
     * statusType and infoText are flagged isObjectstate = false, while vxInstitutionUid and
     * practiceId below are flagged isHostaction = false.
     */
    @DpName(isObjectstate = false)
    private InstitutionNetworkStatusType statusType;

    @DpName(isObjectstate = false)
    private String infoText;

    @DpName(isHostaction = false)
    private String vxInstitutionUid;

    /**
     * This is the single parent-id field, with the parentName Practice, whereas the provider
     * variant uses Employee.Physician.
     */
    @DpName(isHostaction = false, isParentId = true, parentName = "Practice")
    private String practiceId;

    public DpInstitutionNetworkStatus() throws ClientException {
        super(HostActionType.NetworkStatus, null);
    }

    public DpInstitutionNetworkStatus(ObjectstateObject os) throws ClientException {
        super(HostActionType.NetworkStatus, os);
    }

    public void setStatusType(InstitutionNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public InstitutionNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getPracticeId() {
        return practiceId;
    }

	
}

/*
 * Patient-level network status for the NetworkStatus host action. It extends DpNetworkStatus with
 * a status type, an info text and two patient identifiers. Both constructors delegate to the
 * DpNetworkStatus constructor, which receives either the ObjectstateObject or null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;

public class DpPatientNetworkStatus extends DpNetworkStatus {

    private static final long serialVersionUID = -1635036077022628478L;

    public static final String INFOTEXT = "infotext";
    public static final String STATUSTYPE = "statustype";

    /**
     * Passes null as the object, yet still declares ClientException because the super constructor
     * does.
     */
    public DpPatientNetworkStatus() throws ClientException {
        super(HostActionType.NetworkStatus, null);
    }

    public DpPatientNetworkStatus(ObjectstateObject object) throws ClientException {
        super(HostActionType.NetworkStatus, object);
    }

    /**
     * Stored as the enum type itself, unlike DpPaymentStatus, which keeps its status type as a
     * String.
     */
    @DpName(isObjectstate = false)
    private PatientNetworkStatusType statusType;

    @DpName(isObjectstate = false)
    private String infoText;

    @DpName(isHostaction = false)
    private String vxPatientUid;

    /**
     * Mapped to the Patient parent's patientId, as in DpPatientEnrollment and DpPatientMessage.
     */
    @DpName(name = "patientId", isParentId = true, parentName = "Patient", isHostaction = false)
    private String aisPatientNumber;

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

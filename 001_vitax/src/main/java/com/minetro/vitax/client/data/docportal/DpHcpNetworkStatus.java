/*
 * Describes the network status of one healthcare provider as a NetworkStatus host action. It
 * extends DpNetworkStatus with a status type, an info text, the provider UID and a physician id.
 * Both constructors hand the host action type and an objectstate to the parent, which handles all
 * objectstate reading. The no-arg constructor passes null for the objectstate.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;

public class DpHcpNetworkStatus extends DpNetworkStatus {

    private static final long serialVersionUID = 5135168774722886692L;

    /**
     * statusType and infoText are flagged isObjectstate = false, while vxHcpUid and physicianid
     * below are flagged isHostaction = false instead.
     */
    @DpName(isObjectstate = false)
    private HcpNetworkStatusType statusType;

    @DpName(isObjectstate = false)
    private String infoText;

    @DpName(isHostaction = false)
    private String vxHcpUid;

    /**
     * This is the only field here marked as a parent id, with the parentName Employee.Physician.
     */
    @DpName(isHostaction = false, isParentId = true, parentName = "Employee.Physician")
    private String physicianid;

    public DpHcpNetworkStatus() throws ClientException {
        super(HostActionType.NetworkStatus, null);
    }

    public DpHcpNetworkStatus(ObjectstateObject os) throws ClientException {
        super(HostActionType.NetworkStatus, os);
    }

    public void setStatusType(HcpNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public HcpNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    public String getVxHcpUid() {
        return vxHcpUid;
    }

    public void setPhysicianid(String physicianid) {
        this.physicianid = physicianid;
    }

    public String getPhysicianid() {
        return physicianid;
    }

	
}

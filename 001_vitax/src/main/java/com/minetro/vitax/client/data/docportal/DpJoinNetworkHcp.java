/*
 * Specializes the network join for one healthcare provider, always using the JoinNetwork host
 * action. It adds the provider's UID and number plus a physician parent id. The no-arg constructor
 * passes a null objectstate, which DpJoinNetwork skips. The other constructor hands the
 * objectstate to DpJoinNetwork for filling.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpJoinNetworkHcp extends DpJoinNetwork {

    private static final long serialVersionUID = 1609386771730927651L;

    /**
     * UID that specifies the HCP in VitaX.
     */
    @DpName(isObjectstate = false)
    private String vxHcpUid;

    /**
     * Nummer des Arztes in VitaX
     */
    @DpName(isObjectstate = false)
    private String vxHcpNumber;

    /**
     * As in the provider network status entity, this is the only parent-id field, and it points at
     * Employee.Physician.
     */
    @DpName(isHostaction = false, isParentId = true, parentName = "Employee.Physician")
    private String physicianid;

    public DpJoinNetworkHcp() throws ClientException {
        super(HostActionType.JoinNetwork, null);
    }

    public DpJoinNetworkHcp(ObjectstateObject os) throws ClientException {
        super(HostActionType.JoinNetwork, os);
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    public String getVxHcpUid() {
        return vxHcpUid;
    }

    public void setVxHcpNumber(String vxHcpNumber) {
        this.vxHcpNumber = vxHcpNumber;
    }

    public String getVxHcpNumber() {
        return vxHcpNumber;
    }

    public void setPhysicianid(String physicianid) {
        this.physicianid = physicianid;
    }

    public String getPhysicianid() {
        return physicianid;
    }

	
}

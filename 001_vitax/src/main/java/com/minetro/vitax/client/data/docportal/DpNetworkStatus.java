package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpNetworkStatus extends DocPortalEntity
{

    private static final long serialVersionUID = -6744163785415496075L;

    /**
     * Uses the DpName defaults, so netId is handled in both host actions and objectstates.
     */
    @DpName()
    private String netId;

    /**
     * NetworkStatus
     *
     * @param hostActionType
     *            HostAction type
     * @param object
     *            Objectstate Object, may be null
     * @throws ClientException
     *             if the object cannot be mapped
     */
    public DpNetworkStatus(final HostActionType hostActionType, final ObjectstateObject object) throws ClientException
    {
        super(hostActionType);
        // A null object leaves netId null. The host action type is still set.
        if (object != null)
        {
            fromObjectstateObject(object);
        }
    }

    public void setNetId(final String netId)
    {
        this.netId = netId;
    }

    public String getNetId()
    {
        return netId;
    }

}

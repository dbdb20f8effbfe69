/*
 * Carries network information for the NetworkInfo host action type. An instance is either built
 * empty and filled through setters, or filled from an Objectstate object when one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpNetworkInfo extends DocPortalEntity
{

    private static final long serialVersionUID = -9064325287865296513L;

    /**
     * moduleProvider and moduleId are flagged isHostaction = false, while netId and filterData
     * below carry the opposite restriction, isObjectstate = false.
     */
    @DpName(isHostaction = false)
    private String moduleProvider;

    @DpName(isHostaction = false)
    private String moduleId;

    @DpName(isObjectstate = false)
    private String netId;

    /**
     * As a primitive, filterData reads false until it is set or mapped.
     */
    @DpName(isObjectstate = false)
    private boolean filterData;

    /**
     * NetworkInfo
     */
    public DpNetworkInfo()
    {
        super(HostActionType.NetworkInfo);
    }

    /**
     * NetworkInfo
     *
     * @param object
     *            Objectstate object, may be null
     * @throws ClientException
     *             if the object cannot be mapped
     */
    public DpNetworkInfo(final ObjectstateObject object) throws ClientException
    {
        super(HostActionType.NetworkInfo);
        // With a null object nothing is mapped: the strings stay null and filterData stays false.
        if (object != null)
        {
            fromObjectstateObject(object);
        }
    }

    public String getModuleProvider()
    {
        return moduleProvider;
    }

    public void setModuleProvider(final String moduleProvider)
    {
        this.moduleProvider = moduleProvider;
    }

    public String getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(final String moduleId)
    {
        this.moduleId = moduleId;
    }

    public String getNetId()
    {
        return netId;
    }

    public void setNetId(final String netId)
    {
        this.netId = netId;
    }

    public boolean isFilterData()
    {
        return filterData;
    }

    public void setFilterData(final boolean filterData)
    {
        this.filterData = filterData;
    }

}

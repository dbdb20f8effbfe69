package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class NetworkInfo implements Serializable  {

    private static final long serialVersionUID = -3216054055439452199L;

    /**
     * Null until setNetId is called.
     */
    private String netId;

    /**
     * Defaults to true, so the server applies its service-configuration filter unless
     * setFilterData(false) is called.
     */
    private boolean filterData = true;

    public void setNetId(final String netId) {
        this.netId = netId;
    }

    public String getNetId() {
        return netId;
    }

    public boolean isFilterData() {
        return filterData;
    }

    /**
     * If data should be filterd return <b>true</b> otherwise <b>false</b>
     * <p>
     * this flag is used to indicate the server to use the service configuration to filter the data or to ignore it
     * <p>
     * i.e. To ignore the service configuration and request all humanities
     * 
     * @param filterData
     */
    public void setFilterData(final boolean filterData) {
        this.filterData = filterData;
    }

}

/*
 * Carries the last-modified timestamp for the LastModifiedAppointmentConfig host action,
 * optionally filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpLastModifiedAppointmentConfig extends DocPortalEntity {
    private static final long serialVersionUID = 787618906048237682L;

	public DpLastModifiedAppointmentConfig() {
        super(HostActionType.LastModifiedAppointmentConfig);
    }

    public DpLastModifiedAppointmentConfig(ObjectstateObject order) throws ClientException {
        super(HostActionType.LastModifiedAppointmentConfig);
        // A null order leaves the default empty DpDateTime in place.
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

	public DpDateTime getLastModified() {
        return lastModified;
    }

    public void setLastModified(DpDateTime lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The initializer runs after super(...) returns but before the constructor body, so
     * fromObjectstateObject sees a non-null value, and getLastModified stays non-null until a
     * setter passes null.
     */
    @DpName(isObjectstate = false)
    private DpDateTime lastModified = new DpDateTime();
}

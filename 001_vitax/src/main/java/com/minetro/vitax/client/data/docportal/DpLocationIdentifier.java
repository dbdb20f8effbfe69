/*
 * Pairs a location id with its name for the LocationIdentifier host action; it can be built empty,
 * from an ObjectstateObject, or from a Location returned by the server.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.Location;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpLocationIdentifier extends DocPortalEntity {
    private static final long serialVersionUID = 2457937604333339555L;

    public DpLocationIdentifier() {
        super(HostActionType.LocationIdentifier);
    }

    public DpLocationIdentifier(ObjectstateObject order) throws ClientException {
        super(HostActionType.LocationIdentifier);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * This field and the next are mapped under the names id and name instead of their field names.
     */
    @DpName(name = "id")
    private String locationId;
    @DpName(name = "name")
    private String locationName;

    /**
     * Copies getExId into locationId and getName into locationName; a null serverLocation throws
     * NullPointerException on the first getter call.
     */
    public static DpLocationIdentifier mapDpLocationIdentifier(Location serverLocation) {
        DpLocationIdentifier location = new DpLocationIdentifier();

        location.setLocationId(serverLocation.getExId());
        location.setLocationName(serverLocation.getName());

        return location;
    }
}

/*
 * Entity of kind HostActionType.ProUserAllowance that holds a pro-user id and a list of
 * calendarExIds, which map() hands to a new ProUserAllowance.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpProUserAllowance extends DocPortalEntity {

    @DpName
    private String proUserId;

    public DpProUserAllowance() {
        super(HostActionType.ProUserAllowance);
    }

    public DpProUserAllowance(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ProUserAllowance);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    /**
     * The element name is calendarExId with element type String. The field starts as an empty
     * list, so without a setter call map() passes an empty list, not null.
     */
    @DpName(name = "calendarExId", elementType = String.class)
    private List<String> calendarExIds = new ArrayList<>();

    public String getProUserId() {
        return this.proUserId;
    }

    public void setProUserId(final String proUserId) {
        this.proUserId = proUserId;
    }

    public List<String> getCalendarExIds() {
        return this.calendarExIds;
    }

    public void setCalendarExIds(final List<String> calendarExIds) {
        this.calendarExIds = calendarExIds;
    }

    /**
     * Passes this entity's own list object to setCalendarExIds; no copy is made here.
     */
    public ProUserAllowance map() {
        final ProUserAllowance p = new ProUserAllowance();
        p.setProUserId(this.getProUserId());
        p.setCalendarExIds(this.getCalendarExIds());
        return p;
    }

}

/*
 * Filters appointment wishes by ids, cgmUids and AppointmentWishState values. Each criterion is a
 * nullable list with no checks here. How null, empty or combined lists are applied is decided by
 * the code that consumes the filter.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class AppointmentWishFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> ids;
    private List<String> cgmUids;
    private List<AppointmentWishState> states;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getCgmUids() {
        return cgmUids;
    }

    public void setCgmUids(List<String> cgmUids) {
        this.cgmUids = cgmUids;
    }

    public List<AppointmentWishState> getStates() {
        return states;
    }

    public void setStates(List<AppointmentWishState> states) {
        this.states = states;
    }
}

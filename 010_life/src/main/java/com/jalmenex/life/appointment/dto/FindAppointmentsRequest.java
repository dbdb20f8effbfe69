/*
 * Serializable request that wraps one AppointmentFilter. The filter is null until it is set and is
 * stored as given.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class FindAppointmentsRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private AppointmentFilter filter;

    public AppointmentFilter getFilter() {
        return filter;
    }

    public void setFilter(AppointmentFilter filter) {
        this.filter = filter;
    }
}

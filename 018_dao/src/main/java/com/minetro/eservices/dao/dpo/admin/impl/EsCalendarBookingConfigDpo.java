/*
 * Holds one calendar's booking settings: an institution uid, an external id, a name, an int time
 * grid, an online flag and a list of EsTimeSlotGroupDpo. Every method only reads or writes a
 * field.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class EsCalendarBookingConfigDpo extends AbstractEsEntityRelatedDpo implements Serializable {

    private static final long serialVersionUID = -8646263204221619669L;

    /**
     * The three strings start empty and online starts true, so a fresh object reads as online with
     * an empty name. timeGrid starts at 0 and timeSlotGroups starts as null.
     */
    private String institutionUid = "";
    private String exId = "";
    private String name = "";
    private int timeGrid;
    private boolean online = true;
    private List<EsTimeSlotGroupDpo> timeSlotGroups;

    public String getInstitutionUid() {
        return institutionUid;
    }

    public void setInstitutionUid(String institutionUid) {
        this.institutionUid = institutionUid;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimeGrid() {
        return timeGrid;
    }

    public void setTimeGrid(int timeGrid) {
        this.timeGrid = timeGrid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<EsTimeSlotGroupDpo> getTimeSlotGroups() {
        return timeSlotGroups;
    }

    public void setTimeSlotGroups(List<EsTimeSlotGroupDpo> timeSlotGroups) {
        this.timeSlotGroups = timeSlotGroups;
    }
}

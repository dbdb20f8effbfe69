/*
 * Carries the admin data of an appointment type whose bookable times come as
 * IEsBookableTimeGroupDpo lists, together with its calendars, location, duration, physician id and
 * display settings. Every method is a plain field read or write with no checks. Each setter keeps
 * the reference it is given, and each getter hands back the stored field, so a caller that edits a
 * returned list edits this object's state.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.ArrayList;
import java.util.List;

public class EsAppointmentTypeAdminBTGDpo extends AbstractEsEntityRelatedDpo implements IEsAppointmentTypeAdminBTGDpo {

    private static final long serialVersionUID = 1220294947248025584L;

    /**
     * Starts as an empty list, so getCalendars returns a usable list until setCalendars replaces
     * it. Passing null to the setter removes that guarantee.
     */
    private List<IEsCalendarListDpo>    calendars           = new ArrayList<>();
    private Integer                     timeDuration;
    /**
     * Starts as an empty string rather than null, unlike name and the other String fields.
     */
    private String                      exId                = "";
    private String                      name;
    /**
     * Starts empty like calendars. setBookableTimeGroups swaps in the caller's own list, so later
     * changes the caller makes to that list show up here.
     */
    private List<IEsBookableTimeGroupDpo> bookableTimeGroups = new ArrayList<>();
    private String                      color;
    /**
     * Boxed Integer, as is timeDuration, so either can be null when never set. A caller unboxing
     * it into an int would then get a NullPointerException.
     */
    private Integer                     proposalsPerHour;
    private String                      additionalInfo;
    private String                      physicianId;
    private IEsLocationDpo              location;
    /**
     * Boxed Boolean with three states: null until set, then true or false.
     */
    private Boolean                     videoAppointment;

    @Override
    public List<IEsCalendarListDpo> getCalendars() {
        return calendars;
    }

    @Override
    public String getExId() {
        return exId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IEsBookableTimeGroupDpo> getBookableTimeGroups() {
        return bookableTimeGroups;
    }

    @Override
    public void setCalendars(final List<IEsCalendarListDpo> value) {
        calendars = value;
    }

    @Override
    public void setExId(final String exId) {
        this.exId = exId;
    }

    @Override
    public void setName(final String value) {
        name = value;
    }

    @Override
    public void setBookableTimeGroups(final List<IEsBookableTimeGroupDpo> value) {
        this.bookableTimeGroups = value;
    }

    @Override
    public Integer getTimeDuration() {
        return timeDuration;
    }

    @Override
    public void setTimeDuration(final Integer value) {
        timeDuration = value;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(final String color) {
        this.color = color;
    }

    @Override
    public Integer getProposalsPerHour() {
        return proposalsPerHour;
    }

    @Override
    public void setProposalsPerHour(final Integer value) {
        proposalsPerHour = value;
    }

    @Override
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public void setAdditionalInfo(final String value) {
        additionalInfo = value;
    }


    @Override
    public String getPhysicianId() {
        return physicianId;
    }

    @Override
    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    @Override
    public IEsLocationDpo getLocation() {
        return location;
    }

    @Override
    public void setLocation(IEsLocationDpo location) {
        this.location = location;
    }

    @Override
    public Boolean getVideoAppointment() {
        return videoAppointment;
    }

    @Override
    public void setVideoAppointment(Boolean videoAppointment) {
        this.videoAppointment = videoAppointment;
    }
}

/*
 * Carries the admin data of an appointment type described through IEsTimeFrameDpo lists and a
 * default-frame flag, together with its calendars, duration, color, proposals per hour and extra
 * text. Every method is a plain field read or write with no checks. Setters keep the caller's list
 * references and getters return those same lists, so edits made through either side are shared.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeFrameDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EsAppointmentTypeAdminDpo extends AbstractEsEntityRelatedDpo implements IEsAppointmentTypeAdminDpo {

    private static final long serialVersionUID = -3352516945775643349L;

    /**
     * Begins as an empty list, as does timeFrames, so both getters return non-null lists until a
     * setter passes null.
     */
    private List<IEsCalendarListDpo>    calendars           = new ArrayList<>();
    private Integer                     timeDuration;
    /**
     * Begins as an empty string, while name, color and additionalInfo begin as null.
     */
    private String                      exId                = "";
    private String                      name;
    private List<IEsTimeFrameDpo>       timeFrames          = new ArrayList<>();
    /**
     * Primitive boolean, so it reads false until setUseDefaultFrame(true) is called. Unlike the
     * boxed Integer fields, it can never be null.
     */
    private boolean                     useDefaultFrame;
    private String                      color;
    /**
     * Boxed, so an unset value stays null and can be told apart from 0.
     */
    private Integer                     proposalsPerHour;
    private String                      additionalInfo;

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
    public List<IEsTimeFrameDpo> getTimeFrames() {
        return timeFrames;
    }

    @Override
    public boolean isUseDefaultFrame() {
        return useDefaultFrame;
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
    public void setTimeFrames(final List<IEsTimeFrameDpo> value) {
        timeFrames = value;
    }

    @Override
    public void setUseDefaultFrame(final boolean value) {
        useDefaultFrame = value;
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
}

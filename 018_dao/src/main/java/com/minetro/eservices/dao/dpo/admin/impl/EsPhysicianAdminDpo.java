/*
 * Holds a physician's external id, name and appointment types as plain mutable state, with
 * accessors that each read or write one field and perform no validation.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a physician - data for admin portal.
 *
 */
@Deprecated
public class EsPhysicianAdminDpo extends AbstractEsEntityRelatedDpo implements IEsPhysicianAdminDpo {

    private static final long serialVersionUID = -3524227501464528245L;
    
    /**
     * Empty string by default, so getExId returns "" rather than null on a fresh object.
     */
    private String exId = "";
    private String name;
    private List<IEsAppointmentTypeAdminDpo> appointmentTypes = new ArrayList<>();

    @Override
    public List<IEsAppointmentTypeAdminDpo> getAppointmentTypes() {
        return appointmentTypes;
    }

    /**
     * Keeps the given list by reference, replacing the initial empty list; null is accepted and is
     * then returned by getAppointmentTypes.
     */
    @Override
    public void setAppointmentTypes(List<IEsAppointmentTypeAdminDpo> value) {
        this.appointmentTypes = value;
    }

    @Override
    public String getExId() {
        return exId;
    }

    @Override
    public void setExId(String exId) {
        this.exId = exId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String aValue) {
        this.name = aValue;
    }


}

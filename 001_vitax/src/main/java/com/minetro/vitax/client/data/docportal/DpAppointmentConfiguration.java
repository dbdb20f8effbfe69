/*
 * Holds an appointment configuration of HostActionType.AppointmentConfiguration: three collections
 * of appointment type allowances, locations per appointment type and physicians per location, plus
 * an until date. Only until carries @DpName. The collections start empty and can be filled through
 * their getters or replaced through their setters. Built either empty or from an ObjectstateObject
 * through fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;

public class DpAppointmentConfiguration extends DocPortalEntity {

    private static final long serialVersionUID = -6910406770982214393L;

    /** Liste der erlaubten Terminarten */
    private Collection<DpAppointmentTypeAllowance> listAppointmentTypeAllowance
            = new ArrayList<DpAppointmentTypeAllowance>();

    /** Liste aller Standorte für Terminarten */
    private Collection<DpLocationOfAppointmentType> listLocationOfAppointmentType
            = new ArrayList<DpLocationOfAppointmentType>();

    /** Liste aller Ärzte an Standorten */
    private Collection<DpPhysicianAtLocation> listPhysicianAtLocation
            = new ArrayList<DpPhysicianAtLocation>();

    /**
     * Stand der Konfiguration (ist in {@link DpPhysicianAtLocation} oder
     * {@link DpLocationOfAppointmentType} nicht enthalten). Datum ohne Uhrzeit.
     */
    @DpName
    private DpDate until = new DpDate();


    /**
     * Empty configuration with empty lists and an empty until date.
     */
    public DpAppointmentConfiguration() {
        super(HostActionType.AppointmentConfiguration);
    }

    public DpAppointmentConfiguration(ObjectstateObject object) throws ClientException {
        super(HostActionType.AppointmentConfiguration);

        // A null object gives the same empty configuration as the default constructor. A
        // ClientException from fromObjectstateObject propagates.
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    //region Getter & Setter
    public DpDate getUntil() {
        return until;
    }

    /**
     * Accepts null, replacing the empty default date.
     */
    public void setUntil(DpDate until) {
        this.until = until;
    }

    /**
     * Returns the live collection, so additions through it change this entity.
     */
    public Collection<DpAppointmentTypeAllowance> getListAppointmentTypeAllowance() {
        return listAppointmentTypeAllowance;
    }

    public void setListAppointmentTypeAllowance(
            Collection<DpAppointmentTypeAllowance> listAppointmentTypeAllowance) {
        // Stores the given collection itself, null included.
        this.listAppointmentTypeAllowance = listAppointmentTypeAllowance;
    }

    public Collection<DpLocationOfAppointmentType> getListLocationOfAppointmentType() {
        return listLocationOfAppointmentType;
    }

    public void setListLocationOfAppointmentType(
            Collection<DpLocationOfAppointmentType> listLocationOfAppointmentType) {
        this.listLocationOfAppointmentType = listLocationOfAppointmentType;
    }

    public Collection<DpPhysicianAtLocation> getListPhysicianAtLocation() {
        return listPhysicianAtLocation;
    }

    public void setListPhysicianAtLocation(
            Collection<DpPhysicianAtLocation> listPhysicianAtLocation) {
        this.listPhysicianAtLocation = listPhysicianAtLocation;
    }
    //endregion
}

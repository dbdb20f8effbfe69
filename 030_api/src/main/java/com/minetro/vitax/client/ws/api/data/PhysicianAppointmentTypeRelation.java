package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Class to represent a relation between an appointmenttype an physician.In case that a physician will
 * be deleted from the institution this object is needed to represent this relationship.
 * 
 */
public class PhysicianAppointmentTypeRelation extends WsObject implements Serializable {

    private static final long serialVersionUID = 611583554535000204L;

    /**
     * Refers to both sides by exId rather than holding a Physician object, so the relation can
     * still be expressed after the physician is removed from the institution.
     */
    private String physicianExId;

    private String appointmentTypeExId;

    /**
     * @param appointmentTypeExId
     *            the appointmentTypeExId to set
     */
    public void setAppointmentTypeExId(final String appointmentTypeExId) {
        this.appointmentTypeExId = appointmentTypeExId;
    }

    /**
     * @return the appointmentTypeExId
     */
    public String getAppointmentTypeExId() {
        return appointmentTypeExId;
    }

    /**
     * @param physicianExId
     *            the physicianExId to set
     */
    public void setPhysicianExId(final String physicianExId) {
        this.physicianExId = physicianExId;
    }

    /**
     * @return the physicianExId
     */
    public String getPhysicianExId() {
        return physicianExId;
    }

}

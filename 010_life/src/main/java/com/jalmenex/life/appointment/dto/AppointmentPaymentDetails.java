/*
 * Serializable payment data for one appointment: the appointment id, the patient's CgmId, the
 * physician id, an amount with its currency, a description and a cancellation reason. It is a
 * plain holder; no field is checked or derived from another.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class AppointmentPaymentDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appointmentId;
    private String patientCgmId;
    private String physicianId;
    /**
     * A boxed Integer, so null means unset; it is read together with currency, but the bean
     * neither converts nor validates either field.
     */
    private Integer amount;
    /**
     * A free string; no currency format is enforced here.
     */
    private String currency;
    private String paymentDescription;
    /**
     * A plain string set independently of the other fields; nothing here ties it to a cancelled
     * state.
     */
    private String cancellationReason;

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getPatientCgmId() {
        return patientCgmId;
    }

    public void setPatientCgmId(String patientCgmId) {
        this.patientCgmId = patientCgmId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }
}

/*
 * Serializable bean for a patient's prescription request: who asks (institution and patient),
 * which coded drug, whether it is permanent, notes from both sides, how it is delivered, and its
 * status and creation time. All state is in private fields reached through plain getters and
 * setters that perform no validation. Any consistency between fields, such as between the delivery
 * type and the address, is left to callers.
 */
package com.jalmenex.life.client.data.prescription;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.shared.cdm.Patient;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A patient's request for a prescription.
 */
public class PrescriptionRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String institutionId;
    /**
     * This Patient is the shared.cdm type, not the prostorage Patient bean of the same name; the
     * import decides which one is meant.
     */
    private Patient patient;
    private CodedEntry code;
    /**
     * A Boolean wrapper, so it can be null as well as true or false; unboxing getPermanent() into
     * a boolean throws NullPointerException while it is unset.
     */
    private Boolean permanent;
    /**
     * A Joda DateTime, an instant with a zone, unlike the day-only LocalDate that OrderableDrug
     * uses for validUntil.
     */
    private DateTime lastPrescriptionDate;
    private String notePatient;
    private String notePhysician;
    /**
     * deliveryType, deliveryTypeValue and deliveryAddress are set independently; nothing here
     * requires an address for MAIL or a value for CUSTOM, so callers must check the combination
     * they rely on.
     */
    private PrescriptionDeliveryType deliveryType;
    private String deliveryTypeValue;
    private Address deliveryAddress;
    private PrescriptionStatus status;
    private DateTime createdOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public void setPermanent(Boolean permanent) {
        this.permanent = permanent;
    }

    public DateTime getLastPrescriptionDate() {
        return lastPrescriptionDate;
    }

    public void setLastPrescriptionDate(DateTime lastPrescriptionDate) {
        this.lastPrescriptionDate = lastPrescriptionDate;
    }

    public String getNotePatient() {
        return notePatient;
    }

    public void setNotePatient(String notePatient) {
        this.notePatient = notePatient;
    }

    public String getNotePhysician() {
        return notePhysician;
    }

    public void setNotePhysician(String notePhysician) {
        this.notePhysician = notePhysician;
    }

    public PrescriptionDeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(PrescriptionDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryTypeValue() {
        return deliveryTypeValue;
    }

    public void setDeliveryTypeValue(String deliveryTypeValue) {
        this.deliveryTypeValue = deliveryTypeValue;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public PrescriptionStatus getStatus() {
        return status;
    }

    public void setStatus(PrescriptionStatus status) {
        this.status = status;
    }

    public DateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(DateTime createdOn) {
        this.createdOn = createdOn;
    }
}

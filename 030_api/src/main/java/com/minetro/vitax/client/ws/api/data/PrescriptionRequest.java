package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Transfer object to transport prescription requests to VITAX by HCPs.
 */
public class PrescriptionRequest extends WsObject implements Serializable {

    /**
     * Fixed so that earlier serialized requests still deserialize.
     */
    private static final long serialVersionUID = 4906547768528041692L;

    private String prescriptionRequestUid;

    /**
     * The code system and the code form a pair; a medication code is read within the named system.
     */
    private String medicationCodeSystem;

    private String medicationCode;

    private String medicationName;

    /**
     * Dates and times are plain strings; nothing here parses them or checks their format.
     */
    private String lastPrescriptionDate;

    /**
     * Optional; getDeliveryAddress returns null when no address was set.
     */
    private Address deliveryAddress;

    private String insertionDate;

    private String insertionTime;

    private String notePatient;

    /**
     * Holds the Patient object itself, so changes to that patient after it is set show up in this
     * request.
     */
    private Patient patient;

    /**
     * Null until set; no default delivery type is applied.
     */
    private PrescriptionDeliveryType deliveryType;

    /**
     * Defaults to false, so the request is not permanent unless setPermanent(true) is called.
     */
    private boolean permanent;

    /**
     * Free text describing a customized delivery method. Nothing in this class ties it to CUSTOM
     * or clears it when deliveryType changes.
     */
    private String deliveryTypeValue;

    /**
     * Returns the Id of this prescription-request.
     * @return the vitax-id of this request
     */
    public String getPrescriptionRequestUid() {
        return prescriptionRequestUid;
    }

    /**
     * Sets the Id to this prescription-request.
     * @param prescriptionRequestUid the vitax-id of this request
     */
    public void setPrescriptionRequestUid(final String prescriptionRequestUid) {
        this.prescriptionRequestUid = prescriptionRequestUid;
    }

    /**
     * Returns the delivery address, if set.
     * @return the delivery address of this request
     */
    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Sets the delivery address of this request.
     * @param deliveryAddress the delivery address of this request
     */
    public void setDeliveryAddress(final Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Returns the insertion-date of this request.
     * @return the insertion date of this request
     */
    public String getInsertionDate() {
        return insertionDate;
    }

    /**
     * Sets the insertion-date of this request.
     * @param insertionDate the insertion date of this request
     */
    public void setInsertionDate(final String insertionDate) {
        this.insertionDate = insertionDate;
    }

    /**
     * Returns the inserton-time of this request.
     * @return inserton-time of this request
     */
    public String getInsertionTime() {
        return insertionTime;
    }

    /**
     * Sets the inserton-time of this request.
     * @param insertionTime the inserton-time of this request
     */
    public void setInsertionTime(final String insertionTime) {
        this.insertionTime = insertionTime;
    }

    /**
     * Returns the comment added by the patient.
     * @return the comment added by the patient
     */
    public String getNotePatient() {
        return notePatient;
    }

    /**
     * Sets the comment added by the patient.
     * @param notePatient the comment added by the patient
     */
    public void setNotePatient(final String notePatient) {
        this.notePatient = notePatient;
    }

    /**
     * Returns the patient who initiated this request.
     * @return the patient who initiated this request
     */
    public Patient getPatient() {
        return patient;
    }

    /**
     * Sets the patient who initiated this request.
     * @param patient the patient who initiated this request
     */
    public void setPatient(final Patient patient) {
        this.patient = patient;
    }

    /**
     * Returns the delivery-type of the request. Indicates if the RP should be send by mail.
     * @return the delivery-type of this request
     */
    public PrescriptionDeliveryType getDeliveryType() {
        return deliveryType;
    }

    /**
     * Sets the delivery-type of the request. Indicates if the RP should be send by mail.
     * @param deliveryType the delivery-type of this request
     */
    public void setDeliveryType(final PrescriptionDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Returns true if the prescription should be issued permanently.
     * @return true if permanent false otherwise
     */
    public boolean isPermanent() {
        return permanent;
    }

    /**
     * Sets if the requested prescription should be issued permanently or not.
     * @param permanent true if the requested prescription should be issued permanently false otherwise
     */
    public void setPermanent(final boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * Returns the ID of the medication code system.
     * @return the medication code system id of this request
     */
    public String getMedicationCodeSystem() {
        return medicationCodeSystem;
    }

    /**
     * Sets the ID of the medication code system.
     * @param medicationCodeSystem the medication code system id of this request
     */
    public void setMedicationCodeSystem(final String medicationCodeSystem) {
        this.medicationCodeSystem = medicationCodeSystem;
    }

    /**
     * Returns the ID of the medication code.
     * @return the medication code of this request
     */
    public String getMedicationCode() {
        return medicationCode;
    }

    /**
     * Sets the ID of the medication code.
     * @param medicationCode the medication code of this request
     */
    public void setMedicationCode(final String medicationCode) {
        this.medicationCode = medicationCode;
    }

    /**
     * Returns the name of the medication.
     * @return the medication name of this request
     */
    public String getMedicationName() {
        return medicationName;
    }

    /**
     * Sets the name of the medication.
     * @param medicationName the medication name of this request
     */
    public void setMedicationName(final String medicationName) {
        this.medicationName = medicationName;
    }

    /**
     * Sets the last issued date of this prescription.
     * @param lastPrescriptionDate the last issued date
     */
    public void setLastPrescriptionDate(final String lastPrescriptionDate) {
        this.lastPrescriptionDate = lastPrescriptionDate;
    }

    /**
     * Returns the last issued date of this prescription.
     * @return the last issued date of this prescription.
     */
    public String getLastPrescriptionDate() {
        return lastPrescriptionDate;
    }

    /**
     * Sets the customized delivery method value.
     * @param deliveryTypeValue the customized delivery method value.
     */
    public void setDeliveryTypeValue(final String deliveryTypeValue) {
        this.deliveryTypeValue = deliveryTypeValue;
    }

    /**
     * Returns the customized delivery method value.
     * @return customized delivery method value.
     */
    public String getDeliveryTypeValue() {
        return deliveryTypeValue;
    }

}

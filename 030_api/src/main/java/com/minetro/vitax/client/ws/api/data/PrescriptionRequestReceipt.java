package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Transfer object to transport receipts for prescription requests back to patients.
 */
public class PrescriptionRequestReceipt extends WsObject implements Serializable {

    /**
     * Fixed so that earlier serialized receipts still deserialize.
     */
    private static final long serialVersionUID = 6875191735154992594L;

    /**
     * Identifies the prescription request this receipt answers.
     */
    private String prescriptionRequestUid;

    private String notePhysician;

    private PrescriptionDeliveryType deliveryType;

    /**
     * Null until set; a receipt has no default status.
     */
    private PrescriptionRequestStatus prescriptionRequestStatus;

    /**
     * Free text for a customized delivery method, independent of deliveryType in this class.
     */
    private String deliveryTypeValue;

    /**
     * Returns the onboarding prescription-request ID.
     * @return the prescription-request ID
     */
    public String getPrescriptionRequestUid() {
        return prescriptionRequestUid;
    }

    /**
     * Sets the onboarding prescription-request ID.
     * @param prescriptionRequestUid the prescription-request ID
     */
    public void setPrescriptionRequestUid(final String prescriptionRequestUid) {
        this.prescriptionRequestUid = prescriptionRequestUid;
    }

    /**
     * Returns the comment of the physicians institution for this receipt.
     * @return the comment of the institution or null
     */
    public String getNotePhysician() {
        return notePhysician;
    }

    /**
     * Sets the comment of the physicians institution for this receipt.
     * @param notePhysician the comment of the institution
     */
    public void setNotePhysician(final String notePhysician) {
        this.notePhysician = notePhysician;
    }

    /**
     * Returns the deliveryType associated to this receipt.
     * @return the deliveryType associated to this receipt
     */
    public PrescriptionDeliveryType getDeliveryType() {
        return deliveryType;
    }

    /**
     * Sets the deliveryType associated to this receipt.
     * @param deliveryType the deliveryType associated to this receipt
     */
    public void setDeliveryType(final PrescriptionDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Returns the current status of the prescription request.
     * @return the current status of the prescription request
     */
    public PrescriptionRequestStatus getPrescriptionRequestStatus() {
        return prescriptionRequestStatus;
    }

    /**
     * Sets the current status of the prescription request.
     * @param prescriptionStatus the current status of the prescription request
     */
    public void setPrescriptionRequestStatus(final PrescriptionRequestStatus prescriptionStatus) {
        this.prescriptionRequestStatus = prescriptionStatus;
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

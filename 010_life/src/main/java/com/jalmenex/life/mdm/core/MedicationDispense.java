/*
 * Records a dispensing of a drug as a medical record: the Drug, its Dosage, a quantity and two
 * money amounts, the unit price and the co-payment.
 */
package com.jalmenex.life.mdm.core;

public class MedicationDispense extends Medical {
    private static final long serialVersionUID = 1L;

    private Drug drug;
    private Dosage dosage;
    /**
     * Integer object, so null is allowed and unboxing it unchecked throws; nothing here multiplies
     * it with unitPrice into a total.
     */
    private Integer quantity;
    private MonetaryAmount unitPrice;
    private MonetaryAmount coPayment;

    public Drug getDrug() {
        return drug;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public Dosage getDosage() {
        return dosage;
    }

    public void setDosage(Dosage dosage) {
        this.dosage = dosage;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public MonetaryAmount getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(MonetaryAmount unitPrice) {
        this.unitPrice = unitPrice;
    }

    public MonetaryAmount getCoPayment() {
        return coPayment;
    }

    public void setCoPayment(MonetaryAmount coPayment) {
        this.coPayment = coPayment;
    }
}

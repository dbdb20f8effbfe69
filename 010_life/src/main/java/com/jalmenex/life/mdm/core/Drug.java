/*
 * Describes a drug product: its identifying code, dosage form, the atcs list, ingredients and
 * routes of administration, plus producer, package data and divisibility. Medication,
 * MedicationDispense and MedicationStatement each refer to it alongside a Dosage.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;
import java.util.List;

public class Drug implements Serializable {
    private static final long serialVersionUID = 1L;

    private CodedEntry code;
    private CodedEntry dosageForm;
    /**
     * The lists are kept as the caller's objects, not copies, and start null, so readers can meet
     * both null and empty lists.
     */
    private List<CodedEntry> atcs;
    private List<Ingredient> ingredients;
    private List<CodedEntry> routeOfAdministration;
    private String producer;
    private String packageNorm;
    /**
     * A string, so sizes with letters or units fit; nothing here parses it.
     */
    private String packageSize;
    /**
     * Integer object, so it can be null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer divisibility;

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public CodedEntry getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(CodedEntry dosageForm) {
        this.dosageForm = dosageForm;
    }

    public List<CodedEntry> getAtcs() {
        return atcs;
    }

    public void setAtcs(List<CodedEntry> atcs) {
        this.atcs = atcs;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public List<CodedEntry> getRouteOfAdministration() {
        return routeOfAdministration;
    }

    public void setRouteOfAdministration(List<CodedEntry> routeOfAdministration) {
        this.routeOfAdministration = routeOfAdministration;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getPackageNorm() {
        return packageNorm;
    }

    public void setPackageNorm(String packageNorm) {
        this.packageNorm = packageNorm;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public Integer getDivisibility() {
        return divisibility;
    }

    public void setDivisibility(Integer divisibility) {
        this.divisibility = divisibility;
    }
}

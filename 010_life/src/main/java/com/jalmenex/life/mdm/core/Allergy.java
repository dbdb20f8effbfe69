/*
 * Records an allergy as a medical record: the allergen and the reaction as catalog codes, plus a
 * free-text description and a substance name.
 */
package com.jalmenex.life.mdm.core;

public class Allergy extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    /**
     * The coded allergen and the free-text substance are independent fields, so either can be set
     * without the other.
     */
    private CodedEntry allergen;
    private CodedEntry reaction;
    private String substance;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CodedEntry getAllergen() {
        return allergen;
    }

    public void setAllergen(CodedEntry allergen) {
        this.allergen = allergen;
    }

    public CodedEntry getReaction() {
        return reaction;
    }

    public void setReaction(CodedEntry reaction) {
        this.reaction = reaction;
    }

    public String getSubstance() {
        return substance;
    }

    public void setSubstance(String substance) {
        this.substance = substance;
    }
}

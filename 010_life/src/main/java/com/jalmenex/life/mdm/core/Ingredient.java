/*
 * One ingredient of a Drug: the substance as a catalog code, its strength as a UnitValue, and a
 * flag for whether it is active.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;

public class Ingredient implements Serializable {
    private static final long serialVersionUID = 1L;

    private CodedEntry substance;
    private UnitValue substanceStrength;
    /**
     * Primitive boolean, so an ingredient built without setActive counts as inactive.
     */
    private boolean active;

    public CodedEntry getSubstance() {
        return substance;
    }

    public void setSubstance(CodedEntry substance) {
        this.substance = substance;
    }

    public UnitValue getSubstanceStrength() {
        return substanceStrength;
    }

    public void setSubstanceStrength(UnitValue substanceStrength) {
        this.substanceStrength = substanceStrength;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

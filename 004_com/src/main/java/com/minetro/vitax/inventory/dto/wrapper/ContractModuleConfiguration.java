/*
 * Describes one module inside a ContractConfiguration by its identifier, version and activation
 * state, and defines value equality over exactly those three fields so instances can be compared
 * and used as set elements or map keys.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import java.io.Serializable;

public class ContractModuleConfiguration implements Serializable {

    private String identifiertOfPCMT;

    private String versionOfPCMT;

    private ActivationState activationStateOfPCMT;

    public String getIdentifiertOfPCMT() {
        return identifiertOfPCMT;
    }

    public void setIdentifiertOfPCMT(String identifiertOfPCMT) {
        this.identifiertOfPCMT = identifiertOfPCMT;
    }

    public String getVersionOfPCMT() {
        return versionOfPCMT;
    }

    public void setVersionOfPCMT(String versionOfPCMT) {
        this.versionOfPCMT = versionOfPCMT;
    }

    public ActivationState getActivationStateOfPCMT() {
        return activationStateOfPCMT;
    }

    public void setActivationStateOfPCMT(ActivationState activationStateOfPCMT) {
        this.activationStateOfPCMT = activationStateOfPCMT;
    }

    /**
     * Two instances are equal only when they have the same runtime class and each of the three
     * fields is null in both or equal by equals; the null check runs first so a null argument
     * returns false before getClass is called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final ContractModuleConfiguration contractModuleConfiguration = (ContractModuleConfiguration) obj;

        return (this.identifiertOfPCMT == null ? contractModuleConfiguration.identifiertOfPCMT == null
                : this.identifiertOfPCMT.equals(contractModuleConfiguration.identifiertOfPCMT))
                && (this.versionOfPCMT == null ? contractModuleConfiguration.versionOfPCMT == null
                        : this.versionOfPCMT.equals(contractModuleConfiguration.versionOfPCMT))
                && (this.activationStateOfPCMT == null ? contractModuleConfiguration.activationStateOfPCMT == null
                        : this.activationStateOfPCMT.equals(contractModuleConfiguration.activationStateOfPCMT));

    }

    /**
     * Starts at 17 and folds in each non-null field with multiplier 31, skipping nulls, so equal
     * objects hash alike; with only versionOfPCMT set to "1" the result is 17*31+49 = 576, and
     * with only the identifier set to "1" it is also 576, which equals still tells apart.
     */
    @Override
    public int hashCode() {
        int result = 17;
        final int prime = 31;

        if (this.identifiertOfPCMT != null) {
            result = result * prime + this.identifiertOfPCMT.hashCode();
        }
        if (this.versionOfPCMT != null) {
            result = result * prime + this.versionOfPCMT.hashCode();
        }
        if (this.activationStateOfPCMT != null) {
            result = result * prime + this.activationStateOfPCMT.hashCode();
        }
        return result;
    }

}

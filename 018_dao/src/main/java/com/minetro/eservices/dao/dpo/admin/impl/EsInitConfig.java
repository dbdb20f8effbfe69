/*
 * Gathers the settings an institution starts from: a password flag, its own
 * IEsInstitutionConfigDpo and a list of child configs, its customization, a country identifier, a
 * test-mode flag, an IAddress, a main phone number and a website. Each method only reads or writes
 * one field. Nothing is initialised, so the object fields are null and the flags false until set.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.IEsCustomizationDpo;
import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;
import com.minetro.vitax.inventory.dto.api.IAddress;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class EsInitConfig implements Serializable {

    private static final long serialVersionUID = 6639769549875108899L;

    /**
     * Read through isHasPassword, so JavaBeans-based tools see the property as hasPassword.
     */
    private boolean hasPassword;
    private IEsInstitutionConfigDpo institutionConfig;
    /**
     * Holds whatever list the setter received, by reference. It is not tied to institutionConfig,
     * so nothing here checks that the children belong to it.
     */
    private List<IEsInstitutionConfigDpo> children;
    private IEsCustomizationDpo customization;
    private String countryIdentifier;
    private boolean allowLifeKeyTestMode;
    private IAddress address;
    private String mainPhoneNumber;
    private String website;

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public IEsInstitutionConfigDpo getInstitutionConfig() {
        return institutionConfig;
    }

    public void setInstitutionConfig(IEsInstitutionConfigDpo institutionConfig) {
        this.institutionConfig = institutionConfig;
    }

    public List<IEsInstitutionConfigDpo> getChildren() {
        return children;
    }

    public void setChildren(List<IEsInstitutionConfigDpo> children) {
        this.children = children;
    }

    public IEsCustomizationDpo getCustomization() {
        return customization;
    }

    public void setCustomization(IEsCustomizationDpo customization) {
        this.customization = customization;
    }

    public String getCountryIdentifier() {
        return countryIdentifier;
    }

    public void setCountryIdentifier(String countryIdentifier) {
        this.countryIdentifier = countryIdentifier;
    }

    public boolean isAllowLifeKeyTestMode() {
        return allowLifeKeyTestMode;
    }

    public void setAllowLifeKeyTestMode(boolean allowLifeKeyTestMode) {
        this.allowLifeKeyTestMode = allowLifeKeyTestMode;
    }

    public IAddress getAddress() {
        return address;
    }

    public void setAddress(IAddress address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getMainPhoneNumber() {
        return mainPhoneNumber;
    }

    public void setMainPhoneNumber(String mainPhoneNumber) {
        this.mainPhoneNumber = mainPhoneNumber;
    }
}

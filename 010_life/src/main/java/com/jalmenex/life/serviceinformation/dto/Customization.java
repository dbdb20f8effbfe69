/*
 * Returned by ServiceInformationService.getCustomization. Every field is a String, including ones
 * whose names suggest lists or flags, so callers must parse or interpret them. Nothing here
 * validates, normalises or defaults any value, and each field stays null until its setter runs.
 */
package com.jalmenex.life.serviceinformation.dto;

import java.io.Serializable;

/**
 * The platform's settings for a country and network: its server name, the provider and its service
 * contacts, and the catalog of specialisations a registration offers.
 */
public class Customization implements Serializable {
    /**
     * The UID is fixed, so editing the fields does not change it. Removing or retyping a field
     * therefore needs care on both the sending and the receiving side.
     */
    private static final long serialVersionUID = 1L;

    private String serverName;
    private String country;
    private String providerName;
    private String shortProviderName;
    private String serviceEmailAddress;
    private String servicePhoneNumber;
    private String serviceWebsite;
    /**
     * Held as a String, not a boolean. How its text is read is left to whoever consumes this
     * object.
     */
    private String existingSmartCard;
    /**
     * One String rather than a collection. Any separator between entries is a convention of the
     * code that fills it.
     */
    private String availableLanguages;
    private String service;
    /**
     * Also a single String. The specialisation entries it refers to are not parsed here.
     */
    private String specializationCatalog;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getShortProviderName() {
        return shortProviderName;
    }

    public void setShortProviderName(String shortProviderName) {
        this.shortProviderName = shortProviderName;
    }

    public String getServiceEmailAddress() {
        return serviceEmailAddress;
    }

    public void setServiceEmailAddress(String serviceEmailAddress) {
        this.serviceEmailAddress = serviceEmailAddress;
    }

    public String getServicePhoneNumber() {
        return servicePhoneNumber;
    }

    public void setServicePhoneNumber(String servicePhoneNumber) {
        this.servicePhoneNumber = servicePhoneNumber;
    }

    public String getServiceWebsite() {
        return serviceWebsite;
    }

    public void setServiceWebsite(String serviceWebsite) {
        this.serviceWebsite = serviceWebsite;
    }

    public String getExistingSmartCard() {
        return existingSmartCard;
    }

    public void setExistingSmartCard(String existingSmartCard) {
        this.existingSmartCard = existingSmartCard;
    }

    public String getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(String availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSpecializationCatalog() {
        return specializationCatalog;
    }

    public void setSpecializationCatalog(String specializationCatalog) {
        this.specializationCatalog = specializationCatalog;
    }
}

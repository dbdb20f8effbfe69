/*
 * Holds per-installation customization data as a JPA entity stored in the "Customization" table:
 * country, provider names, service contact channels, smart card, languages, service and
 * specialization catalog, all as plain strings. Each value is written through its setter and read
 * back unchanged through its getter, and every getter except the specialization catalog one is
 * marked as implementing ICustomizationClient. No setter validates or normalizes its input, so
 * null and empty strings pass through as given.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.ICustomizationClient;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "Customization")
public class Customization extends ClientEntity implements ICustomizationClient {
    /**
     * Fixed serialization version id, so serialized instances stay readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 8754903226097445722L;
    /**
     * Stored as given; nothing in this class checks it against a country list or code format.
     */
    private String country;
    private String providerName;
    private String serviceEmailAddress;
    private String servicePhoneNumber;
    private String serviceWebsite;
    private String existingSmartCard;
    private String shortProviderName;
    /**
     * Held as one string; this class does not split or parse it into separate languages.
     */
    private String availableLanguages;
    private String service;
    private String specializationCatalog;

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    public void setServiceEmailAddress(String serviceEmailAddress) {
        this.serviceEmailAddress = serviceEmailAddress;
    }

    @Override
    public String getServiceEmailAddress() {
        return serviceEmailAddress;
    }

    public void setServicePhoneNumber(String servicePhoneNumber) {
        this.servicePhoneNumber = servicePhoneNumber;
    }

    @Override
    public String getServicePhoneNumber() {
        return servicePhoneNumber;
    }

    public void setServiceWebsite(String serviceWebsite) {
        this.serviceWebsite = serviceWebsite;
    }

    @Override
    public String getServiceWebsite() {
        return serviceWebsite;
    }

    @Override
    public String getExistingSmartCard() {
        return existingSmartCard;
    }

    public void setExistingSmartCard(String existingSmartCard) {
        this.existingSmartCard = existingSmartCard;
    }

    @Override
    public String getShortProviderName() {
        return shortProviderName;
    }

    public void setShortProviderName(String shortProviderName) {
        this.shortProviderName = shortProviderName;
    }

    @Override
    public String getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(String availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    @Override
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

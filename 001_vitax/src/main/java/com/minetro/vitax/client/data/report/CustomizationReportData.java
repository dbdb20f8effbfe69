/*
 * Wraps an ICustomizationClient and forwards every getter to it unchanged, so report code works
 * with this class while the data comes from the wrapped client. Nothing is cached, so each call
 * reads the client's current values. A null client makes every getter throw NullPointerException.
 */
package com.minetro.vitax.client.data.report;

public class CustomizationReportData implements ICustomizationClient {

    /**
     * Not final, yet only the constructor assigns it.
     */
    private ICustomizationClient customizationClient;

    public CustomizationReportData(ICustomizationClient customizationClient) {
        this.customizationClient = customizationClient;
    }

    @Override
    public String getCountry() {
        return customizationClient.getCountry();
    }

    @Override
    public String getProviderName() {
        return customizationClient.getProviderName();
    }

    @Override
    public String getServiceEmailAddress() {
        return customizationClient.getServiceEmailAddress();
    }

    @Override
    public String getServicePhoneNumber() {
        return customizationClient.getServicePhoneNumber();
    }

    @Override
    public String getServiceWebsite() {
        return customizationClient.getServiceWebsite();
    }

    @Override
    public String getExistingSmartCard() {
        return customizationClient.getExistingSmartCard();
    }

    @Override
    public String getAvailableLanguages() {
        return customizationClient.getAvailableLanguages();
    }

    @Override
    public String getService() {
        return customizationClient.getService();
    }

    @Override
    public String getShortProviderName() {
        return customizationClient.getShortProviderName();
    }
}

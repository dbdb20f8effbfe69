/*
 * Getter-only contract for provider, service contact and language settings, which
 * CustomizationReportData forwards unchanged.
 */
package com.minetro.vitax.client.data.report;

public interface ICustomizationClient {

    String getCountry();
    String getProviderName();
    String getShortProviderName();
    String getServiceEmailAddress();
    String getServicePhoneNumber();
    String getServiceWebsite();

    String getExistingSmartCard();
    String getAvailableLanguages();
    String getService();
}

/*
 * Deprecated property contract for a customization record. It holds provider and service contact
 * strings, email source identifiers, footer and feature switches, a postal contact block, and
 * server and catalog names. It declares only getter and setter pairs on top of the uid and
 * object-version contract.
 */
package com.minetro.eservices.dao.dpo;

@Deprecated
public interface IEsCustomizationDpo extends IEsEntityRelatedDpo{
	public String getCountry();

	public void setCountry(String country);

	public String getProviderName();

	public void setProviderName(String providerName);

	public String getShortProviderName();

	public void setShortProviderName(String shortProviderName);

	public String getServiceEmailAddress();

	public void setServiceEmailAddress(String serviceEmailAddress);

	public String getServicePhoneNumber();

	public void setServicePhoneNumber(String servicePhoneNumber);

	public String getServiceWebsite();

	public void setServiceWebsite(String serviceWebsite);

	/**
	 * The setter comes before its getter here; two suffixed email source identifier properties
	 * follow further down.
	 */
	public void setEmailSourceIdentifier(String emailSourceIdentifier);
	
	public String getEmailSourceIdentifier();

	/**
	 * The boolean switches are primitive, so they cannot be unset. DpoTools.nullFieldsExcept never
	 * clears them, and since their accessors start with is, naming one of them as a field to keep
	 * makes that method throw.
	 */
	public boolean isHasLifeKeyGtc();

	public void setHasLifeKeyGtc(boolean hasLifeKeyGtc);

	public boolean isOfferSmsReminder();

	public void setOfferSmsReminder(boolean offerSmsReminder);

	public boolean isOfferEmailReminder();

	public void setOfferEmailReminder(boolean offerEmailReminder);

	public boolean isOfferSelfRegistration();

	public void setOfferSelfRegistration(boolean offerSelfRegistration);

	public String getExistingSmartCard();

	public void setExistingSmartCard(String existingSmartCard);

	/**
	 * All available languages sit in one String; this contract does not fix how several languages
	 * are separated.
	 */
	public String getAvailableLanguages();

	public void setAvailableLanguages(String availableLanguages);

	public String getService();

	public void setService(String service);

	public String getEmailSourceIdentifierLifeKey();

	public void setEmailSourceIdentifierLifeKey(
			String emailSourceIdentifierLifeKey);

	public String getEmailSourceIdentifierToPractice();

	public void setEmailSourceIdentifierToPractice(
			String emailSourceIdentifierToPractice);

	public boolean isShowProviderFooter();

	public void setShowProviderFooter(boolean showProviderFooter);

	public boolean isShowSupportFooter();

	public void setShowSupportFooter(boolean showSupportFooter);

	public boolean isShowMedicalDisclaimerFooter();

	public void setShowMedicalDisclaimerFooter(
			boolean showMedicalDisclaimerFooter);

	public boolean isAllowAppointmentNotes();

	public void setAllowAppointmentNotes(boolean allowAppointmentNotes);

	public boolean isAppointmentNotesIdentifiedOnly();

	public void setAppointmentNotesIdentifiedOnly(
			boolean appointmentNotesIdentifiedOnly);

	/**
	 * The company names, address lines, postal code, city, phone and email form one contact block
	 * of plain Strings, each with its own pair.
	 */
	public String getContactCompanyName();

	public void setContactCompanyName(String contactCompanyName);

	public String getContactCompanyName2();

	public void setContactCompanyName2(String contactCompanyName2);

	public String getContactAddressLine1();

	public void setContactAddressLine1(String contactAddressLine1);

	public String getContactAddressLine2();

	public void setContactAddressLine2(String contactAddressLine2);

	public String getContactPostalCode();

	public void setContactPostalCode(String contactPostalCode);

	public String getContactCity();

	public void setContactCity(String contactCity);

	public String getContactPhoneNumber();

	public void setContactPhoneNumber(String contactPhoneNumber);

	public String getContactEmailAddress();

	public void setContactEmailAddress(String contactEmailAddress);

	public String getServerName();

	public void setServerName(String serverName);

	public String getSpecializationCatalog();

	public void setSpecializationCatalog(String specializationCatalog);
}

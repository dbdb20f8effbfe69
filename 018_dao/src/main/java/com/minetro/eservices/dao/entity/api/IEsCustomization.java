/*
 * Declares the contract for a customization record that holds, as independent getter and setter
 * pairs, the service and provider identity, ways to contact them, switches for the features
 * offered and the footers shown, a contact address block and server and catalog settings. It
 * extends IEServicesEntity, so implementations also carry that base contract. No member is derived
 * from another, so the interface sets no order of calls.
 */
package com.minetro.eservices.dao.entity.api;

public interface IEsCustomization extends IEServicesEntity {

	public String getCountry();

	public void setCountry(String country);

	/**
	 * Languages are one String rather than a collection, so how several languages are separated is
	 * left to callers and implementations.
	 */
	public String getAvailableLanguages();

	public void setAvailableLanguages(String languages);

	public String getService();

	public void setService(String service);

	public String getProviderName();

	public void setProviderName(String providerName);

	public String getServiceEmailAddress();

	public void setServiceEmailAddress(String serviceEmailAddress);

	public String getServicePhoneNumber();

	public void setServicePhoneNumber(String servicePhoneNumber);

	public String getServiceWebsite();

	public void setServiceWebsite(String serviceWebsite);

	/**
	 * Three email source identifiers sit side by side, one plain and two suffixed, and each is set
	 * on its own.
	 */
	public String getEmailSourceIdentifier();

	public void setEmailSourceIdentifier(String emailSourceIdentifier);

	public String getEmailSourceIdentifierLifeKey();

	public void setEmailSourceIdentifierLifeKey(String emailSourceIdentifierLifeKey);

	public String getEmailSourceIdentifierToPractice();

	public void setEmailSourceIdentifierToPractice(String emailSourceIdentifierToPractice);

	public void setShortProviderName(String shortProviderName);

	public String getShortProviderName();

	/**
	 * The offer, footer and note switches are primitive booleans, so none of them can hold null.
	 */
	public boolean isOfferSmsReminder();

	public void setOfferSmsReminder(boolean offerSmsReminder);

	public boolean isOfferEmailReminder();

	public void setOfferEmailReminder(boolean offerEmailReminder);

	public boolean isOfferSelfRegistration();

	public void setOfferSelfRegistration(boolean offerSelfRegistration);

	public String getComment();

	public void setComment(String comment);

	public boolean isShowProviderFooter();

	public void setShowProviderFooter(boolean showFooter);

	public boolean isShowSupportFooter();

	public void setShowSupportFooter(boolean showSupportFooter);

	public boolean isShowMedicalDisclaimerFooter();

	public void setShowMedicalDisclaimerFooter(boolean showMedicalDisclaimerFooter);

	public boolean isAllowAppointmentNotes();

	public void setAllowAppointmentNotes(boolean allowAppointmentNotes);

	/**
	 * This flag is separate from allowAppointmentNotes, and the interface does not tie the two
	 * values together.
	 */
	public boolean isAppointmentNotesIdentifiedOnly();

	public void setAppointmentNotesIdentifiedOnly(boolean appointmentNotesIdentifiedOnly);

	public void setHasLifeKeyGtc(boolean hasLifeKeyGtc);

	public boolean isHasLifeKeyGtc();

	public String getExistingSmartCard();

	public void setExistingSmartCard(String existingSmartCard);

	/**
	 * The contact block is a run of independent Strings; the postal code is text, so leading zeros
	 * and letters are kept.
	 */
	public String getContactCompanyName();

	public void setContactCompanyName(String companyName);

	public String getContactCompanyName2();

	public void setContactCompanyName2(String companyName2);

	public String getContactAddressLine1();

	public void setContactAddressLine1(String address1);

	public String getContactAddressLine2();

	public void setContactAddressLine2(String address2);

	public String getContactPostalCode();

	public void setContactPostalCode(String postalCode);

	public String getContactCity();

	public void setContactCity(String city);

	public String getContactPhoneNumber();

	public void setContactPhoneNumber(String phoneNumber);

	public String getContactEmailAddress();

	public void setContactEmailAddress(String email);

	public String getServerName();

	public void setServerName(String name);

	public String getSpecializationCatalog();

	public void setSpecializationCatalog(String specializationCatalog);
	
}

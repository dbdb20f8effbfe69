/*
 * Holds one set of customization settings as plain mutable properties: provider names, service
 * contact channels, e-mail source identifiers, reminder, self-registration, footer and appointment
 * note switches, a contact address block, a server name and a specialization catalog. Each getter
 * returns exactly what its setter last stored, with no validation, trimming or copying, so any
 * rule on these values has to be enforced by callers. Strings start as null and booleans as false
 * until set. Every accessor overrides a supertype declaration, so renaming one here also means
 * changing that declaration.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsCustomizationDpo;

@Deprecated
public class EsCustomizationDpo extends AbstractEsEntityRelatedDpo implements IEsCustomizationDpo {
	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * instances written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6747986451544957318L;

	/**
	 * Kept exactly as given; no country format is enforced here.
	 */
	private String country;

	/**
	 * The full and short provider names are independent fields; setting one never updates the
	 * other.
	 */
	private String providerName;
	private String shortProviderName;
	/**
	 * None of the service contact channels is checked for format, so a malformed address, number
	 * or website passes through unchanged.
	 */
	private String serviceEmailAddress;
	/**
	 * emailSourceIdentifier, emailSourceIdentifierLifeKey and emailSourceIdentifierToPractice are
	 * three separate values; no accessor falls back from one to another when a value is null.
	 */
	private String emailSourceIdentifier;
	private String servicePhoneNumber;
	private String serviceWebsite;
	/**
	 * On a new instance every boolean here reads false, including each footer and appointment note
	 * switch, until its setter is called.
	 */
	private boolean hasLifeKeyGtc;
	private boolean offerSmsReminder;
	private boolean offerEmailReminder;
	private boolean offerSelfRegistration;
	/**
	 * existingSmartCard and availableLanguages are held as single strings; this class does not
	 * split, parse or check them.
	 */
	private String existingSmartCard;
	private String availableLanguages;
	private String service;
	private String emailSourceIdentifierLifeKey;
	private String emailSourceIdentifierToPractice;
	private boolean showProviderFooter;
	private boolean showSupportFooter;
	private boolean showMedicalDisclaimerFooter;
	/**
	 * appointmentNotesIdentifiedOnly is stored independently of allowAppointmentNotes; nothing
	 * here stops it being true while allowAppointmentNotes is false, so callers must combine the
	 * two themselves.
	 */
	private boolean allowAppointmentNotes;
	private boolean appointmentNotesIdentifiedOnly;
	/**
	 * Contact block of two company name lines, two address lines, postal code, city, phone and
	 * e-mail, each stored on its own and never assembled into one address here.
	 */
	private String contactCompanyName;
	private String contactCompanyName2;
	private String contactAddressLine1;
	private String contactAddressLine2;
	private String contactPostalCode;
	private String contactCity;
	private String contactPhoneNumber;
	private String contactEmailAddress;
	/**
	 * Plain strings with no lookup or validation in this class.
	 */
	private String serverName;
	private String specializationCatalog;

	@Override
	public String getCountry() {
		return country;
	}

	@Override
	public void setCountry(String country) {
		this.country = country;
	}

	@Override
	public String getProviderName() {
		return providerName;
	}

	@Override
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	@Override
	public String getServiceEmailAddress() {
		return serviceEmailAddress;
	}

	@Override
	public void setServiceEmailAddress(String serviceEmailAddress) {
		this.serviceEmailAddress = serviceEmailAddress;
	}

	@Override
	public String getServicePhoneNumber() {
		return servicePhoneNumber;
	}

	@Override
	public void setServicePhoneNumber(String servicePhoneNumber) {
		this.servicePhoneNumber = servicePhoneNumber;
	}

	@Override
	public String getServiceWebsite() {
		return serviceWebsite;
	}

	@Override
	public void setServiceWebsite(String serviceWebsite) {
		this.serviceWebsite = serviceWebsite;
	}

	@Override
	public void setEmailSourceIdentifier(String emailSourceIdentifier) {
		this.emailSourceIdentifier = emailSourceIdentifier;
	}

	@Override
	public String getEmailSourceIdentifier() {
		return this.emailSourceIdentifier;
	}

	@Override
	public String getShortProviderName() {
		return shortProviderName;
	}

	@Override
	public void setShortProviderName(String shortProviderName) {
		this.shortProviderName = shortProviderName;
	}

	/**
	 * Following the JavaBeans naming rule, the is-prefix makes the boolean property name
	 * hasLifeKeyGtc, so renaming this accessor changes that property name.
	 */
	@Override
	public boolean isHasLifeKeyGtc() {
		return hasLifeKeyGtc;
	}

	@Override
	public void setHasLifeKeyGtc(boolean hasLifeKeyGtc) {
		this.hasLifeKeyGtc = hasLifeKeyGtc;
	}

	@Override
	public boolean isOfferSmsReminder() {
		return offerSmsReminder;
	}

	@Override
	public void setOfferSmsReminder(boolean offerSmsReminder) {
		this.offerSmsReminder = offerSmsReminder;
	}

	@Override
	public boolean isOfferEmailReminder() {
		return offerEmailReminder;
	}

	@Override
	public void setOfferEmailReminder(boolean offerEmailReminder) {
		this.offerEmailReminder = offerEmailReminder;
	}

	@Override
	public void setOfferSelfRegistration(boolean offerSelfRegistration) {
		this.offerSelfRegistration = offerSelfRegistration;
	}

	@Override
	public boolean isOfferSelfRegistration() {
		return offerSelfRegistration;
	}

	@Override
	public String getExistingSmartCard() {
		return existingSmartCard;
	}

	@Override
	public void setExistingSmartCard(String existingSmartCard) {
		this.existingSmartCard = existingSmartCard;
	}

	@Override
	public String getAvailableLanguages() {
		return availableLanguages;
	}

	/**
	 * The parameter name differs from the field, but the value lands in availableLanguages, which
	 * getAvailableLanguages then returns.
	 */
	@Override
	public void setAvailableLanguages(String availableDisplayLanguages) {
		this.availableLanguages = availableDisplayLanguages;
	}

	@Override
	public String getService() {
		return service;
	}
	

	/**
	 * The argument named serviceID is stored in the field service, which getService returns
	 * unchanged.
	 */
	@Override
	public void setService(String serviceID) {
		this.service = serviceID;
	}

	@Override
	public String getEmailSourceIdentifierLifeKey() {
		return emailSourceIdentifierLifeKey;
	}

	@Override
	public void setEmailSourceIdentifierLifeKey(String emailSourceIdentifierLifeKey) {
		this.emailSourceIdentifierLifeKey = emailSourceIdentifierLifeKey;
	}

	@Override
	public String getEmailSourceIdentifierToPractice() {
		return emailSourceIdentifierToPractice;
	}
	
	@Override
	public void setEmailSourceIdentifierToPractice(String emailSourceIdentifierToPractice) {
		this.emailSourceIdentifierToPractice = emailSourceIdentifierToPractice;
	}

	@Override
	public boolean isShowProviderFooter() {
		return showProviderFooter;
	}

	@Override
	public void setShowProviderFooter(boolean showProviderFooter) {
		this.showProviderFooter = showProviderFooter;
	}

	@Override
	public boolean isShowSupportFooter() {
		return showSupportFooter;
	}

	@Override
	public void setShowSupportFooter(boolean showSupportFooter) {
		this.showSupportFooter = showSupportFooter;
	}

	@Override
	public boolean isShowMedicalDisclaimerFooter() {
		return showMedicalDisclaimerFooter;
	}

	@Override
	public void setShowMedicalDisclaimerFooter(boolean showMedicalDisclaimerFooter) {
		this.showMedicalDisclaimerFooter = showMedicalDisclaimerFooter;
	}

	@Override
	public boolean isAllowAppointmentNotes() {
		return allowAppointmentNotes;
	}

	@Override
	public void setAllowAppointmentNotes(boolean allowAppointmentNotes) {
		this.allowAppointmentNotes = allowAppointmentNotes;
	}

	@Override
	public boolean isAppointmentNotesIdentifiedOnly() {
		return appointmentNotesIdentifiedOnly;
	}

	@Override
	public void setAppointmentNotesIdentifiedOnly(boolean appointmentNotesIdentifiedOnly) {
		this.appointmentNotesIdentifiedOnly = appointmentNotesIdentifiedOnly;
	}

	@Override
	public String getContactCompanyName() {
		return contactCompanyName;
	}

	@Override
	public void setContactCompanyName(String contactCompanyName) {
		this.contactCompanyName = contactCompanyName;
	}
	
	/**
	 * Second company-name line, read and written independently of contactCompanyName.
	 */
	@Override
	public String getContactCompanyName2() {
		return contactCompanyName2;
	}
	
	@Override
	public void setContactCompanyName2(String contactCompanyName2) {
		this.contactCompanyName2 = contactCompanyName2;
	}

	@Override
	public String getContactAddressLine1() {
		return contactAddressLine1;
	}

	@Override
	public void setContactAddressLine1(String contactAddressLine1) {
		this.contactAddressLine1 = contactAddressLine1;
	}

	@Override
	public String getContactAddressLine2() {
		return contactAddressLine2;
	}

	@Override
	public void setContactAddressLine2(String contactAddressLine2) {
		this.contactAddressLine2 = contactAddressLine2;
	}

	@Override
	public String getContactPostalCode() {
		return contactPostalCode;
	}

	@Override
	public void setContactPostalCode(String contactPostalCode) {
		this.contactPostalCode = contactPostalCode;
	}

	@Override
	public String getContactCity() {
		return contactCity;
	}

	@Override
	public void setContactCity(String contactCity) {
		this.contactCity = contactCity;
	}

	@Override
	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	@Override
	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	@Override
	public String getContactEmailAddress() {
		return contactEmailAddress;
	}

	@Override
	public void setContactEmailAddress(String contactEmailAddress) {
		this.contactEmailAddress = contactEmailAddress;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String getSpecializationCatalog() {
		return specializationCatalog;
	}

	@Override
	public void setSpecializationCatalog(String specializationCatalog) {
		this.specializationCatalog = specializationCatalog;
	}

}

/*
 * Holds an institution's administrative settings as a mutable, serializable data object: timezone,
 * contact and e-mail details, patient-facing service switches, message archiving and export
 * settings, prescription options, manual-configuration permissions and country. Each accessor
 * reads or writes a single field with no validation, except the timezone pair, which keeps the
 * zone as its string id and converts it through Joda-Time in both directions. Field initializers
 * set the values a new instance reports before any setter runs, and the setters need no particular
 * call order. The class is marked deprecated but still implements IEsInstitutionAdminDpo on top of
 * the shared entity base class.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsInstitutionAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeFrameDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

@Deprecated
public class EsInstitutionAdminDpo extends AbstractEsEntityRelatedDpo implements IEsInstitutionAdminDpo {

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the current value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6154215378495438767L;
	/**
	 * Starts as an empty list, so a new object returns a non-null list from getTimeFrames until
	 * setTimeFrames replaces the reference.
	 */
	private List<IEsTimeFrameDpo> timeFrames = new ArrayList<IEsTimeFrameDpo>();
	/**
	 * Stored as a Joda zone id string rather than a DateTimeZone object; getTimezone and
	 * setTimezone convert between the two.
	 */
	private String timezone;
	private String cgUid;
	private String cgmNumber;
	/**
	 * Kept as raw bytes exactly as supplied, with no copy made on the way in or out.
	 */
	private byte[] password;
	private String website;
	private String emailAddress;
	private String emailSenderName;
	private String emailSignature;
	private String emailSalutation;
	private boolean autoEmailSignature;
	private String contactPage;
	private String statisticsEmailAddress;
	private String appointmentRequestAdvice;
	private boolean requirePatientLogin;
	private boolean offerBooking;
	private boolean offerPrescription;
	private boolean offerConsultation;
	private boolean offerFindings;
	private boolean confirmedRead;
	private String defaultConfirmedReadText;
	/**
	 * Boxed so that null can mean "not set", distinct from every number; no range is checked here.
	 */
	private Integer messageExportToAisType;
	private boolean messageArchiveTimePeriodActive;
	/**
	 * Nullable day count stored beside messageArchiveTimePeriodActive; nothing in this class ties
	 * the two together, so a count may be set while the flag is false, and the other way round.
	 */
	private Integer messageArchiveTimePeriodDays;
	/**
	 * Explicit defaults: live booking and mail delivery start off and pickup in the practice
	 * starts on, so a new object offers exactly one prescription route. The two prescription flags
	 * are independent, and nothing here stops both from being false.
	 */
	private boolean useLiveBooking = false;
	private boolean prescriptionPickUpInThePractice = true;
	private boolean prescriptionDeliveryViaMail = false;
	/**
	 * All four manual-configuration permissions start true, so a new instance allows every kind of
	 * manual setup until a setter turns one off.
	 */
	private boolean allowManualCalendarConfig = true;
	private boolean allowManualPhysicianConfig = true;
	private boolean allowManualAppointmentTypeConfig = true;
	private boolean allowManualBookableTimesConfig = true;
	private String practiceName;
	private String bvPracticeName;
	/**
	 * Starts true, whereas booleans here without an initializer, such as offerBooking or
	 * confirmedRead, start false.
	 */
	private boolean sendEmailConfirmation = true;
	private ICountry country;

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through the result
	 * changes this object's time frames.
	 */
	@Override
	public List<IEsTimeFrameDpo> getTimeFrames() {
		return timeFrames;
	}

	/**
	 * Joda maps a null id to the JVM default zone, so a timezone that was never set yields that
	 * default rather than null. Only an id that Joda rejects leads to a null result. Example: a
	 * stored "Europe/Berlin" returns that zone, and a stored "Mars/Base" returns null.
	 */
	@Override
	public DateTimeZone getTimezone() {
		DateTimeZone ret = null;
		try {
			ret = DateTimeZone.forID(timezone);
		} catch (final IllegalArgumentException e) {
			// unknown or empty timezone id -> no timezone
		}
		return ret;
	}

	@Override
	public String getWebsite() {
		return website;
	}

	@Override
	public String getEmailAddress() {
		return emailAddress;
	}

	@Override
	public void setEmailAddress(final String emailAddress) {
		this.emailAddress = emailAddress;
	}

	@Override
	public String getEmailSenderName() {
		return emailSenderName;
	}

	@Override
	public void setEmailSenderName(final String emailSenderName) {
		this.emailSenderName = emailSenderName;
	}

	@Override
	public String getEmailSignature() {
		return emailSignature;
	}

	@Override
	public void setEmailSignature(final String emailSignature) {
		this.emailSignature = emailSignature;
	}

	@Override
	public String getContactPage() {
		return contactPage;
	}

	@Override
	public void setContactPage(final String contactPage) {
		this.contactPage = contactPage;
	}

	@Override
	public String getStatisticsEmailAddress() {
		return statisticsEmailAddress;
	}

	@Override
	public void setStatisticsEmailAddress(final String statisticsEmailAddress) {
		this.statisticsEmailAddress = statisticsEmailAddress;
	}

	@Override
	public String getAppointmentRequestAdvice() {
		return appointmentRequestAdvice;
	}

	@Override
	public void setAppointmentRequestAdvice(final String appointmentRequestAdvice) {
		this.appointmentRequestAdvice = appointmentRequestAdvice;
	}

	@Override
	public boolean isRequirePatientLogin() {
		return requirePatientLogin;
	}

	@Override
	public void setRequirePatientLogin(final boolean value) {
		this.requirePatientLogin = value;
	}

	@Override
	public boolean isOfferBooking() {
		return offerBooking;
	}

	@Override
	public void setOfferBooking(final boolean offerBooking) {
		this.offerBooking = offerBooking;
	}

	@Override
	public boolean isOfferPrescription() {
		return offerPrescription;
	}

	@Override
	public void setOfferPrescription(final boolean offerPrescription) {
		this.offerPrescription = offerPrescription;
	}

	@Override
	public boolean isOfferConsultation() {
		return offerConsultation;
	}

	@Override
	public void setOfferConsultation(final boolean offerConsultation) {
		this.offerConsultation = offerConsultation;
	}

	@Override
	public boolean isOfferFindings() {
		return offerFindings;
	}

	@Override
	public void setOfferFindings(final boolean offerFindings) {
		this.offerFindings = offerFindings;
	}

	/**
	 * Replaces the list reference without copying it, so later changes to the caller's list show
	 * through getTimeFrames; passing null makes getTimeFrames return null.
	 */
	@Override
	public void setTimeFrames(final List<IEsTimeFrameDpo> value) {
		timeFrames = value;
	}

	/**
	 * Stores only value.getID(), so the zone travels through serialization as a plain string. A
	 * null argument throws a NullPointerException before the assignment, which leaves the previous
	 * id in place. Round trip: setTimezone(DateTimeZone.UTC) stores "UTC", and getTimezone then
	 * returns DateTimeZone.UTC.
	 */
	@Override
	public void setTimezone(final DateTimeZone value) {
		timezone = value.getID();
	}

	@Override
	public void setWebsite(final String value) {
		website = value;
	}

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public void setCgUid(final String value) {
		cgUid = value;
	}

	@Override
	public String getCgmNumber() {
		return cgmNumber;
	}

	@Override
	public void setCgmNumber(final String cgmNumber) {
		this.cgmNumber = cgmNumber;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the bytes held by
	 * this object.
	 */
	@Override
	public byte[] getPassword() {
		return password;
	}

	/**
	 * Keeps the caller's array reference, so later edits the caller makes to that array also
	 * change this object.
	 */
	@Override
	public void setPassword(final byte[] password) {
		this.password = password;
	}

	@Override
	public boolean isConfirmedRead() {
		return confirmedRead;
	}

	@Override
	public void setConfirmedRead(final boolean confirmedRead) {
		this.confirmedRead = confirmedRead;
	}

	@Override
	public String getDefaultConfirmedReadText() {
		return defaultConfirmedReadText;
	}

	@Override
	public void setDefaultConfirmedReadText(final String defaultConfirmedReadText) {
		this.defaultConfirmedReadText = defaultConfirmedReadText;
	}

	@Override
	public Integer getMessageExportToAisType() {
		return messageExportToAisType;
	}

	@Override
	public void setMessageExportToAisType(final Integer messageExportToAisType) {
		this.messageExportToAisType = messageExportToAisType;
	}

	@Override
	public boolean isAutoEmailSignature() {
		return autoEmailSignature;
	}

	@Override
	public void setAutoEmailSignature(final boolean autoEmailSignature) {
		this.autoEmailSignature = autoEmailSignature;
	}

	@Override
	public boolean isMessageArchiveTimePeriodActive() {
		return messageArchiveTimePeriodActive;
	}

	@Override
	public void setMessageArchiveTimePeriodActive(final boolean messageArchiveTimePeriodActive) {
		this.messageArchiveTimePeriodActive = messageArchiveTimePeriodActive;
	}

	@Override
	public Integer getMessageArchiveTimePeriodDays() {
		return messageArchiveTimePeriodDays;
	}

	@Override
	public void setMessageArchiveTimePeriodDays(final Integer messageArchiveTimePeriodDays) {
		this.messageArchiveTimePeriodDays = messageArchiveTimePeriodDays;
	}

	@Override
	public boolean isUseLiveBooking() {
		return useLiveBooking;
	}

	@Override
	public void setUseLiveBooking(final boolean useLiveBooking) {
		this.useLiveBooking = useLiveBooking;
	}

	@Override
	public boolean getPrescriptionPickUpInThePractice() {
		return prescriptionPickUpInThePractice;
	}

	@Override
	public void setPrescriptionPickUpInThePractice(final boolean prescriptionPickUpInThePractice) {
		this.prescriptionPickUpInThePractice = prescriptionPickUpInThePractice;
	}

	@Override
	public boolean getPrescriptionDeliveryViaMail() {
		return prescriptionDeliveryViaMail;
	}

	@Override
	public void setPrescriptionDeliveryViaMail(final boolean prescriptionDeliveryViaMail) {
		this.prescriptionDeliveryViaMail = prescriptionDeliveryViaMail;
	}

	@Override
	public boolean isAllowManualCalendarConfig() {
		return allowManualCalendarConfig;
	}

	@Override
	public void setAllowManualCalendarConfig(final boolean allowManualCalendarConfig) {
		this.allowManualCalendarConfig = allowManualCalendarConfig;
	}

	@Override
	public boolean isAllowManualPhysicianConfig() {
		return allowManualPhysicianConfig;
	}

	@Override
	public void setAllowManualPhysicianConfig(final boolean allowManualPhysicianConfig) {
		this.allowManualPhysicianConfig = allowManualPhysicianConfig;
	}

	@Override
	public boolean isAllowManualAppointmentTypeConfig() {
		return allowManualAppointmentTypeConfig;
	}

	@Override
	public void setAllowManualAppointmentTypeConfig(final boolean allowManualAppointmentTypeConfig) {
		this.allowManualAppointmentTypeConfig = allowManualAppointmentTypeConfig;
	}

	@Override
	public boolean isAllowManualBookableTimesConfig() {
		return allowManualBookableTimesConfig;
	}

	@Override
	public void setAllowManualBookableTimesConfig(final boolean allowManualBookableTimesConfig) {
		this.allowManualBookableTimesConfig = allowManualBookableTimesConfig;
	}

	@Override
	public String getPracticeName() {
		return practiceName;
	}

	@Override
	public void setPracticeName(final String practiceName) {
		this.practiceName = practiceName;
	}

	@Override
	public String getBvPracticeName() {
		return bvPracticeName;
	}

	@Override
	public void setBvPracticeName(final String bvPracticeName) {
		this.bvPracticeName = bvPracticeName;
	}

	@Override
	public ICountry getCountry() {
		return country;
	}

	@Override
	public void setCountry(final ICountry value) {
		country = value;
	}

	@Override
	public boolean isSendEmailConfirmation() {
		return sendEmailConfirmation;
	}

	@Override
	public void setSendEmailConfirmation(final boolean sendEmailConfirmation) {
		this.sendEmailConfirmation = sendEmailConfirmation;
	}

	@Override
	public void setEmailSalutation(final String emailSalutation) {
		this.emailSalutation = emailSalutation;
	}

	@Override
	public String getEmailSalutation() {
		return emailSalutation;
	}
}

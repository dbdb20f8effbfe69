/*
 * Deprecated contract for an institution's admin settings, keyed by cgUid. It gathers identity and
 * contact data, a Joda-Time zone, a country, and email sender settings. It also holds switches for
 * which services are offered, message archive and export options, flags for manual configuration
 * of calendars, physicians, appointment types and bookable times, and a list of time frames.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.List;

import org.joda.time.DateTimeZone;

@Deprecated
public interface IEsInstitutionAdminDpo extends IEsEntityRelatedDpo
{
	public String getCgUid();
	public void setCgUid(String cgUid);

	public String getCgmNumber();	
	public void setCgmNumber(String cgmNumber);
	
	public byte[] getPassword();		
	public void setPassword(byte[] password);
	
	/**
	 * DateTimeZone is Joda-Time's zone type, not java.util.TimeZone or java.time.ZoneId, so
	 * callers on other time APIs must convert.
	 */
	public DateTimeZone getTimezone();
	public void setTimezone(DateTimeZone _timezone);

	public String getWebsite();
	public void setWebsite(String website);
	
	public boolean isRequirePatientLogin();		
	public void setRequirePatientLogin(boolean requirePatientLogin);
	
	/**
	 * The four offer flags are primitive booleans with is-prefixed getters, so they can never come
	 * back null.
	 */
	public void setOfferFindings(boolean _offerFindings);
	public boolean isOfferFindings();
	
	public void setOfferConsultation(boolean _offerConsultation);	
	public boolean isOfferConsultation();
	
	public void setOfferPrescription(boolean _offerPrescription);
	public boolean isOfferPrescription();

	public void setOfferBooking(boolean _offerBooking);	
	public boolean isOfferBooking();
	
	public String getEmailAddress();	
	public void setEmailAddress(String emailAddress);
	
	public String getEmailSenderName();
	public void setEmailSenderName(String senderName);
	
	public String getEmailSignature();
	public void setEmailSignature(String signature);
	
	public String getStatisticsEmailAddress();
	public void setStatisticsEmailAddress(String statisticsEmail);
	
	public String getContactPage();
	public void setContactPage(String page);
	
	public String getAppointmentRequestAdvice();
	public void setAppointmentRequestAdvice(String advice);

	public boolean isConfirmedRead();
	public void setConfirmedRead(boolean confirmedRead);
	
	public String getDefaultConfirmedReadText();
	public void setDefaultConfirmedReadText(String text);
	
	/**
	 * The export type is a boxed Integer, unlike the boolean settings around it, so check a null
	 * result before unboxing.
	 */
	public void setMessageExportToAisType(Integer msgAisType);
	public Integer getMessageExportToAisType();
	
	public boolean isAutoEmailSignature();
	public void setAutoEmailSignature(boolean autoEmailSignature);
	
	/**
	 * The day count is a boxed Integer stored apart from the active flag, so it can be null
	 * whichever way the flag is set.
	 */
	public boolean isMessageArchiveTimePeriodActive();
	public void setMessageArchiveTimePeriodActive(boolean messageArchiveTimePeriodActive);
	public Integer getMessageArchiveTimePeriodDays();
	public void setMessageArchiveTimePeriodDays(Integer messageArchiveTimePeriodDays);

	public boolean isUseLiveBooking();
	public void setUseLiveBooking(boolean useLiveBooking);
	
	/**
	 * These two use the get prefix on a primitive boolean, which JavaBeans permits, while the
	 * other flags here use is.
	 */
	public boolean getPrescriptionPickUpInThePractice();
	public void setPrescriptionPickUpInThePractice(boolean _prescriptionPickUpInThePractice);
	
	public boolean getPrescriptionDeliveryViaMail();
	public void setPrescriptionDeliveryViaMail(boolean _prescriptionDeliveryViaMail);
	
	public boolean isAllowManualCalendarConfig();
	public void setAllowManualCalendarConfig (boolean _allowManualCalendarConfig);
	
	public boolean isAllowManualPhysicianConfig();
	public void setAllowManualPhysicianConfig (boolean _allowManualPhysicianConfig); 
	
	public boolean isAllowManualAppointmentTypeConfig();
	public void setAllowManualAppointmentTypeConfig(boolean _allowManualAppointmentTypeConfig);
	
	public boolean isAllowManualBookableTimesConfig();
	public void setAllowManualBookableTimesConfig(boolean _allowManualBookableTimesConfig);
	
	public String getPracticeName();
	public void setPracticeName (String _practiceName);
	
	public String getBvPracticeName();
	public void setBvPracticeName (String _bvPracticeName);

	public boolean isSendEmailConfirmation();
	public void setSendEmailConfirmation (boolean _emailConfirmation);
	
	/**
	 * ICountry comes from the inventory catalog package, so this contract depends on that module.
	 */
	public ICountry getCountry();
	public void setCountry(ICountry _country);		
	
	public void setEmailSalutation(String emailSalutation);
	
	public String getEmailSalutation(); 

	/**
	 * This is the same IEsTimeFrameDpo type that the deprecated appointment-type contract uses for
	 * its frames.
	 */
	public List<IEsTimeFrameDpo> getTimeFrames();
	public void setTimeFrames(List<IEsTimeFrameDpo> timeFrames);
}

package com.minetro.eservices.information.api;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;
import com.minetro.eservices.dao.dpo.IEsSpecialtyDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCustomDeliveryOptionDpo;
import com.minetro.eservices.dao.dpo.admin.IEsDownTimeSettingsDpo;
import com.minetro.eservices.dao.dpo.admin.IEsInstitutionAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsInstitutionDpo;
import com.minetro.eservices.dao.dpo.admin.IEsNotificationTemplateDpo;
import com.minetro.eservices.dao.dpo.admin.IEsNotificationTypeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsReminderSettingsDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeLockSequenceDpo;
import com.minetro.eservices.dao.dpo.admin.IEsUsageStatisticsDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarConfig;
import com.minetro.eservices.dao.dpo.admin.impl.EsCustomDeliveryOptionDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInitConfig;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianBookingConfigDpo;
import com.minetro.eservices.dao.dpo.impl.EsSpecialtyDpo;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IInstitution;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * All methods of this interface should be treated as deprecated.
 * Their MICO2.0 equivalent should be used instead.
 *
 * @deprecated EsAdminService(Remote/Local) is deprecated for MICO2.0, please use the respective Facades instead
 * (e.g. InstitutionFacade, BookingConfigurationFacade, AppointmentFacade, ...)
 */
@Deprecated
public interface EsAdminRemote {

	/**
	 * @deprecated Calls of this function will not be authenticated anymore in MICO2.0, its use is risky if permission
	 * checks on the institution level for information published by a MICO2.0 service should be made. Sadly there is no
	 * other way of checking permissions of MICO2.0 services at the moment.
	 */
	@Deprecated
	public void login(String cgmNumber);

	/**
	 * @deprecated if possible: SiteFacade.getInstitution(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsInstitutionDpo getInstitution(String cgmNumber);

	// General

	/**
	 * @deprecated SiteFacade.updateSetting(String)
	 *				GroupPracticeFacade.updateSetting(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public IEsInstitutionAdminDpo getInstitutionConfig();

	/**
	 * @deprecated SiteFacade.updateSetting(String)
	 *				GroupPracticeFacade.updateSetting(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public IEsInstitutionAdminDpo updateInstitutionConfig(IEsInstitutionAdminDpo esInstitutionConfig);

	/**
	 * @deprecated SiteFacade.getInitConfig(String)
	 *				GroupPracticeFacade.getInitConfig(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public IEsInstitutionConfigDpo getEsInstitutionConfig(String vitaxIdentifier);

	/**
	 * @deprecated SiteFacade.updateSetting(String)
	 *				GroupPracticeFacade.updateSetting(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public IEsInstitutionConfigDpo updateEsInstitutionConfig(String currentCgmNumber, IEsInstitutionConfigDpo esInstitutionConfig);

	/**
	 * @deprecated MICO2.0: SiteFacade.getBookableCalendars(String)
	 * @see com.minetro.eservices.parsys.core.facade.CalendarFacade
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public List<EsCalendarBookingConfigDpo> getCalendars(String identifier);

	/**
	 * @deprecated MICO2.0: GroupPracticeFacade.getAllPhysicians(String)
	 * @see com.minetro.eservices.parsys.core.facade.EmployeeFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public List<EsPhysicianBookingConfigDpo> getPhysicians(String identifier);

	/**
	 * @deprecated MICO2.0: SiteFacade.getTimeLockGroups(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public List<IEsTimeLockSequenceDpo> getTimeLockSequences(String vitaxIdentifier);

	/**
	 * @deprecated MICO2.0: SiteFacade.updateTimeLockGroup(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsTimeLockSequenceDpo addTimeLockSequence(String cgmNumber, IEsTimeLockSequenceDpo esTimeLockSequence);

	/**
	 * @deprecated MICO2.0: SiteFacade.removeTimeLockGroup(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public void deleteTimeLockSequence(String cgmNumber, String sequenceId) throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: SiteFacade.updateTimeLockGroup(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsTimeLockSequenceDpo updateTimeLockSequence(String cgmNumber, IEsTimeLockSequenceDpo esTimeLockSequence) throws ElementNotFoundException;

	// Booking Details

	/**
	 * @deprecated should only be relevant for reports
	 */
	@Deprecated
	public List<IEsAppointmentEncryptedDpo> getAllAppointments(String vitaxIdentifier, LocalDate from, LocalDate to, String pseudonym);

	// Usage Statistics

	/**
	 * @deprecated should only be relevant for reports
	 */
	@Deprecated
	public IEsUsageStatisticsDpo getUsageStatistics(String vitaxIdentifier, Date sinceDate, Date untilDate);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public Collection<IEsNotificationTemplateDpo> getNotificationTemplates(String identifier);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public Collection<IEsNotificationTemplateDpo> getNotificationTemplatesByType(String identifier, List<String> types);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public IEsNotificationTemplateDpo addNotificationTemplate(String identifier, IEsNotificationTemplateDpo notificationTemplate);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public void deleteNotificationTemplate(String identifier, String institutionNotificationTemplateId) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public Collection<IEsNotificationTypeDpo> getNotificationTypes();

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public Collection<IEsNotificationTypeDpo> getCommonNotificationTypes();

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public IEsNotificationTemplateDpo updateNotificationTemplate(IEsNotificationTemplateDpo esNotificationTemplate) throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: SiteFacade.getDowntimeSettings
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsDownTimeSettingsDpo getDownTimeSettings(String identifier);

	/**
	 * @deprecated MICO2.0: SiteFacade.setDowntimeSettings
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsDownTimeSettingsDpo updateDownTimeSettings(String identifier, IEsDownTimeSettingsDpo esDownTimeSettingsDpo);

	/**
	 * @deprecated MICO2.0: SiteFacade.getReminderSettings
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsReminderSettingsDpo getReminderSettings(String identifier);

	/**
	 * @deprecated MICO2.0: SiteFacade.setReminderSettings
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public IEsReminderSettingsDpo updateReminderSettings(String identifier, IEsReminderSettingsDpo esReminderSettingsDpo);

	/**
	 * @deprecated MICO2.0: SiteFacade.getCustomDeliveryOptions(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public Collection<IEsCustomDeliveryOptionDpo> getCustomDeliveryOptions(String identifier) throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: SiteFacade.addCustomDeliveryOption(String), SiteFacade.updateCustomDeliveryOption(String),
	 * 			   SiteFacade.removeCustomDeliveryOption(String)
	 * @see com.minetro.eservices.parsys.core.facade.SiteFacade
	 */
	@Deprecated
	public List<EsCustomDeliveryOptionDpo> updateCustomDeliveryOptions(String identifier, List<EsCustomDeliveryOptionDpo> esCustomDeliveryOptions);

	// Booking configuration

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public EsCalendarConfig getCalendarConfig(String calendarId);

	// /Booking configuration

	// Booking Logics

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public List<IEsBookableTimeGroupDpo> updateBookableTimeGroups(String identifier, List<IEsBookableTimeGroupDpo> esBookableTimeGroups);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public String createAppointmentType(EsAppointmentTypeBookingConfigDpo appointmentType);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public int updateAppointmentType(EsAppointmentTypeBookingConfigDpo appointmentType, String esAppTypeId) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public void deleteAppointmentType(String institutionUid, String esAppTypeId);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public String createCalendar(EsCalendarBookingConfigDpo calendar) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public EsCalendarBookingConfigDpo createCalendarWithTSG(EsCalendarBookingConfigDpo calendar, int timeGroupId) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public int updateCalendar(EsCalendarBookingConfigDpo calendar) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public EsCalendarBookingConfigDpo updateCalendarWithTSG(EsCalendarBookingConfigDpo calendar, int timeGroupId) throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: BookingConfigurationFacade.deleteCalendar(String, String)
	 * @see com.minetro.eservices.parsys.core.facade.BookingConfigurationFacade
	 */
	@Deprecated
	public void deleteCalendar(String institutionUid, String calendarId) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public String createPhysician(EsPhysicianBookingConfigDpo physician);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public int updatePhysician(EsPhysicianBookingConfigDpo physician) throws ElementNotFoundException;

	/**
	 * @deprecated MICO2.0: GroupPracticeFacade.markEmployeeAsDeleted(String)
	 * @see com.minetro.eservices.parsys.core.facade.EmployeeFacade
	 * @see com.minetro.eservices.parsys.core.facade.GroupPracticeFacade
	 */
	@Deprecated
	public void deletePhysician(String institutionUid, String physicianId) throws ElementNotFoundException;

	// /// Booking Logics

	/**
	 * @deprecated is neither used in smartclients nor in "alte Atoll Admin" for mico1.0
	 */
	@Deprecated
	public EsInitConfig getInitConfig(String vitaxIdentifier) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed - institution password will not be be changed in eServices
	 */
	@Deprecated
	public void savePassword(String vitaxIdentifier, byte[] password) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public List<EsSpecialtyDpo> getSpecialtiesByAuthor(String author);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public IEsSpecialtyDpo addSpecialtyByAuthor(String author, IEsSpecialtyDpo esSpecialty);

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public void deleteSpecialty(String cgmNumber) throws ElementNotFoundException;

	/**
	 * @no mico1.0 needed
	 */
	@Deprecated
	public IEsSpecialtyDpo updateSpecialty(IEsSpecialtyDpo esSpecialty) throws ElementNotFoundException;

	/**
	 * @deprecated participants will authenticate via their own service -> e.g. PatientFacade.vanityUrlExists(String)
	 */
	@Deprecated
	public boolean vanityUrlNameAlreadyExists(String vanityUrlName);

	/**
	 * @deprecated is no longer a part of the MICO1.0 solution - usage of DPO's as a parameter is not propper anymore
	 */
	@Deprecated
	public Collection<IInstitution> getInstitutionList(String vitaxGroup) throws ElementNotFoundException;
}

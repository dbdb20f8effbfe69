/*
 * Converts between the docportal data objects and the life DTOs in both directions, using static
 * methods only and no shared state. Most methods map a Dp object to a DTO. Remote patients,
 * patients, physician identifiers, employee physicians and employees are also mapped back. Nested
 * objects are mapped by calling the other methods: an appointment maps its patient, broker,
 * reminders and practice, and a calendar maps its time slots and slot groups. Empty Dp date and
 * time wrappers become null, and time-only values are placed onto a java.util.Date by
 * copyTimeToDate.
 */
package com.minetro.vitax.client.cdpCloud;

import com.minetro.vitax.client.cdpplugin.dto.life.Appointment;
import com.minetro.vitax.client.cdpplugin.dto.life.AppointmentType;
import com.minetro.vitax.client.cdpplugin.dto.life.AppointmentTypeAllowance;
import com.minetro.vitax.client.cdpplugin.dto.life.Broker;
import com.minetro.vitax.client.cdpplugin.dto.life.CalendarAppointmentTypeRelation;
import com.minetro.vitax.client.cdpplugin.dto.life.EsAdminSetting;
import com.minetro.vitax.client.cdpplugin.dto.life.EsBookableTime;
import com.minetro.vitax.client.cdpplugin.dto.life.EsBookableTimeGroup;
import com.minetro.vitax.client.cdpplugin.dto.life.EsCalendar;
import com.minetro.vitax.client.cdpplugin.dto.life.LocationIdentifier;
import com.minetro.vitax.client.cdpplugin.dto.life.LocationOfAppointmentType;
import com.minetro.vitax.client.cdpplugin.dto.life.OpeningTime;
import com.minetro.vitax.client.cdpplugin.dto.life.Patient;
import com.minetro.vitax.client.cdpplugin.dto.life.PatientGroup;
import com.minetro.vitax.client.cdpplugin.dto.life.Physician;
import com.minetro.vitax.client.cdpplugin.dto.life.PhysicianIdentifier;
import com.minetro.vitax.client.cdpplugin.dto.life.Practice;
import com.minetro.vitax.client.cdpplugin.dto.life.Reminder;
import com.minetro.vitax.client.cdpplugin.dto.life.RemotePatient;
import com.minetro.vitax.client.cdpplugin.dto.life.TimeSlot;
import com.minetro.vitax.client.cdpplugin.dto.life.TimeSlotGroup;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentType;
import com.minetro.vitax.client.data.docportal.DpAppointmentTypeAllowance;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpCalendarAppointmentTypeRelation;
import com.minetro.vitax.client.data.docportal.DpEmployee;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpEsAdminSetting;
import com.minetro.vitax.client.data.docportal.DpEsBookableTime;
import com.minetro.vitax.client.data.docportal.DpEsBookableTimeGroup;
import com.minetro.vitax.client.data.docportal.DpEsCalendar;
import com.minetro.vitax.client.data.docportal.DpLocationIdentifier;
import com.minetro.vitax.client.data.docportal.DpLocationOfAppointmentType;
import com.minetro.vitax.client.data.docportal.DpOpeningTime;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientGroup;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpReminder;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpTimeSlot;
import com.minetro.vitax.client.data.docportal.DpTimeSlotGroup;
import com.minetro.vitax.client.data.docportal.utility.DpBirthDate;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.docportal.utility.DpTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalTime;

/**
 * Has no fields, so each method builds fresh result objects from its arguments alone.
 */
public class CdpMapper {


	/**
	 * Copies each practice field by position into the Practice constructor, so the argument order
	 * must match it. A null practice yields null, which mapAppointment passes on when an
	 * appointment has no practice.
	 */
	public static Practice mapPractice(DpPractice practice) {
		if (practice != null)
			return new Practice(		practice.getVxInstitutionUid(),
				 practice.getVxInstitutionNumber(),
				 practice.getInstitutionType(),
				 practice.getPracticeDescription(),
				 practice.getBsnr(),
				 practice.getInstitutionId(), 
				 practice.getStreetAndStreetnumber(),
				 practice.getStreetName(), 
				 practice.getStreetFlatNumber(),
				 practice.getAddressLine2(), 
				 practice.getPostalcode(), 
				 practice.getCity(),
				 practice.getState(),
				 practice.getCountryCode(), 
				 practice.getResponsiblePerson(), 
				 practice.getPhoneNumber(),
				 practice.getFaxNumber(),
				 practice.getEmailAddress(),
				 practice.getHomepage(),
				 practice.getSapId());	
		
		return null;
	}
	
	/**
	 * Maps a broker without turning blank strings into null, unlike mapPatient. The birthday
	 * wrapper must be non-null because isEmpty is called on it directly, and an empty birthday
	 * becomes a null local date. Null input returns null.
	 */
	public static Broker mapBroker(DpBroker b) {
		if (b != null)
			return new Broker(
				b.getVxPatientId(),
				b.getVxPatientNumber(),
				b.getFirstName(),
				b.getLastName(),
				b.getNameAffix(),
				b.getBirthday().isEmpty() ? null : b.getBirthday().getLocalDate(),
				b.getTitle(),
				b.getStreetAndStreetNumber(),
				b.getStreetName(),
				b.getStreetFlatNumber(),
				b.getZip(),
				b.getCity(),
				b.getCountryCode(),
				b.getState(),
				b.getAddressEnhancement(),
				b.getFormOfAddress(),
				b.getNationality(),
				b.getSex(),
				b.getEmailAddress(),
				b.getPhonePrivate(),
				b.getPhoneMobile(),
				b.getPhoneOffice(),
				b.getFaxNumber(),
				b.getInsurantId(),
				b.getInsuranceCompanyId(),
				b.getInsuranceCompanyName(),
				b.getInsurantStatus(),
				b.getInsurantType(),
				b.getKindOfInsurance(),
				b.getRegionalUniqueInsurantNumber(),
				b.getPatientId());
		
		return null;
	}
	
	/**
	 * Builds the DTO from a Dp patient. Name affix, title, address fields, form of address and
	 * nationality pass through nullIfBlank, so a city of "" or "  " arrives as null. Contact,
	 * insurance and id fields are copied unchanged. Null input yields null, so mapAppointment and
	 * mapRemotePatient can carry a missing patient.
	 */
	private static Patient mapPatient(DpPatient p) {
		if (p != null)
			return new Patient(
				p.getVxPatientId(),
				p.getVxPatientNumber(),
				p.getFirstName(),
				p.getLastName(),
				nullIfBlank(p.getNameAffix()),
				p.getBirthday().isEmpty() ? null : p.getBirthday().getLocalDate(),
				nullIfBlank(p.getTitle()),
				nullIfBlank(p.getStreetAndStreetNumber()),
				nullIfBlank(p.getStreetName()),
				nullIfBlank(p.getStreetFlatNumber()),
				nullIfBlank(p.getZip()),
				nullIfBlank(p.getCity()),
				nullIfBlank(p.getCountryCode()),
				nullIfBlank(p.getState()),
				nullIfBlank(p.getAddressEnhancement()),
				nullIfBlank(p.getFormOfAddress()),
				nullIfBlank(p.getNationality()),
				p.getSex(),
				p.getEmailAddress(),
				p.getPhonePrivate(),
				p.getPhoneMobile(),
				p.getPhoneOffice(),
				p.getFaxNumber(),
				p.getInsurantId(),
				p.getInsuranceCompanyId(),
				p.getInsuranceCompanyName(),
				p.getInsurantStatus(),
				p.getInsurantType(),
				p.getKindOfInsurance(),
				p.getRegionalUniqueInsurantNumber(),
				p.getPatientId(),				
				p.getNameSuffix(),
				p.getDeceased(),
				p.getAdditionalInfo());
		
		return null;

	}

	/**
	 * Maps a remote patient and its nested patient. Both timestamps become null when
	 * DpDateTime.isEmpty reports their wrapper as empty. The argument itself must be non-null.
	 */
	public static RemotePatient mapRemotePatient(DpRemotePatient dpR) {
		return new RemotePatient(
			dpR.getPatientAisId(),
			dpR.getRemoteId(),
			dpR.getSyncStatus(),
			DpDateTime.isEmpty(dpR.getLastModifiedDate()) ? null : dpR.getLastModifiedDate().getDate(),
			dpR.getAcceptedNotificationTypes(),
			mapPatient(dpR.getPatient()),
			dpR.getInsurantCardStatus(),
			DpDateTime.isEmpty(dpR.getInsurantCardStatusTS()) ? null : dpR.getInsurantCardStatusTS().getDate());
	}
	
	/**
	 * Goes in the opposite direction from the overload above. It wraps both timestamps in new
	 * DpDateTime objects and maps the nested patient through the private Patient-to-DpPatient
	 * overload, which expects a non-null patient.
	 */
	public static DpRemotePatient mapRemotePatient(RemotePatient r) {
		DpRemotePatient dpR = new DpRemotePatient();
		dpR.setPatientAisId(r.getPatientAisId());				
		dpR.setRemoteId(r.getRemoteId());
		dpR.setSyncStatus(r.getSyncStatus());
		dpR.setLastModifiedDate(new DpDateTime(r.getLastModifiedDate()));		
		dpR.setAcceptedNotificationTypes(r.getAcceptedNotificationTypes());
		dpR.setPatient(mapPatient(r.getPatient()));
		dpR.setInsurantCardStatus(r.getInsurantCardStatus());
		dpR.setInsurantCardStatusTS(new DpDateTime(r.getInsurantCardStatusTS()));		
		return dpR;
	}
	
	/**
	 * Copies a DTO patient back field by field. Some names differ between the two models: postal
	 * code goes to zip, phone number to the private phone, and mobile number to the mobile phone.
	 */
	private static DpPatient mapPatient(Patient p) {
		DpPatient dpP = new DpPatient();
		
		dpP.setVxPatientId(p.getVxPatientUid());
		dpP.setVxPatientNumber(p.getVxPatientNumber());
		dpP.setFirstName(p.getFirstName());
		dpP.setLastName(p.getLastName());
		dpP.setNameAffix(p.getNameAffix());
		
		// A missing birthday is stored as an empty DpBirthDate rather than null. This is the form
		// that the birthday isEmpty checks in the forward mappings expect.
		dpP.setBirthday(p.getDayOfBirth() == null ? new DpBirthDate() : new DpBirthDate(p.getDayOfBirth()));
		
		dpP.setTitle(p.getTitle());
		dpP.setStreetAndStreetNumber(p.getStreetAndStreetNumber());
		dpP.setStreetName(p.getStreetName());
		dpP.setStreetFlatNumber(p.getStreetFlatNumber());
		dpP.setZip(p.getPostalCode());
		dpP.setCity(p.getCity());
		dpP.setCountryCode(p.getCountryCode());
		dpP.setState(p.getState());
		dpP.setAddressEnhancement(p.getAddressEnhancement());
		dpP.setFormOfAddress(p.getFormOfAddress());
		dpP.setNationality(p.getNationality());
		dpP.setSex(p.getSex());
		dpP.setEmailAddress(p.getEmailAddress());
		dpP.setPhonePrivate(p.getPhoneNumber());
		dpP.setPhoneMobile(p.getMobileNumber());
		dpP.setPhoneOffice(p.getPhoneOffice());
		dpP.setFaxNumber(p.getFaxNumber());
		dpP.setInsurantId(p.getInsurantId());
		dpP.setInsuranceCompanyId(p.getInsuranceCompanyId());
		dpP.setInsuranceCompanyName(p.getInsuranceCompanyName());
		dpP.setInsurantStatus(p.getInsurantStatus());
		dpP.setInsurantType(p.getInsurantType());
		dpP.setKindOfInsurance(p.getKindOfInsurance());
		dpP.setRegionalUniqueInsurantNumber(p.getRegionalUniqueInsurantNumber());
		dpP.setPatientId(p.getPatientId());
		dpP.setNameSuffix(p.getNameSuffix());
		dpP.setDeceased(p.getDeceased());
		
		return dpP;
	}

	/**
	 * Returns null, not an empty list, when the input is null or empty. Each identifier's nested
	 * employee physician is mapped as well. The three Boolean flags default to false when unset,
	 * so a null video suspension flag becomes false, while search visibility is passed through
	 * unchanged.
	 */
	public static List<PhysicianIdentifier> mapPhysicianIdentifiers(List<DpPhysicianIdentifier> dpPIs) {
		List<PhysicianIdentifier> result = null;
		if (CollectionUtils.isNotEmpty(dpPIs)) {
			result = new ArrayList<>();
			for (DpPhysicianIdentifier dpPI : dpPIs) {
				result.add(new PhysicianIdentifier(
					dpPI.getPhysicianId(), 
					dpPI.getPhysicianName(), 
					dpPI.getDirDiscriminator(),
					dpPI.getDirId(),
					mapEmployeePhysician(dpPI.getEmployeePhysician()),
					dpPI.getOfferAppointmentWish() != null ? dpPI.getOfferAppointmentWish() : false,
					dpPI.getSearchVisibility(),
					dpPI.getSuspendVideoAppointment() != null ? dpPI.getSuspendVideoAppointment() : false,
					dpPI.getStripeAccountConnected() != null ? dpPI.getStripeAccountConnected() : false));
			}
		}
		return result;
	}
	
	/**
	 * Flattens employee data and employee-physician data into one Physician, employee fields
	 * first. Returns null when either the wrapper or its employee is missing. An empty birthday
	 * becomes null.
	 */
	public static Physician mapEmployeePhysician(DpEmployeePhysician dpEP) {
		if (dpEP == null || dpEP.getEmployee() == null) return null;
		DpEmployee dpE = dpEP.getEmployee();
		return new Physician(
			// Employee
			dpE.getFormOfAddress(),
			dpE.getTitle(),
			dpE.getFirstName(),
			dpE.getNameAffix(),
			dpE.getLastName(),
			dpE.getStreetAndStreetNumber(),
			dpE.getStreetName(),
			dpE.getStreetFlatNumber(),
			dpE.getPostalCode(),
			dpE.getCity(),
			dpE.getState(),
			dpE.getCountryCode(),
			dpE.getPhoneNumber(),
			dpE.getMobileNumber(),
			dpE.getFaxNumber(),
			dpE.getEmailAddress(),
			dpE.getSex(),
			DpDate.isNotEmpty(dpE.getBirthday()) ? dpE.getBirthday().getLocalDate() : null,
			dpE.getLanguages(),
			// EmployeePhysician
			dpEP.getVxHcpUid(),
			dpEP.getVxHcpNumber(),
			dpEP.getLanr(),
			dpEP.getCatalogueSystem(),
			dpEP.getProfessionalGroup());
	}	
	
	/**
	 * Despite the plural name, maps a single DTO identifier back to a new DpPhysicianIdentifier.
	 * It splits the physician again through the private overload below.
	 */
	public static DpPhysicianIdentifier mapPhysicianIdentifiers(PhysicianIdentifier p) {
		DpPhysicianIdentifier dpP = new DpPhysicianIdentifier();
		
		dpP.setPhysicianId(p.getId());
		dpP.setPhysicianName(p.getName());
		dpP.setDirDiscriminator(p.getDirDiscriminator());
		dpP.setDirId(p.getDirId());
		dpP.setEmployeePhysician(mapEmployeePhysician(p.getEmployeePhysician()));
		dpP.setOfferAppointmentWish(p.isOfferAppointmentWish());
		dpP.setSearchVisibility(p.getSearchVisibility());
		dpP.setSuspendVideoAppointment(p.isSuspendVideoAppointment());
		dpP.setStripeAccountConnected(p.isStripeAccountConnected());
		
		return dpP;
	}
	
	/**
	 * Splits a Physician into the employee-physician part and, through mapEmployee, the nested
	 * employee. The argument must be non-null.
	 */
	private static DpEmployeePhysician mapEmployeePhysician(Physician p) {
		DpEmployeePhysician dpE = new DpEmployeePhysician();
		
		dpE.setVxHcpUid(p.getVxHcpUid());
		dpE.setVxHcpNumber(p.getVxHcpNumber());
		dpE.setLanr(p.getLanrs());
		dpE.setCatalogueSystem(p.getCatalogueSystem());
		dpE.setProfessionalGroup(p.getProfessionalGroups());
		dpE.setEmployee(mapEmployee(p));
		
		return dpE;
	}	
	
	/**
	 * Fills a DpEmployee from the employee part of a Physician. A missing birthday becomes an
	 * empty DpDate, the same convention the forward mapping checks with DpDate.isNotEmpty.
	 */
	private static DpEmployee mapEmployee(Physician e) {
		DpEmployee dpE = new DpEmployee();
		
		dpE.setFormOfAddress(e.getFormOfAddress());
		dpE.setTitle(e.getTitle());
		dpE.setFirstName(e.getFirstName());
		dpE.setNameAffix(e.getNameAffix());
		dpE.setLastName(e.getLastName());
		dpE.setStreetAndStreetNumber(e.getStreetAndStreetNumber());
		dpE.setStreetName(e.getStreetName());
		dpE.setStreetFlatNumber(e.getStreetFlatNumber());
		dpE.setPostalCode(e.getPostalCode());
		dpE.setCity(e.getCity());			
		dpE.setState(e.getState());
		dpE.setCountryCode(e.getCountryCode());
		dpE.setPhoneNumber(e.getPhoneNumber());
		dpE.setMobileNumber(e.getMobileNumber());
		dpE.setFaxNumber(e.getFaxNumber());
		dpE.setEmailAddress(e.getEmailAddress());
		dpE.setSex(e.getSex());			
		dpE.setBirthday(e.getDayOfBirth() == null ? new DpDate() : new DpDate(e.getDayOfBirth()));			
		dpE.setLanguages(e.getLanguageCodes());
		
		return dpE;
	}
	
	/**
	 * Like the other list mappers, returns null for a null or empty list. Each reminder keeps its
	 * channel, unit and value.
	 */
	private static List<Reminder> mapReminders(List<DpReminder> reminders) {
		List<Reminder> result = null;
		if (CollectionUtils.isNotEmpty(reminders)) {
			result = new ArrayList<>();
			for (DpReminder r : reminders) {
				result.add(new Reminder(r.getChannel(), r.getUnit(), r.getValue()));
			}
		}
		return result;
	}	

	/**
	 * Returns null for a null or empty list; otherwise each type keeps its id, name, duration,
	 * color, additional info and video consultation flag in input order.
	 */
	public static List<AppointmentType> mapAppointmentTypes(List<DpAppointmentType> dpATs) {
		List<AppointmentType> result = null;
		if (CollectionUtils.isNotEmpty(dpATs)) {
			result = new ArrayList<>();
			for (DpAppointmentType dpAT : dpATs) {
				result.add(new AppointmentType(
					dpAT.getTypeId(), 
					dpAT.getTypeName(), 
					dpAT.getDuration(),
					dpAT.getColor(),
					dpAT.getAdditionalInfo(),
					dpAT.getVideoConsultation()));
			}
		}
		return result;
	}

	/**
	 * Each calendar carries its own direct time slots and its time slot groups. Both are mapped by
	 * the helpers below and are null when absent or empty.
	 */
	public static List<EsCalendar> mapCalendars(List<DpEsCalendar> dpCals) {
		List<EsCalendar> result = null;
		if (CollectionUtils.isNotEmpty(dpCals)) {
			result = new ArrayList<>();
			for (DpEsCalendar dpCal : dpCals) {
				result.add(new EsCalendar(
					dpCal.getCalendarExId(), 
					dpCal.getName(), 
					dpCal.isOnline(),
					mapTimeSlots(dpCal.getTimeSlots()),
					mapTimeSlotGroups(dpCal.getTimeSlotGroups())));
			}
		}
		return result;
	}

	/**
	 * The group type enum is passed on as its constant name string, and a null type stays null.
	 * The slots inside each group go through mapTimeSlots.
	 */
	private static List<TimeSlotGroup> mapTimeSlotGroups(List<DpTimeSlotGroup> timeSlotGroups) {
		List<TimeSlotGroup> result = null;
		if (CollectionUtils.isNotEmpty(timeSlotGroups)) {
			result = new ArrayList<>();
			for (DpTimeSlotGroup timeSlotGroup : timeSlotGroups) {
				result.add(new TimeSlotGroup(
					timeSlotGroup.getName(),
					timeSlotGroup.getDescription(),
					timeSlotGroup.getType() != null ? timeSlotGroup.getType().name() : null,
					timeSlotGroup.getValidOn(),
					mapTimeSlots(timeSlotGroup.getTimeSlots())));
			}
		}
		return result;
	}

	/**
	 * Slot start and end times are placed onto the current day through copyTimeToDate with new
	 * Date(), so only their time of day carries meaning. Empty times become null.
	 */
	private static List<TimeSlot> mapTimeSlots(List<DpTimeSlot> timeSlots) {
		List<TimeSlot> result = null;
		if (CollectionUtils.isNotEmpty(timeSlots)) {
			result = new ArrayList<>();
			for (DpTimeSlot timeSlot : timeSlots) {
				result.add(new TimeSlot(
					timeSlot.getDayOfWeek(),
					copyTimeToDate(new Date(), timeSlot.getStartTime()),
					copyTimeToDate(new Date(), timeSlot.getEndTime()),
					timeSlot.getDuration(),
					timeSlot.getColor()));
			}
		}
		return result;
	}

	/**
	 * The date argument supplies the appointment's day. Start time, end time (until) and patient
	 * time are each copied onto it, so a time of 09:30 gives 09:30 on that day. The appointment
	 * and the institution id must be non-null, and the id is passed on as a string.
	 */
	public static Appointment mapAppointment(UUID institutionUid, DpAppointment a, Date date) {
		return new Appointment(
				a.getAppointmentTypeId(), 
				a.getPhysicianIdentifierId(), 
				date,
				copyTimeToDate(date, a.getTime()),
				a.getInstitutionNote(),
				a.getObjVersion(),
				a.getCreatedBy(),
				a.getAppointmentStatus(),
				a.getAppointmentUid(),
				a.getAppointmentIdAis(),
				a.getCalendarId(),
				copyTimeToDate(date, a.getUntil()), 
				copyTimeToDate(date, a.getPatientTime()),
				a.getPhysician(),
				a.getAppointmentType(),
				a.getPatientNote(),
				a.getPatientId(),
				mapPatient(a.getPatient()),
				mapBroker(a.getBroker()),
				institutionUid.toString(),
				a.getInternalNote(),
				a.getLocation(),
				a.getLocationIdentifierId(),
				mapReminders(a.getReminders()),
				mapPractice(a.getPractice()),
				a.getVideoAppointment(),
				a.getAppointmentWishUid(),
				a.getAppointmentDisplayText(),
				a.getAdditionalInfo());
	}

	/**
	 * Returns null for a null or empty list; each allowance pairs a physician identifier id with
	 * its appointment type ids.
	 */
	public static List<AppointmentTypeAllowance> mapAppointmentTypeAllowances(List<DpAppointmentTypeAllowance> dpAAs) {
		List<AppointmentTypeAllowance> result = null;
		if (CollectionUtils.isNotEmpty(dpAAs)) {
			result = new ArrayList<>();
			for (DpAppointmentTypeAllowance dpAA : dpAAs) {
				result.add(new AppointmentTypeAllowance(
					dpAA.getAppointmentTypeIds(), 
					dpAA.getPhysicianIdentifierId()));
			}
		}
		return result;
	}

	/**
	 * The bookable times of each relation are mapped the same way as those in bookable time
	 * groups.
	 */
	public static List<CalendarAppointmentTypeRelation> mapCalendarAppointmentTypeRelations(List<DpCalendarAppointmentTypeRelation> dpCAs) {
		List<CalendarAppointmentTypeRelation> result = null;
		if (CollectionUtils.isNotEmpty(dpCAs)) {
			result = new ArrayList<>();
			for (DpCalendarAppointmentTypeRelation dpCA : dpCAs) {
				result.add(new CalendarAppointmentTypeRelation(
						dpCA.getCalendarExId(),
						dpCA.getAppointmentTypeExId(),
						mapBookableTimes(dpCA.getBookableTimes())));
			}
		}
		return result;
	}

	/**
	 * From and until dates become null when empty. The enum type is passed on by name, and a null
	 * type stays null.
	 */
	public static List<EsBookableTimeGroup> mapBookableTimeGroups(List<DpEsBookableTimeGroup> dpBTGs) {
		List<EsBookableTimeGroup> result = null;
		if (CollectionUtils.isNotEmpty(dpBTGs)) {
			result = new ArrayList<>();
			for (DpEsBookableTimeGroup dpBTG : dpBTGs) {
				result.add(new EsBookableTimeGroup(
					dpBTG.getExId(), 
					dpBTG.getName(),
					dpBTG.getDescription(), 
					DpDate.isNotEmpty(dpBTG.getFrom()) ? dpBTG.getFrom().getDate() : null, 
					DpDate.isNotEmpty(dpBTG.getUntil()) ? dpBTG.getUntil().getDate() : null, 
					dpBTG.getType() != null ? dpBTG.getType().name() : null, 
					dpBTG.getValidOn(),
					mapBookableTimes(dpBTG.getBookableTimes())));
			}
		}
		return result;
	}

	/**
	 * As with time slots, start and end times are placed on today's date. Flags and patient group
	 * ids are passed through as they are.
	 */
	private static List<EsBookableTime> mapBookableTimes(List<DpEsBookableTime> dpBTs) {
		List<EsBookableTime> result = null;
		if (CollectionUtils.isNotEmpty(dpBTs)) {
			result = new ArrayList<>();
			for (DpEsBookableTime dpBT : dpBTs) {
				result.add(new EsBookableTime(
					dpBT.getDayOfWeek(), 
					copyTimeToDate(new Date(), dpBT.getStartTime()), 
					copyTimeToDate(new Date(), dpBT.getEndTime()),
					dpBT.getFlags(), 
					dpBT.getPatientGroupExIds()));
			}
		}
		return result;
	}

	/**
	 * Returns null for a null or empty list; otherwise copies each location's id and name.
	 */
	public static List<LocationIdentifier> mapLocationIdentifiers(List<DpLocationIdentifier> dpLs) {
		List<LocationIdentifier> result = null;

		if (CollectionUtils.isNotEmpty(dpLs)) {
			result = new ArrayList<>();
			for (DpLocationIdentifier dpL : dpLs) {
				result.add(new LocationIdentifier(
					dpL.getLocationId(), 
					dpL.getLocationName()));
			}
		}

		return result;
	}

	/**
	 * Returns null for a null or empty list; links each location identifier id to its appointment
	 * type ids.
	 */
	public static List<LocationOfAppointmentType> mapLocationOfAppointmentTypes(List<DpLocationOfAppointmentType> dpLAs) {
		List<LocationOfAppointmentType> result = null;

		if (CollectionUtils.isNotEmpty(dpLAs)) {
			result = new ArrayList<>();
			for (DpLocationOfAppointmentType dpLA : dpLAs) {
				result.add(new LocationOfAppointmentType(
					dpLA.getLocationIdentifierId(),
					dpLA.getAppointmentTypeIds()));
			}
		}

		return result;
	}

	/**
	 * Opening times use the same today-based time conversion as slots and bookable times.
	 */
	public static List<OpeningTime> mapOpeningTimes(List<DpOpeningTime> dpOTs) {
		List<OpeningTime> result = null;
		if (CollectionUtils.isNotEmpty(dpOTs)) {
			result = new ArrayList<>();
			for (DpOpeningTime dpOT : dpOTs) {
				result.add(new OpeningTime(
					dpOT.getDayOfWeek(), 
					copyTimeToDate(new Date(), dpOT.getStartTime()), 
					copyTimeToDate(new Date(), dpOT.getEndTime()),
					dpOT.getAdditionalInfo()));
			}
		}
		return result;
	}

	/**
	 * Unlike the list mappers, this method has no null check, so the argument must be non-null.
	 */
	public static EsAdminSetting mapAdminSettings(DpEsAdminSetting dpAdminSetting) {
		return new EsAdminSetting(
			dpAdminSetting.isAllowManualCalendarConfig(), 
			dpAdminSetting.isAllowManualPhysicianConfig(), 
			dpAdminSetting.isAllowManualAppointmentTypeConfig(),
			dpAdminSetting.isAllowManualBookableTimesConfig(),
			dpAdminSetting.isSharedCalendarConfiguration());
	}

	/**
	 * Returns null for a null or empty list; otherwise copies each group's id, name and
	 * description.
	 */
	public static List<PatientGroup> mapPatientGroups(List<DpPatientGroup> dpGPs) {
		List<PatientGroup> result = null;
		if (CollectionUtils.isNotEmpty(dpGPs)) {
			result = new ArrayList<>();
			for (DpPatientGroup dpGP : dpGPs) {
				result.add(new PatientGroup(
					dpGP.getExId(),
					dpGP.getName(),
					dpGP.getDescription()));
			}
		}
		return result;
	}
	
	/**
	 * Returns a new Date that keeps the year, month and day of date and takes the hour, minute and
	 * second from time, using the default time zone from Calendar.getInstance. Milliseconds stay
	 * as they were in date, so with new Date() they come from the current moment. A null date, an
	 * empty time, or a time without a local time gives null. For example, time 14:05:30 yields
	 * 14:05:30 on the given day.
	 */
	private static Date copyTimeToDate(Date date, DpTime time) {
		if (date != null && DpTime.isNotEmpty(time)) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			LocalTime localTime = time.getLocalTime();
			if (localTime != null){
				c.set(Calendar.HOUR_OF_DAY, localTime.getHourOfDay());
				c.set(Calendar.MINUTE, localTime.getMinuteOfHour());
				c.set(Calendar.SECOND, localTime.getSecondOfMinute());
				return c.getTime();
			}
		}
		return null;
	}
	
	/**
	 * Turns null, empty and whitespace-only strings into null, so "" and "  " both give null,
	 * while " a " is kept as it is.
	 */
	private static String nullIfBlank(String s) {
		if (StringUtils.isBlank(s)) return null;
		return s;
	}
}

/*
 * Turns a synchronized eService booking order into a BookingConfig. First it builds lookup maps
 * keyed by exId for locations, calendars (with their time slot groups), bookable time groups,
 * physicians, practices and appointment types. It then joins these maps into appointment-type
 * entries, each carrying a physician, a calendar, bookable time groups and optionally a location.
 * There are two join paths: a flat components mapping, used whenever it is non-empty and which
 * throws on unknown ids, and a relation-based path, which logs unknown ids, skips them and then
 * clones entries per location. Bookable times are converted by createBookableTimeDpo, which reads
 * the patient group map filled at the start of createBookingConfiguration, so that map must be
 * filled before any conversion. Outside the components-mapping path, malformed or unknown input is
 * logged and then dropped or left unset rather than raised.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.BookableTime;
import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Location;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.ExtendedPhysician;
import com.minetro.vitax.client.data.docportal.DpAppointmentType;
import com.minetro.vitax.client.data.docportal.DpAppointmentTypeAllowance;
import com.minetro.vitax.client.data.docportal.DpCalendarAppointmentTypeRelation;
import com.minetro.vitax.client.data.docportal.DpConfigurationComponentsMapping;
import com.minetro.vitax.client.data.docportal.DpEsAdminSetting;
import com.minetro.vitax.client.data.docportal.DpEsBookableTime;
import com.minetro.vitax.client.data.docportal.DpEsBookableTimeGroup;
import com.minetro.vitax.client.data.docportal.DpEsBookableTimeRelation;
import com.minetro.vitax.client.data.docportal.DpEsCalendar;
import com.minetro.vitax.client.data.docportal.DpLocationIdentifier;
import com.minetro.vitax.client.data.docportal.DpLocationOfAppointmentType;
import com.minetro.vitax.client.data.docportal.DpPatientGroup;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpTimeSlot;
import com.minetro.vitax.client.data.docportal.DpTimeSlotGroup;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroupType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.TimeSlotGroupType;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Builds the booking configuration (appointment types including their dependencies on physician,
* location, calendar and bookable timeslots) from the synchronized eService configuration
*/
public class DpManageAppointmentConfig extends ManageAppointmentConfig {

	private static final Logger log = LoggerFactory.getLogger(DpManageAppointmentConfig.class);
    /**
     * Collecting all Patientgroups at once. These goups are mapped to the proposals in createBookableTimeDpo
     */
	private final Map<String, DpPatientGroup> patientGroupMap = new HashMap<>();

	/**
	 * creates BookingConfig as basic for all information about the configuration of the institutions location, physician, calendar, bookable timeslots
	 * and the relation between the workflow, more precised: between the calendar and timeslots, the calendar and the physician assigned to the workflow 
	 * and the location of the physician
	 * 
	 * @param institutionUid Intitution UUID (Important for getting the institution configuration!)
	 * @param orderObject Data object of the eservice configuration
	 * @return the booking configuration
	 */
	public BookingConfig createBookingConfiguration(final UUID institutionUid, final DpSynchronizeEsBookingConfiguration orderObject) {
		// holt alle Objekte aus der Datenhaltung
		final List<DpPhysicianIdentifier> dpPhysicianIdentifiers = orderObject.getListDpPhysician();
		// Every input list is read from the order up front and may be null or empty; the
		// conversion helpers treat null as empty. The admin setting is replaced when missing,
		// while until has getLocalDate() called on it without a null check at the end.
		final List<DpAppointmentType> dpAppointmentTypes = orderObject.getListDpAppointmentType();
		final List<DpEsCalendar> dpCalendars = orderObject.getListDpEsCalendar();
		final List<DpAppointmentTypeAllowance> dpPhysicianAppointmentTypeRelations = orderObject.getListDpAppointmentTypeAllowance();
		final List<DpCalendarAppointmentTypeRelation> dpCalendarAppointmentTypeRelations = orderObject.getListDpCalendarAppointmentTypeRelation();
		final List<DpEsBookableTimeGroup> dpBookableTimeGroups = orderObject.getListDpBookableTimeGroups();
		final List<DpEsBookableTimeRelation> dpBookableTimeRelations = orderObject.getListDpBookableTimeRelations();
		final List<DpLocationIdentifier> dpLocations = orderObject.getListDpLocation();
		final List<DpLocationOfAppointmentType> dpLocationOfAppointmentTypes = orderObject.getListDpLocationOfAppointmentType();
		final List<DpConfigurationComponentsMapping> dpListComponentsMapping = orderObject.getListDpComponentsMapping();
		final List<DpPatientGroup> dpPatientGroups = orderObject.getPatientGroups();
		DpEsAdminSetting dpAdminSettings = orderObject.getDpAdminSetting();
		final DpDate until = orderObject.getUntil();

		Trace.enter(log,"DpManageAppointmentConfig");
		// The raw inputs are logged before any join, so they still appear in the log when the
		// components-mapping path later throws a ClientRuntimeException.
		logParams(dpPhysicianIdentifiers, dpAppointmentTypes, dpCalendars,
				dpPhysicianAppointmentTypeRelations, dpCalendarAppointmentTypeRelations, dpBookableTimeGroups, dpBookableTimeRelations,
				dpLocations, dpLocationOfAppointmentTypes, dpPatientGroups,
				dpListComponentsMapping);	
		// A missing admin setting is not fatal. The ClientException is thrown and caught at once,
		// so it is logged with a stack trace but never leaves the method. A default
		// DpEsAdminSetting then supplies sharedCalendarConfig and the four disable flags.
		if (dpAdminSettings == null) {
			try {
				throw new ClientException(ClientErrorType.MISSING_ADMIN_SETTINGS, "AdminSetting will set to default values!");
			} catch (Exception e) {
				log.error(ClientErrorType.MISSING_ADMIN_SETTINGS.getLabel(), e);
				dpAdminSettings = new DpEsAdminSetting();
			}
		}
		// The patient group map must be filled before the bookable time groups and appointment
		// types are built, because createBookableTimeDpo keeps a patient group exId only if it is
		// found here. With duplicate exIds the last group wins. The field is never cleared, so
		// groups from an earlier call on the same instance stay known.
		if (CollectionUtils.isNotEmpty(dpPatientGroups)) {
			for (DpPatientGroup patientGroup : dpPatientGroups) {
				patientGroupMap.put(patientGroup.getExId(), patientGroup);
			}
		}
		// The lookup maps are built independently, and their duplicate rules differ: locations,
		// physicians and practices keep the first entry per exId, while calendars, bookable time
		// groups and appointment types keep the last.
		final Map<String, Location> locationMap = getLocationsByExId(dpLocations);
		final Map<String, Calendar> calendarMap = getCalendarAndTimeSlotDpos(dpCalendars);
		final Map<String, BookableTimeGroup> bookableTimeGroupsMap = getBookableTimeGroupDposByExId(dpBookableTimeGroups);
		final Map<String, Physician> physiciansMap = toPhysicianMapByExId(dpPhysicianIdentifiers);
		// Practices use the same key rule as physiciansMap (physicianId, else objectId) and the
		// same first-wins rule, so both maps end up with the same key set.
		final Map<String, Practice> extendedPhysiciansMap = toPracticeMapByExId(dpPhysicianIdentifiers);
		final Map<String, AppointmentTypeSync> appointmentTypesMap = getAppointmentTypes(dpAppointmentTypes);
		// assemble AppintmentTypes
		List<AppointmentTypeSync> appointmentTypes = null;
		// A non-empty components mapping wins outright. The allowance, calendar, bookable-time and
		// location relation lists are then ignored, institutionUid is not used, and an unknown id
		// in the mapping throws ClientRuntimeException out of this method instead of being logged.
		if (CollectionUtils.isNotEmpty(dpListComponentsMapping)) {
			appointmentTypes = resolveComponentsMapping(appointmentTypesMap, physiciansMap, calendarMap, bookableTimeGroupsMap, locationMap, dpListComponentsMapping);
		} else {
			// With no components mapping, the relation lists drive the join, and the institution
			// id is needed to read the matching option from the institution config.
			appointmentTypes = assignLocationAndAppointmentTypes(institutionUid, appointmentTypesMap, physiciansMap, dpPhysicianAppointmentTypeRelations, 
				dpCalendarAppointmentTypeRelations, calendarMap, bookableTimeGroupsMap,  dpBookableTimeRelations, locationMap, dpLocationOfAppointmentTypes); 
		}
		if (log.isDebugEnabled()) {
			// The sort is by exId, then physician exId, then location exId (compared only when
			// both entries have one), and it runs only when debug logging is on. The list is
			// sorted in place and then copied into the result, so the order of the returned
			// appointment types follows this comparator only at debug level.
			Collections.sort(appointmentTypes, new Comparator<AppointmentTypeSync>() {
			    @Override
			    public int compare(AppointmentTypeSync c1, AppointmentTypeSync c2) {
			    	int compare = StringUtils.compare(c1.getExId(), c2.getExId());
			    	if (compare == 0) {
				    	compare = StringUtils.compare(c1.getPhysicianExId(), c2.getPhysicianExId());
			    		if (compare == 0 && StringUtils.isNotEmpty(c1.getLocationExId()) && StringUtils.isNotEmpty(c2.getLocationExId())){
					    	compare = StringUtils.compare(c1.getLocationExId(), c2.getLocationExId());
			    		}
			    	}
			    	return compare;
			    }
			});
			// Writes one debug line per appointment type and calendar, resolving names through the
			// lookup maps. A blank name means the id was empty or is not in the map.
			for (AppointmentTypeSync appointmentType: appointmentTypes) {
				Physician physician = null;
				Location location = null;
				
				if (StringUtils.isNotEmpty(appointmentType.getPhysicianExId())) {
					physician = physiciansMap.get(appointmentType.getPhysicianExId());
				}
				if (StringUtils.isNotEmpty(appointmentType.getLocationExId())) {
					location = locationMap.get(appointmentType.getLocationExId());
				}
				for (String calendarExId:  appointmentType.getCalendarExIds()) {
					Calendar calendar = calendarMap.get(calendarExId);
					log.debug("appointmentType: {}-{}, \tcalendar: {}-{}, \tphysician: {}-{}, \tlocation: {}-{}", 
							appointmentType.getExId(), appointmentType.getName(), 
							calendarExId, calendar != null ? calendar.getName() : "", 
							appointmentType.getPhysicianExId(), physician != null ? physician.getName() : "",
							appointmentType.getLocationExId() != null ? appointmentType.getLocationExId() : "", location != null ? location.getName() : "");
				}
			}
		}
		// Each config list is a new ArrayList over the map values, so later changes to the maps do
		// not change the lists. The Calendar, Physician and Location objects themselves are shared
		// with the maps.
		final BookingConfig bookingConfig = new BookingConfig();
		bookingConfig.setAppointmentConfig(new AppointmentConfig());
		bookingConfig.getAppointmentConfig().setCalendars(new ArrayList<>(calendarMap.values()));
		bookingConfig.getAppointmentConfig().setPhysicians(new ArrayList<>(physiciansMap.values()));
		bookingConfig.getAppointmentConfig().setExtendedPhysicians(new ArrayList<>(extendedPhysiciansMap.values()));
		// Directory parameters are recomputed from the raw physician identifiers rather than taken
		// from physiciansMap.
		bookingConfig.setDirParamsForPhysicians(getDirParamsForPhysicians(dpPhysicianIdentifiers));
		bookingConfig.getAppointmentConfig().setLocations(new ArrayList<>(locationMap.values()));
		bookingConfig.getAppointmentConfig().setSharedCalendarConfig(dpAdminSettings.isSharedCalendarConfiguration());
		bookingConfig.setAppointmentTypes(new ArrayList<>(appointmentTypes));
		// log booking config
		logPrint("Locations", bookingConfig.getAppointmentConfig().getLocations());
		logPrint("Calendars", bookingConfig.getAppointmentConfig().getCalendars());
		logPrint("Physicians", bookingConfig.getAppointmentConfig().getPhysicians());
		logPrint("ExtendedPhysicians", bookingConfig.getAppointmentConfig().getExtendedPhysicians());
		logPrint("AppointmentTypes", bookingConfig.getAppointmentTypes());
		// Each flag stores the negation of the matching admin permission as the text true or
		// false. For example, isAllowManualCalendarConfig() returning true gives
		// disableManualCalendarConfig = "false".
		bookingConfig.setDisableManualFlags( new HashMap<String, String>());
		bookingConfig.getDisableManualFlags().put("disableManualAppointmentTypeConfig", BooleanUtils.toStringTrueFalse(!dpAdminSettings.isAllowManualAppointmentTypeConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualCalendarConfig", BooleanUtils.toStringTrueFalse(!dpAdminSettings.isAllowManualCalendarConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualPhysicianConfig", BooleanUtils.toStringTrueFalse(!dpAdminSettings.isAllowManualPhysicianConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualBookableTimesConfig", BooleanUtils.toStringTrueFalse(!dpAdminSettings.isAllowManualBookableTimesConfig()));
		// until is dereferenced without a check, so the order must carry an until value; only the
		// date inside it can be absent.
		bookingConfig.setUntil(until.getLocalDate());
		
		// Validation runs on the assembled lists before compressBookableTimes. Both act on the
		// same list objects held by bookingConfig, so whatever the compression changes is what the
		// caller receives.
		validateAppointmentTypes(bookingConfig.getAppointmentTypes(), bookingConfig.getAppointmentConfig().getCalendars());

		// compress bookableTimes in calendar and ServiceDpo
		compressBookableTimes(bookingConfig.getAppointmentConfig().getCalendars(), bookingConfig.getAppointmentTypes());
		Trace.exit(log,"createBookingConfiguration");
		return bookingConfig;
	}

	/**
	* get Locations from configuration
	*
	* @param locations		locations from configuration
	* @return assembled locations
	*/
	private Map<String, Location> getLocationsByExId(final List<DpLocationIdentifier> locations) {
		// The location exId is the locationId, or the identifier's objectId when locationId is
		// empty. The first identifier with a given exId supplies the name and later ones are
		// ignored. Example: (locationId "L1", name "North") followed by (locationId "L1", name
		// "South") gives one Location L1 named North.
		Map<String, Location> locationMap = new HashMap<>();
		if (locations != null) {
			for (DpLocationIdentifier locationIdentifier : locations) {
				String locationId = locationIdentifier.getLocationId();
				if (StringUtils.isEmpty(locationId)) {
					// without locationId the objectId of the LocationIdentifier is used as ExId
					locationId = locationIdentifier.getObjectId();
				}
				Location location = locationMap.get(locationId);
				if (location == null) {
					location = new Location();
					location.setExId(locationId);
					location.setName(locationIdentifier.getLocationName());
					locationMap.put(locationId, location);
				}
			}
		}
		return locationMap;
	}

	/**
	 * Builds Physician objects keyed by physicianId, falling back to objectId when physicianId is
	 * empty. Only the first identifier per key is converted through toPhysician, which receives
	 * that same key. The method is static, so it works without an instance.
	 */
	public static Map<String, Physician> toPhysicianMapByExId(List<DpPhysicianIdentifier> physicians) {
		Map<String, Physician> physicianMap = new HashMap<>();
		String physicianId;

		if (physicians != null) {
			for (DpPhysicianIdentifier dpPhysicianIdentifier : physicians) {
				physicianId = dpPhysicianIdentifier.getPhysicianId();
				if (StringUtils.isEmpty(physicianId)) {
					// without physicianId the objectId of the PhysicianIdentifier is used as ExId
					physicianId = dpPhysicianIdentifier.getObjectId();
				}
				Physician physician = physicianMap.get(physicianId);
				if (physician == null) {
					physicianMap.put(physicianId, dpPhysicianIdentifier.toPhysician(physicianId));
				}
			}
		}
		return physicianMap;
	}

	/**
	 * Uses the same keying and first-wins rule as toPhysicianMapByExId but converts through
	 * toPractice, then stamps the chosen key as physicianExId. A practice built from an identifier
	 * without a physicianId therefore carries its objectId.
	 */
	public static Map<String, Practice> toPracticeMapByExId(List<DpPhysicianIdentifier> physicians) {
		Map<String, Practice> extendedPhysicianMap = new HashMap<>();
		String physicianId;

		if (physicians != null) {
			for (DpPhysicianIdentifier dpPhysicianIdentifier : physicians) {

				physicianId = dpPhysicianIdentifier.getPhysicianId();
				if (StringUtils.isEmpty(physicianId)) {
					physicianId = dpPhysicianIdentifier.getObjectId();
				}

				Practice physician = extendedPhysicianMap.get(physicianId);
				if (physician == null) {
					Practice extendedPhysician = dpPhysicianIdentifier.toPractice();
					extendedPhysician.setPhysicianExId(physicianId);

					extendedPhysicianMap.put(physicianId, extendedPhysician);
				}
			}
		}
		return extendedPhysicianMap;
	}

	/**
	* Map Physician Identifier to DIR parameters per physician
	*
	* @param physicians list of physicians
	* @return DIR parameters per physician
	*/
	public static Map<String, List<Pair<String, String>>> getDirParamsForPhysicians(List<DpPhysicianIdentifier> physicians) {
		// Collects up to three directory parameters per physician, in the order discriminator, id
		// type, id, and skips empty values. Example: discriminator "A" and id "7" with no id type
		// give [(DIR_DISCRIMINATOR, A), (DIR_ID, 7)].
		final Map<String, List<Pair<String, String>>> resultMap = new HashMap<>();

		if (physicians != null) {
			for (DpPhysicianIdentifier dpPhysicianIdentifier : physicians) {
				final List<Pair<String, String>> params = new ArrayList<>();

				if (StringUtils.isNotEmpty(dpPhysicianIdentifier.getDirDiscriminator())) {
					params.add(Pair.of(ExtendedPhysician.DIR_DISCRIMINATOR, dpPhysicianIdentifier.getDirDiscriminator()));
				}
				if (StringUtils.isNotEmpty(dpPhysicianIdentifier.getDirIdType())) {
					params.add(Pair.of(ExtendedPhysician.DIR_ID_TYPE, dpPhysicianIdentifier.getDirIdType()));
				}
				if (StringUtils.isNotEmpty(dpPhysicianIdentifier.getDirId())) {
					params.add(Pair.of(ExtendedPhysician.DIR_ID, dpPhysicianIdentifier.getDirId()));
				}

				// Physicians without any DIR value get no entry. The key follows the
				// physicianId-else-objectId rule of the physician map, but here a later identifier
				// with the same key replaces the earlier list.
				if (CollectionUtils.isNotEmpty(params)) {
					resultMap.put(StringUtils.isEmpty(dpPhysicianIdentifier.getPhysicianId()) ? dpPhysicianIdentifier.getObjectId() : dpPhysicianIdentifier.getPhysicianId(), params);
				}
			}
		}

		return resultMap;
	}

	/**
	 * Converts each bookable time group into a BookableTimeGroup keyed by exId. Groups without an
	 * exId are logged and skipped, and a later group with the same exId replaces the earlier one.
	 * Unreadable dates are logged and left unset rather than rejecting the group.
	 */
	private Map<String, BookableTimeGroup> getBookableTimeGroupDposByExId(List<DpEsBookableTimeGroup> bookableTimeGroups) {
		final Map<String, BookableTimeGroup> bookableTimeGroupsMap = new HashMap<>();
		if (bookableTimeGroups != null) {
			for (DpEsBookableTimeGroup dpBookableTimeGroup : bookableTimeGroups) {
				if (dpBookableTimeGroup.getExId() == null || dpBookableTimeGroup.getExId().isEmpty()) {
					try {
						throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID);
					} catch (final ClientException e) {
						log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
					}
					continue;
				}
				final BookableTimeGroup bookableTimeGroup = new BookableTimeGroup();
				bookableTimeGroup.setExId(dpBookableTimeGroup.getExId());
				bookableTimeGroup.setName(dpBookableTimeGroup.getName());
				bookableTimeGroup.setDescription(dpBookableTimeGroup.getDescription());

				// getUntil() and getFrom() are dereferenced directly; only the LocalDate inside
				// them may be null. In that case the end or start date stays unset and a warning
				// is logged.
				LocalDate date = dpBookableTimeGroup.getUntil().getLocalDate();
				if (date != null) {
					bookableTimeGroup.setEndDate(date);
				} else {
					log.warn("illegal Date in until ({}) in bookableTimeGroup.getExId(): {}", dpBookableTimeGroup.getUntil(), dpBookableTimeGroup.getExId());
				}

				date = dpBookableTimeGroup.getFrom().getLocalDate();
				if (date != null) {
					bookableTimeGroup.setStartDate(date);
				} else {
					log.warn("illegal Date in from ({}) in bookableTimeGroup.getExId(): {} ", dpBookableTimeGroup.getFrom(), dpBookableTimeGroup.getExId());
				}

				// Each validOn entry may hold several comma-separated values. For DAILY groups
				// they are read as dates and for WEEKLY groups as week numbers; any other type is
				// only logged, and its validOn is not used.
				if (dpBookableTimeGroup.getValidOn() != null) {
					if (dpBookableTimeGroup.getType() == BookableTimeGroupType.DAILY) {
						final List<LocalDate> validDays = new ArrayList<>();
						for (final String validOns : dpBookableTimeGroup.getValidOn()) {
							// StringUtils.split returns null for a null entry and treats adjacent
							// commas as one separator, so empty tokens never reach the parsing
							// below.
							final String[] split = StringUtils.split(validOns, ",");
							if (split != null) {
								for (String validOn : split) {
									if (validOn != null) {
										validOn = validOn.trim();
										date = mapStr2LocalDate(validOn);
										if (date != null) {
											validDays.add(date);
										} else {
											log.warn("illegal Date in validOn ({}) in bookableTimeGroup.getExId(): {}", validOn, dpBookableTimeGroup.getExId());
										}
									}
								}
							}
						}
						// validDays is set only when at least one date could be read; if every
						// value fails, validDays is left unset.
						if (validDays.size() > 0) {
							bookableTimeGroup.setValidDays(validDays);
						}

					} else if (dpBookableTimeGroup.getType() == BookableTimeGroupType.WEEKLY) {
						final List<Integer> validWeeks = new ArrayList<>();
						for (final String validOns : dpBookableTimeGroup.getValidOn()) {
							final String[] split = StringUtils.split(validOns, ",");
							if (split != null) {
								for (String validOn : split) {
									if (validOn != null) {
										validOn = validOn.trim();
										try {
											// Week numbers must lie in 1..53. Example: validOn "1,
											// 27,54,x" splits into 1, 27 (after trimming), 54 and
											// x. Weeks 1 and 27 are kept, 54 is logged as out of
											// range and x as not a number.
											final int week = Integer.parseInt(validOn);
											if (week > 0 && week < 54) {
												validWeeks.add(week);
											} else {
												log.warn("illegal week number ({})in validOn ({}) in bookableTimeGroup.getExId(): {}", week, validOn, dpBookableTimeGroup.getExId());
											}
										} catch (final NumberFormatException e) {
											log.warn("illegal week number in validOn ({}) in bookableTimeGroup.getExId(): {}", validOn, dpBookableTimeGroup.getExId());
										}
									}
								}
							}
						}
						if (validWeeks.size() > 0) {
							bookableTimeGroup.setValidWeeks(validWeeks);
						}
					} else {
						log.warn("illegal BookableTimeGroupType in bookableTimeGroup.getExId(): {}", dpBookableTimeGroup.getExId());
					}
				}
				// bookableTimes
				if (dpBookableTimeGroup.getBookableTimes() != null) {
					final List<BookableTime> bookableTimeDpos = new ArrayList<>();
					for (DpEsBookableTime bookableTime : dpBookableTimeGroup.getBookableTimes()) {
						final BookableTime bookableTimeDpo = createBookableTimeDpo(dpBookableTimeGroup, bookableTime);
						if (bookableTimeDpo != null) {
							bookableTimeDpos.add(bookableTimeDpo);
						}
					}
					if (CollectionUtils.isNotEmpty(bookableTimeDpos)) {
						bookableTimeGroup.setBookableTimes(bookableTimeDpos);
					}
				}

				bookableTimeGroupsMap.put(dpBookableTimeGroup.getExId(), bookableTimeGroup);
			}
		}
		return bookableTimeGroupsMap;
	}

	private List<AppointmentTypeSync> resolveComponentsMapping(
		Map<String, AppointmentTypeSync> appointmentTypesMap,
		Map<String, Physician> physiciansMap,
		Map<String, Calendar> calendarsMap, 
		Map<String, BookableTimeGroup> bookableTimeGroupsMap,
		Map<String, Location> locationsMap,
		List<DpConfigurationComponentsMapping> componentsMapping) {
		// assignDependencies yields entries only for mapping rows that name an appointment type.
		// When it yields none, each appointment type is emitted on its own, with no physician,
		// calendar or bookable time groups and with both matching flags off. If there are no
		// appointment types either, only an error is logged and the list stays empty.
		final List<AppointmentTypeSync> result = new ArrayList<>(assignDependencies(appointmentTypesMap, physiciansMap, calendarsMap, bookableTimeGroupsMap, locationsMap, componentsMapping));
		if (CollectionUtils.isEmpty(result)) {
			if (CollectionUtils.isNotEmpty(appointmentTypesMap.values())) {
				for (final AppointmentTypeSync value : appointmentTypesMap.values()) {
					result.add(createAppointmentType(value, null, null, null, false, false));
				}
			} else {
				log.error("No appointment types were synchronised!!");
			}
		}
		return result;
	}

	/**
	 * Relation-based join, used when there is no components mapping. Appointment types are first
	 * combined with physicians, calendars and bookable times. Then, if locations and location
	 * relations exist, the combined entries are cloned once per location that lists them.
	 */
	private List<AppointmentTypeSync> assignLocationAndAppointmentTypes(UUID institutionUid,
		Map<String, AppointmentTypeSync> appointmentTypesMap,
		Map<String, Physician> physiciansMap,
		List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, 
		List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
		Map<String, Calendar> calendarsMap,
		Map<String, BookableTimeGroup> bookableTimeGroupsMap,
		List<DpEsBookableTimeRelation> bookableTimeRelations,
		Map<String, Location> locationsMap,
		List<DpLocationOfAppointmentType> locationOfAppointmentTypes) {
		final List<AppointmentTypeSync> result = new ArrayList<>();
		final List<AppointmentTypeSync> newAppointmentTypes= new ArrayList<>(assignAllToAppointmentTypes(institutionUid, appointmentTypesMap, physiciansMap, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations, 
			calendarsMap, bookableTimeGroupsMap, bookableTimeRelations));

		// The location step runs only when locations, joined entries and location relations are
		// all non-empty; otherwise every joined entry is returned without a location. When the
		// step runs, an entry appears only if some location relation names its exId, so types
		// listed by no location are left out.
		if (locationsMap != null && !locationsMap.isEmpty() && CollectionUtils.isNotEmpty(newAppointmentTypes) && CollectionUtils.isNotEmpty(locationOfAppointmentTypes)) {
			for (final Location location : locationsMap.values()) {
				for (DpLocationOfAppointmentType locationOfAppointmentType : locationOfAppointmentTypes) {
					try {
						// This existence check sits inside the loop over locations. A relation
						// pointing at an unknown location is therefore logged once for every
						// location in the map, and skipped each time.
						if (locationsMap.get(locationOfAppointmentType.getLocationIdentifierId()) == null) {
							throw new ClientException(ClientErrorType.MISSING_LOCATION_ID, "location with locationId from LocationOfAppointmentType doesn't exist: " + locationOfAppointmentType.getLocationIdentifierId());
						}
					} catch (final Exception e) {
						log.error(ClientErrorType.MISSING_LOCATION_ID.getLabel(), e);
						continue;
					}
					
					if (StringUtils.equals(location.getExId(), locationOfAppointmentType.getLocationIdentifierId())) {
						try {
							if (CollectionUtils.isEmpty(locationOfAppointmentType.getAppointmentTypeIds())) {
								throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeIds from LocationOfAppointmentType is empty: objectId= " + locationOfAppointmentType.getObjectId());
							}
						} catch (final Exception e) {
							log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
							continue;
						}
						final List<AppointmentTypeSync> appTypesPerLocation = new ArrayList<>();
						// Matching is case-insensitive, and every joined entry with that exId is
						// cloned, since one type can yield several entries (one per physician and
						// calendar). Example: type A joined to calendars C1 and C2 and listed for
						// location L1 gives two clones with locationExId L1. The originals stay
						// unchanged, so they can be cloned again for other locations.
						for (String appointmentTypeId : locationOfAppointmentType.getAppointmentTypeIds()) {
							AppointmentTypeSync cloneAppointmentType = null;
							for (final AppointmentTypeSync newAppointmentTypeAdminDpo : newAppointmentTypes) {
								if (StringUtils.equalsIgnoreCase(appointmentTypeId, newAppointmentTypeAdminDpo.getExId())) {
									cloneAppointmentType = (AppointmentTypeSync) clone(newAppointmentTypeAdminDpo);
									cloneAppointmentType.setLocationExId(location.getExId());
									appTypesPerLocation.add(cloneAppointmentType);
								}
							}
							try {
								// cloneAppointmentType stays null only when no joined entry
								// matched. This also happens for a valid type that got no
								// physician and calendar join; it is logged and the id is then
								// ignored.
								if (cloneAppointmentType == null) {
									throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeId from LocationOfAppointmentType doesn't exist: " + appointmentTypeId);
								}
							} catch (final Exception e) {
								log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
							}
						}
						result.addAll(appTypesPerLocation);
					}
				}
			}
		} else {
			// just add all work flow data without location
			result.addAll(newAppointmentTypes);
		}
		return result;
	}	

	/**
	 * Components-mapping join: each row names at most one appointment type, physician, calendar
	 * and location, plus group ids and inline bookable times, and becomes at most one entry. Empty
	 * appointment type, physician or calendar ids are only logged. Any non-empty id missing from
	 * its lookup map throws ClientRuntimeException and aborts the whole build.
	 */
	private List<AppointmentTypeSync> assignDependencies(Map<String, AppointmentTypeSync> appointmentTypesMap, 
		Map<String, Physician> physiciansMap,
		Map<String, Calendar> calendarsMap, 
		Map<String, BookableTimeGroup> bookableTimeGroupsMap, 
		Map<String, Location> locationsMap, 
		List<DpConfigurationComponentsMapping> listComponentsMapping) {

		final List<AppointmentTypeSync> results = new ArrayList<>();
		for (final DpConfigurationComponentsMapping relation : listComponentsMapping) {
			AppointmentTypeSync appointmentType = null;
			// A row without an appointment type id is still resolved and validated, so its other
			// ids can still throw, but it produces no entry.
			if (StringUtils.isEmpty(relation.getAppointmentTypeId())) {
				log.warn("No appointmentTypeId in configurationComponentsMapping (physician={})!", relation.getPhysicianIdentifierId());
			} else {
				appointmentType = appointmentTypesMap.get(relation.getAppointmentTypeId());
				if (appointmentType == null) {
					throw new ClientRuntimeException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID,
									StringTools.formatMessage("appointmentTypeId= {0} from configurationComponentsMapping doesn't exist!", relation.getAppointmentTypeId()));
				}
			}
			
			Physician physician = null;
			if (StringUtils.isEmpty(relation.getPhysicianIdentifierId())) {
				log.warn("No physicianIdentifierId in configurationComponentsMapping (appointmentTypeId={})!", relation.getAppointmentTypeId());
			} else {
				physician = physiciansMap.get(relation.getPhysicianIdentifierId());
				if (physician == null) {
					throw new ClientRuntimeException(ClientErrorType.MISSING_PHYSICIAN_EXID,
							StringTools.formatMessage("physicianIdentifierId={0} from configurationComponentsMapping doesn't exist!", relation.getPhysicianIdentifierId()));
				}
			}
			
			Calendar calendar = null;
			if (StringUtils.isEmpty(relation.getCalendarId())) {
				log.info("No calendarId in configurationComponentsMapping (appointmentTypeId={}, physicianIdentifierId={})!", relation.getAppointmentTypeId(), relation.getPhysicianIdentifierId());
			} else {
				calendar = calendarsMap.get(relation.getCalendarId());
				if (calendar == null) {
					throw new ClientRuntimeException(ClientErrorType.MISSING_CALENDAR_EXID, 
						StringTools.formatMessage("calendar with calendarId={0} from configurationComponentsMapping doesn't exist!", relation.getCalendarId()));
				}
			}

			Location location = null;
			if (StringUtils.isNotEmpty(relation.getLocationId())) {
				location = locationsMap.get(relation.getLocationId());
				if (location == null) {
					throw new ClientRuntimeException(ClientErrorType.MISSING_LOCATION_ID,
						   StringTools.formatMessage("location with locationId={0} from configurationComponentsMapping doesn't exist!", relation.getLocationId()));
				}
			}
			// Groups referenced by id are the shared objects from bookableTimeGroupsMap. They are
			// collected per row, keyed by exId, so a group listed twice is stored once.
			final Map<String, BookableTimeGroup> bookableTimeGroupMap = new HashMap<>();
			if (CollectionUtils.isNotEmpty(relation.getBookableTimeGroupIds())) {
				
				for (final String bookableTimeGroupId : relation.getBookableTimeGroupIds()) {
					final BookableTimeGroup bookableTimeGroup = bookableTimeGroupsMap.get(bookableTimeGroupId);
					if (bookableTimeGroup == null) {
						throw new ClientRuntimeException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID,
								StringTools.formatMessage("bookableTimeGroupExId={0} from BookableTimeRelation doesn't exist!", bookableTimeGroupId));
					} else {
						bookableTimeGroupMap.put(bookableTimeGroupId, bookableTimeGroup);
					}
				}
			}
			final List<BookableTime> bookableTimes = new ArrayList<>();
			// Inline bookable times are converted without a group, so their dayOfWeek stays as
			// given, and only ranges that end after they start are kept. Example: 09:00 to 09:00
			// gives offsets 540 and 540, so it is logged and dropped.
			if (CollectionUtils.isNotEmpty(relation.getBookableTimes())) {
				for (final DpEsBookableTime dpBookableTime : relation.getBookableTimes()) {
					final BookableTime bookableTime = createBookableTimeDpo(null, dpBookableTime);
					if (bookableTime != null) {
						if (bookableTime.getEndOffset() > bookableTime.getStartOffset()) {
							bookableTimes.add(bookableTime);
						} else {
							log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}", bookableTime.getStartOffset(), bookableTime.getEndOffset(), dpBookableTime.getDayOfWeek());
						}
					}
				}
			}
			if (CollectionUtils.isNotEmpty(bookableTimes)) {
				// The per-row map starts empty, so "default" is present only if the row listed a
				// group whose exId is literally default. In that case the inline times are
				// appended to that shared group object; otherwise a new default group is built
				// from them.
				BookableTimeGroup bookableTimeGroup = bookableTimeGroupMap.get("default");
				if (bookableTimeGroup == null) {
					// create a Default BookableTimeGroup from CalendarAppointment
					bookableTimeGroupMap.put("default", mapDefaultBookableTimeGroup(bookableTimes, relation.getAppointmentTypeId(), relation.getCalendarId(), relation.getPhysicianIdentifierId()));
				} else {
					// add ressting bookableTimes to default group
					bookableTimeGroup.getBookableTimes().addAll(bookableTimes);
				}
			}
			// The location exId is set after createAppointmentType. The entry is added only when
			// existsAppCalendarWithSameBookableTimeGroups returns false for the entries collected
			// so far.
			if (appointmentType != null) {
				final AppointmentTypeSync newApppointmentTypeAdminDpo = createAppointmentType(appointmentType, physician, calendar, new ArrayList<>(bookableTimeGroupMap.values()), false, false);
				if (location != null) {
					newApppointmentTypeAdminDpo.setLocationExId(location.getExId());
				}
				if (!existsAppCalendarWithSameBookableTimeGroups(results, newApppointmentTypeAdminDpo)) {
					results.add(newApppointmentTypeAdminDpo);
				}
			}
		}
		// The slot check runs once per kept entry, after all rows are joined, against the full
		// calendar map.
		for (final AppointmentTypeSync appointmentTypeDpo : results) {
			//check if relation has at least one calendarSlot thru every bookableTimeGroup
			existsOneCalendarSlotForEveryBookableTime(appointmentTypeDpo, calendarsMap);
		}
		return results;
	}
			
	/**
	 * For each appointment type, walks the physician allowances that list it, the calendar
	 * relations for it, and the bookable time relations for that type and calendar, producing
	 * entries per physician and calendar. Unknown ids are logged and the affected relation is
	 * skipped. Because the loops are nested, the work grows with the product of types, allowances,
	 * listed ids, calendar relations and bookable time relations.
	 */
	private List<AppointmentTypeSync> assignAllToAppointmentTypes(UUID institutionUid,
		Map<String, AppointmentTypeSync> appointmentTypesMap, 
		Map<String, Physician> physiciansMap,
		List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, 
		List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
		Map<String, Calendar> calendarsMap, 
		Map<String, BookableTimeGroup> bookableTimeGroupsMap, 
		List<DpEsBookableTimeRelation> bookableTimeRelations) {
		final List<AppointmentTypeSync> newAppointmentTypeAdminDpos = new ArrayList<>();
		//get onlyAppointmentWithCalendarEqualsPhysician from InstitutionConfig or ClientConfig
		String onlyAppTypeWithCalendarEqualsPhysician = null;
		// Any exception while reading the institution config is swallowed and leaves the option
		// null, so the client config fallback below decides the flags.
		try {
			// InstitutionConfig option has priority 
			onlyAppTypeWithCalendarEqualsPhysician = (String) OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfig().getProperties().get("onlyAppTypeWithCalendarEqualsPhysician");
			if (StringUtils.isNotEmpty(onlyAppTypeWithCalendarEqualsPhysician)) {
				log.info("Property 'onlyAppTypeWithCalendarEqualsPhysician' in InstitutionConfigOptions is set to {} for special synchronizing.", onlyAppTypeWithCalendarEqualsPhysician);
			}
		} catch (final Exception e) {
			//could not get institutionConfig...
		}
		
		// onlyAppTypeWithCalendarEqualsPhysician has the following values:
		//    name: physician name equals calendar name
		//    id: physician identifier equals calendar name
		//    not set: the client config debug options are used instead
		boolean physicianNameEqualsCalendar = false;
		boolean physicianIdEqualsCalendar = false;
		// Only "name" and "id", in any case, switch a flag on. Any other non-empty value leaves
		// both flags off and also skips the client-config fallback. Example: "Name" sets
		// physicianNameEqualsCalendar, while "yes" sets neither.
		if (StringUtils.equalsIgnoreCase("name", onlyAppTypeWithCalendarEqualsPhysician)) {
			physicianNameEqualsCalendar = true;
		} else if (StringUtils.equalsIgnoreCase("id", onlyAppTypeWithCalendarEqualsPhysician)) {
			physicianIdEqualsCalendar = true;
		}

		// This fallback applies only when the institution option is empty. Each flag is true only
		// if its option in the client config section debug is "true" in any case, and both flags
		// may end up true.
		if (StringUtils.isEmpty(onlyAppTypeWithCalendarEqualsPhysician)) {
			physicianNameEqualsCalendar = "true".equalsIgnoreCase(VxClient.getClientConfigOption("debug", "physicianNameEqualsCalendar"));
			physicianIdEqualsCalendar = "true".equalsIgnoreCase(VxClient.getClientConfigOption("debug", "physicianIdEqualsCalendar"));
			if (physicianNameEqualsCalendar || physicianIdEqualsCalendar) {
				log.info("Client.ini property 'physicianNameEqualsCalendar' ({}) or 'physicianIdEqualsCalendar' ({}) for special synchronizing.", physicianNameEqualsCalendar, physicianIdEqualsCalendar);
			}
		}

		if (CollectionUtils.isNotEmpty(appointmentTypesMap.values())) {
			for (final AppointmentTypeSync appointmentType : appointmentTypesMap.values()) {
				if (CollectionUtils.isNotEmpty(physicianAppointmentTypeRelations)) {
					for (final DpAppointmentTypeAllowance phyAppRelation : physicianAppointmentTypeRelations) {
						if (CollectionUtils.isNotEmpty(phyAppRelation.getAppointmentTypeIds())) {
							// This validation loop runs again for every appointment type in the
							// outer loop, so an unknown id in an allowance is logged once per
							// appointment type.
							for (final String appointmentTypeId : phyAppRelation.getAppointmentTypeIds()) {
								// Validate AppointmentType exid
								if (appointmentTypesMap.get(appointmentTypeId) == null) {
									try {
										throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID,	StringTools.formatMessage("appointmentTypeExId from PhysicianAppointmentTypeRelation doesn't exist: {0}", appointmentTypeId));
									} catch (final Exception e) {
										log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
									}
								}
							}
						}
						// Validate Physician exid and create one AppiontmentType for each calendar of the physician relation
						final Physician physician = physiciansMap.get(phyAppRelation.getPhysicianIdentifierId());
						// An allowance with an unknown physician is skipped entirely, after its
						// ids were validated.
						if (physician == null) {
							try {
								throw new ClientException(ClientErrorType.MISSING_PHYSICIAN_EXID, 
										StringTools.formatMessage("physicianExId from PhysicianAppointmentTypeRelation doesn't exist: {0}", phyAppRelation.getPhysicianIdentifierId()));
							} catch (final Exception e) {
								log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
								continue;
							}
						}
						if (CollectionUtils.isEmpty(phyAppRelation.getAppointmentTypeIds())) {
							continue;
						}
						// Only allowances listing the current type go further. If an id appears
						// twice in one allowance, the join below runs twice and the duplicate
						// check decides whether a second entry is kept.
						for (final String appointmentTypeId : phyAppRelation.getAppointmentTypeIds()) {
							if (StringUtils.equals(appointmentType.getExId(), appointmentTypeId)) {
								if (CollectionUtils.isNotEmpty(calendarAppointmentTypeRelations)) {

									for (final DpCalendarAppointmentTypeRelation calAppRelation : calendarAppointmentTypeRelations) {
										// bookableTimeGroupMap is created per calendar relation,
										// so the groups gathered for one entry never spill into
										// another.
										final Map<String, BookableTimeGroup> bookableTimeGroupMap = new HashMap<>(); 

										// Validate AppointmentType exid
										if (appointmentTypesMap.get(calAppRelation.getAppointmentTypeExId()) == null) {
											try {
												throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, 
													StringTools.formatMessage("appointmentTypeExId from CalendarAppointmentTypeRelation doesn't exist: {0}", calAppRelation.getAppointmentTypeExId()));
											} catch (final Exception e) {
												log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
												continue;
											}
										}
										if (StringUtils.equals(calAppRelation.getAppointmentTypeExId(), appointmentType.getExId())) {
											// validate calendar exid
											final Calendar calendar = calendarsMap.get(calAppRelation.getCalendarExId());
											if (calendar == null) {
												try {
													throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, 
															StringTools.formatMessage("Calendar.exId from CalendarAppointmentTypeRelation doesn't exist: {0}", calAppRelation.getCalendarExId()));
												} catch (final Exception e) {
													log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
													continue;
												}
											} else {
												final List<BookableTime> bookableTimes = new ArrayList<>();
												// Inline bookable times from the calendar relation
												// become a default group. When there are none and no
												// BookableTimeRelation covers this type and
												// calendar, only a trace message is written, and the
												// entry is still created without groups.
												if (CollectionUtils.isNotEmpty(calAppRelation.getBookableTimes())) {
													for (final DpEsBookableTime dpEsBookableTime : calAppRelation.getBookableTimes()) {
														final BookableTime bookableTime = createBookableTimeDpo(null, dpEsBookableTime);
														if (bookableTime != null) {
															if (bookableTime.getEndOffset() > bookableTime.getStartOffset()) {
																bookableTimes.add(bookableTime);
															} else {
																log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}", bookableTime.getStartOffset(), bookableTime.getEndOffset(), dpEsBookableTime.getDayOfWeek());
															}
														}
													}
												} else if (!existsBookableTimeRelation(bookableTimeRelations, calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId())) {
													log.trace("No bookable time in CalendarAppointmentTypeRelation appointmentExId={} - calendarExId={}", calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId());
												}
												if (CollectionUtils.isNotEmpty(bookableTimes)) {
													// The map was created empty for this relation, so
													// this lookup finds nothing here and a new default
													// group is built from the inline times.
													BookableTimeGroup bookableTimeGroup = bookableTimeGroupMap.get("default");
													if (bookableTimeGroup == null) {
														// create a Default BookableTimeGroup from CalendarAppointment
														bookableTimeGroupMap.put("default", mapDefaultBookableTimeGroup(bookableTimes, calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId(), null));
													} else {
														// add ressting bookableTimes to default group
														bookableTimeGroup.getBookableTimes().addAll(bookableTimes);
													}
												}
												
												// checkout BookableTimeRelations for CalendarAppointment	
												// assign the bookable times for a calendar configuration with the calendar
												if (CollectionUtils.isNotEmpty(bookableTimeRelations)) {
													// Named groups come from BookableTimeRelations whose
													// type and calendar match this entry exactly, case
													// included. Relations with unknown type, calendar or
													// group ids are logged and skipped, and a group
													// referenced twice is stored once under its exId.
													for (final DpEsBookableTimeRelation bookableTimeRelation : bookableTimeRelations) {
														// validate AppointmentType exid
														if (appointmentTypesMap.get(bookableTimeRelation.getAppointmentTypeExId()) == null) {
															try {
																throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, 
																		StringTools.formatMessage("appointmentTypeExId from BookableTimeRelation doesn't exist: {0}", bookableTimeRelation.getAppointmentTypeExId()));
															} catch (final Exception e) {
																log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
																continue;
															}
														}
														if (StringUtils.equals(bookableTimeRelation.getAppointmentTypeExId(), appointmentType.getExId())) {
															// validate Calendar exid
															if (calendarsMap.get(bookableTimeRelation.getCalendarExId()) == null) {
																try {
																	throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, StringTools.formatMessage("Calendar.exId from BookableTimeRelation doesn't exist: {0}", bookableTimeRelation.getCalendarExId()));
																} catch (final Exception e) {
																	log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
																	continue;
																}
															} else if (StringUtils.equals(bookableTimeRelation.getCalendarExId(), calendar.getExId())) {
																// create new bookableTime with relations and slots out of BookableTimeGroupDpo
																final BookableTimeGroup bookableTimeGroupDpo = bookableTimeGroupsMap.get(bookableTimeRelation.getBookableTimeGroupExId());
																if (bookableTimeGroupDpo == null) {
																	try {
																		throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID, StringTools.formatMessage("bookableTimeGroupExId from BookableTimeRelation doesn't exist: {0}", bookableTimeRelation.getBookableTimeGroupExId()));
																	} catch (final ClientException e) {
																		log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
																		continue;
																	}
																} else {
																	bookableTimeGroupMap.put(bookableTimeGroupDpo.getExId(), bookableTimeGroupDpo);
																}
															}
														}
													}
												}
												// create the relation from Appointmrnt -> calendar + physician, default bookableTime from CalendarAppointmentTypes an bookableTimes from BookebaleTimeRelation
												final AppointmentTypeSync newApppointmentTypeAdminDpo = createAppointmentType(appointmentType, physician, calendar, new ArrayList<>(bookableTimeGroupMap.values()), physicianNameEqualsCalendar, physicianIdEqualsCalendar);
												if (newApppointmentTypeAdminDpo != null) {
													// skip it if an entry with the same calendar and bookable time groups already exists
													if (!existsAppCalendarWithSameBookableTimeGroups(newAppointmentTypeAdminDpos, newApppointmentTypeAdminDpo)) {
														newAppointmentTypeAdminDpos.add(newApppointmentTypeAdminDpo);
													}
												}

											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// The slot check runs only when appointment types exist, once per collected entry,
			// against the full calendar map.
			for (final AppointmentTypeSync appointmentTypeDpo : newAppointmentTypeAdminDpos) {
				//check if relation has at least one calendarSlot thru every bookableTimeGroup
				existsOneCalendarSlotForEveryBookableTime(appointmentTypeDpo, calendarsMap);
			}			
		}
		return newAppointmentTypeAdminDpos;
	}

	/**
	 * Returns true when any relation has non-empty type and calendar ids equal to the given ones,
	 * ignoring case. A null or empty list gives false. The only use is deciding whether to write
	 * the trace message.
	 */
	private boolean existsBookableTimeRelation(List<DpEsBookableTimeRelation> bookableTimeRelations, String appointmentTypeExId, String calendarExId) {
		if (CollectionUtils.isNotEmpty(bookableTimeRelations)) {
			for (final DpEsBookableTimeRelation bookableTimeRelation : bookableTimeRelations) {
				if (StringUtils.isNotEmpty(bookableTimeRelation.getAppointmentTypeExId()) && StringUtils.equalsIgnoreCase(bookableTimeRelation.getAppointmentTypeExId(), appointmentTypeExId) && 
						StringUtils.isNotEmpty(bookableTimeRelation.getCalendarExId()) && StringUtils.equalsIgnoreCase(bookableTimeRelation.getCalendarExId(), calendarExId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Converts each appointment type and keys it by the exId of the converted object. A later type
	 * with the same exId replaces the earlier one, and a null or empty list gives an empty map.
	 */
	private Map<String, AppointmentTypeSync> getAppointmentTypes(List<DpAppointmentType> appointmentTypes) {
		final Map<String, AppointmentTypeSync> appointmentTypesMap = new HashMap<>();  // appointmentType exId to dto
		if (CollectionUtils.isNotEmpty(appointmentTypes)) {
			for (final DpAppointmentType dpAppointmentType : appointmentTypes) {
				final AppointmentTypeSync appointmentType = dpAppointmentType.toAppointmentType();
				appointmentTypesMap.put(appointmentType.getExId(), appointmentType);
			}
		}
		return appointmentTypesMap;
	}

	/**
	* Transforms dpCalendars, dptimeSlots and timeSlotGroups into dposCalendars.
	* 
	* @param calendars calendars, timeSlots and timeSlotGroups to be transformed
	* @return a map of all calendars transformed to dpos
	*/
	private Map<String, Calendar> getCalendarAndTimeSlotDpos(List<DpEsCalendar> calendars) {

		// Create dpos for all calendars and their timeslots and timeslotgroups
		final Map<String, Calendar> calendarMap = new HashMap<>();

		// Calendars without an exId are logged with their name and skipped; a later calendar with
		// the same exId replaces the earlier one in the map.
		if (calendars != null) {
			for (DpEsCalendar dpCalendar : calendars) {
				if (StringUtils.isEmpty(dpCalendar.getCalendarExId())) {
					try {
						throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID);
					} catch (final Exception e) {
						log.error("{}: {}", ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), dpCalendar.getName(), e);
					}
					continue;
				}
				Calendar calendar = new Calendar();
				calendar.setExId(dpCalendar.getCalendarExId());
				calendar.setName(dpCalendar.getName());
				calendar.setOnline(dpCalendar.isOnline());

				// create timeSlotGroups by day and compress that timeSlots
				final Map<Integer, TimeSlotGroup> timeSlotGroupsByDay = getTimeSlotGroupsByDay(dpCalendar.getTimeSlots());
				// Weekday slots are grouped by dayOfWeek first. compressCalendarSlotList is called
				// only when at least one valid range exists, and the calendar it returns replaces
				// the local one.
				if (timeSlotGroupsByDay.size() > 0) {
					calendar = compressCalendarSlotList(calendar, timeSlotGroupsByDay);
				}

				// create timeSlotGroups from dpTimeSlotGroups
				final List<TimeSlotGroup> timeSlotGroups = getSlotGroupDpos(dpCalendar.getTimeSlotGroups());

				// compress the timeSlotGroup 
				if (calendar.getTimeSlotGroups() == null) {
					// The list is created here when compression did not supply one, so the addAll
					// below always has a target.
					calendar.setTimeSlotGroups(new ArrayList<>());
				}
				// Named slot groups get keys -2, -3, ... in list order, because i is decremented
				// before each put; three groups get the keys -2, -3 and -4.
				int i = -1;
				final Map<Integer, TimeSlotGroup> timeSlotGroupsByGroup = new HashMap<>();
				for ( final TimeSlotGroup timeSlotGroup : timeSlotGroups) {
					i--;
					timeSlotGroupsByGroup.put(i, timeSlotGroup);
				}
				// append day and timeslotgroups to calendar
				if (CollectionUtils.isNotEmpty(timeSlotGroupsByGroup.values())) {
					// The compressed named groups are appended after the weekday groups already on
					// the calendar.
					calendar.getTimeSlotGroups().addAll(addCompressCalendarSlotList(calendar.getExId(), timeSlotGroupsByGroup));
				}
				calendarMap.put(calendar.getExId(),calendar);
			}
		}
		return calendarMap;
	}
	
	/**
	 * Converts named time slot groups. A group's dayOfWeek is always -1, validOn keeps only the
	 * dates mapStr2LocalDate can read (others are logged at info level), and the slot list is set
	 * even when it is empty.
	 */
	private List<TimeSlotGroup> getSlotGroupDpos(final List<DpTimeSlotGroup> dpTimeSlotGroups) {
		final List<TimeSlotGroup> timeSlotGroups = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(dpTimeSlotGroups)) {
			for (final DpTimeSlotGroup timeSlotGroup : dpTimeSlotGroups) {
				final TimeSlotGroup newTimeSlotGroup = new TimeSlotGroup();
				if (CollectionUtils.isNotEmpty(timeSlotGroup.getValidOn())) {
					for (final String validOn : timeSlotGroup.getValidOn()) {
						final LocalDate date = mapStr2LocalDate(validOn);
						if (date != null) {
							if (newTimeSlotGroup.getValidOn() == null) {
								newTimeSlotGroup.setValidOn(new ArrayList<>());
							}
							newTimeSlotGroup.getValidOn().add(date);
						} else {
							log.info("illegal Date ({}) in timeSlotGroup ({})", validOn, timeSlotGroup.getName());
						}
					}
				}
				newTimeSlotGroup.setName(timeSlotGroup.getName());
				newTimeSlotGroup.setDescription(timeSlotGroup.getDescription());
				newTimeSlotGroup.setDayOfWeek(-1);
				
				final List<TimeRange> timeRanges = new ArrayList<>();
				if (CollectionUtils.isNotEmpty(timeSlotGroup.getTimeSlots())) {
					for (final DpTimeSlot timeSlot : timeSlotGroup.getTimeSlots()) {
						// For DAILY groups, each input slot's dayOfWeek is forced to -1 on the
						// DpTimeSlot itself before conversion, so the input object changes.
						// getType() is called without a null check, so every group that has slots
						// needs a type.
						if (timeSlotGroup.getType().equals(TimeSlotGroupType.DAILY)) {
							if (timeSlot.getDayOfWeek() != -1) {
								log.warn("Only TimeSlots with dayOfWeek = -1 are allowed in TimeSlotGroups with type DAILY! We changed dayOfWeek to -1. See TimeSlotGroup: {}", timeSlot);
							}
							timeSlot.setDayOfWeek(-1);
						}
						// Slots whose day is outside -1..6 yield null and are dropped. Unlike the
						// weekday grouping, ranges whose end does not follow their start are kept
						// here.
						final TimeRange timeRange = createNewTimeRange(timeSlot);
						if (timeRange != null) {
							timeRanges.add(timeRange);
						}
					}
				}
				newTimeSlotGroup.setTimeSlots(timeRanges);
				timeSlotGroups.add(newTimeSlotGroup);
			}
		}
		return timeSlotGroups;
	}
	
	/**
	 * Groups weekday slots by dayOfWeek, keeping only ranges that end after they start, and names
	 * each group after its weekday in the default locale.
	 */
	private Map<Integer, TimeSlotGroup> getTimeSlotGroupsByDay(List<DpTimeSlot> timeSlots) {
		final Map<Integer, TimeSlotGroup> timeSlotGroupsByDay = new HashMap<>();
		if (CollectionUtils.isNotEmpty(timeSlots)) {

			for (final DpTimeSlot timeSlot : timeSlots) {
				final TimeRange timeRange = createNewTimeRange(timeSlot);
				// only time ranges with endOffset > startOffset are grouped
				if (timeRange != null && timeRange.getEndOffset() > timeRange.getStartOffset()) {
					TimeSlotGroup timeSlotGroup = timeSlotGroupsByDay.get(timeSlot.getDayOfWeek());
					if (timeSlotGroup == null) {
						timeSlotGroup = new TimeSlotGroup();
						timeSlotGroup.setDayOfWeek(timeSlot.getDayOfWeek());
						final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
						String name = Integer.toString(timeSlotGroup.getDayOfWeek());
						// DateFormatSymbols.getWeekdays() has eight entries, with index 0 empty
						// and index 1 Sunday, so dayOfWeek d maps to index d + 1. For example,
						// dayOfWeek 2 gives index 3, Tuesday in an English locale. For -1 the
						// check fails and the name stays "-1".
						if (dateFormatSymbols.getWeekdays() != null && timeSlotGroup.getDayOfWeek() >= 0 && timeSlotGroup.getDayOfWeek() + 1 < dateFormatSymbols.getWeekdays().length) {
							name = dateFormatSymbols.getWeekdays()[timeSlotGroup.getDayOfWeek() + 1];
						}
						timeSlotGroup.setName(name);
						timeSlotGroupsByDay.put(timeSlot.getDayOfWeek(), timeSlotGroup);
					}
					if (timeSlotGroup.getTimeSlots() == null) {
						timeSlotGroup.setTimeSlots(new ArrayList<>());
					}
					timeSlotGroup.getTimeSlots().add(timeRange);
				}
			}
		}
		return timeSlotGroupsByDay;
	}
	
	/**
	 * Converts one slot into minute offsets from midnight; a day of week outside -1..6 is logged
	 * and gives null.
	 */
	private TimeRange createNewTimeRange(final DpTimeSlot timeSlot) {
		final TimeRange result = new TimeRange();
		if (timeSlot.getDayOfWeek() < -1 || timeSlot.getDayOfWeek() > 6 ) {
			try {
				throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in timeSlots");
			} catch (final Exception e) {
				log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
			}
			return null; // timeSlot will be skipped
		}

		result.setColor(timeSlot.getColor());
		
		// getStartTime() and getEndTime() are dereferenced directly; only the LocalTime inside
		// them may be null. A missing start becomes 0 and a missing end 1439 (23:59), so an open
		// slot covers the whole day.
		LocalTime start = timeSlot.getStartTime().getLocalTime();
		if (start != null) {
			result.setStartOffset(toOffset(start));
		} else {
			result.setStartOffset(0);
		}
		LocalTime end = timeSlot.getEndTime().getLocalTime();
		if (end != null) {
			result.setEndOffset(toOffset(end));
		} else {
			result.setEndOffset(23 * 60 + 59);
		}	
		// A non-positive duration is replaced by the range length. Example: 08:30 to 12:00 gives
		// offsets 510 and 720, so a duration of 0 becomes 210 minutes; a positive duration such as
		// 15 is kept as is.
		if (timeSlot.getDuration() <= 0) {
			result.setDuration(result.getEndOffset() - result.getStartOffset());
		} else {
			result.setDuration(timeSlot.getDuration());
		}		
		return result;
	}	

	/**
	 * Returns minutes since midnight and drops seconds, so 13:45:59 gives 825; null gives 0.
	 */
	private int toOffset(final LocalTime value) {
		if (value == null) {
			return 0;
		}
		return value.getHourOfDay() * 60 + value.getMinuteOfHour();
	}
	
	/**
	 * Converts one bookable time in order: it validates the day, applies the DAILY rule of its
	 * group (the group is null for inline times), fills the minute offsets, filters flags, and
	 * keeps only patient groups known to patientGroupMap.
	 */
	private BookableTime createBookableTimeDpo(DpEsBookableTimeGroup bookableTimeGroup, DpEsBookableTime bookableTime) {
		final BookableTime result = new BookableTime();
		if (bookableTime.getDayOfWeek() < -1 || bookableTime.getDayOfWeek() > 6 ) {
			try {
				throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in bookableTimes");
			} catch (final Exception e) {
				log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
			}
			return null; // bookable time will be skipped
		}

		// In a DAILY group every bookable time gets dayOfWeek -1. A different input value is
		// logged and overridden in the result only; unlike getSlotGroupDpos, the input object is
		// left unchanged.
		if (bookableTimeGroup != null && bookableTimeGroup.getType() == BookableTimeGroupType.DAILY) {
			if (bookableTime.getDayOfWeek() != -1) {
				log.warn("Only BookableTimeSlots with dayOfWeek = -1 are allowed in BookableTimeGroups with type DAILY! We changed dayOfWeek to -1. See BookableTimeGroups: {}", bookableTimeGroup);
				result.setDayOfWeek(-1);
			} else {
				result.setDayOfWeek(bookableTime.getDayOfWeek());
			}
		} else {
			result.setDayOfWeek(bookableTime.getDayOfWeek());
		}

		// A missing start becomes 00:00 (offset 0) and a missing end 23:59 (offset 1439). No
		// end-after-start check happens here; the callers that need one apply it themselves.
		LocalTime start = bookableTime.getStartTime().getLocalTime();
		if (start == null) {
			start = new LocalTime(0, 0);
		}
		LocalTime end = bookableTime.getEndTime().getLocalTime();
		if (end == null) {
			end = new LocalTime(23, 59);
		}
		result.setStartOffset(toOffset(start));
		result.setEndOffset(toOffset(end));
		
		if (CollectionUtils.isNotEmpty(bookableTime.getFlags())) {
			for (final String flag : bookableTime.getFlags()) {
				// A flag is kept when it equals non_patient or ends with internal or elvi, all
				// ignoring case, and it is stored in lower case; other flags are logged and
				// dropped. Example: "NON_PATIENT" is stored as "non_patient", "xInternal" as
				// "xinternal", and "urgent" is dropped.
				if (!StringUtils.equalsIgnoreCase(flag, "non_patient") &&
					 !StringUtils.endsWithIgnoreCase(flag, "internal") &&
					 !StringUtils.endsWithIgnoreCase(flag, "elvi")) {
					log.warn("Unknown proposal flag of bookableTime {} will be ignored!", flag);
				} else {
					if (result.getFlags() == null) {
						result.setFlags(new ArrayList<>());
					}
					result.getFlags().add(flag.toLowerCase());
				}
			}
		}
		
		// map patientGroups to proposals 
		if (CollectionUtils.isNotEmpty(bookableTime.getPatientGroupExIds())) {
			// Patient group ids are kept only if they are in patientGroupMap. On an instance where
			// that map was never filled, every id is logged as missing and dropped.
			for (final String patientGroupExId : bookableTime.getPatientGroupExIds()) {
				if ( patientGroupMap.get(patientGroupExId) != null) {
					if (result.getPatientGroupsExIds() == null) {
						result.setPatientGroupsExIds(new ArrayList<>());
					}
					result.getPatientGroupsExIds().add(patientGroupExId);
				} else {
					log.error("Missing patientGroup with exId={}. Cannot map patientGroupExId to bookableTime.", patientGroupExId);
				}
			}
		}
		return result;
	}

	/**
	* Transforms dpCalendars, its timeslots and its timeslotgroups into calendar dpos.
	* 
	* @param calendars the calendars to be transformed
	* @return a collection of the calendar dpos
	*/
	public static Collection<Calendar> mapCalendarAndTimeSlots(final List<DpEsCalendar> calendars) {
		// A fresh instance is used, so its patientGroupMap is empty, which has no effect here
		// because only calendars and time slots are converted. The returned collection is the
		// values view of a map local to this call.
		final DpManageAppointmentConfig manageConfig = new DpManageAppointmentConfig();
		// load calendar and all timeSlots once
		final Map<String, Calendar> calendarMap = manageConfig.getCalendarAndTimeSlotDpos(calendars);
		return calendarMap.values();
	}

	/**
	 * Logs each raw input list under its label in a fixed order, starting with locations; it
	 * changes and checks nothing.
	 */
	private void logParams(final List<DpPhysicianIdentifier> physicians, final List<DpAppointmentType> appointmentTypes, 
			final List<DpEsCalendar> calendars, 
			final List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, 
			final List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,  
			final List<DpEsBookableTimeGroup> bookableTimeGroups,
			final List<DpEsBookableTimeRelation> bookableTimeRelations,
			final List<DpLocationIdentifier> locations,
			final List<DpLocationOfAppointmentType> locationOfAppointmentTypes,
			final List<DpPatientGroup> patientGroups,			
			final List<DpConfigurationComponentsMapping> listComponentsMapping) 
	{
		
		logPrint("locations", locations);
		logPrint("physicians", physicians);
		logPrint("appointmentTypes", appointmentTypes);
		logPrint("calendars", calendars);
		logPrint("bookableTimeGroups", bookableTimeGroups);
		logPrint("configurationComponentsMapping", listComponentsMapping);
		
		logPrint("locationOfAppointmentTypes", locationOfAppointmentTypes);
		logPrint("physicianAppointmentTypeRelations", physicianAppointmentTypeRelations);
		logPrint("calendarAppointmentTypeRelations", calendarAppointmentTypeRelations);
		logPrint("bookableTimeRelations", bookableTimeRelations);
		logPrint("patientGroups", patientGroups);
	}
}

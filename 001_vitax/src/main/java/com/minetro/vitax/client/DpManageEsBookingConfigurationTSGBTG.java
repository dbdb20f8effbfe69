/*
 * Builds an EsBookingConfigTSGBTG from portal-side records for locations, physicians, appointment
 * types, calendars with time slots, bookable time groups, patient groups and the relations between
 * them. createBookingConfiguration first fills the instance's patient group map and turns each
 * input list into a map of DPOs keyed by external ID. It then links appointment types to
 * physicians, calendars, bookable time groups and locations by one of two paths: the components
 * mapping when it has entries, otherwise the separate relation lists. Unknown IDs throw
 * ClientRuntimeException on the components-mapping path but are logged and skipped on the
 * relation-list path. The finished lists and admin flags are copied onto the result, which is then
 * passed to validateAppointmentTypes and compressBookableTimes, while mapCalendarAndTimeSlots runs
 * the calendar step alone on a fresh instance.
 */
package com.minetro.vitax.client;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsLocationDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.business.util.DateTimeTools;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * helper class for mapping the BookingConfigTSG DP structures onto the respective DPO structures
 * <br>
 *
 */
@Deprecated
public class DpManageEsBookingConfigurationTSGBTG extends ManageBookingConfigurationTSGBTG {
    private static final Logger log = LoggerFactory.getLogger(DpManageEsBookingConfigurationTSGBTG.class);

    /**
     * Patient groups of the current build, keyed by exId. createBookingConfiguration fills this
     * map and createBookableTimeDpo reads it to keep only known patient group IDs. Nothing in this
     * class clears it, so on a reused instance entries from earlier calls stay, and a later group
     * with the same exId replaces the earlier one.
     */
    private final Map<String, DpPatientGroup> patientGroupMap = new HashMap<>();

    /**
     * Key and name of the group that collects bookable times given inline on a relation rather
     * than through a named bookable time group. A named group whose exId equals this value shares
     * the same key in the per-relation group maps.
     */
    private final String DEFAULT_BOOKABLE_TIME_GROUP = "default";

    /**
     * Runs the whole build in a fixed order. createBookableTimeDpo, called while bookable time
     * groups and relations are converted, needs patientGroupMap already filled, and the linking
     * step needs every lookup map. until must be non-null because its local date is read
     * unconditionally. Every list parameter may be null or empty, because each is checked before
     * use.
     */
    public EsBookingConfigTSGBTG createBookingConfiguration(final UUID institutionUid,
                                                            final List<DpPhysicianIdentifier> physicians,
                                                            final List<DpAppointmentType> appointmentTypes,
                                                            final List<DpEsCalendar> calendars,
                                                            final List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations,
                                                            final List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
                                                            DpEsAdminSetting adminSettings,
                                                            final DpDate until,
                                                            final List<DpEsBookableTimeGroup> bookableTimeGroups,
                                                            final List<DpEsBookableTimeRelation> bookableTimeRelations,
                                                            final List<DpLocationIdentifier> locations,
                                                            final List<DpLocationOfAppointmentType> locationOfAppointmentTypes,
                                                            final List<DpConfigurationComponentsMapping> listComponentsMapping,
                                                            final List<DpPatientGroup> patientGroups) {

        Trace.enter(log, "DpEsBookingConfigurationTSGBTG");

        logParams(physicians, appointmentTypes, calendars, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations, bookableTimeGroups, bookableTimeRelations, locations, locationOfAppointmentTypes, patientGroups, listComponentsMapping);

        // A missing admin settings object does not stop the build. The exception is thrown and
        // caught at once only so it is logged with a stack trace. A default DpEsAdminSetting then
        // takes its place, so the flag copying further down never reads null.
        if (adminSettings == null) {
            try {
                throw new ClientException(ClientErrorType.MISSING_ADMIN_SETTINGS, "AdminSetting will set to default values!");
            } catch (final Exception e) {
                log.error(ClientErrorType.MISSING_ADMIN_SETTINGS.getLabel(), e);
                adminSettings = new DpEsAdminSetting();
            }
        }
        // This must run before any bookable time is mapped, since createBookableTimeDpo drops
        // patient group IDs not found in this map. Entries are keyed by exId, so of two groups
        // with the same exId the later one is kept.
        if (CollectionUtils.isNotEmpty(patientGroups)) {
            for (final DpPatientGroup patientGroup : patientGroups) {
                patientGroupMap.put(patientGroup.getExId(), patientGroup);
            }
        }

        // None of these five conversions reads another's map, so their order among themselves does
        // not matter. All of them must be complete before the linking branch below, which uses
        // them as lookup tables by external ID.
        final Map<String, IEsLocationDpo> mapLocationDpos = getLocationsByExId(locations);

        final Map<String, IEsCalendarTSGDpo> mapCalendarDpos = getCalendarAndTimeSlotDpos(calendars);

        final Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroupDpos = getBookableTimeGroupDposByExId(bookableTimeGroups);

        final Map<String, IEsPhysicianAdminBTGDpo> mapPhysicianAdminDpos = getPhysicianAdminDposByExId(physicians);

        final Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentTypeDpos = mapAppointmentType2AppointmentTypeAdminBTGDpo(appointmentTypes);

        List<IEsAppointmentTypeAdminBTGDpo> appointmentAdminTypeDpos;
        // A non-empty components mapping takes precedence, and the physician, calendar, bookable
        // time and location relation lists are then not read at all. On that path an unknown ID
        // throws ClientRuntimeException out of this method, while the relation-list path logs such
        // entries and skips them.
        if (CollectionUtils.isNotEmpty(listComponentsMapping)) {
            appointmentAdminTypeDpos = resolveComponentsMapping(mapAppointmentTypeDpos, mapPhysicianAdminDpos, mapCalendarDpos, mapBookableTimeGroupDpos, mapLocationDpos, listComponentsMapping);
        } else {
            appointmentAdminTypeDpos = assignLocationAndAppointmentTypes(institutionUid, mapAppointmentTypeDpos, mapPhysicianAdminDpos, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations, mapCalendarDpos, mapBookableTimeGroupDpos, bookableTimeRelations, mapLocationDpos, locationOfAppointmentTypes);
        }

        // The sort runs only with debug logging on, and it reorders the same list that is later
        // copied into the configuration. So the order of appointment types in the result depends
        // on the log level. Ordering is by exId, then physicianId, then location exId when both
        // entries have a location; StringUtils.compare puts null before any string.
        if (log.isDebugEnabled()) {
            Collections.sort(appointmentAdminTypeDpos, new Comparator<IEsAppointmentTypeAdminBTGDpo>() {
                @Override
                public int compare(final IEsAppointmentTypeAdminBTGDpo c1, final IEsAppointmentTypeAdminBTGDpo c2) {
                    int compare = StringUtils.compare(c1.getExId(), c2.getExId());
                    if (compare == 0) {
                        compare = StringUtils.compare(c1.getPhysicianId(), c2.getPhysicianId());
                        if (compare == 0 && c1.getLocation() != null && c2.getLocation() != null) {
                            compare = StringUtils.compare(c1.getLocation().getExId(), c2.getLocation().getExId());
                        }
                    }
                    return compare;
                }
            });

            // Writes one debug line per calendar of each appointment type, so an appointment type
            // with no calendars produces no line. The physician name is looked up in the physician
            // map only when the physician ID is non-empty.
            for (final IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo : appointmentAdminTypeDpos) {
                for (final IEsCalendarListDpo calendar : appointmentTypeDpo.getCalendars()) {
                    log.debug("appointmentType: {}-{}, \tcalendar: {}-{}, \tphysician: {}-{}, \tlocation: {}-{}"
                            , appointmentTypeDpo.getExId(), appointmentTypeDpo.getName(), calendar.getExId(), calendar.getName()
                            , appointmentTypeDpo.getPhysicianId(), StringUtils.isNotEmpty(appointmentTypeDpo.getPhysicianId()) ? mapPhysicianAdminDpos.get(appointmentTypeDpo.getPhysicianId()).getName() : "", appointmentTypeDpo.getLocation() != null ? appointmentTypeDpo.getLocation().getExId() : "", appointmentTypeDpo.getLocation() != null ? appointmentTypeDpo.getLocation().getName() : "");
                }
            }
        }

        // Locations, calendars and physicians are copied out of HashMaps, so they appear in no
        // defined order. Every mapped entity is included whether or not any appointment type
        // refers to it.
        final EsBookingConfigTSGBTG bookingConfig = new EsBookingConfigTSGBTG();

        bookingConfig.setLocations(new ArrayList<IEsLocationDpo>(mapLocationDpos.values()));
        logPrint("LocationDpos", bookingConfig.getLocations());

        bookingConfig.setCalendars(new ArrayList<IEsCalendarTSGDpo>(mapCalendarDpos.values()));
        logPrint("CalendarDpos", bookingConfig.getCalendars());

        bookingConfig.setPhysicians(new ArrayList<IEsPhysicianAdminBTGDpo>(mapPhysicianAdminDpos.values()));
        logPrint("PhysicianAdminDpos", bookingConfig.getPhysicians());

        bookingConfig.setAppointmentTypes(new ArrayList<IEsAppointmentTypeAdminBTGDpo>(appointmentAdminTypeDpos));

        // The five permission flags come straight from the admin settings, which at this point are
        // either the caller's object or the default-constructed replacement.
        bookingConfig.setAllowManualAppointmentTypeConfig(adminSettings.isAllowManualAppointmentTypeConfig());
        bookingConfig.setAllowManualBookableTimesConfig(adminSettings.isAllowManualBookableTimesConfig());
        bookingConfig.setAllowManualCalendarConfig(adminSettings.isAllowManualCalendarConfig());
        bookingConfig.setAllowManualPhysicianConfig(adminSettings.isAllowManualPhysicianConfig());
        bookingConfig.setSharedCalendarConfig(adminSettings.isSharedCalendarConfiguration());
        log.trace("AdminSettings: {}", adminSettings.toString());

        // The local date of until becomes the configuration's end date; a null until would fail
        // here.
        bookingConfig.setUntil(until.getLocalDate());
        log.trace("BookingConfiguration valid until: {}", bookingConfig.getUntil());

        // Both run on the fully populated configuration, so they see the final appointment types,
        // calendars, physicians, locations and until date.
        validateAppointmentTypes(bookingConfig);
        compressBookableTimes(bookingConfig);

        Trace.exit(log, "DpEsBookingConfigurationTSGBTG");
        return bookingConfig;
    }

    /**
     * Builds location DPOs keyed by locationId, falling back to objectId when locationId is null
     * or empty. For a repeated key the first record wins, and later records with that key are
     * ignored, names included. For example (locationId L1, name A), (empty locationId, objectId
     * O2, name B), (locationId L1, name C) give L1 named A and O2 named B. A null list gives an
     * empty map.
     */
    private Map<String, IEsLocationDpo> getLocationsByExId(final List<DpLocationIdentifier> locations) {
        final Map<String, IEsLocationDpo> locationDpos = new HashMap<>();
        IEsLocationDpo locationDpo;
        String locationId;

        // locations
        if (locations != null) {
            for (final DpLocationIdentifier location : locations) {
                locationId = location.getLocationId();
                if (StringUtils.isEmpty(locationId)) {
                    locationId = location.getObjectId();
                }
                locationDpo = locationDpos.get(locationId);
                if (locationDpo == null) {
                    locationDpo = new EsLocationDpo();
                    locationDpo.setExId(locationId);
                    locationDpo.setName(location.getLocationName());
                    locationDpos.put(locationId, locationDpo);
                }
            }
        }
        return locationDpos;
    }

    /**
     * Uses the same key rule as for locations: physicianId, else objectId, with the first record
     * per key kept. The resolved key, not the raw physicianId, is what gets passed to
     * toEsPhysicianDpo. A null list gives an empty map.
     */
    private Map<String, IEsPhysicianAdminBTGDpo> getPhysicianAdminDposByExId(final List<DpPhysicianIdentifier> physicians) {
        final Map<String, IEsPhysicianAdminBTGDpo> physicianAdminDpos = new HashMap<>();
        IEsPhysicianAdminBTGDpo physicianAdminDpo;
        String physicianId;

        // physicians
        if (physicians != null) {

            for (final DpPhysicianIdentifier physician : physicians) {
                physicianId = physician.getPhysicianId();
                if (StringUtils.isEmpty(physicianId)) {
                    physicianId = physician.getObjectId();
                }
                physicianAdminDpo = physicianAdminDpos.get(physicianId);
                if (physicianAdminDpo == null) {
                    physicianAdminDpos.put(physicianId, physician.toEsPhysicianDpo(physicianId));
                }
            }
        }
        return physicianAdminDpos;
    }

    /**
     * Converts bookable time groups into DPOs keyed by exId. A group without exId is logged and
     * skipped. A later group with an existing exId replaces the earlier one, the opposite of the
     * location and physician rule. validOn is read as dates for DAILY groups and as week numbers
     * for WEEKLY groups.
     */
    private Map<String, IEsBookableTimeGroupDpo> getBookableTimeGroupDposByExId(final List<DpEsBookableTimeGroup> bookableTimeGroups) {
        final Map<String, IEsBookableTimeGroupDpo> bookableTimeGroupDpos = new HashMap<>();
        IEsBookableTimeGroupDpo bookableTimeGroupDpo;

        if (bookableTimeGroups != null) {
            for (final DpEsBookableTimeGroup bookableTimeGroup : bookableTimeGroups) {
                if (bookableTimeGroup.getExId() == null || bookableTimeGroup.getExId().isEmpty()) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID);
                    } catch (final ClientException e) {
                        log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                        continue;
                    }
                }

                bookableTimeGroupDpo = new EsBookableTimeGroupDpo();
                bookableTimeGroupDpo.setExId(bookableTimeGroup.getExId());
                bookableTimeGroupDpo.setName(bookableTimeGroup.getName());
                bookableTimeGroupDpo.setDescription(bookableTimeGroup.getDescription());
                // When getLocalDate yields null, the end date stays unset and only a warning is
                // logged. The from date below is handled the same way.
                LocalDate date = bookableTimeGroup.getUntil().getLocalDate();
                if (date != null) {
                    bookableTimeGroupDpo.setEndDate(date);
                } else {
                    log.warn("illegal Date in until ({}) in bookableTimeGroup.getExId(): {}", bookableTimeGroup.getUntil(), bookableTimeGroup.getExId());
                }
                date = bookableTimeGroup.getFrom().getLocalDate();
                if (date != null) {
                    bookableTimeGroupDpo.setStartDate(date);
                } else {
                    log.warn("illegal Date in from ({}) in bookableTimeGroup.getExId(): {} ", bookableTimeGroup.getFrom(), bookableTimeGroup.getExId());
                }
                if (bookableTimeGroup.getValidOn() != null) {
                    if (bookableTimeGroup.getType() == BookableTimeGroupType.DAILY) {
                        final List<LocalDate> validDays = new ArrayList<>();
                        for (final String validOns : bookableTimeGroup.getValidOn()) {
                            // Each validOn entry may hold several comma-separated values.
                            // StringUtils.split drops empty tokens, so an entry such as ', ,'
                            // yields nothing, and each token is trimmed before parsing. Tokens
                            // that mapStr2LocalDate cannot turn into a date are logged and left
                            // out.
                            final String[] split = StringUtils.split(validOns, ",");
                            if (split != null) {
                                for (String validOn : split) {
                                    if (validOn != null) {
                                        validOn = validOn.trim();
                                        date = mapStr2LocalDate(validOn);
                                        if (date != null) {
                                            validDays.add(date);
                                        } else {
                                            log.warn("illegal Date in validOn ({}) in bookableTimeGroup.getExId(): {}", validOn, bookableTimeGroup.getExId());
                                        }
                                    }
                                }
                            }
                        }
                        // Valid days are set only when at least one token parsed. A group where
                        // every token failed keeps validDays unset rather than receiving an empty
                        // list; valid weeks below follow the same rule.
                        if (validDays.size() > 0) {
                            bookableTimeGroupDpo.setValidDays(validDays);
                        }
                    } else if (bookableTimeGroup.getType() == BookableTimeGroupType.WEEKLY) {
                        final List<Integer> validWeeks = new ArrayList<>();
                        for (final String validOns : bookableTimeGroup.getValidOn()) {
                            final String[] split = StringUtils.split(validOns, ",");
                            if (split != null) {
                                for (String validOn : split) {
                                    if (validOn != null) {
                                        validOn = validOn.trim();
                                        try {
                                            // Week numbers must be 1 to 53 inclusive. For example,
                                            // validOn ['1, 2', '53,54', 'x'] gives weeks 1, 2 and
                                            // 53, a range warning for 54 and a format warning for
                                            // x.
                                            final int week = Integer.parseInt(validOn);
                                            if (week > 0 && week < 54) {
                                                validWeeks.add(week);
                                            } else {
                                                log.warn("illegal week number ({})in validOn ({}) in bookableTimeGroup.getExId(): {}", week, validOn, bookableTimeGroup.getExId());
                                            }
                                        } catch (final NumberFormatException e) {
                                            log.warn("illegal week number in validOn ({}) in bookableTimeGroup.getExId(): {}", validOn, bookableTimeGroup.getExId());
                                        }
                                    }
                                }
                            }
                        }
                        if (validWeeks.size() > 0) {
                            bookableTimeGroupDpo.setValidWeeks(validWeeks);
                        }
                    } else {
                        log.warn("illegal BookableTimeGroupType in bookableTimeGroup.getExId(): {}", bookableTimeGroup.getExId());
                    }
                }
                // The group record is passed to createBookableTimeDpo so that in a DAILY group
                // each bookable time's day is forced to -1. Times whose day of week is outside -1
                // to 6 come back null and are dropped. Unlike the inline times on both relation
                // paths, no end-after-start check is made here.
                if (bookableTimeGroup.getBookableTimes() != null) {
                    final List<IEsBookableTimeDpo> bookableTimeDpos = new ArrayList<>();
                    EsBookableTimeDpo bookableTimeDpo;
                    for (final DpEsBookableTime bookableTime : bookableTimeGroup.getBookableTimes()) {
                        bookableTimeDpo = createBookableTimeDpo(bookableTimeGroup, bookableTime);
                        if (bookableTimeDpo != null) {
                            bookableTimeDpos.add(bookableTimeDpo);
                        }
                    }
                    // An empty result leaves bookableTimes unset on the group DPO.
                    if (CollectionUtils.isNotEmpty(bookableTimeDpos)) {
                        bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
                    }
                }
                bookableTimeGroupDpos.put(bookableTimeGroup.getExId(), bookableTimeGroupDpo);
            }
        }
        return bookableTimeGroupDpos;
    }

    /**
     * Takes the components-mapping path. If assignDependencies yields nothing, for instance
     * because every mapping entry lacks an appointmentTypeId, each appointment type still gets one
     * admin DPO with no physician, calendar or bookable time groups. With no appointment types at
     * all, only an error is logged and the list stays empty. Exceptions thrown by
     * assignDependencies for unknown IDs are not caught here.
     */
    private List<IEsAppointmentTypeAdminBTGDpo> resolveComponentsMapping(final Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentTypeDpos, final Map<String, IEsPhysicianAdminBTGDpo> mapPhysicianAdminDpos, final Map<String, IEsCalendarTSGDpo> mapCalendarDpos, final Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroupDpos, final Map<String, IEsLocationDpo> mapLocationDpos, final List<DpConfigurationComponentsMapping> listComponentsMapping) {
        final List<IEsAppointmentTypeAdminBTGDpo> result = new ArrayList<>();

        result.addAll(assignDependencies(mapAppointmentTypeDpos, mapPhysicianAdminDpos, mapCalendarDpos, mapBookableTimeGroupDpos, mapLocationDpos, listComponentsMapping));

        if (CollectionUtils.isEmpty(result)) {
            if (CollectionUtils.isNotEmpty(mapAppointmentTypeDpos.values())) {
                for (final IEsAppointmentTypeAdminBTGDpo value : mapAppointmentTypeDpos.values()) {
                    result.add(createAppointmentTypeAdminDpo(value, null, null, null, false, false));
                }
            } else {
                log.error("No appointment types were synchronised!!");
            }
        }

        return result;
    }

    /**
     * Takes the relation-list path. assignAllToAppointmentTypes builds admin DPOs without
     * locations, and this method may then fan them out per location. Locations are applied only
     * when there are locations, at least one built DPO and at least one
     * location-of-appointment-type entry; otherwise the unlocated list is returned as it is.
     */
    private List<IEsAppointmentTypeAdminBTGDpo> assignLocationAndAppointmentTypes(final UUID institutionUid, final Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentTypeDpos, final Map<String, IEsPhysicianAdminBTGDpo> mapPhysicianAdminDpos, final List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, final List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations, final Map<String, IEsCalendarTSGDpo> mapCalendarDpos, final Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroupDpos, final List<DpEsBookableTimeRelation> bookableTimeRelations, final Map<String, IEsLocationDpo> mapLocationDpos, final List<DpLocationOfAppointmentType> locationOfAppointmentTypes) {
        final List<IEsAppointmentTypeAdminBTGDpo> result = new ArrayList<>();
        final List<IEsAppointmentTypeAdminBTGDpo> newAppointmentTypeAdminDpos = new ArrayList<>();
        IEsAppointmentTypeAdminBTGDpo newAppointmentTypeAdminDpo;

        newAppointmentTypeAdminDpos.addAll(assignAllToAppointmentTypes(institutionUid, mapAppointmentTypeDpos, mapPhysicianAdminDpos, physicianAppointmentTypeRelations, calendarAppointmentTypeRelations, mapCalendarDpos, mapBookableTimeGroupDpos, bookableTimeRelations));

        if (mapLocationDpos == null || mapLocationDpos.isEmpty() || CollectionUtils.isEmpty(newAppointmentTypeAdminDpos) || CollectionUtils.isEmpty(locationOfAppointmentTypes)) {
            result.addAll(newAppointmentTypeAdminDpos);
        } else {
            // assign each location's appointmentTypes
            for (final IEsLocationDpo location : mapLocationDpos.values()) {
                for (final DpLocationOfAppointmentType locationOfAppointmentType : locationOfAppointmentTypes) {
                    try {
                        if (mapLocationDpos.get(locationOfAppointmentType.getLocationIdentifierId()) == null) {
                            throw new ClientException(ClientErrorType.MISSING_LOCATION_ID, "location with locationId from LocationOfAppointmentType doesn't exist: " + locationOfAppointmentType.getLocationIdentifierId());
                        }
                    } catch (final Exception e) {
                        log.error(ClientErrorType.MISSING_LOCATION_ID.getLabel(), e);
                        continue;
                    }
                    // Only entries for the current location go on. An entry with no appointment
                    // type IDs is logged and skipped.
                    if (StringUtils.equals(location.getExId(), locationOfAppointmentType.getLocationIdentifierId())) {
                        try {
                            if (CollectionUtils.isEmpty(locationOfAppointmentType.getAppointmentTypeIds())) {
                                throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeIds from LocationOfAppointmentType is empty: objectId= " + locationOfAppointmentType.getObjectId());
                            }
                        } catch (final Exception e) {
                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                            continue;
                        }

                        final List<IEsAppointmentTypeAdminBTGDpo> appTypesPerLocation = new ArrayList<>();
                        for (final String appointmentTypeId : locationOfAppointmentType.getAppointmentTypeIds()) {
                            IEsAppointmentTypeAdminBTGDpo cloneAppointmentTypeAdminDpo = null;
                            // IDs match case-insensitively here, and every built DPO with that
                            // exId is cloned. So an appointment type linked to several calendars
                            // or physicians yields several located copies. The location is set on
                            // the clone, which leaves the entry in newAppointmentTypeAdminDpos
                            // unlocated so it can be cloned again for the next location.
                            for (final Iterator<IEsAppointmentTypeAdminBTGDpo> itAppointmentType = newAppointmentTypeAdminDpos.iterator(); itAppointmentType.hasNext(); ) {
                                newAppointmentTypeAdminDpo = itAppointmentType.next();
                                if (StringUtils.equalsIgnoreCase(appointmentTypeId, newAppointmentTypeAdminDpo.getExId())) {
                                    cloneAppointmentTypeAdminDpo = (IEsAppointmentTypeAdminBTGDpo) newAppointmentTypeAdminDpo.clone();
                                    cloneAppointmentTypeAdminDpo.setLocation(location);
                                    appTypesPerLocation.add(cloneAppointmentTypeAdminDpo);
                                }
                            }
                            // cloneAppointmentTypeAdminDpo stays null only when no built DPO had
                            // this exId. That case is logged, and the remaining IDs of the entry
                            // are still processed.
                            try {
                                if (cloneAppointmentTypeAdminDpo == null) {
                                    throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeId from LocationOfAppointmentType doesn't exist: " + appointmentTypeId);
                                }
                            } catch (final Exception e) {
                                log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                continue;
                            }
                        }
                        // Clones for this entry are added together once all its IDs are handled. A
                        // location named in several entries collects clones from each of them.
                        result.addAll(appTypesPerLocation);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds at most one admin DPO per components-mapping entry and resolves each entry strictly.
     * An appointment type, physician, calendar, location or bookable time group ID that is present
     * but missing from its map throws ClientRuntimeException and ends the whole build. An empty ID
     * just means no such link.
     */
    private List<IEsAppointmentTypeAdminBTGDpo> assignDependencies(final Map<String, IEsAppointmentTypeAdminBTGDpo> appointmentTypes, final Map<String, IEsPhysicianAdminBTGDpo> mapPhysicians, final Map<String, IEsCalendarTSGDpo> mapCalendars, final Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroup, final Map<String, IEsLocationDpo> mapLocationDpos, final List<DpConfigurationComponentsMapping> listComponentsMapping) {
        final List<IEsAppointmentTypeAdminBTGDpo> results = new ArrayList<>();

        // loop through all relations
        IEsAppointmentTypeAdminBTGDpo newApppointmentTypeAdminDpo;
        IEsPhysicianAdminBTGDpo physicianAdminDpo;
        IEsCalendarTSGDpo calendarDpo;
        IEsLocationDpo locationDpo;
        IEsBookableTimeGroupDpo bookableTimeGroupDpo;
        IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo;
        for (final DpConfigurationComponentsMapping relation : listComponentsMapping) {
            appointmentTypeAdminDpo = null;
            // An entry with no appointmentTypeId is not rejected. Its other IDs are still resolved
            // and may still throw, but no admin DPO is built from it at the end.
            if (StringUtils.isEmpty(relation.getAppointmentTypeId())) {
                log.warn("No appointmentTypeId in configurationComponentsMapping (physician={})!", relation.getPhysicianIdentifierId());
            } else {
                appointmentTypeAdminDpo = appointmentTypes.get(relation.getAppointmentTypeId());
                if (appointmentTypeAdminDpo == null) {
                    throw new ClientRuntimeException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, StringTools.formatMessage("appointmentTypeId= {0} from configurationComponentsMapping doesn't exist!", relation.getAppointmentTypeId()));
                }
            }

            // 2. physician is optional
            physicianAdminDpo = null;
            if (StringUtils.isEmpty(relation.getPhysicianIdentifierId())) {
                log.warn("No physicianIdentifierId in configurationComponentsMapping (appointmentTypeId={})!", relation.getAppointmentTypeId());
            } else {
                physicianAdminDpo = mapPhysicians.get(relation.getPhysicianIdentifierId());
                if (physicianAdminDpo == null) {
                    throw new ClientRuntimeException(ClientErrorType.MISSING_PHYSICIAN_EXID, StringTools.formatMessage("physicianIdentifierId={0} from configurationComponentsMapping doesn't exist!", relation.getPhysicianIdentifierId()));
                }
            }

            // 3. calendar is optional
            calendarDpo = null;
            if (StringUtils.isEmpty(relation.getCalendarId())) {
                log.info("No calendarId in configurationComponentsMapping (appointmentTypeId={}, physicianIdentifierId={})!", relation.getAppointmentTypeId(), relation.getPhysicianIdentifierId());
            } else {
                calendarDpo = mapCalendars.get(relation.getCalendarId());
                if (calendarDpo == null) {
                    throw new ClientRuntimeException(ClientErrorType.MISSING_CALENDAR_EXID, StringTools.formatMessage("calendar with calendarId={0} from configurationComponentsMapping doesn't exist!", relation.getCalendarId()));
                }
            }

            // location
            locationDpo = null;
            // An empty location ID gives an admin DPO with a null location. No location filtering
            // happens on this path.
            if (StringUtils.isNotEmpty(relation.getLocationId())) {
                locationDpo = mapLocationDpos.get(relation.getLocationId());
                if (locationDpo == null) {
                    throw new ClientRuntimeException(ClientErrorType.MISSING_LOCATION_ID, StringTools.formatMessage("location with locationId={0} from configurationComponentsMapping doesn't exist!", relation.getLocationId()));
                }
            }

            // bookableTimeGroups is optional
            final Map<String, IEsBookableTimeGroupDpo> bookableTimeGroupDpos = new HashMap<>();
            if (CollectionUtils.isNotEmpty(relation.getBookableTimeGroupIds())) {
                for (final String bookableTimeGroupId : relation.getBookableTimeGroupIds()) {
                    bookableTimeGroupDpo = mapBookableTimeGroup.get(bookableTimeGroupId);
                    if (bookableTimeGroupDpo == null) {
                        throw new ClientRuntimeException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID, StringTools.formatMessage("bookableTimeGroupExId={0} from BookableTimeRelation doesn't exist!", bookableTimeGroupId));
                    }
                    bookableTimeGroupDpos.put(bookableTimeGroupId, bookableTimeGroupDpo);
                }
            }

            // Inline bookable times are converted without a group, so their day of week is kept as
            // given. Only ranges whose end offset is greater than the start offset are used; for
            // example, start 600 with end 600 is rejected with a warning.
            final List<IEsBookableTimeDpo> bookableTimeDpos = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(relation.getBookableTimes())) {
                EsBookableTimeDpo bookableTimeDpo;
                for (final DpEsBookableTime bookableTime : relation.getBookableTimes()) {
                    bookableTimeDpo = createBookableTimeDpo(null, bookableTime);
                    if (bookableTimeDpo != null) {
                        if (bookableTimeDpo.getEndOffset() > bookableTimeDpo.getStartOffset()) {
                            bookableTimeDpos.add(bookableTimeDpo);
                        } else {
                            log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}", bookableTimeDpo.getStartOffset(), bookableTimeDpo.getEndOffset(), bookableTime.getDayOfWeek());
                        }
                    }
                }
            }

            // Valid inline times form a new group named "default" that has no exId. If the entry
            // also listed a named group whose exId is "default", the times are appended to that
            // group's own list instead. That group object comes from the shared bookable time
            // group map, so every entry that uses it sees the added times.
            if (CollectionUtils.isNotEmpty(bookableTimeDpos)) {
                bookableTimeGroupDpo = bookableTimeGroupDpos.get(DEFAULT_BOOKABLE_TIME_GROUP);
                if (bookableTimeGroupDpo == null) {
                    bookableTimeGroupDpo = new EsBookableTimeGroupDpo();
                    bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
                    bookableTimeGroupDpo.setName(DEFAULT_BOOKABLE_TIME_GROUP);
                    bookableTimeGroupDpos.put(DEFAULT_BOOKABLE_TIME_GROUP, bookableTimeGroupDpo);
                } else {
                    bookableTimeGroupDpo.getBookableTimes().addAll(bookableTimeDpos);
                }
            }

            // The new DPO is added only when existsAppCalendarWithSameBookableTimeGroups finds no
            // match among those already collected here. After the loop,
            // existsOneCalendarSlotForEveryBookableTime is called for each kept DPO with the
            // calendar map.
            if (appointmentTypeAdminDpo != null) {
                newApppointmentTypeAdminDpo = createAppointmentTypeAdminDpo(appointmentTypeAdminDpo, physicianAdminDpo, calendarDpo, new ArrayList<>(bookableTimeGroupDpos.values()), false, false);
                newApppointmentTypeAdminDpo.setLocation(locationDpo);
                if (!existsAppCalendarWithSameBookableTimeGroups(results, newApppointmentTypeAdminDpo)) {
                    results.add(newApppointmentTypeAdminDpo);
                }
            }
        }

        for (final IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo : results) {
            existsOneCalendarSlotForEveryBookableTime(appointmentTypeDpo, mapCalendars);
        }

        return results;
    }

    /**
     * Builds admin DPOs from the separate relation lists. It crosses each appointment type with
     * the physician relations that name it, the calendar relations for that type, and the bookable
     * time relations for that type and calendar. Example: types A and B, physician relation P1
     * naming A, calendar relations (A, C1) and (B, C2), and bookable time relation (A, C1, G1).
     * The result is one DPO for A with P1, C1 and group G1, and none for B, because no physician
     * relation names it.
     */
    private List<IEsAppointmentTypeAdminBTGDpo> assignAllToAppointmentTypes(final UUID institutionUid, final Map<String, IEsAppointmentTypeAdminBTGDpo> appointmentTypes, final Map<String,
            IEsPhysicianAdminBTGDpo> mapPhysicians, final List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, final List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
                                                                                 final Map<String, IEsCalendarTSGDpo> mapCalendars, final Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroup, final List<DpEsBookableTimeRelation> bookableTimeRelations) {
        final List<IEsAppointmentTypeAdminBTGDpo> newAppointmentTypeAdminDpos = new ArrayList<>();
        // append bookableTimes to the calendar
        String onlyAppTypeWithCalendarEqualsPhysician = null;
        IEsAppointmentTypeAdminBTGDpo newApppointmentTypeAdminDpo;
        IEsPhysicianAdminBTGDpo physicianAdminDpo;
        IEsCalendarTSGDpo calendarDpo;
        IEsBookableTimeDpo bookableTimeDpo;
        IEsBookableTimeGroupDpo bookableTimeGroupDpo;
        /*
         * Special synchronizing: the institution config property "onlyAppTypeWithCalendarEqualsPhysician"
         * may be set to "name" or "id". If it is not set, the Client.ini properties
         * "debug.physicianNameEqualsCalendar" and "debug.physicianIdEqualsCalendar" are used instead.
         */
        try {
            // The institution property is read through a chain of calls. Any exception on the way
            // is swallowed and leaves the value null, which then counts as not set.
            onlyAppTypeWithCalendarEqualsPhysician = (String) OfficeModel.getInstance(institutionUid).getEServices().getInstitutionConfig().getProperties().get("onlyAppTypeWithCalendarEqualsPhysician");
            if (StringUtils.isNotEmpty(onlyAppTypeWithCalendarEqualsPhysician)) {
                log.info("Property 'onlyAppTypeWithCalendarEqualsPhysician' in InstitutionConfigOptions is set to {} for special synchronizing.", onlyAppTypeWithCalendarEqualsPhysician);
            }
        } catch (final Exception e) {
            // nothing to do, sometimes we have no institutionConfigOptions Property 'onlyAppTypeWithCalendarEqualsPhysician'
        }
        boolean physicianNameEqualsCalendar = false;
        boolean physicianIdEqualsCalendar = false;
        // Matching is case-insensitive: "name" turns on the name rule and "id" the ID rule. The
        // client config options are consulted only when the property is null or empty, so a
        // property set to another value, say "both", leaves both rules off. Each client option
        // counts only when its value equals "true" ignoring case, and both can be on at once.
        if (StringUtils.equalsIgnoreCase("name", onlyAppTypeWithCalendarEqualsPhysician)) {
            physicianNameEqualsCalendar = true;
        } else if (StringUtils.equalsIgnoreCase("id", onlyAppTypeWithCalendarEqualsPhysician)) {
            physicianIdEqualsCalendar = true;
        }
        if (StringUtils.isEmpty(onlyAppTypeWithCalendarEqualsPhysician)) {
            physicianNameEqualsCalendar = "true".equalsIgnoreCase(VxClient.getClientConfigOption("debug", "physicianNameEqualsCalendar"));
            physicianIdEqualsCalendar = "true".equalsIgnoreCase(VxClient.getClientConfigOption("debug", "physicianIdEqualsCalendar"));
            if (physicianNameEqualsCalendar || physicianIdEqualsCalendar) {
                log.info("Client.ini property 'physicianNameEqualsCalendar' ({}) or 'physicianIdEqualsCalendar' ({}) for special synchronizing.", physicianNameEqualsCalendar, physicianIdEqualsCalendar);
            }
        }

        if (CollectionUtils.isNotEmpty(appointmentTypes.values())) {

            for (final IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo : appointmentTypes.values()) {

                if (CollectionUtils.isNotEmpty(physicianAppointmentTypeRelations)) {

                    for (final DpAppointmentTypeAllowance phyAppRelation : physicianAppointmentTypeRelations) {

                        // Every appointment type ID of the relation is checked against the type
                        // map, and unknown ones are logged but not skipped. Because this runs
                        // inside the loop over appointment types, the same message repeats once
                        // per appointment type.
                        if (CollectionUtils.isNotEmpty(phyAppRelation.getAppointmentTypeIds())) {
                            for (final String appointmentTypeId : phyAppRelation.getAppointmentTypeIds()) {
                                if (appointmentTypes.get(appointmentTypeId) == null) {
                                    try {
                                        throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from PhysicianAppointmentTypeRelation doesn't exist: " + appointmentTypeId);
                                    } catch (final Exception e) {
                                        log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                    }
                                }
                            }
                        }

                        // An unknown physician skips this whole physician relation for the current
                        // appointment type.
                        physicianAdminDpo = mapPhysicians.get(phyAppRelation.getPhysicianIdentifierId());
                        if (physicianAdminDpo == null) {
                            try {
                                throw new ClientException(ClientErrorType.MISSING_PHYSICIAN_EXID, "physicianExId from PhysicianAppointmentTypeRelation doesn't exist: " + phyAppRelation.getPhysicianIdentifierId());
                            } catch (final Exception e) {
                                log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
                                continue;
                            }
                        }

                        if (phyAppRelation.getAppointmentTypeIds() == null) {
                            continue;
                        }
                        // Appointment type IDs are compared case-sensitively here, unlike the
                        // case-insensitive matching in the location fan-out and in
                        // existsBookableTimeRelation.
                        for (final String appointmentTypeId : phyAppRelation.getAppointmentTypeIds()) {
                            if (StringUtils.equals(appointmentTypeAdminDpo.getExId(), appointmentTypeId) && CollectionUtils.isNotEmpty(calendarAppointmentTypeRelations)) {

                                for (final DpCalendarAppointmentTypeRelation calAppRelation : calendarAppointmentTypeRelations) {
                                    // The group map is fresh for every calendar relation, so each
                                    // calendar of an appointment type gets only its own inline
                                    // times and its own related groups.
                                    final Map<String, IEsBookableTimeGroupDpo> bookableTimeGroupDpos = new HashMap<>();

                                    if (appointmentTypes.get(calAppRelation.getAppointmentTypeExId()) == null) {
                                        try {
                                            throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from CalendarAppointmentTypeRelation doesn't exist: " + calAppRelation.getAppointmentTypeExId());
                                        } catch (final Exception e) {
                                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                            continue;
                                        }
                                    }

                                    // Only calendar relations for the current appointment type go
                                    // on. An unknown calendar is logged and skips the relation.
                                    if (StringUtils.equals(calAppRelation.getAppointmentTypeExId(), appointmentTypeAdminDpo.getExId())) {
                                        calendarDpo = mapCalendars.get(calAppRelation.getCalendarExId());
                                        if (calendarDpo == null) {
                                            try {
                                                throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, "Calendar.exId from CalendarAppointmentTypeRelation doesn't exist: " + calAppRelation.getCalendarExId());
                                            } catch (final Exception e) {
                                                log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                                continue;
                                            }
                                        }
                                        final List<IEsBookableTimeDpo> bookableTimeDpos = new ArrayList<>();
                                        // A relation without inline times is still used. The trace
                                        // message appears only when no bookable time relation for
                                        // this type and calendar exists either, and the DPO is
                                        // then built with an empty group list.
                                        if (CollectionUtils.isEmpty(calAppRelation.getBookableTimes())) {
                                            if (!existsBookableTimeRelation(bookableTimeRelations, calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId())) {
                                                log.trace("No bookable time in CalendarAppointmentTypeRelation appointmentExId={} - calendarExId={}", calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId());
                                            }
                                        } else {
                                            for (final DpEsBookableTime bookableTime : calAppRelation.getBookableTimes()) {
                                                bookableTimeDpo = createBookableTimeDpo(null, bookableTime);
                                                if (bookableTimeDpo != null) {
                                                    // Uses the same end-after-start rule as
                                                    // assignDependencies; for example, start 540 with
                                                    // end 480 is dropped with a warning.
                                                    if (bookableTimeDpo.getEndOffset() > bookableTimeDpo.getStartOffset()) {
                                                        bookableTimeDpos.add(bookableTimeDpo);
                                                    } else {
                                                        log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}", bookableTimeDpo.getStartOffset(), bookableTimeDpo.getEndOffset(), bookableTime.getDayOfWeek());
                                                    }
                                                }
                                            }
                                        }
                                        if (CollectionUtils.isNotEmpty(bookableTimeDpos)) {
                                            bookableTimeGroupDpo = bookableTimeGroupDpos.get(DEFAULT_BOOKABLE_TIME_GROUP);
                                            if (bookableTimeGroupDpo == null) {
                                                bookableTimeGroupDpo = new EsBookableTimeGroupDpo();
                                                bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
                                                bookableTimeGroupDpo.setName(DEFAULT_BOOKABLE_TIME_GROUP);
                                                bookableTimeGroupDpos.put(DEFAULT_BOOKABLE_TIME_GROUP, bookableTimeGroupDpo);
                                            } else {
                                                bookableTimeGroupDpo.getBookableTimes().addAll(bookableTimeDpos);
                                            }
                                        }
                                        // Adds the named groups linked to this appointment type
                                        // and calendar, keyed by group exId so a group named in
                                        // several relations is added once. A relation with an
                                        // unknown appointment type, calendar or group is logged
                                        // and skipped. Type and calendar IDs here match
                                        // case-sensitively.
                                        if (CollectionUtils.isNotEmpty(bookableTimeRelations)) {
                                            for (final DpEsBookableTimeRelation bookableTimeRelation : bookableTimeRelations) {
                                                if (appointmentTypes.get(bookableTimeRelation.getAppointmentTypeExId()) == null) {
                                                    try {
                                                        throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from BookableTimeRelation doesn't exist: " + bookableTimeRelation.getAppointmentTypeExId());
                                                    } catch (final Exception e) {
                                                        log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                                        continue;
                                                    }
                                                }
                                                if (StringUtils.equals(bookableTimeRelation.getAppointmentTypeExId(), appointmentTypeAdminDpo.getExId()) ) {
                                                    if ( mapCalendars.get(bookableTimeRelation.getCalendarExId()) == null )  {
                                                        try {
                                                            throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, "Calendar.exId from BookableTimeRelation doesn't exist: " + bookableTimeRelation.getCalendarExId());
                                                        } catch (final Exception e) {
                                                            log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                                            continue;
                                                        }
                                                    }
                                                    if (StringUtils.equals(bookableTimeRelation.getCalendarExId(), calendarDpo.getExId())) {
                                                        bookableTimeGroupDpo = mapBookableTimeGroup.get(bookableTimeRelation.getBookableTimeGroupExId());
                                                        if (bookableTimeGroupDpo == null) {
                                                            try {
                                                                throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID, "bookableTimeGroupExId from BookableTimeRelation doesn't exist: " + bookableTimeRelation.getBookableTimeGroupExId());
                                                            } catch (final ClientException e) {
                                                                log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                                                                continue;
                                                            }
                                                        }
                                                        bookableTimeGroupDpos.put(bookableTimeGroupDpo.getExId(), bookableTimeGroupDpo);
                                                    }
                                                }
                                            }
                                        }

                                        // Both special rules are passed on to
                                        // createAppointmentTypeAdminDpo, and a null return is
                                        // skipped. A DPO is kept only if
                                        // existsAppCalendarWithSameBookableTimeGroups finds no
                                        // match in the list built so far.
                                        newApppointmentTypeAdminDpo = createAppointmentTypeAdminDpo(appointmentTypeAdminDpo, physicianAdminDpo, calendarDpo, new ArrayList<>(bookableTimeGroupDpos.values()), physicianNameEqualsCalendar, physicianIdEqualsCalendar);
                                        if (newApppointmentTypeAdminDpo != null && !existsAppCalendarWithSameBookableTimeGroups(newAppointmentTypeAdminDpos, newApppointmentTypeAdminDpo)) {
                                            newAppointmentTypeAdminDpos.add(newApppointmentTypeAdminDpo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (final IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo : newAppointmentTypeAdminDpos) {
                existsOneCalendarSlotForEveryBookableTime(appointmentTypeDpo, mapCalendars);
            }
        }
        return newAppointmentTypeAdminDpos;
    }

    /**
     * Reports whether any bookable time relation links the given appointment type and calendar,
     * comparing IDs case-insensitively. Relations with an empty appointment type or calendar ID
     * never match, and a null or empty list gives false.
     */
    private boolean existsBookableTimeRelation(final List<DpEsBookableTimeRelation> bookableTimeRelations, final String appointmentTypeExId, final String calendarExId) {
        if (CollectionUtils.isNotEmpty(bookableTimeRelations)) {
            for (final DpEsBookableTimeRelation bookableTimeRelation : bookableTimeRelations) {
                if (StringUtils.isNotEmpty(bookableTimeRelation.getAppointmentTypeExId()) && StringUtils.equalsIgnoreCase(bookableTimeRelation.getAppointmentTypeExId(), appointmentTypeExId) && StringUtils.isNotEmpty(bookableTimeRelation.getCalendarExId()) && StringUtils.equalsIgnoreCase(bookableTimeRelation.getCalendarExId(), calendarExId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts each appointment type with its own appointmentType2Dpo and keys the result by the
     * DPO's exId, so a later type with the same exId replaces the earlier one. Null or empty input
     * gives an empty map.
     */
    private Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentType2AppointmentTypeAdminBTGDpo(final List<DpAppointmentType> appointmentTypes) {
        final Map<String, IEsAppointmentTypeAdminBTGDpo> appointmentTypeAdminDpos = new HashMap<>();

        /*
         * Calendars and Appointment Types
         */
        // mapping appointmentType
        if (CollectionUtils.isNotEmpty(appointmentTypes)) {
            for (final DpAppointmentType dpAppointmentType : appointmentTypes) {
                final IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo = dpAppointmentType.appointmentType2Dpo();
                appointmentTypeAdminDpos.put(appointmentTypeAdminDpo.getExId(), appointmentTypeAdminDpo);
            }
        }
        return appointmentTypeAdminDpos;
    }

    /**
     * Converts calendars into DPOs keyed by calendar exId, skipping and logging calendars without
     * one. Time slots come from two sources. Flat time slots are grouped per day of week and
     * handed to compressCalendarSlotList. Explicit time slot groups are handed to
     * addCompressCalendarSlotList and appended to whatever groups the calendar already has. A
     * later calendar with the same exId replaces the earlier one.
     */
    private Map<String, IEsCalendarTSGDpo> getCalendarAndTimeSlotDpos(final List<DpEsCalendar> calendars) {
        IEsCalendarTSGDpo calendarDpo;
        final Map<String, IEsCalendarTSGDpo> calendarDpos = new HashMap<>();
        Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay;
        List<IEsTimeSlotGroupDpo> timeSlotGroupDpos;

        /*
         * Calendars and Time Slots
         */
        // mapping calendar
        if (calendars != null) {
            for (final DpEsCalendar calendar : calendars) {
                if (StringUtils.isEmpty(calendar.getCalendarExId())) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID);
                    } catch (final Exception e) {
                        log.error("{}: {}", ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), calendar.toString(), e);
                        continue;
                    }
                }
                calendarDpo = new EsCalendarTSGDpo();
                calendarDpo.setExId(calendar.getCalendarExId());
                calendarDpo.setName(calendar.getName());
                calendarDpo.setOnline(calendar.isOnline());

                //mapping timeSlotGroup
                //1. createNewEsTimeRangeDpo timeSlotGroup for a dayOfWeek
                timeSlotGroupDposByDay = getTimeSlotGroupDposByDay(calendar.getTimeSlots());
                // compressCalendarSlotList returns the calendar DPO to use from here on, so the
                // variable is reassigned. With no valid flat slots the call is skipped.
                if (timeSlotGroupDposByDay.size() > 0) {
                    //2. compress the days as validOn dates to
                    calendarDpo = compressCalendarSlotList(calendarDpo, timeSlotGroupDposByDay);
                }

                timeSlotGroupDpos = getSlotGroupDpos(calendar.getTimeSlotGroups());
                // Makes sure a list exists for the appended explicit groups, whether or not the
                // compression step set one.
                if (calendarDpo.getTimeSlotGroups() == null) {
                    calendarDpo.setTimeSlotGroups(new ArrayList<IEsTimeSlotGroupDpo>());
                }

                // Explicit groups are keyed in input order, and i is decremented before each put,
                // so three groups get keys -2, -3 and -4. All these keys lie below -1, the lowest
                // day-of-week key used for flat slots.
                Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByGroup = new HashMap<>();
                int i = -1;
                for (IEsTimeSlotGroupDpo timeSlotGroup : timeSlotGroupDpos) {
                    i = i - 1;
                    timeSlotGroupDposByGroup.put(i, timeSlotGroup);
                }
                if (CollectionUtils.isNotEmpty(timeSlotGroupDposByGroup.values())) {
                    calendarDpo.getTimeSlotGroups().addAll(addCompressCalendarSlotList(calendarDpo.getExId(), timeSlotGroupDposByGroup));
                }
                calendarDpos.put(calendarDpo.getExId(), calendarDpo);
            }
        }
        return calendarDpos;
    }

    /**
     * Converts explicit time slot groups. Each validOn string is parsed as a single date, with no
     * comma splitting unlike bookable time groups. Unparseable values are logged at info level,
     * and validOn stays null when none parse. Every converted group gets day of week -1.
     */
    private List<IEsTimeSlotGroupDpo> getSlotGroupDpos(final List<DpTimeSlotGroup> timeSlotGroups) {
        List<IEsTimeSlotGroupDpo> timeSlotGroupDpos = new ArrayList<>();
        List<IEsTimeRangeDpo> timeRangeDpos;
        IEsTimeRangeDpo timeRangeDpo;
        IEsTimeSlotGroupDpo slotGroupDpo;
        LocalDate date;

        if (CollectionUtils.isNotEmpty(timeSlotGroups)) {
            for (final DpTimeSlotGroup timeSlotGroup : timeSlotGroups) {
                slotGroupDpo = new EsTimeSlotGroupDpo();
                if (CollectionUtils.isNotEmpty(timeSlotGroup.getValidOn())) {
                    for (final String validOn : timeSlotGroup.getValidOn()) {
                        date = mapStr2LocalDate(validOn);
                        if (date != null) {
                            if (slotGroupDpo.getValidOn() == null) {
                                slotGroupDpo.setValidOn(new ArrayList<LocalDate>());
                            }
                            slotGroupDpo.getValidOn().add(date);
                        } else {
                            log.info("illegal Date ({}) in timeSlotGroup ({})", validOn, timeSlotGroup.getName());
                        }
                    }
                }
                slotGroupDpo.setName(timeSlotGroup.getName());
                slotGroupDpo.setDescription(timeSlotGroup.getDescription());
                slotGroupDpo.setDayOfWeek(-1);

                timeRangeDpos = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(timeSlotGroup.getTimeSlots())) {
                    for (final DpTimeSlot timeSlot : timeSlotGroup.getTimeSlots()) {
                        // In a DAILY group every slot is forced to day -1, and this changes the
                        // caller's DpTimeSlot object itself, not only the DPO. Slots whose day of
                        // week is outside -1 to 6 are dropped by createNewEsTimeRangeDpo. Unlike
                        // flat slots, no end-after-start check is made here.
                        if (timeSlotGroup.getType().equals(TimeSlotGroupType.DAILY)) {
                            if (timeSlot.getDayOfWeek() != -1) {
                                log.warn("Only TimeSlots with dayOfWeek = -1 are allowed in TimeSlotGroups with type DAILY! We changed dayOfWeek to -1. See TimeSlotGroup: {}", timeSlot.toString());
                            }
                            timeSlot.setDayOfWeek(-1);
                        }
                        timeRangeDpo = createNewEsTimeRangeDpo(timeSlot);
                        if (timeRangeDpo != null) {
                            timeRangeDpos.add(timeRangeDpo);
                        }
                    }
                }
                // A group with no slots still gets an empty time slot list and is kept.
                slotGroupDpo.setTimeSlots(timeRangeDpos);
                timeSlotGroupDpos.add(slotGroupDpo);
            }
        }
        return timeSlotGroupDpos;
    }

    /**
     * Groups flat time slots by day of week, creating a group for a day the first time a valid
     * slot for it appears. A slot is kept only when createNewEsTimeRangeDpo accepts it and its end
     * offset is greater than its start offset. A day whose slots all fail gets no group.
     */
    private Map<Integer, IEsTimeSlotGroupDpo> getTimeSlotGroupDposByDay(final List<DpTimeSlot> timeSlots) {
        final Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay = new HashMap<>();
        IEsTimeSlotGroupDpo timeSlotGroupDpo;
        IEsTimeRangeDpo timeRangeDpo;


        // loop through all timeSlots and create a timeSlotGroup for every existing dof
        if (CollectionUtils.isNotEmpty(timeSlots)) {
            for (final DpTimeSlot timeSlot : timeSlots) {
                timeRangeDpo = createNewEsTimeRangeDpo(timeSlot);
                // add timaRangeDpo to timeSlotGroup
                if (timeRangeDpo != null) {
                    if (timeRangeDpo.getEndOffset() > timeRangeDpo.getStartOffset()) {
                        timeSlotGroupDpo = timeSlotGroupDposByDay.get(timeSlot.getDayOfWeek());
                        if (timeSlotGroupDpo == null) {  // if timeSlotGroup to the day not exist then create a timeSlotGroup
                            timeSlotGroupDpo = new EsTimeSlotGroupDpo();
                            timeSlotGroupDpo.setDayOfWeek(timeSlot.getDayOfWeek());

                            // getWeekdays returns an array whose index 0 is empty and whose
                            // indices 1 to 7 are Sunday to Saturday, so day d maps to index d + 1.
                            // In an English default locale, day 0 becomes Sunday and day 2
                            // Tuesday. Day -1 fails the check, and that group is named "-1".
                            final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
                            String name = Integer.toString(timeSlotGroupDpo.getDayOfWeek());
                            if (dateFormatSymbols.getWeekdays() != null && timeSlotGroupDpo.getDayOfWeek() >= 0 && timeSlotGroupDpo.getDayOfWeek() + 1 < dateFormatSymbols.getWeekdays().length) {
                                name = dateFormatSymbols.getWeekdays()[timeSlotGroupDpo.getDayOfWeek() + 1];
                            }
                            timeSlotGroupDpo.setName(name);

                            timeSlotGroupDposByDay.put(timeSlot.getDayOfWeek(), timeSlotGroupDpo);
                        }
                        // add timeRangeDpo to timeSlotGroup
                        if (timeSlotGroupDpo.getTimeSlots() == null) {
                            timeSlotGroupDpo.setTimeSlots(new ArrayList<IEsTimeRangeDpo>());
                        }
                        timeSlotGroupDpo.getTimeSlots().add(timeRangeDpo);
                    }
                }
            }
        }
        return timeSlotGroupDposByDay;
    }

    /**
     * Converts one time slot into a time range DPO, or logs and returns null when its day of week
     * is outside -1 to 6. A missing start gives offset 0 and a missing end gives 24 * 60 - 1 =
     * 1439. A duration of zero or less is replaced by end minus start: 1439 when both times are
     * missing, or 60 for offsets 480 and 540. The day of week is not copied onto the DPO.
     */
    private IEsTimeRangeDpo createNewEsTimeRangeDpo(final DpTimeSlot timeSlot) {
        final IEsTimeRangeDpo slotDpo = new EsTimeRangeDpo();
        // check dayOfWeek which must be -1 to 6
        if (timeSlot.getDayOfWeek() >= -1 && timeSlot.getDayOfWeek() <= 6) {
            slotDpo.setColor(timeSlot.getColor());
            LocalTime start = timeSlot.getStartTime().getLocalTime();
            if (start != null) {
                slotDpo.setStartOffset(DateTimeTools.toOffset(start));
            } else {
                slotDpo.setStartOffset(0);
            }
            LocalTime end = timeSlot.getEndTime().getLocalTime();
            if (end != null) {
                slotDpo.setEndOffset(DateTimeTools.toOffset(end));
            } else {
                slotDpo.setEndOffset(24 * 60 - 1);
            }
            if (timeSlot.getDuration() <= 0) {
                slotDpo.setDuration(slotDpo.getEndOffset() - slotDpo.getStartOffset());
            } else {
                slotDpo.setDuration(timeSlot.getDuration());
            }
        } else {
            try {
                throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in timeSlots");
            } catch (final Exception e) {
                log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
                return null;
            }
        }
        return slotDpo;
    }

    /**
     * Converts one bookable time, or logs and returns null when its day of week is outside -1 to
     * 6. When a group of type DAILY is given, any other day is replaced by -1. Without a group, as
     * on both relation paths, the day is kept. A missing start becomes 00:00 and a missing end
     * 23:59 before conversion to offsets.
     */
    private EsBookableTimeDpo createBookableTimeDpo(final DpEsBookableTimeGroup bookableTimeGroup, final DpEsBookableTime bookableTime) {
        final EsBookableTimeDpo bookableTimeDpo = new EsBookableTimeDpo();
        if (bookableTime.getDayOfWeek() >= -1 && bookableTime.getDayOfWeek() <= 6) {
            if (bookableTimeGroup != null && bookableTimeGroup.getType() == BookableTimeGroupType.DAILY && bookableTime.getDayOfWeek() != -1) {
                log.warn("Only BookableTimeSlots with dayOfWeek = -1 are allowed in BookableTimeGroups with type DAILY! We changed dayOfWeek to -1. See BookableTimeGroups: {}", bookableTimeGroup.toString());
                bookableTimeDpo.setDayOfWeek(-1);
            } else {
                bookableTimeDpo.setDayOfWeek(bookableTime.getDayOfWeek());
            }
            LocalTime start = bookableTime.getStartTime().getLocalTime();
            if (start == null) {
                start = new LocalTime(0, 0);
            }
            LocalTime end = bookableTime.getEndTime().getLocalTime();
            if (end == null) {
                end = new LocalTime(23, 59);
            }
            bookableTimeDpo.setStartOffset(DateTimeTools.toOffset(start));
            bookableTimeDpo.setEndOffset(DateTimeTools.toOffset(end));
            // A flag is kept only when it equals non_patient or ends with internal or elvi, all
            // ignoring case, and it is stored in lower case. For example, NON_PATIENT is kept as
            // non_patient and Staff_Internal as staff_internal, while urgent is dropped with a
            // warning. The flag list stays null when no flag is kept.
            if (CollectionUtils.isNotEmpty(bookableTime.getFlags())) {
                for (final String flag : bookableTime.getFlags()) {
                    if (!StringUtils.equalsIgnoreCase(flag, "non_patient") && !StringUtils.endsWithIgnoreCase(flag, "internal") && !StringUtils.endsWithIgnoreCase(flag, "elvi")) {
                        log.warn("Unknown proposal flag of bookableTime {} will be ignored!", flag);
                        continue;
                    }
                    if (bookableTimeDpo.getFlags() == null) {
                        bookableTimeDpo.setFlags(new ArrayList<String>());
                    }
                    bookableTimeDpo.getFlags().add(flag.toLowerCase());
                }
            }
            // Patient group IDs are kept only if patientGroupMap holds them, which is why
            // createBookingConfiguration fills that map first. Unknown IDs are logged as errors,
            // and the list stays null when none is known.
            if (CollectionUtils.isNotEmpty(bookableTime.getPatientGroupExIds())) {
                for (final String patientGroupExId : bookableTime.getPatientGroupExIds()) {
                    if (patientGroupMap.get(patientGroupExId) != null) {
                        if (bookableTimeDpo.getPatientGroupExIds() == null) {
                            bookableTimeDpo.setPatientGroupExIds(new ArrayList<String>());
                        }
                        bookableTimeDpo.getPatientGroupExIds().add(patientGroupExId);
                    } else {
                        log.error("Missing patientGroup with exId={}. Cannot map patientGroupExId to bookableTime.", patientGroupExId);
                    }
                }
            }
        } else {
            try {
                throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in bookableTimes");
            } catch (final Exception e) {
                log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
                return null;
            }
        }
        return bookableTimeDpo;
    }

    /**
     * Runs only the calendar conversion, on a throwaway instance, without building a full
     * configuration. The instance's patient group map is empty, which does not matter because this
     * path converts no bookable times. The returned collection is the map's values, in no defined
     * order.
     */
    public static Collection<IEsCalendarTSGDpo> mapCalendarAndTimeSlots(final List<DpEsCalendar> calendars) {
        final DpManageEsBookingConfigurationTSGBTG dpManageEsBookingConfig = new DpManageEsBookingConfigurationTSGBTG();

        final Map<String, IEsCalendarTSGDpo> calendarMap = dpManageEsBookingConfig.getCalendarAndTimeSlotDpos(calendars);

        return calendarMap.values();
    }

    /**
     * Logs each input list through logPrint under a fixed label, locations first and patient
     * groups last, before any conversion takes place.
     */
    private void logParams(final List<DpPhysicianIdentifier> physicians, final List<DpAppointmentType> appointmentTypes, final List<DpEsCalendar> calendars, final List<DpAppointmentTypeAllowance> physicianAppointmentTypeRelations, final List<DpCalendarAppointmentTypeRelation> calendarAppointmentTypeRelations, final List<DpEsBookableTimeGroup> bookableTimeGroups, final List<DpEsBookableTimeRelation> bookableTimeRelations, final List<DpLocationIdentifier> locations, final List<DpLocationOfAppointmentType> locationOfAppointmentTypes, final List<DpPatientGroup> patientGroups, final List<DpConfigurationComponentsMapping> listComponentsMapping) {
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

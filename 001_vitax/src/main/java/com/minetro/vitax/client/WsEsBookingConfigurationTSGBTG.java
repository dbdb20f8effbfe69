/*
 * Builds an EsBookingConfigTSGBTG from web-service data: physicians, appointment types, calendars
 * with their time slots, bookable time groups, and the relations that link them by external id.
 * createBookingConfiguration first turns each input list into DPO maps keyed by exId.
 * assignAllToAppointmentTypes then walks the physician, calendar and bookable-time relations and
 * builds one appointment-type DPO for each matching appointment type, physician and calendar.
 * Entries with a missing exId, an unknown reference or a bad day, time or date are logged and
 * either skipped or given defaults, and the whole build goes on. Calendar compression, duplicate
 * checks, validation and bookable-time compression come from inherited
 * ManageBookingConfigurationTSGBTG helpers.
 */
package com.minetro.vitax.client;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.ws.api.data.AppointmentType;
import com.minetro.vitax.client.ws.api.data.BookableTime;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroup;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroupType;
import com.minetro.vitax.client.ws.api.data.BookableTimeRelation;
import com.minetro.vitax.client.ws.api.data.CalendarAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.EsAdminSettings;
import com.minetro.vitax.client.ws.api.data.EsCalendar;
import com.minetro.vitax.client.ws.api.data.Physician;
import com.minetro.vitax.client.ws.api.data.PhysicianAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.TimeSlot;
import com.minetro.vitax.client.ws.api.data.TimeSlotGroup;
import com.minetro.vitax.client.ws.api.data.TimeSlotGroupType;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * generates a BookingConfiguration out of ws entities (eservices)
 */
@Deprecated
public class WsEsBookingConfigurationTSGBTG extends ManageBookingConfigurationTSGBTG {
    private static final Logger log = LoggerFactory.getLogger(WsEsBookingConfigurationTSGBTG.class);

    public WsEsBookingConfigurationTSGBTG() {
    }

    /**
     * Entry point. The result holds the calendars and physicians built from the input, the
     * appointment-type DPOs from assignAllToAppointmentTypes, the admin flags and the optional
     * until date in yyyyMMdd form. A null input list is handled like an empty one by every builder
     * below.
     */
    public EsBookingConfigTSGBTG createBookingConfiguration(List<Physician> physicians, List<AppointmentType> appointmentTypes,
                                                            List<EsCalendar> calendars, List<PhysicianAppointmentTypeRelation> physicianAppointmentTypeRelations,
                                                            List<CalendarAppointmentTypeRelation> calendarAppointmentTypeRelations, EsAdminSettings adminSettings,
                                                            String until, List<BookableTimeGroup> bookableTimeGroups, List<BookableTimeRelation> bookableTimeRelations) {

        // Paired with Trace.exit just before the single return statement.
        Trace.enter(log, "WsEsBookingConfigurationTSGBTG");
        logPrint("physicians", physicians);
        logPrint("appointmentTypes", appointmentTypes);
        logPrint("calendars", calendars);
        logPrint("physicianAppointmentTypeRelations", physicianAppointmentTypeRelations);
        logPrint("calendarAppointmentTypeRelations", calendarAppointmentTypeRelations);
        logPrint("bookableTimeGroups", bookableTimeGroups);
        logPrint("bookableTimeRelations", bookableTimeRelations);

        // Missing settings do not stop the build. The ClientException is thrown and caught in
        // place only so it is logged with a stack trace, and a fresh EsAdminSettings supplies the
        // default flags read further down.
        if(adminSettings == null) {
            try {
                throw new ClientException(ClientErrorType.MISSING_ADMIN_SETTINGS, "AdminSetting will set to default values!");
            } catch (Exception e) {
                log.error(ClientErrorType.MISSING_ADMIN_SETTINGS.getLabel(), e);
                adminSettings = new EsAdminSettings();
            }
        }

       log.trace(adminSettings.toString());

        // All four maps must exist before assignAllToAppointmentTypes runs, because it resolves
        // every relation's exIds against them. Calendars and bookable time groups reach the
        // appointment-type DPOs only through these lookups.
        Map<String, IEsCalendarTSGDpo> mapCalendarDpos = getCalendarAndTimeSlotDpos(calendars);
        Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroupDpos = getBookableTimeGroupDposByExId(bookableTimeGroups);
        Map<String, IEsPhysicianAdminBTGDpo> mapPhysicianAdminDpos = getPhysicianAdminDposByExId(physicians);
        Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentTypeDpos = mapAppointmentType2AppointmentTypeAdminBTGDpo(appointmentTypes);
        List<IEsAppointmentTypeAdminBTGDpo> appointmentAdminTypeDpos = assignAllToAppointmentTypes(mapAppointmentTypeDpos, mapPhysicianAdminDpos,
                physicianAppointmentTypeRelations, calendarAppointmentTypeRelations, mapCalendarDpos, mapBookableTimeGroupDpos, bookableTimeRelations);

        EsBookingConfigTSGBTG bookingConfig = new EsBookingConfigTSGBTG();
        // Calendars and physicians come straight from the maps, so each appears once per exId
        // whether or not any relation uses it.
        bookingConfig.setCalendars(new ArrayList<>(mapCalendarDpos.values()));
        logPrint("CalendarDpos", bookingConfig.getCalendars());
        bookingConfig.setPhysicians(new ArrayList<>(mapPhysicianAdminDpos.values()));
        logPrint("PhysicianAdminDpos", bookingConfig.getPhysicians());
        // Only appointment-type DPOs produced from relations are stored. An appointment type with
        // no matching physician and calendar relation does not appear in the result at all.
        bookingConfig.setAppointmentTypes(new ArrayList<>(appointmentAdminTypeDpos));
        if(bookingConfig.getAppointmentTypes()!= null) {
            log.trace("AppointmentAdminTypeDpos().size(): {}", bookingConfig.getAppointmentTypes().size());
            int i = 0;
            // The counter starts at 1 so the trace lines are numbered 1., 2., and so on.
            for (IEsAppointmentTypeAdminBTGDpo  appointmentTypeDpo : bookingConfig.getAppointmentTypes()) {
                i++;
                log.trace("{}. AppointmentTypeDpo: {}", i, appointmentTypeDpo.toString());
            }
        }
        else {
            log.warn("bookingConfig.getAppointmentTypes() == null");
        }

        bookingConfig.setAllowManualAppointmentTypeConfig(adminSettings.isAllowManualAppointmentTypeConfig());
        bookingConfig.setAllowManualBookableTimesConfig(adminSettings.isAllowManualBookableTimesConfig());
        bookingConfig.setAllowManualCalendarConfig(adminSettings.isAllowManualCalendarConfig());
        bookingConfig.setAllowManualPhysicianConfig(adminSettings.isAllowManualPhysicianConfig());
        bookingConfig.setSharedCalendarConfig(adminSettings.isSharedCalendarConfiguration());
        log.trace("AdminSettings: {}" , adminSettings.toString());

        try {
            // An empty until leaves the date unset. A parse failure is only logged, so the config
            // is still returned without it. SimpleDateFormat is lenient by default, so an
            // out-of-range month or day rolls over instead of failing. The parsed Date is read in
            // the default time zone and reduced to its date fields.
            if (!StringTools.isEmpty(until)) {
                Date dateUntil = new SimpleDateFormat("yyyyMMdd").parse(until);
                bookingConfig.setUntil(LocalDate.fromDateFields(dateUntil));
            }
        } catch (ParseException e) {
            log.error("{} in until", ClientErrorType.INVALID_DATE_FORMAT.getLabel(), e);
        }
        log.trace("BookingConfiguration valid until: {}" , bookingConfig.getUntil());
        // Validation and compression run last, on a config that already has every field, including
        // until, set.
        validateAppointmentTypes(bookingConfig);
        compressBookableTimes(bookingConfig);

        Trace.exit(log, "WsEsBookingConfigurationTSGBTG");
        return bookingConfig;
    }

    /**
     * Builds one physician DPO per distinct exId. A physician without an exId is logged and left
     * out. For a repeated exId, the first entry's name is kept and later entries are ignored.
     */
    private Map<String, IEsPhysicianAdminBTGDpo> getPhysicianAdminDposByExId(List<Physician> physicians) {
        Map<String, IEsPhysicianAdminBTGDpo> physicianAdminDpos = new HashMap<>();
        if (physicians != null) {
            for (Physician physician : physicians) {
                if (physician.getExId() == null || physician.getExId().isEmpty()) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_PHYSICIAN_EXID);
                    } catch (Exception e) {
                        log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
                    }
                } else {
                    IEsPhysicianAdminBTGDpo physicianAdminDpo = physicianAdminDpos.get(physician.getExId());
                    if (physicianAdminDpo == null) {
                        physicianAdminDpo = new EsPhysicianAdminBTGDpo();
                        physicianAdminDpo.setExId(physician.getExId());
                        physicianAdminDpo.setName(physician.getName());
                        physicianAdminDpos.put(physician.getExId(), physicianAdminDpo);
                    }
                }
            }
        }
        return physicianAdminDpos;
    }

    /**
     * Turns each bookable time group that has an exId into a DPO keyed by that exId. from and
     * until become the start and end dates, validOn becomes valid days or valid weeks depending on
     * the group type, and the group's bookable times become bookable-time DPOs. A repeated exId
     * replaces the earlier group, because put is called without the lookup the physician map uses.
     */
    private Map<String, IEsBookableTimeGroupDpo> getBookableTimeGroupDposByExId(List<BookableTimeGroup> bookableTimeGroups) {
        Map<String, IEsBookableTimeGroupDpo> bookableTimeGroupDpos = new HashMap<>();
        if (bookableTimeGroups != null) {
            for (BookableTimeGroup bookableTimeGroup : bookableTimeGroups) {
                // A group without an exId could never be found by a BookableTimeRelation lookup,
                // so it is logged and left out.
                if (bookableTimeGroup.getExId() == null || bookableTimeGroup.getExId().isEmpty()) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID);
                    } catch (ClientException e) {
                        log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                    }
                } else {
                    IEsBookableTimeGroupDpo bookableTimeGroupDpo = new EsBookableTimeGroupDpo();
                    bookableTimeGroupDpo.setExId(bookableTimeGroup.getExId());
                    bookableTimeGroupDpo.setName(bookableTimeGroup.getName());
                    bookableTimeGroupDpo.setDescription(bookableTimeGroup.getDescription());
                    // An unparsable until or from leaves that date unset on the DPO and only logs
                    // a warning; the group is still kept.
                    LocalDate date = mapStr2LocalDate(bookableTimeGroup.getUntil());
                    if(date != null) {
                        bookableTimeGroupDpo.setEndDate(date);
                    }
                    else {
                        log.warn("illegal Date in until ({}) in bookableTimeGroup.getExId() : {}", bookableTimeGroup.getUntil(), bookableTimeGroup.getExId());
                    }
                    date = mapStr2LocalDate(bookableTimeGroup.getFrom());
                    if(date != null) {
                        bookableTimeGroupDpo.setStartDate(date);
                    }
                    else {
                        log.warn("illegal Date in from ({}) in bookableTimeGroup.getExId() : {}", bookableTimeGroup.getFrom(), bookableTimeGroup.getExId());
                    }

                    // Each validOn string may hold several comma-separated values, so every string
                    // is split and each part trimmed before parsing. validOn is ignored, with a
                    // warning, when the type is neither DAILY nor WEEKLY.
                    if(bookableTimeGroup.getValidOn() != null) {
                        if(bookableTimeGroup.getType() == BookableTimeGroupType.DAILY) {
                            // DAILY groups collect concrete dates. Any part that mapStr2LocalDate
                            // cannot parse is warned about and dropped.
                            List<LocalDate> validDays = new ArrayList<LocalDate>();
                            for (String valStrings: bookableTimeGroup.getValidOn() ) {
                                String [] array = StringTools.split(valStrings, ",");
                                if(array != null) {
                                    for (String validOn : array) {
                                        if (validOn != null) {
                                            validOn = validOn.trim();
                                            date = mapStr2LocalDate(validOn);
                                            if (date != null) {
                                                validDays.add(date);
                                            } else {
                                                log.warn(
                                                        "illegal Date in validOn ({}) in bookableTimeGroup.getExId() : {}", validOn, bookableTimeGroup.getExId());
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty result leaves validDays unset instead of setting an empty
                            // list; the same holds for validWeeks below.
                            if(validDays.size() > 0) {
                                bookableTimeGroupDpo.setValidDays(validDays);
                            }
                        }
                        else if(bookableTimeGroup.getType() == BookableTimeGroupType.WEEKLY) {
                            // WEEKLY groups collect week numbers from 1 to 53. For example, the
                            // string "5, 12,60" yields weeks 5 and 12 and a warning for 60, while
                            // "x" is caught as a NumberFormatException and warned about.
                            List<Integer> validWeeks = new ArrayList<Integer>();
                            for (String valStrings: bookableTimeGroup.getValidOn() ) {
                                String [] array = StringTools.split(valStrings, ",");
                                if(array != null) {
                                    for (String validOn : array) {
                                        if (validOn != null) {
                                            validOn = validOn.trim();
                                            try {
                                                Integer week = Integer.parseInt(validOn);
                                                // The value is autoboxed from parseInt's primitive
                                                // result and so is never null; only the bounds 1 to
                                                // 53 decide.
                                                if (week != null && week > 0 && week < 54) {
                                                    validWeeks.add(week);
                                                } else {
                                                    log.warn(
                                                            "illegal week number ({})in validOn ({}) in bookableTimeGroup.getExId() : {}", week, validOn, bookableTimeGroup.getExId());
                                                }
                                            } catch (NumberFormatException e) {
                                                log.warn(
                                                        "illegal week number in validOn ({}) in bookableTimeGroup.getExId() : {}", validOn, bookableTimeGroup.getExId());
                                            }
                                        }
                                    }
                                }
                            }
                            if(validWeeks.size() > 0) {
                                bookableTimeGroupDpo.setValidWeeks(validWeeks);
                            }
                        }
                        else {
                            log.warn("illegal BookableTimeGroupType in bookableTimeGroup.getExId() : {}", bookableTimeGroup.getExId());
                        }
                    }
                    // The group is passed along so that, in a DAILY group, every bookable time
                    // gets dayOfWeek -1. Times with a day outside -1 to 6 come back null and are
                    // dropped. These times are not filtered for end after start, unlike inline
                    // times from calendar relations.
                    if(bookableTimeGroup.getBookableTimes() != null) {
                        List<IEsBookableTimeDpo> bookableTimeDpos = new ArrayList<IEsBookableTimeDpo>();
                        for(BookableTime bookableTime : bookableTimeGroup.getBookableTimes()) {
                            EsBookableTimeDpo bookableTimeDpo = createBookableTimeDpo(bookableTimeGroup, bookableTime);
                            if(bookableTimeDpo != null) {
                                bookableTimeDpos.add(bookableTimeDpo);
                            }
                        }
                        if(bookableTimeDpos.size() > 0) {
                            bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
                        }
                    }
                    // The group is stored even when its dates, validity and times were all
                    // rejected.
                    bookableTimeGroupDpos.put(bookableTimeGroup.getExId(), bookableTimeGroupDpo);
                }
            }
        }
        return bookableTimeGroupDpos;
    }

    /**
     * Creates the appointment-type DPOs for the result. For each appointment type, it takes every
     * physician relation naming that type, and inside that every calendar relation naming the same
     * type. It builds one DPO per physician and calendar pair, carrying the bookable time groups
     * that apply to that calendar. A type with 2 physicians and 3 calendars therefore yields up to
     * 6 DPOs, since physicians and calendars are not linked to each other directly.
     */
    private List<IEsAppointmentTypeAdminBTGDpo> assignAllToAppointmentTypes(
            Map<String, IEsAppointmentTypeAdminBTGDpo> appointmentTypes, Map<String, IEsPhysicianAdminBTGDpo> mapPhysicians,
            List<PhysicianAppointmentTypeRelation> physicianAppointmentTypeRelations, List<CalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
            Map<String, IEsCalendarTSGDpo> mapCalendars, Map<String, IEsBookableTimeGroupDpo> mapBookableTimeGroup, List<BookableTimeRelation> bookableTimeRelations) {
        List<IEsAppointmentTypeAdminBTGDpo> newAppointmentTypeAdminDpos = new ArrayList<IEsAppointmentTypeAdminBTGDpo>();

        if(appointmentTypes.values() != null) {
            for (IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo : appointmentTypes.values()) {
                if(physicianAppointmentTypeRelations != null) {
                    for(PhysicianAppointmentTypeRelation phyAppRelation : physicianAppointmentTypeRelations) {
                        // The relation checks sit inside the per-type loop. An unknown appointment
                        // type in a relation is therefore logged once for every appointment type
                        // processed, and the relation is skipped each time.
                        if(appointmentTypes.get(phyAppRelation.getAppointmentTypeExId()) == null) {
                            try {
                                throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from PhysicianAppointmentTypeRelation doesn't exist: "+ phyAppRelation.getAppointmentTypeExId());
                            } catch (Exception e) {
                                log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                            }
                            continue; // something is wrong. Skip this entry
                        }

                        // exIds are matched with compareTo, which is case-sensitive, whereas
                        // existsBookableTimeRelation ignores case.
                        if(appointmentTypeAdminDpo.getExId().compareTo(phyAppRelation.getAppointmentTypeExId()) == 0) {
                            IEsPhysicianAdminBTGDpo physicianAdminDpo = mapPhysicians.get(phyAppRelation.getPhysicianExId());
                            // A relation naming an unknown physician is skipped, so no DPO is
                            // built for that physician with any calendar through this relation.
                            if(physicianAdminDpo == null) {
                                try {
                                    throw new ClientException(ClientErrorType.MISSING_PHYSICIAN_EXID, "physicianExId from PhysicianAppointmentTypeRelation doesn't exist: "+ phyAppRelation.getPhysicianExId());
                                } catch (Exception e) {
                                    log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
                                }
                                continue; // something is wrong. Skip this entry
                            }

                            if(calendarAppointmentTypeRelations != null) {
                                for(CalendarAppointmentTypeRelation calAppRelation : calendarAppointmentTypeRelations) {
                                    // A new map for each calendar relation keeps one calendar's
                                    // bookable time groups from reaching the next calendar's DPO.
                                    Map<String, IEsBookableTimeGroupDpo> bookableTimeGroupDpos = new HashMap<String, IEsBookableTimeGroupDpo>();
                                    if(appointmentTypes.get(calAppRelation.getAppointmentTypeExId()) == null) {
                                        try {
                                            throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from CalendarAppointmentTypeRelation doesn't exist: "+ calAppRelation.getAppointmentTypeExId());
                                        } catch (Exception e) {
                                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                        }
                                        continue; // something is wrong. Skip this entry
                                    }

                                    // Only calendar relations for the current appointment type go
                                    // on to build a DPO; relations with an unknown type were
                                    // already skipped above.
                                    if(calAppRelation.getAppointmentTypeExId().compareTo(appointmentTypeAdminDpo.getExId()) == 0) {
                                        IEsCalendarTSGDpo calendarDpo = mapCalendars.get(calAppRelation.getCalendarExId());
                                        // An unknown calendar skips only this calendar relation;
                                        // other calendars for the same type and physician still
                                        // get DPOs.
                                        if(calendarDpo == null) {
                                            try {
                                                throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, "Calendar.exId from CalendarAppointmentTypeRelation doesn't exist: "+ calAppRelation.getCalendarExId());
                                            } catch (Exception e) {
                                                log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                            }
                                            continue; // something is wrong. Skip this entry
                                        }

                                        // Inline bookable times on the calendar relation are built
                                        // with a null group, so they keep their own dayOfWeek.
                                        // They are kept only when the end offset is strictly after
                                        // the start, so a time from 0900 to 0900 is dropped with a
                                        // warning.
                                        List<IEsBookableTimeDpo> bookableTimeDpos = new ArrayList<IEsBookableTimeDpo>();
                                        if(calAppRelation.getBookableTimes() != null) {
                                            for(BookableTime bookableTime: calAppRelation.getBookableTimes()) {
                                                IEsBookableTimeDpo bookableTimeDpo = createBookableTimeDpo(null, bookableTime);
                                                if(bookableTimeDpo != null) {
                                                    if(bookableTimeDpo.getEndOffset() > bookableTimeDpo.getStartOffset() ) {
                                                        bookableTimeDpos.add(bookableTimeDpo);
                                                    }
                                                    else {
                                                        log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}",
                                                                bookableTimeDpo.getStartOffset(), bookableTimeDpo.getEndOffset(), bookableTime.getDayOfWeek());
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            // there is no bookableTime in calAppRelation - check whether there is a bookableTime in a BookableTimeRelation, then it's ok.
                                            if(!existsBookableTimeRelation(bookableTimeRelations, calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId() )) {
                                                // Having neither inline times nor a
                                                // BookableTimeRelation is only logged. The DPO for
                                                // this pair is still created, with an empty group
                                                // list, because no relation can match below either.
                                                log.info("No bookable time in CalendarAppointmentTypeRelation appointmentExId={} calendarExId={}",
                                                        calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId());
                                            }
                                        }

                                        // Inline times are wrapped in one group named "default"
                                        // with no exId, held under the key "default" in the
                                        // per-calendar map. A bookable time group whose exId is
                                        // also "default" would replace it when the relations are
                                        // added below.
                                        if(bookableTimeDpos.size() > 0) {
                                            String defName = "default";
                                            IEsBookableTimeGroupDpo bookableTimeGroupDpo = bookableTimeGroupDpos.get(defName);
                                            if(bookableTimeGroupDpo == null) {
                                                bookableTimeGroupDpo = new EsBookableTimeGroupDpo();
                                                bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
                                                bookableTimeGroupDpo.setName(defName);
                                                bookableTimeGroupDpos.put(defName, bookableTimeGroupDpo);
                                            }
                                            else {
                                                bookableTimeGroupDpo.getBookableTimes().addAll(bookableTimeDpos);
                                            }
                                        }


                                        // Next, every BookableTimeRelation for this appointment
                                        // type and calendar adds the group it references, keyed by
                                        // the group's exId, so a group linked twice appears once.
                                        // The group DPO object from mapBookableTimeGroup is the
                                        // same one shared by every appointment-type DPO that links
                                        // it.
                                        if(bookableTimeRelations != null) {
                                            for(BookableTimeRelation bookableTimeRelation : bookableTimeRelations) {

                                                if(appointmentTypes.get(bookableTimeRelation.getAppointmentTypeExId()) == null) {
                                                    try {
                                                        throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID, "appointmentTypeExId from BookableTimeRelation doesn't exist: "+ bookableTimeRelation.getAppointmentTypeExId());
                                                    } catch (Exception e) {
                                                        log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                                    }
                                                    continue; // something is wrong. Skip this entry
                                                }

                                                if(bookableTimeRelation.getAppointmentTypeExId().compareTo(appointmentTypeAdminDpo.getExId()) == 0) {
                                                    // This check runs inside every calendar relation, so
                                                    // a relation with an unknown calendar is skipped and
                                                    // logged again each time.
                                                    if(mapCalendars.get(bookableTimeRelation.getCalendarExId()) == null) {
                                                        try {
                                                            throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID, "Calendar.exId from BookableTimeRelation doesn't exist: "+ bookableTimeRelation.getCalendarExId());
                                                        } catch (Exception e) {
                                                            log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                                        }
                                                        continue; // something is wrong. Skip this entry
                                                    }

                                                    // calendarDpo is the calendar of the current
                                                    // calendar relation, so only groups linked to
                                                    // exactly this calendar are added.
                                                    if(bookableTimeRelation.getCalendarExId().compareTo(calendarDpo.getExId()) == 0) {
                                                        IEsBookableTimeGroupDpo bookableTimeGroupDpo = mapBookableTimeGroup.get(bookableTimeRelation.getBookableTimeGroupExId());
                                                        // An unknown group is logged but stops neither the
                                                        // remaining relations nor the creation of the DPO.
                                                        if(bookableTimeGroupDpo == null) {
                                                            try {
                                                                throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID, "bookableTimeGroupExId from BookableTimeRelation doesn't exist: "+ bookableTimeRelation.getBookableTimeGroupExId());
                                                            } catch (ClientException e) {
                                                                log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                                                            }
                                                        } else {
                                                            bookableTimeGroupDpos.put(bookableTimeGroupDpo.getExId(), bookableTimeGroupDpo);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Both boolean arguments are false for every DPO built
                                        // here. The new DPO is added only when
                                        // existsAppCalendarWithSameBookableTimeGroups returns
                                        // false for the list collected so far.
                                        IEsAppointmentTypeAdminBTGDpo newApppointmentTypeAdminDpo =
                                        createAppointmentTypeAdminDpo(appointmentTypeAdminDpo, physicianAdminDpo, calendarDpo,
                                                new ArrayList<IEsBookableTimeGroupDpo>(bookableTimeGroupDpos.values()),
                                                false, false);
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

            // Runs only after every DPO exists, passing each one with the calendar map to
            // existsOneCalendarSlotForEveryBookableTime.
            for(IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo: newAppointmentTypeAdminDpos) {
                existsOneCalendarSlotForEveryBookableTime(appointmentTypeDpo, mapCalendars);
            }
        }

        return newAppointmentTypeAdminDpos;
    }

    /**
     * Tells whether any BookableTimeRelation links the given appointment type and calendar,
     * comparing both exIds without regard to case. Relations with a null id never match, and a
     * null list gives false.
     */
    private boolean existsBookableTimeRelation(List<BookableTimeRelation> bookableTimeRelations, String appointmentTypeExId, String calendarExId) {

        if(bookableTimeRelations != null) {
            for (BookableTimeRelation bookableTimeRelation : bookableTimeRelations) {
                if (bookableTimeRelation.getAppointmentTypeExId() != null && bookableTimeRelation.getAppointmentTypeExId().equalsIgnoreCase(appointmentTypeExId)
                        && bookableTimeRelation.getCalendarExId() != null && bookableTimeRelation.getCalendarExId().equalsIgnoreCase(calendarExId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps each appointment type that has an exId to a new DPO, copying its name, duration, color
     * and additional info. A missing exId is logged and skipped, and a repeated exId replaces the
     * earlier entry.
     */
    private Map<String, IEsAppointmentTypeAdminBTGDpo> mapAppointmentType2AppointmentTypeAdminBTGDpo(List<AppointmentType> appointmentTypes) {
        Map<String, IEsAppointmentTypeAdminBTGDpo> appointmentTypeAdminDpos = new HashMap<String, IEsAppointmentTypeAdminBTGDpo>();
        if (appointmentTypes != null) {
            for (AppointmentType appointmentType : appointmentTypes) {
                if (appointmentType.getExId() == null || appointmentType.getExId().isEmpty()) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID);
                    } catch (Exception e) {
                        log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                    }
                } else {
                    IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo = new EsAppointmentTypeAdminBTGDpo();
                    appointmentTypeAdminDpo.setExId(appointmentType.getExId());
                    appointmentTypeAdminDpo.setName(appointmentType.getName());
                    appointmentTypeAdminDpo.setTimeDuration(appointmentType.getDuration());
                    appointmentTypeAdminDpo.setColor(appointmentType.getColor());
                    appointmentTypeAdminDpo.setAdditionalInfo(appointmentType.getAdditionalInfo());
                    appointmentTypeAdminDpos.put(appointmentType.getExId(), appointmentTypeAdminDpo);
                }
            }
        }
        return appointmentTypeAdminDpos;
    }

    /**
     * Builds one calendar DPO per exId. Plain time slots are grouped by weekday and passed to
     * compressCalendarSlotList, whose returned DPO is used from then on. Named time slot groups
     * are then appended through addCompressCalendarSlotList. A repeated calendar exId replaces the
     * earlier calendar.
     */
    private Map<String, IEsCalendarTSGDpo> getCalendarAndTimeSlotDpos(List<EsCalendar> calendars) {
        Map<String, IEsCalendarTSGDpo> calendarDpos = new HashMap<String, IEsCalendarTSGDpo>();
        if (calendars != null) {
            for (EsCalendar calendar : calendars) {
                if (calendar.getExId() == null || calendar.getExId().isEmpty()) {
                    try {
                        throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID);
                    } catch (Exception e) {
                        log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                    }
                } else {
                    IEsCalendarTSGDpo calendarDpo = new EsCalendarTSGDpo();
                    calendarDpo.setExId(calendar.getExId());
                    calendarDpo.setName(calendar.getName());
                    calendarDpo.setOnline(calendar.isOnline());

                    Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay = getTimeSlotGroupDposByDay(calendar.getTimeSlots());
                    if (timeSlotGroupDposByDay != null && timeSlotGroupDposByDay.size() > 0) {
                        // Called only when at least one plain slot survived conversion; otherwise
                        // the DPO gets no groups from plain slots.
                        calendarDpo = compressCalendarSlotList(calendarDpo, timeSlotGroupDposByDay);
                    }

                    List<IEsTimeSlotGroupDpo> timeSlotGroupDpos = getSlotGroupDpos(calendar.getTimeSlotGroups());
                    if(timeSlotGroupDpos != null) {
                        // getSlotGroupDpos returns a list even for null input, so this branch
                        // always runs and makes sure the group list exists before addAll.
                        if(calendarDpo.getTimeSlotGroups() == null) {
                            calendarDpo.setTimeSlotGroups(new ArrayList<IEsTimeSlotGroupDpo>());
                        }
                        Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByGroup = new HashMap<Integer, IEsTimeSlotGroupDpo>();
                        // Keys start at -2 and count down (-2, -3, and so on), so they never
                        // overlap the day numbers -1 to 6 used as keys by
                        // getTimeSlotGroupDposByDay.
                        int i = -1;
                        for(IEsTimeSlotGroupDpo timeSlotGroup : timeSlotGroupDpos) {
                            i--;
                            timeSlotGroupDposByGroup.put(i, timeSlotGroup);
                        }
                        if(timeSlotGroupDposByGroup.values() != null && !timeSlotGroupDposByGroup.values().isEmpty()) {
                            calendarDpo.getTimeSlotGroups().addAll(addCompressCalendarSlotList(calendarDpo.getExId(), timeSlotGroupDposByGroup));
                        }
                    }
                    calendarDpos.put(calendarDpo.getExId(), calendarDpo);
                }
            }
        }
        return calendarDpos;
    }

    /**
     * Converts named time slot groups. Each group gets dayOfWeek -1 and its parsed validOn dates.
     * Unlike bookable time groups, validOn strings are not split on commas here, so each string
     * must hold a single date. Time ranges are kept even when the end is not after the start.
     */
    private List<IEsTimeSlotGroupDpo> getSlotGroupDpos(List<TimeSlotGroup> timeSlotGroups) {
        List<IEsTimeSlotGroupDpo> timeSlotGroupDpos = new ArrayList<IEsTimeSlotGroupDpo>();
        if(timeSlotGroups != null) {
            for(TimeSlotGroup timeSlotGroup : timeSlotGroups) {
                IEsTimeSlotGroupDpo slotGroupDpo =  new EsTimeSlotGroupDpo();

                if(timeSlotGroup.getValidOn() != null) {
                    for(String validOn: timeSlotGroup.getValidOn()) {
                        LocalDate date = mapStr2LocalDate(validOn);
                        if (date != null) {
                            // validOn stays null when no date parses, rather than becoming an
                            // empty list.
                            if(slotGroupDpo.getValidOn() == null) {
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

                List<IEsTimeRangeDpo> timeRangeDpos = new ArrayList<IEsTimeRangeDpo>();
                if(timeSlotGroup.getTimeSlots() != null) {
                    for(TimeSlot timeSlot : timeSlotGroup.getTimeSlots()) {
                        // In DAILY groups, each slot's dayOfWeek is forced to -1 on the input
                        // TimeSlot object itself before conversion. A day such as 3 therefore
                        // becomes -1 and passes the range check.
                        if(timeSlotGroup.getType().equals(TimeSlotGroupType.DAILY)) {
                            if(timeSlot.getDayOfWeek() != -1) {
                                log.warn("Only TimeSlots with dayOfWeek = -1 are allowed in TimeSlotGroups with type DAILY! We changed dayOfWeek to -1. See TimeSlotGroup: {}", timeSlot.toString());
                            }
                            timeSlot.setDayOfWeek(-1);
                        }
                        IEsTimeRangeDpo timeRangeDpo = createNewEsTimeRangeDpo(timeSlot);
                        if(timeRangeDpo != null) {
                            timeRangeDpos.add(timeRangeDpo);
                        }
                    }
                }
                slotGroupDpo.setTimeSlots(timeRangeDpos);
                timeSlotGroupDpos.add(slotGroupDpo);
            }
        }
        return timeSlotGroupDpos;
    }


    /**
     * Groups plain time slots by dayOfWeek into one group DPO per day, appending slots of the same
     * day in input order. Slots rejected by createNewEsTimeRangeDpo, and slots whose end offset is
     * not after the start, are dropped.
     */
    private Map<Integer, IEsTimeSlotGroupDpo> getTimeSlotGroupDposByDay(List<TimeSlot> timeSlots) {
        Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay = new HashMap<Integer, IEsTimeSlotGroupDpo>();

        if (timeSlots != null) {
            for (TimeSlot timeSlot : timeSlots) {
                IEsTimeRangeDpo timeRangeDpo = createNewEsTimeRangeDpo(timeSlot);
                if(timeRangeDpo != null && timeRangeDpo.getEndOffset() > timeRangeDpo.getStartOffset()) {
                    IEsTimeSlotGroupDpo timeSlotGroupDpo = timeSlotGroupDposByDay.get(timeSlot.getDayOfWeek());
                    if (timeSlotGroupDpo == null) {
                        timeSlotGroupDpo = new EsTimeSlotGroupDpo();
                        timeSlotGroupDpo.setDayOfWeek(timeSlot.getDayOfWeek());
                        // getWeekdays() uses index 1 for Sunday and leaves index 0 empty, hence
                        // dayOfWeek+1. Day 0 gets the Sunday name and day 6 the Saturday name, in
                        // the default locale. Day -1 keeps "-1" as its name.
                        DateFormatSymbols symb = new DateFormatSymbols(Locale.getDefault());
                        String name = Integer.toString(timeSlotGroupDpo.getDayOfWeek());
                        if(symb.getWeekdays() != null
                                && timeSlotGroupDpo.getDayOfWeek() >= 0 && timeSlotGroupDpo.getDayOfWeek()+1 < symb.getWeekdays().length) {
                            name= symb.getWeekdays()[timeSlotGroupDpo.getDayOfWeek()+1];
                        }
                        timeSlotGroupDpo.setName(name);
                        List<IEsTimeRangeDpo> timeRangeDpos = new ArrayList<IEsTimeRangeDpo>();
                        timeRangeDpos.add(timeRangeDpo);
                        timeSlotGroupDposByDay.put(timeSlot.getDayOfWeek(), timeSlotGroupDpo);
                    }
                    // The slot list is created on first use, and the current slot is appended for
                    // new and existing groups alike.
                    if(timeSlotGroupDpo.getTimeSlots() == null) {
                        timeSlotGroupDpo.setTimeSlots(new ArrayList<IEsTimeRangeDpo>());
                    }
                    timeSlotGroupDpo.getTimeSlots().add(timeRangeDpo);
                }
            }
        }
        return timeSlotGroupDposByDay;
    }



    /**
     * Converts one time slot into a time range DPO, or returns null when dayOfWeek is outside -1
     * to 6. A missing or malformed start becomes offset 0. A missing or malformed end becomes
     * 23*60 + 59 = 1439, which is 23:59 counted in minutes.
     */
    private IEsTimeRangeDpo createNewEsTimeRangeDpo(TimeSlot timeSlot) {

        IEsTimeRangeDpo slotDpo = new EsTimeRangeDpo();

        if(timeSlot.getDayOfWeek() < -1 || timeSlot.getDayOfWeek() > 6) {
            try {
                throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in timeSlots");
            } catch (Exception e) {
                log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
                return null;
            }
        }

        slotDpo.setColor(timeSlot.getColor());



        LocalTime start = mapStr2LocalTime(timeSlot.getStartTime());
        if(start != null) {
            slotDpo.setStartOffset(DateTimeTools.toOffset(start));
        } else {
            slotDpo.setStartOffset(0);
        }

        LocalTime end = mapStr2LocalTime(timeSlot.getEndTime());
        if(end != null) {
            slotDpo.setEndOffset(DateTimeTools.toOffset(end));
        } else {
            slotDpo.setEndOffset(23*60 + 59);
        }

        // A duration of zero or less falls back to the whole range; with both times missing it is
        // 1439 - 0 = 1439.
        if(timeSlot.getDuration() <= 0) {
            slotDpo.setDuration(slotDpo.getEndOffset() - slotDpo.getStartOffset());
        }
        else {
            slotDpo.setDuration(timeSlot.getDuration());
        }

        return slotDpo;
    }

    /**
     * Accepts exactly four characters in HHmm form, so "0930" becomes 09:30. Any other length,
     * including "930" and null, returns null, and callers then use their own defaults. Non-digits
     * throw NumberFormatException from the Integer constructor. An hour above 23 or a minute above
     * 59 is rejected by LocalTime with an exception. Both are logged here and null is returned.
     */
    private LocalTime mapStr2LocalTime(String sTime) {

        if(sTime != null && sTime.length() == 4) {
            try {
                Integer h = new Integer(sTime.substring(0,2));
                Integer m = new Integer(sTime.substring(2,4));
                return new LocalTime(h,m);
            } catch (IllegalArgumentException e) {
                log.warn("illegal time ({})", sTime, e);
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a bookable-time DPO with a day and start and end offsets, or returns null for a day
     * outside -1 to 6. bookableTimeGroup is null for times taken from calendar relations, so only
     * times inside a DAILY group are forced to dayOfWeek -1. Missing or malformed times default to
     * 00:00 and 23:59. No duration is set, and end after start is not checked here.
     */
    private EsBookableTimeDpo createBookableTimeDpo(BookableTimeGroup bookableTimeGroup, BookableTime bookableTime) {
        EsBookableTimeDpo bookableTimeDpo = new EsBookableTimeDpo();

        if(bookableTime.getDayOfWeek() < -1 || bookableTime.getDayOfWeek() > 6) {
            try {
                throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in bookableTimes");
            } catch (Exception e) {
                log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
                return null;
            }
        }


        if(bookableTimeGroup != null && bookableTimeGroup.getType() == BookableTimeGroupType.DAILY) {
            if(bookableTime.getDayOfWeek() != -1) {
                log.warn("Only BookableTimeSlots with dayOfWeek = -1 are allowed in BookableTimeGroups with type DAILY! We changed dayOfWeek to -1. See BookableTimeGroups: {}", bookableTimeGroup.toString());
                bookableTimeDpo.setDayOfWeek(-1);
            }
            else {
                bookableTimeDpo.setDayOfWeek(bookableTime.getDayOfWeek());
            }
        }
        else {
            bookableTimeDpo.setDayOfWeek(bookableTime.getDayOfWeek());
        }
        LocalTime start = mapStr2LocalTime(bookableTime.getStartTime());
        if(start == null) {
            start = new LocalTime(0,0);
        }
        LocalTime end = mapStr2LocalTime(bookableTime.getEndTime());
        if(end == null) {
            end = new LocalTime(23,59);
        }
        bookableTimeDpo.setStartOffset(DateTimeTools.toOffset(start));
        bookableTimeDpo.setEndOffset(DateTimeTools.toOffset(end));

        return bookableTimeDpo;
    }
}

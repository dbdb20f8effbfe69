/*
 * Turns the web-service booking data (physicians, appointment types, calendars with their time
 * slots, bookable-time groups and the relation lists joining them) into one BookingConfig for the
 * web application. createBookingConfiguration first converts each source list into a map keyed by
 * exId. It then hands those maps to assignAllToAppointmentTypes, which walks the physician,
 * calendar and bookable-time relations and emits one AppointmentTypeSync per matching combination.
 * Finally it adds admin flags and the optional until date, and runs the inherited validation and
 * compression. Bad input is never rethrown: each problem is logged with a ClientException as its
 * stack trace, and the offending entry is skipped or given a default.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.BookableTime;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.ws.api.data.AppointmentType;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spezialklasse für das Verarbeiten der Terminkonfiguration einer
 * Pruefung für Webservices (PVS)
 *
 */
public class WsManageAppointmentConfig extends ManageAppointmentConfig
{
    /**
     * Shared by every method here, both for the trace dumps and for the error reports built from a
     * thrown and immediately caught ClientException.
     */
    private static final Logger log = LoggerFactory.getLogger(WsManageAppointmentConfig.class);

	/**
	 * Zusammenfassen der Terminzeiten, Resourcen, Terminbezeichnungen,
	 * Terminvorgaben bzw. Terminzeitgruppen, damit alle wesentliche Informationen in der
     * Terminkonfiguration schon aufbereitet vorhanden sind und der
     * Webanwendung ueberreicht werden deann.
     *
     * @param esPhysicians Liste von den vollständigen Resourcen
     * @param esAppointmentTypes Liste von Terminbezeichnungen
     * @param esCalendars Liste von Terminkalendern
     * @param esPhysicianAppointmentTypeRelations Liste von Verbindungen zwischen Resourcen und Terminbezeichnungen
     * @param esCalendarAppointmentTypeRelations Liste von Verbindungen zwischen Resourcen, Terminbezeichnungen und Zeiteinheit
     * @param esAdminSettings Verwaltungseinstellungen
     * @param until Laufzeitende der Konfiguration
     * @param esBookableTimeGroups optional: Liste von gueltigen Terminvorgaben (Gruppe)
     * @param esBookableTimeRelations optional: Liste von Verbindungen zwischen Terminvorgaben, Schlüssel
     * @return Eine zusammengefasste Terminkonfiguration
	 */
	public BookingConfig createBookingConfiguration(
			List<Physician> esPhysicians,
			List<AppointmentType> esAppointmentTypes,
			List<EsCalendar> esCalendars,
			List<PhysicianAppointmentTypeRelation> esPhysicianAppointmentTypeRelations,
			List<CalendarAppointmentTypeRelation> esCalendarAppointmentTypeRelations,
			EsAdminSettings esAdminSettings,
            String until,
            List<BookableTimeGroup> esBookableTimeGroups,
			List<BookableTimeRelation> esBookableTimeRelations)
	{
		// Paired with Trace.exit just before the return; an unchecked exception thrown in between
		// would skip the exit trace.
		Trace.enter(log, "WsManageAppointmentConfig", new Object[]{});
		
		// Dumps every raw input list before any conversion, so logs show exactly what the service
		// delivered, including null lists.
		logPrint("physicians", esPhysicians);
		logPrint("appointmentTypes", esAppointmentTypes);
		logPrint("calendars", esCalendars);
		logPrint("physicianAppointmentTypeRelations", esPhysicianAppointmentTypeRelations);
		logPrint("calendarAppointmentTypeRelations", esCalendarAppointmentTypeRelations);
        logPrint("bookableTimeGroups", esBookableTimeGroups);
        logPrint("bookableTimeRelations", esBookableTimeRelations);
		
		// Missing admin settings are not fatal: a ClientException is thrown and caught only to log
		// the problem with a stack trace, then a freshly constructed EsAdminSettings stands in, so
		// every later isXxx() call has an object to read.
		if(esAdminSettings == null)
		{
			try
			{
				throw new ClientException(
						ClientErrorType.MISSING_ADMIN_SETTINGS,
						"AdminSetting will set to default values!");
			}
			catch (Exception e)
			{
				log.error(ClientErrorType.MISSING_ADMIN_SETTINGS.getLabel(), e);
				esAdminSettings = new EsAdminSettings();
			}
		}
		// From here on esAdminSettings is non-null, whether it came from the caller or from the
		// default constructor.
		log.trace(esAdminSettings.toString());

		// The calendar and bookable-time-group maps must exist before assignAllToAppointmentTypes
		// runs, because every relation is resolved by looking its exIds up in these maps; an exId
		// missing from a map makes that relation be logged and skipped.
		Map<String, Calendar> mapCalendars = getCalendarAndTimeSlots(esCalendars);
		Map<String, com.jalmenex.life.appointment.dto.BookableTimeGroup> mapBookableTimeGroups = getBookableTimeGroupsByExId(esBookableTimeGroups);
        Map<String, com.jalmenex.life.appointment.dto.Physician> mapPhysicians = getPhysiciansByExId(esPhysicians);
        Map<String, AppointmentTypeSync> mapAppointmentTypes = getAppointmentTypes(esAppointmentTypes);
        // Only the list returned here reaches the config. Appointment types without a physician
        // relation whose calendar relation resolves produce no entry, even though they are present
        // in mapAppointmentTypes.
        List<AppointmentTypeSync> appointmentTypes = assignAllToAppointmentTypes(
                mapAppointmentTypes,
                mapPhysicians,
                esPhysicianAppointmentTypeRelations,
                esCalendarAppointmentTypeRelations,
                mapCalendars,
                mapBookableTimeGroups,
                esBookableTimeRelations);

		// Calendars and physicians are copied out of the map values, so their order in the lists
		// follows HashMap iteration and not the input order.
		BookingConfig bookingConfig = new BookingConfig();
        bookingConfig.setAppointmentTypes(appointmentTypes);
        bookingConfig.setAppointmentConfig(new AppointmentConfig());
        bookingConfig.getAppointmentConfig().setCalendars(new ArrayList<Calendar>(mapCalendars.values()));
        bookingConfig.getAppointmentConfig().setPhysicians(new ArrayList<com.jalmenex.life.appointment.dto.Physician>(mapPhysicians.values()));
        // Taken as-is from the (possibly default) admin settings.
        bookingConfig.getAppointmentConfig().setSharedCalendarConfig(esAdminSettings.isSharedCalendarConfiguration());

		// Locations are never set in this method, so this dump shows whatever a new
		// AppointmentConfig holds.
		logPrint("Locations", bookingConfig.getAppointmentConfig().getLocations());
		logPrint("Calendars", bookingConfig.getAppointmentConfig().getCalendars());
		logPrint("Physicians", bookingConfig.getAppointmentConfig().getPhysicians());
		logPrint("AppointmentTypes", bookingConfig.getAppointmentTypes());
		// Counts from 1 so each trace line shows the position of the entry, e.g. "3.
		// AppointmentType: ..." for the third one.
		if(bookingConfig.getAppointmentTypes() != null)
		{
			log.trace("AppointmentTypes().size(): {}",bookingConfig.getAppointmentTypes().size());
			int count = 0;
			for (AppointmentTypeSync aApptType : bookingConfig.getAppointmentTypes())
			{
				count++;
				log.trace("{}. AppointmentType: {}", count, aApptType.toString());
			}
		}
		else
			log.warn("bookingConfig.getAppointmentTypes() == null");
		
		// Each flag is the negation of the matching allow setting, written as the string "true" or
		// "false"; for example isAllowManualCalendarConfig() returning true stores "false" under
		// disableManualCalendarConfig.
		bookingConfig.setDisableManualFlags(new HashMap<String, String>());
		bookingConfig.getDisableManualFlags().put("disableManualAppointmentTypeConfig",
				BooleanUtils.toStringTrueFalse(!esAdminSettings.isAllowManualAppointmentTypeConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualCalendarConfig",
				BooleanUtils.toStringTrueFalse(!esAdminSettings.isAllowManualCalendarConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualPhysicianConfig",
				BooleanUtils.toStringTrueFalse(!esAdminSettings.isAllowManualPhysicianConfig()));
		bookingConfig.getDisableManualFlags().put("disableManualBookableTimesConfig",
                BooleanUtils.toStringTrueFalse(!esAdminSettings.isAllowManualBookableTimesConfig()));
		log.trace("AdminSettings: {}", esAdminSettings);
		
		// until is optional: null or empty leaves the config's until unset, and a string that
		// SimpleDateFormat cannot parse as yyyyMMdd is only logged, again leaving it unset.
		try
		{
			if(!StringTools.isEmpty(until))
			{
				// SimpleDateFormat is lenient by default, so some out-of-range field values are
				// rolled over into a valid date rather than rejected.
				Date dUntil = (new SimpleDateFormat("yyyyMMdd")).parse(until);
				bookingConfig.setUntil(LocalDate.fromDateFields(dUntil));
			}
		}
		catch (ParseException pe)
		{
			log.error("{} in until", ClientErrorType.INVALID_DATE_FORMAT.getLabel(), pe);
		}

		log.trace("BookingConfiguration valid until: {}", bookingConfig.getUntil());
		// Validation and compression run last, after the appointment types and calendars are both
		// in the config, and in this order: compressBookableTimes works on the lists that
		// validateAppointmentTypes has just checked.
		validateAppointmentTypes(bookingConfig.getAppointmentTypes(), bookingConfig.getAppointmentConfig().getCalendars());
        compressBookableTimes(bookingConfig.getAppointmentConfig().getCalendars(), bookingConfig.getAppointmentTypes());
		Trace.exit(log, "WsManageAppointmentConfig", new Object[]{});
		return bookingConfig;
	}


    /**
     * Erstellen der Terminkalender nach exId
     * @param esCalendars Quellliste in alter Struktur
     * @return Terminkalender nach exId
     */
	private Map<String, Calendar> getCalendarAndTimeSlots(List<EsCalendar> esCalendars)
	{
		// Keyed by calendar exId; a later calendar with the same exId replaces an earlier one in
		// this map.
		Map<String, Calendar> calendars = new HashMap<String, Calendar>();
		
		if(esCalendars != null)
		{
			for (EsCalendar esCalendar : esCalendars)
			{
				if (esCalendar.getExId() != null && !esCalendar.getExId().isEmpty())
				{
					// A calendar is built only when its exId is non-null and non-empty. This
					// guarantees that the map never has a null key, which later lets relation
					// lookups double as null checks.
					Calendar newCalendar = new Calendar();
					newCalendar.setExId(esCalendar.getExId());
					newCalendar.setName(esCalendar.getName());
					newCalendar.setOnline(esCalendar.isOnline());
					// von den Terminslots Terminsgruppen bilden
                    Map<Integer, TimeSlotGroup> tmpTimeSlotGroups = getTimeSlotGroupsByDay(esCalendar.getTimeSlots());
					// Zusammenfuehren / Vereinfachen
                    if(CollectionUtils.isNotEmpty(tmpTimeSlotGroups.values()))
					    newCalendar = compressCalendarSlotList(newCalendar, tmpTimeSlotGroups);
                    // Terminslotgruppen zusammensetzen
                    List<TimeSlotGroup> newTimeSlotGroups = getTimeSlotGroups(esCalendar.getTimeSlotGroups());
                    // Named time-slot groups are added after the weekday groups. The list on the
                    // calendar is created here if compression did not run or left it null.
                    if(CollectionUtils.isNotEmpty(newTimeSlotGroups))
                    {
                        if(newCalendar.getTimeSlotGroups() == null)
                            newCalendar.setTimeSlotGroups(new ArrayList<TimeSlotGroup>());
                        // TimeSlotGroups by day (single negative)
                        Map<Integer, TimeSlotGroup> tmpTimeSlotGroupsByDay = new HashMap<Integer, TimeSlotGroup>();
                        // Each named group gets its own negative key: the index is
                        // pre-decremented, so the first group is stored under -2, the second under
                        // -3 and so on. HashMap iteration does not keep that order when the values
                        // are read back.
                        int tmpTimeGroupIndex = -1;
                        for (TimeSlotGroup tmpTimeGroup : newTimeSlotGroups)
                        {
                            tmpTimeSlotGroupsByDay.put(--tmpTimeGroupIndex, tmpTimeGroup);
                        }
                        // Compress to valid list
                        if(CollectionUtils.isNotEmpty(tmpTimeSlotGroupsByDay.values()))
                            newCalendar.getTimeSlotGroups().addAll(addCompressCalendarSlotList(newCalendar.getExId(), tmpTimeSlotGroupsByDay));
                    }
					// The calendar is stored even when it has no time slots or named groups at
					// all.
					calendars.put(newCalendar.getExId(), newCalendar);
				}
				else
				{
					// A calendar without exId is dropped. The exception is thrown and caught here
					// only to log the error with a stack trace.
					try
					{
						throw new ClientException(ClientErrorType.MISSING_CALENDAR_EXID);
					}
					catch (Exception e)
					{
						log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
					}
				}
			}
		}
		return calendars;
	}

    /**
     * Erstellen einer Liste von Terminslotgruppen
     * @param esTimeSlotGroups Quellliste in alter Struktur
     * @return Liste von Terminslotgruppen
     */
    private List<TimeSlotGroup> getTimeSlotGroups(List<com.minetro.vitax.client.ws.api.data.TimeSlotGroup> esTimeSlotGroups)
    {
        // Never returns null: a null source list yields an empty list, which the caller's
        // isNotEmpty check then skips.
        List<TimeSlotGroup> timeSlotGroups = new ArrayList<TimeSlotGroup>();
        if(esTimeSlotGroups != null)
        {
            for (com.minetro.vitax.client.ws.api.data.TimeSlotGroup esTimeSlotGroup : esTimeSlotGroups)
            {
                TimeSlotGroup timeSlotGroup = new TimeSlotGroup();
                // Each validOn string is parsed on its own; a null result from mapStr2LocalDate
                // counts as an illegal date and is logged and left out, so a group can end up with
                // some of its dates or none (validOn then stays null).
                if(CollectionUtils.isNotEmpty(esTimeSlotGroup.getValidOn()))
                {
                    for (String validOn : esTimeSlotGroup.getValidOn())
                    {
                        LocalDate validOnDay = mapStr2LocalDate(validOn);
                        if(validOnDay != null)
                        {
                            if(timeSlotGroup.getValidOn() == null)
                                timeSlotGroup.setValidOn(new ArrayList<LocalDate>());
                            timeSlotGroup.getValidOn().add(validOnDay);
                        }
                        else
                        {
                            log.info("illegal Date ({}) in timeSlotGroup ({})", validOn, esTimeSlotGroup.getName());
                        }
                    }
                }
                timeSlotGroup.setName(esTimeSlotGroup.getName());
                timeSlotGroup.setDescription(esTimeSlotGroup.getDescription());
                // Named groups are not tied to a weekday, so the group itself always carries -1.
                timeSlotGroup.setDayOfWeek(-1);
                // Slotliste ermitteln
                List<TimeRange> tmpTimeSlots = new ArrayList<TimeRange>();
                // getType() is dereferenced for each slot, so a group that has slots is expected
                // to carry a type.
                if(CollectionUtils.isNotEmpty(esTimeSlotGroup.getTimeSlots()))
                {
                    for (TimeSlot esTimeSlot : esTimeSlotGroup.getTimeSlots())
                    {
                        // In a DAILY group every slot is forced to dayOfWeek -1 on the source
                        // object itself before conversion; a slot with, say, dayOfWeek 3 is warned
                        // about and rewritten.
                        if (esTimeSlotGroup.getType().equals(TimeSlotGroupType.DAILY))
                        {
                            if (esTimeSlot.getDayOfWeek() != -1)
                            {
                                log.warn("Only TimeSlots with dayOfWeek = -1 are allowed in TimeSlotGroups with type DAILY! We changed dayOfWeek to -1. See TimeSlotGroup: {}", esTimeSlot);
                            }
                            esTimeSlot.setDayOfWeek(-1);
                        }
                        // Unlike getTimeSlotGroupsByDay, slots here are kept even when their end
                        // offset is not after their start offset; only slots with an illegal day
                        // (null result) are dropped.
                        TimeRange tmpNewTimeSlot = createNewEsTimeRange(esTimeSlot);
                        if(tmpNewTimeSlot != null)
                            tmpTimeSlots.add(tmpNewTimeSlot);
                    }
                }
                // A group with no usable slots is still added, with an empty slot list.
                timeSlotGroup.setTimeSlots(tmpTimeSlots);
                timeSlotGroups.add(timeSlotGroup);
            }
        }
        return timeSlotGroups;
    }

    /**
     * Die Terminslots nach Wochentagen gruppieren
     * @param esTimeSlots Terminslots (alte Struktur)
     * @return Day -> Tmin-Slot-Gruppe
     */
	private Map<Integer, TimeSlotGroup> getTimeSlotGroupsByDay(List<TimeSlot> esTimeSlots)
	{
		// Keyed by the slot's dayOfWeek, so all slots of one day, including day -1, end up in one
		// group in input order.
		Map<Integer, TimeSlotGroup> tmpTimeSlotGroups = new HashMap<Integer, TimeSlotGroup>();
		if(esTimeSlots != null)
		{
			for (TimeSlot esTimeSlot : esTimeSlots)
			{
				TimeRange tmpNewTimeSlot = createNewEsTimeRange(esTimeSlot);
				// Slots with an illegal day (null) or with end offset not after start offset are
				// dropped silently; e.g. start 600 and end 600 is skipped.
				if(tmpNewTimeSlot != null && tmpNewTimeSlot.getEndOffset() > tmpNewTimeSlot.getStartOffset())
				{
                    // The group for a day is created the first time a valid slot for that day
                    // appears.
                    TimeSlotGroup tmpTimeSlotGroup = tmpTimeSlotGroups.get(esTimeSlot.getDayOfWeek());
					if(tmpTimeSlotGroup == null)
					{
                        tmpTimeSlotGroup = new TimeSlotGroup();
                        tmpTimeSlotGroup.setDayOfWeek(esTimeSlot.getDayOfWeek());
                        // getWeekdays() returns eight entries with index 0 empty and index 1 for
                        // Sunday, so dayOfWeek 0 maps to index 1 and 6 to index 7. With an English
                        // default locale, dayOfWeek 2 becomes "Tuesday".
                        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
                        String usDayOfWeek = Integer.toString(tmpTimeSlotGroup.getDayOfWeek());
                        // The bounds check keeps only 0 to 6; day -1 fails it and keeps its number
                        // as name, so that group is called "-1". The name depends on the JVM
                        // default locale.
                        if(symbols.getWeekdays() != null && tmpTimeSlotGroup.getDayOfWeek() >= 0 && tmpTimeSlotGroup.getDayOfWeek()+1 < symbols.getWeekdays().length)
                            usDayOfWeek = symbols.getWeekdays()[tmpTimeSlotGroup.getDayOfWeek()+1];
                        tmpTimeSlotGroup.setName(usDayOfWeek);
						tmpTimeSlotGroups.put(esTimeSlot.getDayOfWeek(), tmpTimeSlotGroup);
					}
                    if(tmpTimeSlotGroup.getTimeSlots() == null)
                        tmpTimeSlotGroup.setTimeSlots(new ArrayList<TimeRange>());
                    tmpTimeSlotGroup.getTimeSlots().add(tmpNewTimeSlot);
				}
			}
		}
		// An empty map (null input or no valid slot) makes the caller skip
		// compressCalendarSlotList.
		return tmpTimeSlotGroups;
	}

    /**
     * Neuen Terminslots auf Grundlage eines alten erzeugen
     * @param esTimeSlot Terminslost, die Quelle
     * @return Ein neuer Terminslot
     */
	private TimeRange createNewEsTimeRange(TimeSlot esTimeSlot)
	{
        // The returned TimeRange carries no weekday; the caller keeps the day through the group it
        // adds the range to.
        TimeRange newTimeRange = new TimeRange();
		// Accepted days are -1 to 6; anything outside gives a logged INVALID_CONTENT_FORMAT error
		// and a null result.
		if(esTimeSlot.getDayOfWeek() >= -1 && esTimeSlot.getDayOfWeek() <= 6)
		{
            newTimeRange.setColor(esTimeSlot.getColor());
			LocalTime tmpTime = mapStr2LocalTime(esTimeSlot.getStartTime());
			// A missing or unparseable start time falls back to offset 0.
			if(tmpTime != null)
                newTimeRange.setStartOffset(DateTimeTools.toOffset(tmpTime));
            else
                newTimeRange.setStartOffset(0);
			
			// A missing or unparseable end time falls back to offset 1439.
			tmpTime = mapStr2LocalTime(esTimeSlot.getEndTime());
			if(tmpTime != null)
                newTimeRange.setEndOffset(DateTimeTools.toOffset(tmpTime));
            else
                newTimeRange.setEndOffset(1439);
            // Dauer
            if(esTimeSlot.getDuration() <= 0)
                newTimeRange.setDuration(newTimeRange.getEndOffset() - newTimeRange.getStartOffset());
            else
                newTimeRange.setDuration(esTimeSlot.getDuration());

		}
		else
		{
			try
			{
				throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in timeSlots");
			}
			catch(Exception e)
			{
				log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
                // Callers test for null and skip the slot, so an illegal day removes only this one
                // slot.
                newTimeRange = null;
			}
		}
		return newTimeRange;
	}

    /**
     * Bestimmt die Terminvorgaben
     * @param esBookableTimeGroups Quellliste mit Terminvorgaben in alter Struktur
     * @return Map mit Terminvorgaben nach exId
     */
	private Map<String, com.jalmenex.life.appointment.dto.BookableTimeGroup> getBookableTimeGroupsByExId(List<com.minetro.vitax.client.ws.api.data.BookableTimeGroup> esBookableTimeGroups)
	{
        // Keyed by exId; a later group with the same exId replaces an earlier one.
        Map<String, com.jalmenex.life.appointment.dto.BookableTimeGroup> bookableTimeGroups = new HashMap<String, com.jalmenex.life.appointment.dto.BookableTimeGroup>();

		if(esBookableTimeGroups != null)
		{
            for (com.minetro.vitax.client.ws.api.data.BookableTimeGroup esBookableTimeGroup : esBookableTimeGroups)
            {
                // Groups without exId are logged and dropped, so no null key is stored and later
                // lookups by relation exId return null for them.
                if (esBookableTimeGroup.getExId() != null && !esBookableTimeGroup.getExId().isEmpty())
                {
                    com.jalmenex.life.appointment.dto.BookableTimeGroup bookableTimeGroup = new com.jalmenex.life.appointment.dto.BookableTimeGroup();
                    bookableTimeGroup.setExId(esBookableTimeGroup.getExId());
                    bookableTimeGroup.setName(esBookableTimeGroup.getName());
                    bookableTimeGroup.setDescription(esBookableTimeGroup.getDescription());
                    // An illegal or missing until or from date is only warned about and leaves the
                    // end or start date unset; the group is still kept.
                    LocalDate tmpDate = mapStr2LocalDate(esBookableTimeGroup.getUntil());
                    if(tmpDate != null)
                        bookableTimeGroup.setEndDate(tmpDate);
                    else
                        log.warn("illegal Date in until ({}) in bookableTimeGroup.getExId() : {}", esBookableTimeGroup.getUntil(), esBookableTimeGroup.getExId());
                    tmpDate = mapStr2LocalDate(esBookableTimeGroup.getFrom());
                    if(tmpDate != null)
                        bookableTimeGroup.setStartDate(tmpDate);
                    else
                        log.warn("illegal Date in from ({}) in bookableTimeGroup.getExId() : {}", esBookableTimeGroup.getFrom(), esBookableTimeGroup.getExId());
                    // How validOn is read depends on the group type: DAILY entries are date
                    // strings, WEEKLY entries are week numbers, and any other type is warned about
                    // and its validOn ignored.
                    if(esBookableTimeGroup.getValidOn() != null)
                    {
                        if(esBookableTimeGroup.getType() == BookableTimeGroupType.DAILY)
                        {
                            // List<validOn> is a List of dateString split by ","
                            // Example validOn = "20160110,20160111,20160112"
                            List<LocalDate> validDays = new ArrayList<LocalDate>();
                            for (String dateString : esBookableTimeGroup.getValidOn())
                            {
                                // One validOn entry may hold several comma-separated dates; each
                                // part is trimmed and parsed on its own, and only parts that parse
                                // are kept.
                                String [] validDayStrings = StringTools.split(dateString, ",");
                                for (String validDayS : validDayStrings)
                                {
                                    if(validDayS != null)
                                    {
                                        validDayS = validDayS.trim();
                                        tmpDate = mapStr2LocalDate(validDayS);
                                        if (tmpDate != null)
                                        {
                                            validDays.add(tmpDate);
                                        }
                                        else
                                        {
                                            log.warn("illegal Date in validOn ({}) in bookableTimeGroup.getExId() : {}", validDayS, esBookableTimeGroup.getExId());
                                        }
                                    }
                                }
                            }
                            // validDays stays unset instead of empty when no date could be parsed.
                            if(validDays.size() > 0)
                                bookableTimeGroup.setValidDays(validDays);
                        }
                        else if(esBookableTimeGroup.getType() == BookableTimeGroupType.WEEKLY)
                        {
                            // List<validOn> is a List of number of week in year
                            // Example validOn = "2,6,8"
                            List<Integer> validWeeks = new ArrayList<Integer>();
                            for (String weekString : esBookableTimeGroup.getValidOn())
                            {
                                // As with dates, one entry may hold several comma-separated week
                                // numbers, each trimmed before parsing.
                                String [] validWeekStrings = StringTools.split(weekString, ",");
                                for (String validWeekS : validWeekStrings)
                                {
                                    if(validWeekS != null)
                                    {
                                        validWeekS = validWeekS.trim();
                                        try
                                        {
                                            // Example: the entry "2, 6 ,60,x" keeps 2 and 6; 60 is
                                            // out of range and "x" raises NumberFormatException,
                                            // and both are only logged.
                                            int weekNumber = Integer.parseInt(validWeekS);
                                            // Week numbers are accepted from 1 to 53 inclusive.
                                            if(weekNumber > 0 && weekNumber < 54)
                                                validWeeks.add(weekNumber);
                                            else
                                                log.warn("illegal week number ({}) in validOn ({}) in bookableTimeGroup.getExId() : {}", weekNumber, validWeekS, esBookableTimeGroup.getExId());
                                        }
                                        catch(NumberFormatException nfe)
                                        {
                                            log.warn("illegal week number in validOn ({}) in bookableTimeGroup.getExId() : {}", validWeekS, esBookableTimeGroup.getExId());
                                        }
                                    }
                                }
                            }
                            // validWeeks stays unset when no number was accepted.
                            if(validWeeks.size() > 0)
                                bookableTimeGroup.setValidWeeks(validWeeks);
                        }
                        else
                        {
                            log.warn("illegal BookableTimeGroupType in bookableTimeGroup.getExId() : {}", esBookableTimeGroup.getExId());
                        }
                    }
                    if(esBookableTimeGroup.getBookableTimes() != null)
                    {
                        List<BookableTime> bookableTimes = new ArrayList<BookableTime>();
                        for (com.minetro.vitax.client.ws.api.data.BookableTime esBookableTime : esBookableTimeGroup.getBookableTimes())
                        {
                            // The group is passed along so that bookable times in a DAILY group
                            // are moved to dayOfWeek -1; times with an illegal day come back null
                            // and are dropped. Times whose end is not after their start are kept
                            // here, unlike the calendar-relation path.
                            BookableTime bookableTime = createBookableTime(esBookableTimeGroup, esBookableTime);
                            if(bookableTime != null)
                                bookableTimes.add(bookableTime);
                        }
                        if(bookableTimes.size() > 0)
                            bookableTimeGroup.setBookableTimes(bookableTimes);
                    }
                    // Stored even when dates, validOn and bookable times were all rejected.
                    bookableTimeGroups.put(esBookableTimeGroup.getExId(), bookableTimeGroup);
                }
                else
                {
                    // Only ClientException is caught here, which is the type thrown on the line
                    // inside.
                    try
                    {
                        throw new ClientException(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID);
                    }
                    catch (ClientException e)
                    {
                        log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                    }
                }
            }
        }
		return bookableTimeGroups;
	}

    /**
     * Bestimmt die gueltigen Messzeitrahmen von einer Terminvorgabe
     * @param esBookableTimeGroup - Die Terminvorgabe, in der der Messzeitrahmen enthalten ist
     * @param esBookableTime Der Quelle mit den Zeiten (alte Struktur)
     * @return Ein Messzeitrahmen
     */
	private BookableTime createBookableTime(com.minetro.vitax.client.ws.api.data.BookableTimeGroup esBookableTimeGroup, com.minetro.vitax.client.ws.api.data.BookableTime esBookableTime)
	{
        // A null group means no DAILY rule applies, which is how assignAllToAppointmentTypes calls
        // this method.
        BookableTime newBookTime = new BookableTime();
		if(esBookableTime.getDayOfWeek() >= -1 && esBookableTime.getDayOfWeek() <= 6)
		{
            // In a DAILY group, any day other than -1 is warned about and stored as -1 on the new
            // object; the source object keeps its day.
            if(esBookableTimeGroup != null && esBookableTimeGroup.getType() == BookableTimeGroupType.DAILY && esBookableTime.getDayOfWeek() != -1)
            {
                log.warn("Only BookableTimeSlots with dayOfWeek = -1 are allowed in BookableTimeGroups with type DAILY! We changed dayOfWeek to -1. See BookableTimeGroups: {}", esBookableTimeGroup);
                newBookTime.setDayOfWeek(-1);
            }
            else
            {
                newBookTime.setDayOfWeek(esBookableTime.getDayOfWeek());
            }
            // A missing or unparseable start time becomes 00:00 and a missing end time 23:59,
            // before both are turned into offsets.
            LocalTime tmpTime = mapStr2LocalTime(esBookableTime.getStartTime());
            if(tmpTime == null)
                tmpTime = new LocalTime(0, 0);
            LocalTime tmpEndTime = mapStr2LocalTime(esBookableTime.getEndTime());
            if(tmpEndTime == null)
                tmpEndTime = new LocalTime(23, 59);
            newBookTime.setStartOffset(DateTimeTools.toOffset(tmpTime));
            newBookTime.setEndOffset(DateTimeTools.toOffset(tmpEndTime));
            return newBookTime;
		}
		else
		{
			try
			{
				throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in bookableTimes");
			}
			catch(Exception e)
			{
				log.error(ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), e);
			}
		}
		// Reached only for a day outside -1 to 6; callers skip null results.
		return null;
	}

    /**
     * Erstellen einer Map mit Resourcen nach exId
     * @param esPhysicians Die Resourcen in alter Struktur
     * @return Die Resourcen als Map
     */
    private Map<String, com.jalmenex.life.appointment.dto.Physician> getPhysiciansByExId(List<Physician> esPhysicians)
	{
		// Keyed by exId; physicians without exId are logged and left out.
		Map<String, com.jalmenex.life.appointment.dto.Physician> physicians = new HashMap<String, com.jalmenex.life.appointment.dto.Physician>();
		if(esPhysicians != null)
		{
			for (Physician esPhysician : esPhysicians)
			{
				if (esPhysician.getExId() != null && !esPhysician.getExId().isEmpty())
				{
					// For a duplicate exId the first physician wins: later entries with the same
					// exId are ignored, name included.
					com.jalmenex.life.appointment.dto.Physician newPhysician = physicians.get(esPhysician.getExId());
					if (newPhysician == null)
					{
						newPhysician = new com.jalmenex.life.appointment.dto.Physician();
						newPhysician.setExId(esPhysician.getExId());
						newPhysician.setName(esPhysician.getName());
						physicians.put(esPhysician.getExId(), newPhysician);
					}
				}
				else
				{
					try
					{
						throw new ClientException(ClientErrorType.MISSING_PHYSICIAN_EXID);
					}
					catch (Exception e)
					{
						log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
					}
				}
			}
		}
		return physicians;
	}

    /**
     * Erstellen einer Map mit Terminbezeichnungen nach exId
     * @param esAppointmentTypes Termin bezeichnungen in alter Struktur
     * @return Die Tremine als Map
     */
	private Map<String, AppointmentTypeSync> getAppointmentTypes(List<AppointmentType> esAppointmentTypes)
	{
        // Keyed by exId; for a duplicate exId the last appointment type replaces the earlier one.
        // The source duration is stored as timeDuration.
        Map<String, AppointmentTypeSync> appointmentTypes = new HashMap<String, AppointmentTypeSync>();
		if(esAppointmentTypes != null)
		{
			for (AppointmentType esAppointmentType : esAppointmentTypes)
			{
				if (esAppointmentType.getExId() != null && !esAppointmentType.getExId().isEmpty())
				{
                    AppointmentTypeSync newAppointmentType = new AppointmentTypeSync();
                    newAppointmentType.setExId(esAppointmentType.getExId());
                    newAppointmentType.setName(esAppointmentType.getName());
                    newAppointmentType.setTimeDuration(esAppointmentType.getDuration());
                    newAppointmentType.setColor(esAppointmentType.getColor());
                    newAppointmentType.setAdditionalInfo(esAppointmentType.getAdditionalInfo());
                    appointmentTypes.put(esAppointmentType.getExId(), newAppointmentType);
				}
				else
				{
					try
					{
						throw new ClientException(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID);
					}
					catch (Exception e)
					{
						log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
					}
				}
			}
		}
		return appointmentTypes;
	}

    /**
     * Erstellen der (einen) Terminkonfigurationen mit allen Bestandteilen
     * Resourcen bekommen alle Möglichen Terminbezeichnungen
     * Terminbezeichnungen bekommen in allen möglichen Kalendern alle möglichen Messzeitrahmen
     * Kalender bekommen zu allen Terminbezeichnungen alle Messzeitrahmen
     *
     * @param appointmentTypes Liste der Terminbezeichnungen
     * @param mapPhysicians Liste der Resourcen
     * @param esPhysicianAppointmentTypeRelations Liste einer Verbindung: Resource -> (zu einem Termin) -> Terminbezeichnung
     * @param esCalendarAppointmentTypeRelations Liste einer Verbindung: Kalender -> (zu einem Termin) -> Terminbezeichnung -> Terminvorgaben (nur Messzeitrahmen)
     * @param mapCalendars Liste der Terminkalendern
     * @param mapBookableTimeGroups Liste der Terminvorgaben (Messzeitrahmen)
     * @param esBookableTimeRelations Liste einer Verbindung: Terminvorgabe -> (zu einem Termin) -> Terminbezeichnung -> (in einem) Kalender
     * @return Eine multidimensionale Struktur, in der alle Bausteine mit allen enthalten sind.
     */
    private List<AppointmentTypeSync> assignAllToAppointmentTypes(
            Map<String, AppointmentTypeSync> appointmentTypes,
            Map<String, com.jalmenex.life.appointment.dto.Physician> mapPhysicians,
            List<PhysicianAppointmentTypeRelation> esPhysicianAppointmentTypeRelations,
            List<CalendarAppointmentTypeRelation> esCalendarAppointmentTypeRelations,
            Map<String, Calendar> mapCalendars,
            Map<String, com.jalmenex.life.appointment.dto.BookableTimeGroup> mapBookableTimeGroups,
            List<BookableTimeRelation> esBookableTimeRelations)
    {
        // Alle Termintypen melden die Verbindung zu einer Resource haben
        List<AppointmentTypeSync> newAppointmentTypes = new ArrayList<AppointmentTypeSync>();

        // For each appointment type, every physician relation naming it is combined with every
        // calendar relation naming it. Type A with physicians P1 and P2 and calendars C1 and C2
        // yields up to four entries, one per physician and calendar pair.
        for (AppointmentTypeSync appointmentTypeSync : appointmentTypes.values())
        {
            // PhysicianAppointmentTypeRelation: Alle Resourcen melden die Terminsbezeichnungen dieser Relation
            if(esPhysicianAppointmentTypeRelations != null)
            {
                // The unknown-type check runs inside the loop over types, so a relation pointing
                // to a type that does not exist is logged once for every appointment type in the
                // map.
                for (PhysicianAppointmentTypeRelation phyAppRelation : esPhysicianAppointmentTypeRelations)
                {
                    // Das wäre zwar eine Inkonsistenz aber wir prüfen es trotzdem ..
                    if(appointmentTypes.get(phyAppRelation.getAppointmentTypeExId()) == null )
                    {
                        // Passing this check also means the relation's type exId is non-null,
                        // since the map has no null key, so the compareTo below cannot hit null.
                        try
                        {
                            throw new ClientException(
                                    ClientErrorType.MISSING_APPOINTMENTTYPE_EXID,
                                    StringTools.formatMessage("appointmentTypeExId from PhysicianAppointmentTypeRelation doesn\'t exist: {0}", new Object[]{phyAppRelation.getAppointmentTypeExId()}));
                        }
                        catch (Exception e)
                        {
                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                        }
                        continue;
                    }

                    // Alle Resourcen
                    if (appointmentTypeSync.getExId().compareTo(phyAppRelation.getAppointmentTypeExId()) == 0)
                    {
                        // The while loop runs at most once: each path leaves it with break, so the
                        // first break acts as an early exit for this relation.
                        while (true)
                        {
                            // Passt zur Resource
                            com.jalmenex.life.appointment.dto.Physician physician = mapPhysicians.get(phyAppRelation.getPhysicianExId());
                            // A relation to an unknown physician is logged and the relation
                            // skipped; the remaining relations are still processed.
                            if (physician == null)
                            {
                                try
                                {
                                    throw new ClientException(
                                            ClientErrorType.MISSING_PHYSICIAN_EXID, StringTools.formatMessage("physicianExId from PhysicianAppointmentTypeRelation doesn\'t exist: {0}",
                                            new Object[]{phyAppRelation.getPhysicianExId()}));

                                }
                                catch (Exception e)
                                {
                                    log.error(ClientErrorType.MISSING_PHYSICIAN_EXID.getLabel(), e);
                                }
                                break;
                            }

                            // CalendarAppointmentTypeRelations
                            if(esCalendarAppointmentTypeRelations != null)
                            {
                                // Without calendar relations a physician relation produces no
                                // appointment type at all.
                                for (CalendarAppointmentTypeRelation calAppRelation : esCalendarAppointmentTypeRelations)
                                {
                                    // Created anew for each calendar relation, so bookable-time
                                    // groups never carry over from one calendar relation to the
                                    // next.
                                    Map<String, com.jalmenex.life.appointment.dto.BookableTimeGroup> calendarBookableTimeGroups = new HashMap<String, com.jalmenex.life.appointment.dto.BookableTimeGroup>();

                                    // As above, an unknown type in a calendar relation is logged
                                    // and skipped, once per outer appointment type.
                                    if(appointmentTypes.get(calAppRelation.getAppointmentTypeExId()) == null )
                                    {
                                        try
                                        {
                                            throw new ClientException(
                                                    ClientErrorType.MISSING_APPOINTMENTTYPE_EXID,
                                                    StringTools.formatMessage("appointmentTypeExId from CalendarAppointmentTypeRelation doesn\'t exist: {0}", new Object[]{calAppRelation.getAppointmentTypeExId()}));
                                        }
                                        catch (Exception e)
                                        {
                                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                        }
                                        continue;
                                    }

                                    if (calAppRelation.getAppointmentTypeExId().compareTo(appointmentTypeSync.getExId()) == 0)
                                    {
                                        // Runs at most once, like the loop above; break leaves it
                                        // for an unknown calendar or after the entry has been
                                        // built.
                                        while (true)
                                        {
                                            // Passt zur Terminbezeichnung im CalendarAppointmentTypeRelation
                                            Calendar calendar = mapCalendars.get(calAppRelation.getCalendarExId());
                                            // Passing this lookup means the calendar exId is
                                            // non-null and known.
                                            if (calendar == null)
                                            {
                                                try
                                                {
                                                    throw new ClientException(
                                                            ClientErrorType.MISSING_CALENDAR_EXID,
                                                            StringTools.formatMessage("Calendar.exId from CalendarAppointmentTypeRelation doesn\'t exist: {0}", new Object[]{calAppRelation.getCalendarExId()}));
                                                }
                                                catch (Exception e)
                                                {
                                                    log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                                }
                                                break;
                                            }

                                            // Wenn wir die Messzeitrahmen in der CalendarAppointmentTypeRelation haben dann erstellen wir eine Default-Terminvorgabe für diese Relation
                                            List<BookableTime> bookableTimes = new ArrayList<BookableTime>();
                                            // Bookable times written directly on the calendar
                                            // relation are converted without a group, so no DAILY
                                            // rule applies, and only ranges whose end is after
                                            // their start are kept; e.g. start 0 and end 0 is
                                            // warned about.
                                            if(calAppRelation.getBookableTimes() != null)
                                            {
                                                // Bookable times
                                                for (com.minetro.vitax.client.ws.api.data.BookableTime esBookableTime : calAppRelation.getBookableTimes())
                                                {
                                                    // Times with an illegal day come back null and are
                                                    // skipped without a further message here.
                                                    BookableTime newBookableTime = createBookableTime(null, esBookableTime);
                                                    if (newBookableTime != null)
                                                    {
                                                        if (newBookableTime.getEndOffset() > newBookableTime.getStartOffset())
                                                            bookableTimes.add(newBookableTime);
                                                        else
                                                            log.warn("StartOffset ({}) >= EndOffset ({}) in bookableTime dayOfWeek: {}",
                                                                    newBookableTime.getStartOffset(), newBookableTime.getEndOffset(),esBookableTime.getDayOfWeek());
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // A missing list of bookable times is only reported
                                                // when no BookableTimeRelation covers this type and
                                                // calendar either.
                                                if(!existsBookableTimeRelation(esBookableTimeRelations, calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId()))
                                                    log.info("No bookable time in CalendarAppointmentTypeRelation appointmentExId={} calendarExId={}", calAppRelation.getAppointmentTypeExId(), calAppRelation.getCalendarExId());
                                            }
                                            // The direct bookable times are wrapped into one group
                                            // under the key "default", built from the type,
                                            // calendar and physician exIds.
                                            if(bookableTimes.size() > 0)
                                            {
                                                com.jalmenex.life.appointment.dto.BookableTimeGroup defaultBookableTimeGroup = calendarBookableTimeGroups.get("default");
                                                if(defaultBookableTimeGroup == null)
                                                {
                                                    defaultBookableTimeGroup = mapDefaultBookableTimeGroup(bookableTimes, appointmentTypeSync.getExId(), calendar.getExId(), physician.getExId());
                                                    calendarBookableTimeGroups.put("default", defaultBookableTimeGroup);
                                                }
                                                else
                                                {
                                                    defaultBookableTimeGroup.getBookableTimes().addAll(bookableTimes);
                                                }
                                            }

                                            // BookableTimeRelations add named groups for this type
                                            // and calendar on top of the default group.
                                            if (esBookableTimeRelations != null)
                                            {
                                                for (BookableTimeRelation bookableTimeRelation : esBookableTimeRelations)
                                                {
                                                    // Das wäre zwar eine Inkonsistenz aber wir prüfen es trotzdem ..
                                                    if(appointmentTypes.get(bookableTimeRelation.getAppointmentTypeExId()) == null )
                                                    {
                                                        // Unknown types in a BookableTimeRelation are logged
                                                        // and skipped, once per outer type and matching
                                                        // calendar relation.
                                                        try
                                                        {
                                                            throw new ClientException(
                                                                    ClientErrorType.MISSING_APPOINTMENTTYPE_EXID,
                                                                    StringTools.formatMessage("appointmentTypeExId from BookableTimeRelation doesn\'t exist: {0}", new Object[]{bookableTimeRelation.getAppointmentTypeExId()}));
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            log.error(ClientErrorType.MISSING_APPOINTMENTTYPE_EXID.getLabel(), e);
                                                        }
                                                        continue;
                                                    }

                                                    // Passt zur Terminbezeichnung
                                                    if (bookableTimeRelation.getAppointmentTypeExId().compareTo(appointmentTypeSync.getExId()) == 0)
                                                    {
                                                        // The calendar lookup runs before the check against
                                                        // the current calendar, so a relation to an unknown
                                                        // calendar is logged even when it belongs to another
                                                        // calendar; passing it ensures the exId is non-null
                                                        // for the compareTo below.
                                                        Calendar relCalendar =  mapCalendars.get(bookableTimeRelation.getCalendarExId());
                                                        if (relCalendar == null)
                                                        {
                                                            try
                                                            {
                                                                throw new ClientException(
                                                                        ClientErrorType.MISSING_CALENDAR_EXID,
                                                                        StringTools.formatMessage("Calendar.exId from BookableTimeRelation doesn\'t exist: {0}", new Object[]{bookableTimeRelation.getCalendarExId()}));
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                log.error(ClientErrorType.MISSING_CALENDAR_EXID.getLabel(), e);
                                                            }
                                                            continue;
                                                        }

                                                        // Passt zum Kalender
                                                        if (bookableTimeRelation.getCalendarExId().compareTo(calendar.getExId()) == 0)
                                                        {
                                                            // Hinzufügen der richtigen Bookable Time zum Terminkalender
                                                            com.jalmenex.life.appointment.dto.BookableTimeGroup bookableTimeGroup = mapBookableTimeGroups.get(bookableTimeRelation.getBookableTimeGroupExId());
                                                            // A relation to an unknown or dropped bookable-time
                                                            // group is logged and skipped.
                                                            if(bookableTimeGroup == null)
                                                            {
                                                                try
                                                                {
                                                                    throw new ClientException(
                                                                            ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID,
                                                                            StringTools.formatMessage("bookableTimeGroupExId from BookableTimeRelation doesn\'t exist: {0}", new Object[]{bookableTimeRelation.getBookableTimeGroupExId()}));
                                                                }
                                                                catch (ClientException e)
                                                                {
                                                                    log.error(ClientErrorType.MISSING_BOOKABLETIMEGROUP_EXID.getLabel(), e);
                                                                }
                                                                continue;
                                                            }
                                                            // Keyed by the group's exId, so several relations
                                                            // naming the same group add it only once. The same
                                                            // group object from mapBookableTimeGroups may end up
                                                            // shared by several appointment types.
                                                            calendarBookableTimeGroups.put(bookableTimeGroup.getExId() ,bookableTimeGroup);
                                                        }
                                                    }
                                                }
                                            }

                                            // The group list is copied from the map values, so its
                                            // order is HashMap iteration order and not relation
                                            // order.
                                            AppointmentTypeSync newApppointmentType = createAppointmentType(appointmentTypeSync, physician, calendar,
                                                    new ArrayList<com.jalmenex.life.appointment.dto.BookableTimeGroup>(calendarBookableTimeGroups.values()), false, false);
                                            // An entry is added only if no existing entry has the
                                            // same calendar and bookable-time groups according to
                                            // existsAppCalendarWithSameBookableTimeGroups, so
                                            // equal combinations reached through different
                                            // relations collapse into one.
                                            if(!existsAppCalendarWithSameBookableTimeGroups(newAppointmentTypes, newApppointmentType))
                                            {
                                                newAppointmentTypes.add(newApppointmentType);
                                            }
                                            // Ends the single pass for this calendar relation; the
                                            // loop then continues with the next calendar relation.
                                            break;
                                        }
                                    }
                                }
                            }
                            // Ends the single pass for this physician relation once all calendar
                            // relations have been tried.
                            break;
                        }
                    }
                }
            }
        }

        // Runs only after all entries are built, checking each against the finished calendar map;
        // its return value is not used here.
        for (AppointmentTypeSync appointmentTypeSync : newAppointmentTypes)
        {
            existsOneCalendarSlotForEveryBookableTime(appointmentTypeSync, mapCalendars);
        }
        // May be empty, but never null.
        return newAppointmentTypes;
    }

    /**
     * Returns true when any BookableTimeRelation names the given appointment type and calendar,
     * comparing both exIds without regard to case; a null list gives false. It is only used to
     * decide whether a calendar relation without bookable times is worth an info message.
     */
    private boolean existsBookableTimeRelation(List<BookableTimeRelation> esBookableTimeRelations, String appointmentTypeExId, String calendarExId)
    {
        if(esBookableTimeRelations != null)
        {
            for (BookableTimeRelation esBookableTimeRelation : esBookableTimeRelations)
            {
                // Relations with a null type or calendar exId never match, and a null argument
                // never matches because equalsIgnoreCase(null) is false.
                if(esBookableTimeRelation.getAppointmentTypeExId() != null &&
                        esBookableTimeRelation.getAppointmentTypeExId().equalsIgnoreCase(appointmentTypeExId) &&
                        (esBookableTimeRelation.getCalendarExId() != null && esBookableTimeRelation.getCalendarExId().equalsIgnoreCase(calendarExId)))
                    return true;
            }
        }
        return false;
    }

}

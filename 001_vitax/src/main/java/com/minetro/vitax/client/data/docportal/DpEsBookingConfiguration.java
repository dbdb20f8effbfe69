/*
 * Converts a server appointment configuration into a tree of booking entities and flattens that
 * tree into ObjectstateObject records. toBookingConfiguration reads locations, physicians,
 * calendars and appointment types and fills the list fields. It builds deduplicated relation lists
 * first, then derives one component mapping per appointment type from those lists, so the
 * relations must exist before the mappings are made. createObjectStateObjects then walks the same
 * lists and emits one record per element, linking each record to its parent's object name and id.
 * The constructor taking an ObjectstateObject fills an instance from such a record instead.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Location;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.platform.ServerAppointmentConfiguration;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.olap4j.impl.ArrayMap;

/**
 * Every field is annotated DpName with isObjectstate false, and each list field names its element
 * class through elementType. The list fields stay null until a setter or toBookingConfiguration
 * fills them, so every reader here checks for empty or null before iterating.
 */
public class DpEsBookingConfiguration extends DocPortalEntity {

    private static final long serialVersionUID = -5654989211762613815L;

    /**
     * Starts as a fresh DpDate rather than null, so the copy onto the order object in
     * createObjectStateObjects never copies null unless a caller set it.
     */
    @DpName(isObjectstate = false)
    private DpDate until = new DpDate();

    /**
     * Built from the configuration's locations; createObjectStateObjects keeps each element's
     * locationId as the record id when it is not empty.
     */
    @DpName(name = "locationIdentifier", elementType = DpLocationIdentifier.class, isObjectstate = false)
    private List<DpLocationIdentifier> listDpLocation = null;

    /**
     * Physicians from the configuration, later enriched by mapExtendedPhysicians with matching
     * Practice data.
     */
    @DpName(name = "physicianIdentifier", elementType = DpPhysicianIdentifier.class, isObjectstate = false)
    private List<DpPhysicianIdentifier> listDpPhysician = null;

    /**
     * Holds one entry per distinct appointment type exId seen in a single toBookingConfiguration
     * call.
     */
    @DpName(name = "appointmentType", elementType = DpAppointmentType.class, isObjectstate = false)
    private List<DpAppointmentType> listDpAppointmentType = null;

    /**
     * Calendars; each element may carry time slot groups and direct time slots, which are emitted
     * as child records under it.
     */
    @DpName(name = "esCalendar", elementType = DpEsCalendar.class, isObjectstate = false)
    private List<DpEsCalendar> listDpEsCalendar = null;

    /**
     * One entry per appointment type from createComponentMapping, with no deduplication, holding
     * the resolved exIds plus the bookable times and group ids for its calendar.
     */
    @DpName(name = "configurationComponentsMapping", elementType = DpConfigurationComponentsMapping.class, isObjectstate = false)
    private List<DpConfigurationComponentsMapping> listDpConfigurationComponentsMapping = null;

    /**
     * Type-to-location pairs; entries created here hold exactly one appointment type id, and
     * duplicates are detected by that first id and the location exId.
     */
    @DpName(name = "locationOfAppointmentType", elementType = DpLocationOfAppointmentType.class, isObjectstate = false)
    private List<DpLocationOfAppointmentType> listDpLocationOfAppointmentType = null;

    /**
     * Type-to-physician pairs, deduplicated the same way as the location pairs.
     */
    @DpName(name = "appointmentTypeAllowance", elementType = DpAppointmentTypeAllowance.class, isObjectstate = false)
    private List<DpAppointmentTypeAllowance> listDpAppointmentTypeAllowance = null;

    /**
     * Type-to-calendar pairs keyed by both exIds; each element's bookable times become child
     * records of the relation.
     */
    @DpName(name = "esCalendarAppointmentTypeRelation", elementType = DpCalendarAppointmentTypeRelation.class, isObjectstate = false)
    private List<DpCalendarAppointmentTypeRelation> listDpCalendarAppointmentTypeRelation = null;

    /**
     * Has no explicit initializer, but Java defaults it to null like the other lists. Groups with
     * the same exId are merged rather than added twice.
     */
    @DpName(name = "esBookableTimeGroup", elementType = DpEsBookableTimeGroup.class, isObjectstate = false)
    private List<DpEsBookableTimeGroup> listDpBookableTimeGroups;

    /**
     * Triples of appointment type exId, calendar exId and bookable time group exId, built after
     * all groups are collected.
     */
    @DpName(name = "esBookableTimeRelation", elementType = DpEsBookableTimeRelation.class, isObjectstate = false)
    private List<DpEsBookableTimeRelation> listDpBookableTimeRelations = null;

    /**
     * Replaced as a whole by createOpeningTimesObjects when the configuration has opening times.
     */
    @DpName(name = "openingTime", elementType = DpOpeningTime.class, isObjectstate = false)
    private List<DpOpeningTime> listDpOpeningTime = null;

    /**
     * Replaced as a whole by createPatientGroupObjects when the configuration has patient groups.
     */
    @DpName(name = "patientGroup", elementType = DpPatientGroup.class, isObjectstate = false)
    private List<DpPatientGroup> listDpPatientGroups = null;

    /**
     * Created on demand in toBookingConfiguration and emitted as a single child record of the
     * order object.
     */
    @DpName(name = "esAdminSetting", elementType = DpEsAdminSetting.class, isObjectstate = false)
    private DpEsAdminSetting esAdminSetting = null;

    /**
     * Both constructors pass the same HostActionType to the superclass, so every instance is
     * tagged as a booking configuration.
     */
    public DpEsBookingConfiguration() {
        super(HostActionType.EsBookingConfiguration);
    }

    /**
     * Reads the lists from this instance but takes ids and names from orderObject, which becomes
     * the root of the result. Each record is added after its parent: root, admin setting,
     * physicians, component mappings, locations, calendars with their groups and slots, types,
     * then the relation lists. A UUID is drawn whenever an element lacks its own id, so two calls
     * yield different ids for those records.
     */
    public List<ObjectstateObject> createObjectStateObjects(DpEsBookingConfiguration orderObject, String status) {
        List<ObjectstateObject> results = new ArrayList<>();
        // The root record must carry this instance's until date, so it is copied onto orderObject
        // before converting; when orderObject is this, the copy changes nothing.
        orderObject.setUntil(getUntil());
        // Only the root keeps orderObject's own objectId; every child below names that id as its
        // parent.
        results.add(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), status));

        // The admin setting never has a stable id here, so it receives a random UUID on each call.
        if (esAdminSetting != null) {
            ObjectstateObject objectstateObject = esAdminSetting.toObjectstateObject(UUID.randomUUID()
                    .toString(), orderObject.getOriginId(), status);
            objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
            results.add(objectstateObject);
        }
        //Create physician objects
        DpPhysicianIdentifier.createPhysicianObjectStateObjects(orderObject, getListDpPhysician(), status, results);
        DpConfigurationComponentsMapping.createObjectStateObjects(orderObject,
                getListDpConfigurationComponentsMapping(), status, results);
        //Create location objectState objects
        if (CollectionUtils.isNotEmpty(getListDpLocation())) {
            // For a location whose locationId is "" or null, StringUtils.isEmpty is true and a
            // random UUID is used instead; a non-empty id is reused as is.
            for (DpLocationIdentifier object : getListDpLocation()) {
                String objectId = object.getLocationId();
                if (StringUtils.isEmpty(objectId)) {
                    objectId = UUID.randomUUID()
                            .toString();
                }
                ObjectstateObject objectstateObject = object.toObjectstateObject(objectId, orderObject.getOriginId(),
                        status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create calendar ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpEsCalendar())) {
            // The id chosen for a calendar is held in calendarId and reused as the parent id of
            // its groups and slots, so children always point to the id actually emitted.
            for (DpEsCalendar calendar : getListDpEsCalendar()) {
                String calendarId = calendar.getCalendarExId();
                if (StringUtils.isEmpty(calendarId)) {
                    calendarId = UUID.randomUUID()
                            .toString();
                }
                ObjectstateObject oCalendar = calendar.toObjectstateObject(calendarId, orderObject.getOriginId(),
                        status);
                oCalendar.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(oCalendar);
                //Create TimeSlotGruop ObjectState objects
                if (CollectionUtils.isNotEmpty(calendar.getTimeSlotGroups())) {
                    // Time slot groups have no id of their own, so each gets a fresh UUID, which
                    // is kept in timeSlotGroupId for the slots below.
                    for (DpTimeSlotGroup timeSlotGroup : calendar.getTimeSlotGroups()) {
                        String timeSlotGroupId = UUID.randomUUID()
                                .toString();
                        ObjectstateObject oTimeSlotGroup =
                                timeSlotGroup.toObjectstateObject(timeSlotGroupId, orderObject.getOriginId(), status);
                        // The group's parent is the calendar record: its object name and the
                        // calendarId chosen above, not orderObject.
                        oTimeSlotGroup.setParentObject(oCalendar.getObjectName(), calendarId);
                        results.add(oTimeSlotGroup);
                        //Create TimeSlots for group
                        if (CollectionUtils.isNotEmpty(timeSlotGroup.getTimeSlots())) {
                            // Slots inside a group are parented to the group record, giving
                            // calendar, group, slot as three levels.
                            for (DpTimeSlot timeSlot : timeSlotGroup.getTimeSlots()) {
                                ObjectstateObject oTimeSlot = timeSlot.toObjectstateObject(UUID.randomUUID()
                                        .toString(), orderObject.getOriginId(), status);
                                oTimeSlot.setParentObject(oTimeSlotGroup.getObjectName(), timeSlotGroupId);
                                results.add(oTimeSlot);
                            }
                        }
                    }
                }
                //Create TimeSlots for calendar
                if (CollectionUtils.isNotEmpty(calendar.getTimeSlots())) {
                    // Slots attached straight to the calendar skip the group level and point at
                    // the calendar record.
                    for (DpTimeSlot timeSlot : calendar.getTimeSlots()) {
                        ObjectstateObject oTimeSlot = timeSlot.toObjectstateObject(UUID.randomUUID()
                                .toString(), orderObject.getOriginId(), status);
                        oTimeSlot.setParentObject(oCalendar.getObjectName(), calendarId);
                        results.add(oTimeSlot);
                    }
                }
            }
        }
        //Create AppointmentType ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpAppointmentType())) {
            // Appointment types keep their typeId as the record id when it is present, like
            // locations and calendars.
            for (DpAppointmentType object : getListDpAppointmentType()) {
                String objectId = object.getTypeId();
                if (StringUtils.isEmpty(objectId)) {
                    objectId = UUID.randomUUID()
                            .toString();
                }
                ObjectstateObject objectstateObject = object.toObjectstateObject(objectId, orderObject.getOriginId(),
                        status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create DpLocationOfAppointmentType ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpLocationOfAppointmentType())) {
            // Location-to-type pairs carry no id of their own, so each record gets a random UUID.
            for (DpLocationOfAppointmentType object : getListDpLocationOfAppointmentType()) {
                ObjectstateObject objectstateObject = object.toObjectstateObject(UUID.randomUUID()
                        .toString(), orderObject.getOriginId(), status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create DpAppointmentTypeAllowance ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpAppointmentTypeAllowance())) {
            // Physician allowances also get a random UUID per record.
            for (DpAppointmentTypeAllowance object : getListDpAppointmentTypeAllowance()) {
                ObjectstateObject objectstateObject = object.toObjectstateObject(UUID.randomUUID()
                        .toString(), orderObject.getOriginId(), status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create CalendarAppointmentTypeRelation and allocated BookableTimes ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpCalendarAppointmentTypeRelation())) {
            // The relation's UUID is kept in calAppId because its bookable times need it as their
            // parent id.
            for (DpCalendarAppointmentTypeRelation calApp : getListDpCalendarAppointmentTypeRelation()) {
                String calAppId = UUID.randomUUID()
                        .toString();
                ObjectstateObject oCalendar =
                        calApp.toObjectstateObject(calAppId, orderObject.getOriginId(), status);
                oCalendar.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(oCalendar);
                if (CollectionUtils.isNotEmpty(calApp.getBookableTimes())) {
                    for (DpEsBookableTime bookableTime : calApp.getBookableTimes()) {
                        ObjectstateObject oBookableTime = bookableTime.toObjectstateObject(UUID.randomUUID()
                                .toString(), orderObject.getOriginId(), status);
                        // Bookable times under a relation point at the relation record, not at the
                        // calendar or the root.
                        oBookableTime.setParentObject(oCalendar.getObjectName(), calAppId);
                        results.add(oBookableTime);
                    }
                }
            }
        }
        //Create BookableTimeGroups and allocated BookableTimes ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpBookableTimeGroups())) {
            // Groups reuse their exId when set, else a UUID; the chosen id is then the parent id
            // of the group's bookable times.
            for (DpEsBookableTimeGroup bookableTimeGroup : getListDpBookableTimeGroups()) {
                String bookableTimeGroupId = bookableTimeGroup.getExId();
                if (StringUtils.isEmpty(bookableTimeGroupId)) {
                    bookableTimeGroupId = UUID.randomUUID()
                            .toString();
                }
                ObjectstateObject oBookableTimeGroup = bookableTimeGroup.toObjectstateObject(bookableTimeGroupId, orderObject.getOriginId(), status);
                oBookableTimeGroup.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(oBookableTimeGroup);
                if (CollectionUtils.isNotEmpty(bookableTimeGroup.getBookableTimes())) {
                    for (DpEsBookableTime bookableTime : bookableTimeGroup.getBookableTimes()) {
                        ObjectstateObject oBookableTime = bookableTime.toObjectstateObject(UUID.randomUUID()
                                .toString(), orderObject.getOriginId(), status);
                        // Same pattern as the relation loop: each bookable time is a child of the
                        // group record that holds it.
                        oBookableTime.setParentObject(oBookableTimeGroup.getObjectName(), bookableTimeGroupId);
                        results.add(oBookableTime);
                    }
                }
            }
        }
        //Create DpEsBookableTimeRelation ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpBookableTimeRelations())) {
            // The time relations, opening times and patient groups below are flat children of the
            // root, each with a random UUID.
            for (DpEsBookableTimeRelation object : getListDpBookableTimeRelations()) {
                ObjectstateObject objectstateObject = object.toObjectstateObject(UUID.randomUUID()
                        .toString(), orderObject.getOriginId(), status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create DpOpeningTime ObjectState objects
        if (CollectionUtils.isNotEmpty(getListDpOpeningTime())) {
            for (DpOpeningTime object : getListDpOpeningTime()) {
                ObjectstateObject objectstateObject = object.toObjectstateObject(UUID.randomUUID()
                        .toString(), orderObject.getOriginId(), status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        //Create DpPatientGroup objectState objects
        if(CollectionUtils.isNotEmpty(getListDpPatientGroups())) {
            for (DpPatientGroup object : getListDpPatientGroups()) {
                ObjectstateObject objectstateObject = object.toObjectstateObject(UUID.randomUUID()
                        .toString(), orderObject.getOriginId(), status);
                objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                results.add(objectstateObject);
            }
        }
        // The list is never null; with all fields empty it holds just the root record.
        return results;
    }

    /**
     * A null order leaves an empty instance carrying only the action type; otherwise the record's
     * content is read through fromObjectstateObject, which may throw ClientException.
     */
    public DpEsBookingConfiguration(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsBookingConfiguration);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public DpDate getUntil() {
        return until;
    }

    public void setUntil(DpDate until) {
        this.until = until;
    }

    public List<DpLocationIdentifier> getListDpLocation() {
        return listDpLocation;
    }

    /**
     * toBookingConfiguration appends to the list held here, so a list passed in must allow add; an
     * immutable list would throw UnsupportedOperationException there.
     */
    public void setListDpLocation(List<DpLocationIdentifier> listDpLocation) {
        this.listDpLocation = listDpLocation;
    }

    public List<DpPhysicianIdentifier> getListDpPhysician() {
        return listDpPhysician;
    }

    public void setListDpPhysician(List<DpPhysicianIdentifier> listDpPhysician) {
        this.listDpPhysician = listDpPhysician;
    }

    public List<DpAppointmentType> getListDpAppointmentType() {
        return listDpAppointmentType;
    }

    public void setListDpAppointmentType(List<DpAppointmentType> listDpAppointmentType) {
        this.listDpAppointmentType = listDpAppointmentType;
    }

    public List<DpEsCalendar> getListDpEsCalendar() {
        return listDpEsCalendar;
    }

    public void setListDpEsCalendar(List<DpEsCalendar> listDpEsCalendar) {
        this.listDpEsCalendar = listDpEsCalendar;
    }

    public List<DpLocationOfAppointmentType> getListDpLocationOfAppointmentType() {
        return listDpLocationOfAppointmentType;
    }

    public void setListDpLocationOfAppointmentType(List<DpLocationOfAppointmentType> listDpLocationOfAppointmentType) {
        this.listDpLocationOfAppointmentType = listDpLocationOfAppointmentType;
    }

    public List<DpAppointmentTypeAllowance> getListDpAppointmentTypeAllowance() {
        return listDpAppointmentTypeAllowance;
    }

    public void setListDpAppointmentTypeAllowance(List<DpAppointmentTypeAllowance> listDpAppointmentTypeAllowance) {
        this.listDpAppointmentTypeAllowance = listDpAppointmentTypeAllowance;
    }

    public List<DpCalendarAppointmentTypeRelation> getListDpCalendarAppointmentTypeRelation() {
        return listDpCalendarAppointmentTypeRelation;
    }

    public void setListDpCalendarAppointmentTypeRelation(List<DpCalendarAppointmentTypeRelation> listDpCalendarAppointmentTypeRelation) {
        this.listDpCalendarAppointmentTypeRelation = listDpCalendarAppointmentTypeRelation;
    }

    public List<DpEsBookableTimeGroup> getListDpBookableTimeGroups() {
        return listDpBookableTimeGroups;
    }

    public void setListDpBookableTimeGroups(List<DpEsBookableTimeGroup> listDpBookableTimeGroups) {
        this.listDpBookableTimeGroups = listDpBookableTimeGroups;
    }

    public List<DpEsBookableTimeRelation> getListDpBookableTimeRelations() {
        return listDpBookableTimeRelations;
    }

    public void setListDpBookableTimeRelations(List<DpEsBookableTimeRelation> listDpBookableTimeRelations) {
        this.listDpBookableTimeRelations = listDpBookableTimeRelations;
    }

    public DpEsAdminSetting getEsAdminSetting() {
        return esAdminSetting;
    }

    /**
     * The parameter name differs from the field, but it sets the same esAdminSetting.
     */
    public void setEsAdminSetting(DpEsAdminSetting dpAdminSetting) {
        this.esAdminSetting = dpAdminSetting;
    }

    public List<DpOpeningTime> getListDpOpeningTime() {
        return listDpOpeningTime;
    }

    public void setListDpOpeningTime(List<DpOpeningTime> listDpOpeningTime) {
        this.listDpOpeningTime = listDpOpeningTime;
    }

    public List<DpPatientGroup> getListDpPatientGroups() {
        return listDpPatientGroups;
    }

    public void setListDpPatientGroups(List<DpPatientGroup> listDpPatientGroups) {
        this.listDpPatientGroups = listDpPatientGroups;
    }

    public List<DpConfigurationComponentsMapping> getListDpConfigurationComponentsMapping() {
        return listDpConfigurationComponentsMapping;
    }

    public void setListDpConfigurationComponentsMapping(List<DpConfigurationComponentsMapping> listDpConfigurationComponentsMapping) {
        this.listDpConfigurationComponentsMapping = listDpConfigurationComponentsMapping;
    }

    /**
     * Merges into the existing lists rather than clearing them: locations, physicians, calendars
     * and the relation lists are appended to, while opening times and patient groups are replaced.
     * Calling it twice with the same config appends the locations, physicians and calendars a
     * second time. Relation dedup checks against entries already present, including ones from
     * earlier calls.
     */
    public void toBookingConfiguration(ServerAppointmentConfiguration config) {
        // A null config leaves this instance untouched.
        if (config == null) {
            return;
        }
        AppointmentConfig appointmentConfig = config.getAppointmentConfig();
        Collection<AppointmentType> appointmentTypes = config.getAppointmentTypes();
        InstitutionConfig institutionConfig = config.getInstitutionConfig();
        // All work depends on appointmentConfig; when it is null, nothing changes even if the
        // config has appointment types.
        if (appointmentConfig != null) {
            // The admin setting is created only if missing, so an existing one is refilled from
            // institutionConfig rather than replaced.
            if (esAdminSetting == null) {
                esAdminSetting = new DpEsAdminSetting();
            }
            esAdminSetting.toDpAdminSetting(institutionConfig);
            //Add locations
            if (CollectionUtils.isNotEmpty(appointmentConfig.getLocations())) {
                // A new list is sized to the server list; an existing list keeps its entries and
                // grows.
                if (getListDpLocation() == null) {
                    setListDpLocation(new ArrayList<DpLocationIdentifier>(appointmentConfig.getLocations()
                            .size()));
                }
                for (Location serverLocation : appointmentConfig.getLocations()) {
                    getListDpLocation().add(DpLocationIdentifier.mapDpLocationIdentifier(serverLocation));
                }
            }
            //Add physicians
            if (CollectionUtils.isNotEmpty(appointmentConfig.getPhysicians())) {
                if (getListDpPhysician() == null) {
                    setListDpPhysician(new ArrayList<DpPhysicianIdentifier>(appointmentConfig.getPhysicians()
                            .size()));
                }
                for (Physician serverPhysician : appointmentConfig.getPhysicians()) {
                    getListDpPhysician().add(DpPhysicianIdentifier.toDpPhysicianIdentifier(serverPhysician));
                }
                // Extended data is applied to the whole physician list, so entries added by
                // earlier calls are matched too. It runs only when the configuration has
                // physicians.
                if (CollectionUtils.isNotEmpty(appointmentConfig.getExtendedPhysicians())) {
                    mapExtendedPhysicians(getListDpPhysician(), appointmentConfig.getExtendedPhysicians());
                }
            }
            //Add calendars
            if (CollectionUtils.isNotEmpty(appointmentConfig.getCalendars())) {
                // Each server calendar is converted by DpEsCalendar.toDpCalendar and appended in
                // server order.
                if (getListDpEsCalendar() == null) {
                    setListDpEsCalendar(new ArrayList<DpEsCalendar>(appointmentConfig.getCalendars()
                            .size()));
                }
                for (Calendar serverCalendar : appointmentConfig.getCalendars()) {
                    getListDpEsCalendar().add(DpEsCalendar.toDpCalendar(serverCalendar));
                }
            }
            //Appointment types
            if (CollectionUtils.isNotEmpty(appointmentTypes)) {
                // Dedups appointment types by exId within this call only; a type whose exId is
                // already in the list from an earlier call is added again. HashMap allows a null
                // key, so only the first type with a null exId is added.
                Map<String, AppointmentType> mapAppTypes = new HashMap<>();
                // Appointment types refer to calendars, physicians and locations by server id,
                // while relations store exIds; these three maps bridge the two. Under the Map
                // contract a later entry with the same id replaces an earlier one.
                ArrayMap<String, Calendar> calendarMap = new ArrayMap<>();
                if (CollectionUtils.isNotEmpty(appointmentConfig.getCalendars())) {
                    for (Calendar calendar : appointmentConfig.getCalendars()) {
                        calendarMap.put(calendar.getId(), calendar);
                    }
                }
                ArrayMap<String, Physician> physicianMap = new ArrayMap<>();
                if (CollectionUtils.isNotEmpty(appointmentConfig.getPhysicians())) {
                    for (Physician physician : appointmentConfig.getPhysicians()) {
                        physicianMap.put(physician.getId(), physician);
                    }
                }
                ArrayMap<String, Location> locationMap = new ArrayMap<>();
                if (CollectionUtils.isNotEmpty(appointmentConfig.getLocations())) {
                    for (Location location : appointmentConfig.getLocations()) {
                        locationMap.put(location.getId(), location);
                    }
                }
                // Per type, the loop adds at most one location pair, one physician allowance, one
                // calendar relation, merges its bookable time groups, and records the type itself
                // once.
                for (AppointmentType serverAppointmentType : appointmentTypes) {
                    // A type needs both an exId and a locationId, and the location must be known
                    // in locationMap; otherwise no pair is made.
                    if (StringUtils.isNotEmpty(serverAppointmentType.getExId()) && StringUtils.isNotEmpty(serverAppointmentType.getLocationId())) {
                        Location location = locationMap.get(serverAppointmentType.getLocationId());
                        if (location != null) {
                            if (getListDpLocationOfAppointmentType() == null) {
                                setListDpLocationOfAppointmentType(new ArrayList<DpLocationOfAppointmentType>());
                            }
                            boolean foundRelation = false;
                            // Duplicates are checked against the first appointment type id only,
                            // and entries with an empty id list are ignored. For example, type
                            // "t1" at location exId "L1" twice yields a single pair ("t1", "L1").
                            for (DpLocationOfAppointmentType loApp : getListDpLocationOfAppointmentType()) {
                                if (CollectionUtils.isNotEmpty(loApp.getAppointmentTypeIds())) {
                                    if (StringUtils.equals(loApp.getAppointmentTypeIds()
                                            .get(0), serverAppointmentType.getExId()) && StringUtils.equals(loApp.getLocationIdentifierId(), location.getExId())) {
                                        foundRelation = true;
                                        break;
                                    }
                                }
                            }
                            // The new pair holds exactly one type id, which keeps the
                            // first-element check above valid for entries made here.
                            if (!foundRelation) {
                                DpLocationOfAppointmentType locationOfAppointmentType = new DpLocationOfAppointmentType();
                                locationOfAppointmentType.getAppointmentTypeIds()
                                        .add(serverAppointmentType.getExId());
                                locationOfAppointmentType.setLocationIdentifierId(location.getExId());
                                getListDpLocationOfAppointmentType().add(locationOfAppointmentType);
                            }
                        }
                    }
                    if (StringUtils.isNotEmpty(serverAppointmentType.getExId()) && StringUtils.isNotEmpty(
                            serverAppointmentType.getPhysicianId())) {
                        // The physician is found by server id, but the allowance records the
                        // physician's exId.
                        Physician physician = physicianMap.get(serverAppointmentType.getPhysicianId());
                        if (physician != null) {
                            if (getListDpAppointmentTypeAllowance() == null) {
                                setListDpAppointmentTypeAllowance(new ArrayList<DpAppointmentTypeAllowance>());
                            }
                            boolean foundRelation = false;
                            // Same duplicate check as the location pairs: first type id plus
                            // physician exId.
                            for (DpAppointmentTypeAllowance appAllow : getListDpAppointmentTypeAllowance()) {
                                if (CollectionUtils.isNotEmpty(appAllow.getAppointmentTypeIds())) {
                                    if (StringUtils.equals(appAllow.getAppointmentTypeIds()
                                            .get(0), serverAppointmentType.getExId()) && StringUtils.equals(appAllow.getPhysicianIdentifierId(), physician.getExId())) {
                                        foundRelation = true;
                                        break;
                                    }
                                }
                            }
                            if (!foundRelation) {
                                DpAppointmentTypeAllowance appointmentTypeAllowance = new DpAppointmentTypeAllowance();
                                appointmentTypeAllowance.getAppointmentTypeIds()
                                        .add(serverAppointmentType.getExId());
                                appointmentTypeAllowance.setPhysicianIdentifierId(physician.getExId());
                                getListDpAppointmentTypeAllowance().add(appointmentTypeAllowance);
                            }
                        }
                    }
                    if (StringUtils.isNotEmpty(serverAppointmentType.getExId()) && StringUtils.isNotEmpty(
                            serverAppointmentType.getCalendarId())) {
                        // Calendars are found by server id; the relation stores the calendar's
                        // exId.
                        Calendar calendar = calendarMap.get(serverAppointmentType.getCalendarId());
                        if (calendar != null) {
                            if (getListDpCalendarAppointmentTypeRelation() == null) {
                                setListDpCalendarAppointmentTypeRelation(new ArrayList<DpCalendarAppointmentTypeRelation>());
                            }
                            boolean foundRelation = false;
                            for (DpCalendarAppointmentTypeRelation calApp : getListDpCalendarAppointmentTypeRelation()) {
                                // Here the relation stores a single type exId, so both exIds are
                                // compared directly. New relations get no bookable times in this
                                // method.
                                if (StringUtils.equals(calApp.getAppointmentTypeExId(), serverAppointmentType.getExId()) &&
                                        StringUtils.equals(calApp.getCalendarExId(), calendar.getExId())) {
                                    foundRelation = true;
                                    break;
                                }
                            }
                            if (!foundRelation) {
                                DpCalendarAppointmentTypeRelation calendarAppointmentTypeRelation =
                                        new DpCalendarAppointmentTypeRelation();
                                calendarAppointmentTypeRelation.setAppointmentTypeExId(serverAppointmentType.getExId());
                                calendarAppointmentTypeRelation.setCalendarExId(calendar.getExId());
                                getListDpCalendarAppointmentTypeRelation().add(calendarAppointmentTypeRelation);
                            }
                        }
                    }
                    // Groups are gathered across all types, so several types can share one group
                    // entry.
                    if (CollectionUtils.isNotEmpty(serverAppointmentType.getBookableTimeGroups())) {
                        if (getListDpBookableTimeGroups() == null) {
                            setListDpBookableTimeGroups(new ArrayList<DpEsBookableTimeGroup>());
                        }
                        for (BookableTimeGroup serverBookableTimeGroup : serverAppointmentType.getBookableTimeGroups()) {
                            boolean foundBTG = false;
                            // The scan does not stop at the first match, so every existing group
                            // with the same exId gets the new times. StringUtils.equals treats two
                            // nulls as equal, so a server group with no exId also merges into an
                            // existing group whose exId is null.
                            for (DpEsBookableTimeGroup bookableTimeGroup : getListDpBookableTimeGroups()) {
                                if (StringUtils.equals(bookableTimeGroup.getExId(), serverBookableTimeGroup.getExId())) {
                                    foundBTG = true;
                                    // A temporary group is built only to convert the server
                                    // group's times; its other converted fields are discarded. For
                                    // example, if types A and B both list group "g1", A adds the
                                    // group and B's times are appended to it.
                                    DpEsBookableTimeGroup dp = new DpEsBookableTimeGroup();
                                    dp.toDpBookableTimeGroup(serverBookableTimeGroup);
                                    if (CollectionUtils.isNotEmpty(dp.getBookableTimes())) {
                                        bookableTimeGroup.getBookableTimes()
                                                .addAll(dp.getBookableTimes());
                                    }
                                }
                            }
                            // No group with this exId exists yet, so the converted group is added
                            // whole.
                            if (!foundBTG) {
                                DpEsBookableTimeGroup bookableTimeGroup = new DpEsBookableTimeGroup();
                                bookableTimeGroup.toDpBookableTimeGroup(serverBookableTimeGroup);
                                getListDpBookableTimeGroups().add(bookableTimeGroup);
                            }
                        }
                    }
                    //add all the unique appointmentTypes
                    if (!mapAppTypes.containsKey(serverAppointmentType.getExId())) {
                        // The capacity hint is the total number of types, which is an upper bound
                        // on the distinct ones added in this call.
                        if (getListDpAppointmentType() == null) {
                            setListDpAppointmentType(new ArrayList<DpAppointmentType>(appointmentTypes.size()));
                        }
                        mapAppTypes.put(serverAppointmentType.getExId(), serverAppointmentType);
                        DpAppointmentType newAppType = new DpAppointmentType();
                        newAppType.toDpAppointmentType(serverAppointmentType);
                        getListDpAppointmentType().add(newAppType);
                    }
                } // end for of appointment types
                //Creating relations between AppointmentTyepe, calendars and BookableTimeGroup
                if (CollectionUtils.isNotEmpty(getListDpBookableTimeGroups())) {
                    // This second pass runs after all groups are collected, and only when the
                    // group list is non-empty. It links each type's groups to its calendar.
                    for (AppointmentType appointmentType : appointmentTypes) {
                        if (CollectionUtils.isNotEmpty(appointmentType.getBookableTimeGroups())) {
                            // A type whose calendarId is not in calendarMap gets no time
                            // relations, even if it has groups.
                            Calendar calendar = calendarMap.get(appointmentType.getCalendarId());
                            if (calendar != null) {
                                if (getListDpBookableTimeRelations() == null) {
                                    setListDpBookableTimeRelations(new ArrayList<DpEsBookableTimeRelation>());
                                }
                                // The group side of the triple comes from
                                // DpEsBookableTimeGroup.findExId, the same call used when storing,
                                // so lookups and stored values match.
                                for (BookableTimeGroup bookableTimeGroup : appointmentType.getBookableTimeGroups()) {
                                    boolean foundBookRel = false;
                                    for (DpEsBookableTimeRelation bookRel : getListDpBookableTimeRelations()) {
                                        if (StringUtils.equals(bookRel.getAppointmentTypeExId(), appointmentType.getExId()) &&
                                                StringUtils.equals(bookRel.getCalendarExId(), calendar.getExId()) &&
                                                StringUtils.equals(bookRel.getBookableTimeGroupExId(),
                                                        DpEsBookableTimeGroup.findExId(bookableTimeGroup))) {
                                            foundBookRel = true;
                                            break;
                                        }
                                    }
                                    // A triple is added once; a second type entry with the same
                                    // exId, calendar and group adds nothing.
                                    if (!foundBookRel) {
                                        DpEsBookableTimeRelation bookableTimeRelation = new DpEsBookableTimeRelation();
                                        bookableTimeRelation.setAppointmentTypeExId(appointmentType.getExId());
                                        bookableTimeRelation.setCalendarExId(calendar.getExId());
                                        bookableTimeRelation.setBookableTimeGroupExId(
                                                DpEsBookableTimeGroup.findExId(bookableTimeGroup));
                                        getListDpBookableTimeRelations().add(bookableTimeRelation);
                                    }
                                }
                            }
                        }
                    }
                }
                // The mapping reads the calendar relations and time relations built above, so it
                // must run after them. It is given the same maps so that ids resolve to exIds
                // exactly as in the relations.
                createComponentMapping(config, calendarMap, physicianMap, locationMap);
                // Opening times and patient groups come straight from the config and run only when
                // appointment types are present.
                createOpeningTimesObjects(config);
                createPatientGroupObjects(config);
            } // end if appointment types
        }// end if appointmentConfig not null
    }

    /**
     * A new list replaces the old one; when the config has no patient groups, the existing list is
     * kept unchanged.
     */
    private void createPatientGroupObjects(ServerAppointmentConfiguration config) {
        if(CollectionUtils.isNotEmpty(config.getPatientGroups())){
            List<DpPatientGroup> dpPatientGroupList = new ArrayList<>();
            for(PatientGroup patientGroup: config.getPatientGroups()){
                DpPatientGroup dpPatientGroup = new DpPatientGroup();
                dpPatientGroup.map(patientGroup);
                dpPatientGroupList.add(dpPatientGroup);
            }
            setListDpPatientGroups(dpPatientGroupList);
        }
    }

    /**
     * Same replace-or-keep rule as patient groups: an empty or null source leaves the current list
     * in place.
     */
    private void createOpeningTimesObjects(ServerAppointmentConfiguration config) {
        if(CollectionUtils.isNotEmpty(config.getOpeningTimes())){
            List<DpOpeningTime> dpOpeningTimeList = new ArrayList<>();
            for(OpeningTime openingTime: config.getOpeningTimes()){
                DpOpeningTime dpOpeningTime = new DpOpeningTime();
                dpOpeningTime.map(openingTime);
                dpOpeningTimeList.add(dpOpeningTime);
            }
            setListDpOpeningTime(dpOpeningTimeList);
        }
    }

    /**
     * Matches each physician's physicianId against the Practice's physicianExId. Practices with an
     * empty physicianExId are skipped, and for a repeated exId the last one wins. listDpPhysician
     * must be non-null whenever extendedPhysicians is non-empty, since it is iterated.
     */
    public static void mapExtendedPhysicians(List<DpPhysicianIdentifier> listDpPhysician,
            Collection<Practice> extendedPhysicians) {
        if (CollectionUtils.isNotEmpty(extendedPhysicians)) {
            Map<String, Practice> extendedPhysiciansMap = new HashMap<>(CollectionUtils.size(extendedPhysicians));
            for (Practice extendedPhysician : extendedPhysicians) {
                if (StringUtils.isNotEmpty(extendedPhysician.getPhysicianExId())) {
                    extendedPhysiciansMap.put(extendedPhysician.getPhysicianExId(), extendedPhysician);
                }
            }
            // Physicians without a matching practice are left as they are; only matched ones are
            // changed in place.
            for (DpPhysicianIdentifier dpPhysician : listDpPhysician) {
                Practice practice = extendedPhysiciansMap.get(dpPhysician.getPhysicianId());
                if (practice != null) {
                    dpPhysician.practiceToPhysicianIdentifier(practice);
                }
            }
        }
    }

    /**
     * Adds one mapping per appointment type of the config with no dedup, so two types sharing an
     * exId give two mappings. Each id is resolved to an exId, or to null when it is empty or not
     * in its map.
     */
    private void createComponentMapping(ServerAppointmentConfiguration config, Map<String, Calendar> calendarMap,
            Map<String, Physician> physicianMap, Map<String, Location> locationMap) {
        if (CollectionUtils.isNotEmpty(config.getAppointmentTypes())) {
            if (getListDpConfigurationComponentsMapping() == null) {
                setListDpConfigurationComponentsMapping(new ArrayList<DpConfigurationComponentsMapping>());
            }
            for (AppointmentType appointmentType : config.getAppointmentTypes()) {
                Physician physician = null;
                // An empty id skips the lookup, so the resolved component stays null instead of
                // matching a map key.
                if (StringUtils.isNotEmpty(appointmentType.getPhysicianId())) {
                    physician = physicianMap.get(appointmentType.getPhysicianId());
                }
                Calendar calendar = null;
                if (StringUtils.isNotEmpty(appointmentType.getCalendarId())) {
                    calendar = calendarMap.get(appointmentType.getCalendarId());
                }
                Location location = null;
                if (StringUtils.isNotEmpty(appointmentType.getLocationId())) {
                    location = locationMap.get(appointmentType.getLocationId());
                }

                DpConfigurationComponentsMapping result = new DpConfigurationComponentsMapping();
                result.setAppointmentTypeId(appointmentType.getExId());
                // A physician id that is not found yields a null exId in the mapping, not an
                // error.
                result.setPhysicianIdentifierId(physician != null ? physician.getExId() : null);
                result.setCalendarId(calendar != null ? calendar.getExId() : null);
                result.setLocationId(location != null ? location.getExId() : null);
                //Fill bookable times and bookable time groups of the calendar
                if (calendar != null) {
                    // Bookable data is gathered only when the calendar resolved, because both fill
                    // methods match on the calendar exId.
                    fillBookableTimes2ComponentMapping(appointmentType.getExId(), calendar.getExId(), result);
                    fillBookableTimeGrp2ComponentMapping(appointmentType.getExId(), calendar.getExId(), result);
                }

                // Every type adds a mapping, even when physician, calendar and location are all
                // null.
                getListDpConfigurationComponentsMapping().add(result);
            }
        }
    }

    /**
     * Concatenates the bookable times of every calendar relation matching both exIds. The result
     * list is created only on the first match, so it stays null when nothing matches.
     */
    private void fillBookableTimes2ComponentMapping(String appointmentTypeExId, String calendarExId,
            DpConfigurationComponentsMapping result) {
        // An empty type or calendar exId adds nothing, which keeps null-to-null equality from
        // matching relations that have no ids.
        if (StringUtils.isNotEmpty(appointmentTypeExId) && StringUtils.isNotEmpty(calendarExId)) {
            if (CollectionUtils.isNotEmpty(getListDpCalendarAppointmentTypeRelation())) {
                for (DpCalendarAppointmentTypeRelation calendarAppointmentTypeRelation :
                        getListDpCalendarAppointmentTypeRelation()) {
                    // Relations without bookable times are skipped before the id comparison.
                    if (CollectionUtils.isNotEmpty(calendarAppointmentTypeRelation.getBookableTimes())) {
                        if (StringUtils.equals(appointmentTypeExId,
                                calendarAppointmentTypeRelation.getAppointmentTypeExId()) && StringUtils.equals(
                                calendarExId, calendarAppointmentTypeRelation.getCalendarExId())) {
                            if (result.getBookableTimes() == null) {
                                result.setBookableTimes(new ArrayList<DpEsBookableTime>());
                            }
                            result.getBookableTimes()
                                    .addAll(calendarAppointmentTypeRelation.getBookableTimes());
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the group exId of each time relation whose type and calendar exIds both match. For
     * example, relations (t1,c1,g1), (t1,c1,g2) and (t2,c1,g1) give ["g1","g2"] for type t1 on
     * calendar c1.
     */
    private void fillBookableTimeGrp2ComponentMapping(String appointmentTypeExId, String calendarExId,
            DpConfigurationComponentsMapping result) {
        if (StringUtils.isNotEmpty(appointmentTypeExId) && StringUtils.isNotEmpty(calendarExId)) {
            if (CollectionUtils.isNotEmpty(getListDpBookableTimeRelations())) {
                for (DpEsBookableTimeRelation bookableTimeRelation : getListDpBookableTimeRelations()) {
                    // Relations with no group exId are ignored, so null entries never reach the id
                    // list.
                    if (StringUtils.isNotEmpty(bookableTimeRelation.getBookableTimeGroupExId())) {
                        if (StringUtils.equals(appointmentTypeExId,
                                bookableTimeRelation.getAppointmentTypeExId()) && StringUtils.equals(
                                calendarExId, bookableTimeRelation.getCalendarExId())) {
                            // Created on first match, so the list stays null rather than empty
                            // when no relation matches.
                            if (result.getBookableTimeGroupIds() == null) {
                                result.setBookableTimeGroupIds(new ArrayList<String>());
                            }
                            result.getBookableTimeGroupIds()
                                    .add(bookableTimeRelation.getBookableTimeGroupExId());
                        }
                    }
                }
            }
        }
    }

}

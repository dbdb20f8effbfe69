/*
 * Holds one booking-configuration synchronization request: lists of physicians, locations,
 * appointment types, calendars, opening times, bookable time groups, patient groups, component
 * mappings and several relation lists, plus one admin setting. readAllObjectstateObjects fills all
 * of these from a collection of ObjectstateObject by sorting each object into a list by its name.
 * It also drops some duplicate relations, then links employees, employee-physicians, physician
 * identifiers, bookable time groups and calendar relations through matching object and parent ids.
 * createRelationsFromComponentsMapping can then rebuild the four deprecated relation lists from
 * the component mappings, replacing whatever readAllObjectstateObjects put there. The JSON
 * property names on the accessors match the DpName names on the fields.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both constructors tag the entity with host action type SynchronizeEsBookingConfiguration through
 * the DocPortalEntity constructor.
 */
public class DpSynchronizeEsBookingConfiguration extends DocPortalEntity {

    private static final long serialVersionUID = -1207813992719608634L;

    private static final Logger log = LoggerFactory.getLogger(DpSynchronizeEsBookingConfiguration.class);

    @DpName(isHostaction = false)
    private String synchronizeFile;

    /**
     * JsonIgnore keeps the raw DpDate field out of JSON. The "until" property is written as a
     * string by getUntilString and read as a DpDate by setUntil. The field starts as a new DpDate,
     * so it is null only after setUntil(null).
     */
    @DpName(isHostaction = false)
    @JsonIgnore
    private DpDate until = new DpDate();

    @DpName(isHostaction = false)
    private boolean synchronous = false;

    /**
     * The list fields start as null, and listDpBookableTimeGroups and listDpBookableTimeRelations
     * have no initializer, so they are null too. Their getters return null until
     * readAllObjectstateObjects or a setter assigns a list.
     */
    @DpName(name = "openingTime", elementType = DpOpeningTime.class, isHostaction = false)
    private List<DpOpeningTime> listDpOpeningTime = null;

    @DpName(name = "locationIdentifier", elementType = DpLocationIdentifier.class, isHostaction = false)
    private List<DpLocationIdentifier> listDpLocation = null;

    @DpName(name = "physicianIdentifier", elementType = DpPhysicianIdentifier.class, isHostaction = false)
    private List<DpPhysicianIdentifier> listDpPhysician = null;

    @DpName(name = "appointmentType", elementType = DpAppointmentType.class, isHostaction = false)
    private List<DpAppointmentType> listDpAppointmentType = null;

    @DpName(name = "esCalendar", elementType = DpEsCalendar.class, isHostaction = false)
    private List<DpEsCalendar> listDpEsCalendar = null;

    @DpName(name = "esBookableTimeGroup", elementType = DpEsBookableTimeGroup.class, isHostaction = false)
    private List<DpEsBookableTimeGroup> listDpBookableTimeGroups;

    @DpName(name = "configurationComponentsMapping", elementType = DpConfigurationComponentsMapping.class, isHostaction = false)
    private List<DpConfigurationComponentsMapping> listDpComponentsMapping = null;

    /**
     * The four deprecated relation lists are filled by readAllObjectstateObjects and can be
     * replaced wholesale by createRelationsFromComponentsMapping when component mappings exist.
     */
    @Deprecated
    @DpName(name = "locationOfAppointmentType", elementType = DpLocationOfAppointmentType.class, isHostaction = false)
    private List<DpLocationOfAppointmentType> listDpLocationOfAppointmentType = null;

    @Deprecated
    @DpName(name = "appointmentTypeAllowance", elementType = DpAppointmentTypeAllowance.class, isHostaction = false)
    private List<DpAppointmentTypeAllowance> listDpAppointmentTypeAllowance = null;

    @Deprecated
    @DpName(name = "esCalendarAppointmentTypeRelation", elementType = DpCalendarAppointmentTypeRelation.class, isHostaction = false)
    private List<DpCalendarAppointmentTypeRelation> listDpCalendarAppointmentTypeRelation = null;

    @Deprecated
    @DpName(name = "esBookableTimeRelation", elementType = DpEsBookableTimeRelation.class, isHostaction = false)
    private List<DpEsBookableTimeRelation> listDpBookableTimeRelations;

    /**
     * A single setting object rather than a list. readAllObjectstateObjects applies every
     * EsAdminSetting object in the request to this same instance, in collection order.
     */
    @DpName(name = "esAdminSetting", elementType = DpEsAdminSetting.class, isHostaction = false)
    private DpEsAdminSetting dpAdminSetting = null;

    @DpName(name = "patientGroup", elementType = DpPatientGroup.class, isHostaction = false)
    private List<DpPatientGroup> patientGroups = null;

    public DpSynchronizeEsBookingConfiguration() {
        super(HostActionType.SynchronizeEsBookingConfiguration);
    }

    /**
     * With a null order every field keeps its default. Otherwise the inherited
     * fromObjectstateObject fills the fields, and any ClientException it throws propagates from
     * the constructor.
     */
    public DpSynchronizeEsBookingConfiguration(ObjectstateObject order) throws ClientException {
        super(HostActionType.SynchronizeEsBookingConfiguration);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Every collection field is reassigned here, so anything set earlier through setters or the
     * constructor is discarded. The calendar and component-mapping lists come from static mappers
     * over the whole collection, and the rest come from the per-object loop. The loop is followed
     * by linking passes that need all objects read first, because a parent may appear after its
     * children in the collection.
     */
    public void readAllObjectstateObjects(Collection<ObjectstateObject> requests) throws ClientException {

        listDpPhysician = new ArrayList<DpPhysicianIdentifier>();
        listDpLocation = new ArrayList<DpLocationIdentifier>();
        listDpAppointmentType = new ArrayList<DpAppointmentType>();

        // This empty list is replaced at once by the mapper result assigned before the loop, so
        // its contents never reach callers.
        listDpComponentsMapping = new ArrayList<DpConfigurationComponentsMapping>();
        listDpLocationOfAppointmentType = new ArrayList<DpLocationOfAppointmentType>();
        listDpAppointmentTypeAllowance = new ArrayList<DpAppointmentTypeAllowance>();
        listDpCalendarAppointmentTypeRelation = new ArrayList<DpCalendarAppointmentTypeRelation>();

        listDpOpeningTime = new ArrayList<DpOpeningTime>();

        patientGroups = new ArrayList<>();
        // Built from null and then filled by each EsAdminSetting object in the loop. If the
        // request has none, the field stays as this freshly built instance instead of null.
        dpAdminSetting = new DpEsAdminSetting(null);
        listDpBookableTimeGroups = new ArrayList<>();
        listDpBookableTimeRelations = new ArrayList<>();

        // Bookable times grouped by the parent id of each time. Groups and calendar relations look
        // them up by their own object id after the loop.
        Map<String, List<DpEsBookableTime>> mapDpBookableTime = new HashMap<String, List<DpEsBookableTime>>();

        // Employees and employee-physicians are only collected in the loop and joined afterwards.
        // Neither is stored in a field directly; they are reachable only through the physician
        // identifiers they get attached to.
        List<DpEmployee> employees = new ArrayList<DpEmployee>();
        // Keyed by the employee-physician's own object id, for linking employees whose parent id
        // points at it. If two objects share an id, the later put replaces the earlier one.
        Map<String, DpEmployeePhysician> mapDpEmployeePhysican = new HashMap<String, DpEmployeePhysician>();
        // Keyed by the employee-physician's parent id, for linking physician identifiers whose
        // object id equals it. Here too the last object with a given key wins.
        Map<String, DpEmployeePhysician> mapDpEmployeePhysicanIdentifier = new HashMap<String, DpEmployeePhysician>();

        setListDpEsCalendar(DpEsCalendar.mapDpEsCalendars(requests));
        setListDpComponentsMapping(DpConfigurationComponentsMapping.mapDpAppointmentTypeDependencies(requests));

        // Each object is matched, ignoring case, against the host action names in this chain, and
        // only the first matching branch runs. Objects whose name matches no branch are skipped
        // silently.
        for (ObjectstateObject object : requests) {
            if (HostActionType.PhysicianIdentifier.getName().equalsIgnoreCase(object.getObjectName())) {

                listDpPhysician.add(new DpPhysicianIdentifier(object));
            } else if (HostActionType.Employee.getName().equalsIgnoreCase(object.getObjectName())) {

                DpEmployee employee = new DpEmployee(object);
                employees.add(employee);
            } else if (HostActionType.EmployeePhysician.getName().equalsIgnoreCase(object.getObjectName()) || HostActionType.EmployeePhysician.name().equalsIgnoreCase(object.getObjectName())) {

                DpEmployeePhysician employeePhysician = new DpEmployeePhysician(object);
                mapDpEmployeePhysican.put(employeePhysician.getObjectId(), employeePhysician);
                mapDpEmployeePhysicanIdentifier.put(employeePhysician.getParentId(), employeePhysician);
            } else if (HostActionType.LocationIdentifier.getName().equalsIgnoreCase(object.getObjectName())) {

                listDpLocation.add(new DpLocationIdentifier(object));
            } else if (HostActionType.AppointmentType.getName().equalsIgnoreCase(object.getObjectName())) {

                listDpAppointmentType.add(new DpAppointmentType(object));
            } else if (HostActionType.AppointmentTypeAllowance.getName().equalsIgnoreCase(object.getObjectName())) {

                // An allowance counts as a duplicate if an already kept allowance has the same
                // physician identifier and shares at least one appointment type id with it. If
                // either id list is null, no comparison is made. Example: kept {phy P, [t1, t2]}
                // and new {phy P, [t2, t3]} overlap on t2, so the whole new allowance is dropped,
                // t3 included. One log line is written for each overlapping id.
                final DpAppointmentTypeAllowance newAllowance = new DpAppointmentTypeAllowance(object);
                boolean duplicate = false;
                for (final DpAppointmentTypeAllowance dpAllowance : listDpAppointmentTypeAllowance) {
                    if (StringUtils.equals(dpAllowance.getPhysicianIdentifierId(), newAllowance.getPhysicianIdentifierId()) && (newAllowance.getAppointmentTypeIds() != null) && (dpAllowance.getAppointmentTypeIds() != null)) {
                        for (final String appointmentTypeId : newAllowance.getAppointmentTypeIds()) {
                            if (dpAllowance.getAppointmentTypeIds().contains(appointmentTypeId)) {
                                log.info("Duplicate AppointmentTypeAllowance (phyId:{}-appType:{}) will be ignored.", newAllowance.getPhysicianIdentifierId(), appointmentTypeId);
                                duplicate = true;
                            }
                        }
                    }
                }
                if (!duplicate) {
                    listDpAppointmentTypeAllowance.add(newAllowance);
                }
            } else if (HostActionType.LocationOfAppointmentType.getName().equalsIgnoreCase(object.getObjectName())) {

                // Same duplicate rule as for allowances, with the location identifier in place of
                // the physician. Any shared appointment type id for the same location drops the
                // entire new entry.
                final DpLocationOfAppointmentType newLocation = new DpLocationOfAppointmentType(object);
                boolean duplicate = false;
                for (final DpLocationOfAppointmentType dpLocation : listDpLocationOfAppointmentType) {
                    if (StringUtils.equals(newLocation.getLocationIdentifierId(), dpLocation.getLocationIdentifierId()) && (newLocation.getAppointmentTypeIds() != null)
                            && (dpLocation.getAppointmentTypeIds() != null)) {
                        for (final String appointmentTypeId : newLocation.getAppointmentTypeIds()) {
                            if (dpLocation.getAppointmentTypeIds().contains(appointmentTypeId)) {
                                log.info("Duplicate LocationOfAppointmentType (location:{}-appType:{}) will be ignored.", newLocation.getLocationIdentifierId(), appointmentTypeId);
                                duplicate = true;
                            }
                        }
                    }
                }
                if (!duplicate) {
                    listDpLocationOfAppointmentType.add(newLocation);
                }
            } else if (HostActionType.EsCalendarAppointmentTypeRelation.getName().equalsIgnoreCase(object.getObjectName()) && object.getObjectState().equalsIgnoreCase("new")) {

                final DpCalendarAppointmentTypeRelation newRelation = new DpCalendarAppointmentTypeRelation(object);
                // Duplicates are judged on the exact pair of calendar external id and appointment
                // type external id, and the first occurrence is kept. Example: (C1, T1) then (C1,
                // T1) again keeps one, while (C1, T2) is added.
                boolean duplicate = false;
                for (final DpCalendarAppointmentTypeRelation dpRelation : listDpCalendarAppointmentTypeRelation) {
                    if (StringUtils.equals(dpRelation.getCalendarExId(), newRelation.getCalendarExId()) && StringUtils.equals(dpRelation.getAppointmentTypeExId(), newRelation.getAppointmentTypeExId())) {
                        log.info("Duplicate EsCalendarAppointmentTypeRelation (calendar:{}-appType:{}) will be ignored.", newRelation.getCalendarExId(), newRelation.getAppointmentTypeExId());
                        duplicate = true;
                    }
                }
                if (!duplicate) {
                    listDpCalendarAppointmentTypeRelation.add(newRelation);
                }
            } else if (HostActionType.EsBookableTime.getName().equalsIgnoreCase(object.getObjectName())) {

                DpEsBookableTime bookableTime = new DpEsBookableTime(object);

                // Appends to the list for this parent id, creating it on first use. Re-putting the
                // same list is harmless, and a null parent id is a valid HashMap key, so orphan
                // times group under null.
                List<DpEsBookableTime> list = mapDpBookableTime.get(bookableTime.getParentId());

                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(bookableTime);
                mapDpBookableTime.put(bookableTime.getParentId(), list);

            } else if (HostActionType.EsBookableTimeGroup.getName().equalsIgnoreCase(object.getObjectName())) {
                listDpBookableTimeGroups.add(new DpEsBookableTimeGroup(object));

            } else if (HostActionType.EsBookableTimeRelation.getName().equalsIgnoreCase(object.getObjectName())) {
                listDpBookableTimeRelations.add(new DpEsBookableTimeRelation(object));

            } else if (HostActionType.OpeningTime.getName().equalsIgnoreCase(object.getObjectName())) {

                listDpOpeningTime.add(new DpOpeningTime(object));
            } else if (HostActionType.EsAdminSetting.getName().equalsIgnoreCase(object.getObjectName())) {
                dpAdminSetting.fromObjectstateObject(object);
            } else if (HostActionType.PatientGroup.getName().equalsIgnoreCase(object.getObjectName())) {
                patientGroups.add(new DpPatientGroup(object));
            }
        }

        // Each employee is attached to the employee-physician whose object id equals the
        // employee's parent id. An employee with no match is not stored anywhere and is lost.
        for (DpEmployee employee : employees) {
            DpEmployeePhysician employeePhysician = mapDpEmployeePhysican.get(employee.getParentId());
            if (employeePhysician != null) {
                employeePhysician.setEmployee(employee);
            }
        }

        // Sets the employee-physician whose parent id equals this identifier's object id. If there
        // is none, null is set explicitly, clearing any previous link.
        for (DpPhysicianIdentifier dpRelation : listDpPhysician) {
            dpRelation.setEmployeePhysician(mapDpEmployeePhysicanIdentifier.get(dpRelation.getObjectId()));
        }

        // A group with no bookable times under its object id receives null, not an empty list.
        for (DpEsBookableTimeGroup dpRelation : listDpBookableTimeGroups) {
            dpRelation.setBookableTimes(mapDpBookableTime.get(dpRelation.getObjectId()));
        }
        // Calendar relations look up bookable times under the relation's own object id, the same
        // way groups do. A relation without matching times gets null.
        for (DpCalendarAppointmentTypeRelation dpRelation : listDpCalendarAppointmentTypeRelation) {
            dpRelation.setBookableTimes(mapDpBookableTime.get(dpRelation.getObjectId()));
        }
    }

    /**
     * Rebuilds the deprecated relation lists (allowances, calendar relations,
     * bookable time relations, locations of appointment types) from the
     * configuration components mapping, if a mapping is present.
     */
    public void createRelationsFromComponentsMapping() {

        // With a null or empty mapping list this method does nothing, and the deprecated lists
        // keep the contents from readAllObjectstateObjects or the setters.
        if (CollectionUtils.isNotEmpty(listDpComponentsMapping)) {

            // The lists are cleared in place, so any caller holding one of these list references
            // sees it emptied. Null lists stay null here and are created lazily below if a mapping
            // contributes to them.
            clearList(listDpAppointmentTypeAllowance);
            clearList(listDpCalendarAppointmentTypeRelation);
            clearList(listDpBookableTimeRelations);
            clearList(listDpLocationOfAppointmentType);

            for (DpConfigurationComponentsMapping componentsMapping : listDpComponentsMapping) {
                
                // Every derived relation needs a non-empty appointment type id. One mapping {type
                // T, physician P, calendar C, groups [g1, g2], location L} yields an allowance (P,
                // [T]), a calendar relation (C, T), two bookable time relations (C, T, g1) and (C,
                // T, g2), and a location relation (L, [T]). Unlike readAllObjectstateObjects, no
                // duplicate check is made, so repeated mappings produce repeated relations.
                if (StringUtils.isNotEmpty(componentsMapping.getAppointmentTypeId()) && StringUtils.isNotEmpty(componentsMapping.getPhysicianIdentifierId())) {
                    
                    final DpAppointmentTypeAllowance allowance = new DpAppointmentTypeAllowance();

                    // The new allowance's id list may start null, so one is created before adding
                    // the single appointment type id.
                    if (allowance.getAppointmentTypeIds() == null) {
                        allowance.setAppointmentTypeIds(new ArrayList<String>());
                    }

                    allowance.getAppointmentTypeIds().add(componentsMapping.getAppointmentTypeId());
                    allowance.setPhysicianIdentifierId(componentsMapping.getPhysicianIdentifierId());

                    if (listDpAppointmentTypeAllowance == null) {
                        listDpAppointmentTypeAllowance = new ArrayList<DpAppointmentTypeAllowance>();
                    }

                    listDpAppointmentTypeAllowance.add(allowance);
                }
                
                if (StringUtils.isNotEmpty(componentsMapping.getAppointmentTypeId()) && StringUtils.isNotEmpty(componentsMapping.getCalendarId())) {

                    final DpCalendarAppointmentTypeRelation calRelation = new DpCalendarAppointmentTypeRelation();
                    calRelation.setAppointmentTypeExId(componentsMapping.getAppointmentTypeId());
                    calRelation.setCalendarExId(componentsMapping.getCalendarId());

                    // Bookable times are copied into a new list owned by the relation; the time
                    // objects themselves are shared with the mapping. With no bookable times, the
                    // relation's list is left as constructed.
                    if (CollectionUtils.isNotEmpty(componentsMapping.getBookableTimes())) {
                        calRelation.setBookableTimes(new ArrayList<DpEsBookableTime>());
                        calRelation.getBookableTimes().addAll(componentsMapping.getBookableTimes());
                    }
                 
                    if (listDpCalendarAppointmentTypeRelation == null) {
                        listDpCalendarAppointmentTypeRelation = new ArrayList<DpCalendarAppointmentTypeRelation>();
                    }

                    listDpCalendarAppointmentTypeRelation.add(calRelation);
                }
  
                // Needs the same type and calendar as the calendar relation plus a non-empty group
                // id list. Each group id gives one separate relation, so n ids give n relations.
                if (StringUtils.isNotEmpty(componentsMapping.getAppointmentTypeId()) && StringUtils.isNotEmpty(componentsMapping.getCalendarId()) && CollectionUtils.isNotEmpty(componentsMapping.getBookableTimeGroupIds())) {

                    for (final String bookableTimeGroupId : componentsMapping.getBookableTimeGroupIds()) {
                        final DpEsBookableTimeRelation bookableTimeRelation = new DpEsBookableTimeRelation();

                        bookableTimeRelation.setAppointmentTypeExId(componentsMapping.getAppointmentTypeId());
                        bookableTimeRelation.setCalendarExId(componentsMapping.getCalendarId());
                        bookableTimeRelation.setBookableTimeGroupExId(bookableTimeGroupId);
                        
                        if (listDpBookableTimeRelations == null) {
                            listDpBookableTimeRelations = new ArrayList<DpEsBookableTimeRelation>();
                        }
                        
                        listDpBookableTimeRelations.add(bookableTimeRelation);
                    }
                }

                if (StringUtils.isNotEmpty(componentsMapping.getAppointmentTypeId()) && StringUtils.isNotEmpty(componentsMapping.getLocationId())) {

                    // One location relation per mapping, carrying a one-element id list with the
                    // mapping's appointment type id.
                    final DpLocationOfAppointmentType locationRelation = new DpLocationOfAppointmentType();
                    locationRelation.setLocationIdentifierId(componentsMapping.getLocationId());

                    if (locationRelation.getAppointmentTypeIds() == null) {
                        locationRelation.setAppointmentTypeIds(new ArrayList<String>());
                    }
                    
                    locationRelation.getAppointmentTypeIds().add(componentsMapping.getAppointmentTypeId());
                    
                    if (listDpLocationOfAppointmentType == null) {
                        listDpLocationOfAppointmentType = new ArrayList<DpLocationOfAppointmentType>();
                    }
                    
                    listDpLocationOfAppointmentType.add(locationRelation);
                }
            }
        }
    }

    /**
     * Empties a non-empty list in place; a null or already empty list is left as it is.
     */
    private void clearList(List<? extends DocPortalEntity> entities) {
        if (CollectionUtils.isNotEmpty(entities)) {
            entities.clear();
        }
    }

    public DpDate getUntil() {
        return until;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public String getSynchronizeFile() {
        return synchronizeFile;
    }

    public void setSynchronizeFile(String synchronizeFile) {
        this.synchronizeFile = synchronizeFile;
    }

    /**
     * Serializes until through DpDate.toString() under the JSON name "until". Transient keeps this
     * derived getter out of JPA persistence mapping.
     */
    @Transient
    @JsonProperty("until")
    public String getUntilString() {
        if (until == null) {
            return null;
        } else {
            return until.toString();
        }
    }

    /**
     * The JSON counterpart of getUntilString; it accepts a DpDate, and null is allowed, which
     * makes getUntilString return null.
     */
    @JsonProperty("until")
    public void setUntil(DpDate until) {
        this.until = until;
    }

    /**
     * The accessors below read and write the fields directly, with no copying. Callers get the
     * live lists, which createRelationsFromComponentsMapping may later clear.
     */
    @JsonProperty("esCalendar")
    public List<DpEsCalendar> getListDpEsCalendar() {
        return listDpEsCalendar;
    }

    @JsonProperty("esCalendar")
    public void setListDpEsCalendar(List<DpEsCalendar> listDpEsCalendar) {
        this.listDpEsCalendar = listDpEsCalendar;
    }

    @JsonProperty("openingTime")
    public List<DpOpeningTime> getListDpOpeningTime() {
        return listDpOpeningTime;
    }

    @JsonProperty("openingTime")
    public void setListDpOpeningTime(List<DpOpeningTime> listDpOpeningTime) {
        this.listDpOpeningTime = listDpOpeningTime;
    }

    @JsonProperty("locationIdentifier")
    public List<DpLocationIdentifier> getListDpLocation() {
        return listDpLocation;
    }

    @JsonProperty("locationIdentifier")
    public void setListDpLocation(List<DpLocationIdentifier> listDpLocation) {
        this.listDpLocation = listDpLocation;
    }

    @JsonProperty("physicianIdentifier")
    public List<DpPhysicianIdentifier> getListDpPhysician() {
        return listDpPhysician;
    }

    @JsonProperty("physicianIdentifier")
    public void setListDpPhysician(List<DpPhysicianIdentifier> listDpPhysician) {
        this.listDpPhysician = listDpPhysician;
    }

    @JsonProperty("appointmentType")
    public List<DpAppointmentType> getListDpAppointmentType() {
        return listDpAppointmentType;
    }

    @JsonProperty("appointmentType")
    public void setListDpAppointmentType(List<DpAppointmentType> listDpAppointmentType) {
        this.listDpAppointmentType = listDpAppointmentType;
    }

    @JsonProperty("locationOfAppointmentType")
    public List<DpLocationOfAppointmentType> getListDpLocationOfAppointmentType() {
        return listDpLocationOfAppointmentType;
    }

    @JsonProperty("locationOfAppointmentType")
    public void setListDpLocationOfAppointmentType(List<DpLocationOfAppointmentType> listDpLocationOfAppointmentType) {
        this.listDpLocationOfAppointmentType = listDpLocationOfAppointmentType;
    }

    @JsonProperty("appointmentTypeAllowance")
    public List<DpAppointmentTypeAllowance> getListDpAppointmentTypeAllowance() {
        return listDpAppointmentTypeAllowance;
    }

    @JsonProperty("appointmentTypeAllowance")
    public void setListDpAppointmentTypeAllowance(List<DpAppointmentTypeAllowance> listDpAppointmentTypeAllowance) {
        this.listDpAppointmentTypeAllowance = listDpAppointmentTypeAllowance;
    }

    @JsonProperty("esCalendarAppointmentTypeRelation")
    public List<DpCalendarAppointmentTypeRelation> getListDpCalendarAppointmentTypeRelation() {
        return listDpCalendarAppointmentTypeRelation;
    }

    @JsonProperty("esCalendarAppointmentTypeRelation")
    public void setListDpCalendarAppointmentTypeRelation(List<DpCalendarAppointmentTypeRelation> listDpCalendarAppointmentTypeRelation) {
        this.listDpCalendarAppointmentTypeRelation = listDpCalendarAppointmentTypeRelation;
    }

    @JsonProperty("esBookableTimeGroup")
    public List<DpEsBookableTimeGroup> getListDpBookableTimeGroups() {
        return listDpBookableTimeGroups;
    }

    @JsonProperty("esBookableTimeGroup")
    public void setListDpBookableTimeGroups(List<DpEsBookableTimeGroup> listDpBookableTimeGroups) {
        this.listDpBookableTimeGroups = listDpBookableTimeGroups;
    }

    @JsonProperty("esBookableTimeRelation")
    public List<DpEsBookableTimeRelation> getListDpBookableTimeRelations() {
        return listDpBookableTimeRelations;
    }

    @JsonProperty("esBookableTimeRelation")
    public void setListDpBookableTimeRelations(List<DpEsBookableTimeRelation> listDpBookableTimeRelations) {
        this.listDpBookableTimeRelations = listDpBookableTimeRelations;
    }

    @JsonProperty("esAdminSetting")
    public DpEsAdminSetting getDpAdminSetting() {
        return dpAdminSetting;
    }

    @JsonProperty("esAdminSetting")
    public void setDpAdminSetting(DpEsAdminSetting dpAdminSetting) {
        this.dpAdminSetting = dpAdminSetting;
    }

    @JsonProperty("patientGroup")
    public List<DpPatientGroup> getPatientGroups() {
        return patientGroups;
    }

    @JsonProperty("patientGroup")
    public void setPatientGroups(List<DpPatientGroup> patientGroups) {
        this.patientGroups = patientGroups;
    }

    @JsonProperty("configurationComponentsMapping")
    public List<DpConfigurationComponentsMapping> getListDpComponentsMapping() {
        return listDpComponentsMapping;
    }

    /**
     * createRelationsFromComponentsMapping reads this list, so setting it before that call decides
     * which deprecated relations are rebuilt.
     */
    @JsonProperty("configurationComponentsMapping")
    public void setListDpComponentsMapping(List<DpConfigurationComponentsMapping> listDpComponentsMapping) {
        this.listDpComponentsMapping = listDpComponentsMapping;
    }
}

/*
 * Maps a set of ids (appointment type, physician identifier, calendar, location) together with
 * lists of bookable times and bookable time group ids between flat ObjectstateObjects and
 * entities. mapDpAppointmentTypeDependencies reads a mixed collection, builds mappings and
 * bookable times separately, and only afterwards attaches each time list to the mapping whose
 * object id equals the time's parent id. createObjectStateObjects goes the other way, writing each
 * mapping and then its times under new random ids, with each time parented to its mapping's new
 * object. isEqual compares two mappings field by field.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DpConfigurationComponentsMapping extends DocPortalEntity {

    private static final long serialVersionUID = 213269350209636487L;

    @DpName
    private String appointmentTypeId;
    @DpName
    private String physicianIdentifierId;
    @DpName
    private String calendarId;
    /**
     * mapDpAppointmentTypeDependencies overwrites this after construction from sibling objects,
     * and sets null when no time names this mapping as parent.
     */
    @DpName(name = "esBookableTime", elementType = DpEsBookableTime.class)
    private List<DpEsBookableTime> bookableTimes;
    @DpName(name = "bookableTimeGroupId", elementType = String.class)
    private List<String> bookableTimeGroupIds;
	@DpName
	private String locationId;

	public DpConfigurationComponentsMapping() {
        super(HostActionType.ConfigurationComponentsMapping);
	}

    public DpConfigurationComponentsMapping(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ConfigurationComponentsMapping);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@JsonProperty("appointmentTypeId")
    public String getAppointmentTypeId() {
        return appointmentTypeId;
    }

	@JsonProperty("appointmentTypeId")
    public void setAppointmentTypeId(final String appointmentTypeId) {
        this.appointmentTypeId = appointmentTypeId;
    }

    @JsonProperty("locationId")
    public String getLocationId() {
        return locationId;
    }

    @JsonProperty("locationId")
    public void setLocationId(final String locationId) {
        this.locationId = locationId;
    }

	@JsonProperty("physicianIdentifierId")
    public String getPhysicianIdentifierId() {
        return physicianIdentifierId;
    }

	@JsonProperty("physicianIdentifierId")
    public void setPhysicianIdentifierId(final String physicianIdentifierId) {
        this.physicianIdentifierId = physicianIdentifierId;
    }

	@JsonProperty("bookableTimeGroupId")
    public List<String> getBookableTimeGroupIds() {
        return bookableTimeGroupIds;
    }

	@JsonProperty("bookableTimeGroupId")
    public void setBookableTimeGroupIds(final List<String> bookableTimeGroupIds) {
        this.bookableTimeGroupIds = bookableTimeGroupIds;
    }

    @JsonProperty("calendarId")
	public String getCalendarId() {
		return calendarId;
	}

    @JsonProperty("calendarId")
	public void setCalendarId(final String calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * The JSON name "bookableTime" differs from both the field name and the DpName name
	 * "esBookableTime". Each name therefore has to be changed on its own side.
	 */
	@JsonProperty("bookableTime")
    public List<DpEsBookableTime> getBookableTimes() {
        return bookableTimes;
    }

	@JsonProperty("bookableTime")
    public void setBookableTimes(final List<DpEsBookableTime> bookableTimes) {
        this.bookableTimes = bookableTimes;
    }

    /**
     * Compares the four ids with null-safe StringUtils.equals, so two nulls match; toComp must be
     * non-null. For each list, null and empty count the same, and a list that is empty on one side
     * only makes the result false.
     */
    public boolean isEqual(final DpConfigurationComponentsMapping toComp) {
        if (!StringUtils.equals(appointmentTypeId, toComp.getAppointmentTypeId())) {
            return false;
        }
        if (!StringUtils.equals(locationId, toComp.getLocationId())) {
            return false;
        }
        if (!StringUtils.equals(physicianIdentifierId, toComp.getPhysicianIdentifierId())) {
            return false;
        }
        if (!StringUtils.equals(calendarId, toComp.getCalendarId())) {
            return false;
        }
        if (CollectionUtils.isEmpty(bookableTimes) && CollectionUtils.isNotEmpty(toComp.getBookableTimes()) ||
        		CollectionUtils.isNotEmpty(bookableTimes) && CollectionUtils.isEmpty(toComp.getBookableTimes())) {
        	return false;
        }
        // When both lists have elements, equal size plus at least one common element (by the
        // elements' equals) is enough. So [A, B] against [B, C] passes, as does [A, A] against [A,
        // B].
        if (CollectionUtils.isNotEmpty(bookableTimes) && CollectionUtils.isNotEmpty(toComp.getBookableTimes())) {
             if (CollectionUtils.size(bookableTimes) != CollectionUtils.size(toComp.getBookableTimes())) {
                 return false;
             }
             if (!CollectionUtils.containsAny(bookableTimes, toComp.getBookableTimes())) {
            	 return false;
             }
        }
        if (CollectionUtils.isEmpty(bookableTimeGroupIds) && CollectionUtils.isNotEmpty(toComp.getBookableTimeGroupIds()) ||
        		CollectionUtils.isNotEmpty(bookableTimeGroupIds) && CollectionUtils.isEmpty(toComp.getBookableTimeGroupIds())) {
        	return false;
        }
        // Same rule for group ids: ["g1", "g2"] and ["g2", "g3"] compare as equal.
        if (CollectionUtils.isNotEmpty(bookableTimeGroupIds) && CollectionUtils.isNotEmpty(toComp.getBookableTimeGroupIds())) {
        	 if (CollectionUtils.size(bookableTimeGroupIds) != CollectionUtils.size(toComp.getBookableTimeGroupIds())) {
        		 return false;
        	 }
        	 if (!CollectionUtils.containsAny(bookableTimeGroupIds, toComp.getBookableTimeGroupIds())) {
        		 return false;
        	 }
        }
        return true;
    }

    /**
     * Splits a mixed collection by object name, compared case-insensitively. Mappings become
     * entities in input order, bookable times are grouped by parent id, and any other object is
     * ignored. Null or empty input returns an empty list.
     */
    public static List<DpConfigurationComponentsMapping> mapDpAppointmentTypeDependencies(final Collection<ObjectstateObject> requests) throws ClientException {
        final List<DpConfigurationComponentsMapping> results = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(requests)) {
                // Times are attached only after the whole loop, so a time may appear before or
                // after its parent in the input.
                Map<String,List<DpEsBookableTime>> mapDpBookableTime = new HashMap<>();
                for (ObjectstateObject object: requests) {
                        if (HostActionType.ConfigurationComponentsMapping.getName().equalsIgnoreCase(object.getObjectName())) {
                        	results.add(new DpConfigurationComponentsMapping(object));
                        } else if (HostActionType.EsBookableTime.getName().equalsIgnoreCase(object.getObjectName())) {
                            final DpEsBookableTime bookableTime = new DpEsBookableTime(object);
                            List<DpEsBookableTime> list = mapDpBookableTime.get(bookableTime.getParentId());
                            if (list == null) {
    							list = new ArrayList<>();
   						}
   						list.add(bookableTime);
   						// The put is what stores a newly created list; for an existing list it
   						// rewrites the same reference. HashMap accepts a null parent id, so
   						// parentless times are grouped under that key.
   						mapDpBookableTime.put(bookableTime.getParentId(), list);
                        }
                }
                if (!CollectionUtils.isEmpty(results)) {
                	for (DpConfigurationComponentsMapping dpDependency: results) {
                		// Lookup uses the mapping's own object id. A mapping with no times
                		// receives null rather than an empty list, and times whose parent matches
                		// no mapping are dropped.
                		dpDependency.setBookableTimes(mapDpBookableTime.get(dpDependency.getObjectId()));
                	}
                }
        }
        return results;
    }

    /**
     * Appends to the caller's results list and adds nothing for a null or empty mapping list;
     * orderObject must be non-null whenever the list has elements. Each mapping is parented to the
     * order, and its times follow it directly in results, each time parented to the mapping's new
     * object.
     */
    public static void createObjectStateObjects(DpEsBookingConfiguration orderObject, final List<DpConfigurationComponentsMapping> listDpConfigurationComponentsMapping, String status,
			final List<ObjectstateObject> results) {
        if (CollectionUtils.isNotEmpty(listDpConfigurationComponentsMapping)) {
        	for (DpConfigurationComponentsMapping componentsMapping: listDpConfigurationComponentsMapping) {
        		String objectId = UUID.randomUUID().toString();
        		final ObjectstateObject componentsObject = componentsMapping.toObjectstateObject(objectId, orderObject.getOriginId(), status);
        		componentsObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
        		results.add(componentsObject);
        		if (CollectionUtils.isNotEmpty(componentsMapping.getBookableTimes())) {
        			for (DpEsBookableTime bookableTime: componentsMapping.getBookableTimes()) {
        				 final ObjectstateObject bookableTimeObject = bookableTime.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(),
                                 status);
        				 bookableTimeObject.setParentObject(componentsObject.getObjectName(), componentsObject.getObjectId());
        				 results.add(bookableTimeObject);
                    }
        		}
                
            }
        }
    }
}

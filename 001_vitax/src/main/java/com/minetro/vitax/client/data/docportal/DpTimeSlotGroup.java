/*
 * Maps a group of time slots (name, description, type, valid dates and slots) between DocPortal
 * and the two server representations. Each toDpTimeSlotGroup overload copies a server group into
 * this object. It falls back to the server id when the name is empty, always sets the type to
 * DAILY, formats each valid date through DpDate and converts each server range into a DpTimeSlot.
 * The group's day of week is passed to every slot it creates.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.TimeSlotGroupType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

/**
 * Mapping Class für TimeSlotGroup auf DocPortal
 *
 */
public class DpTimeSlotGroup extends DocPortalEntity {


	private static final long serialVersionUID = -1414295514440580230L;

	/**
	 * Default Konstruktor
	 **/
	public DpTimeSlotGroup() {
		super(HostActionType.EsTimeSlotGroup);
	}

	/**
	 * Konstruktor
	 * @param order
	 * @throws ClientException 
	 */
	public DpTimeSlotGroup(ObjectstateObject order) throws ClientException {
		super(HostActionType.EsTimeSlotGroup);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName
	private String name;

	@DpName
	private String description;
	
	@DpName
	private TimeSlotGroupType type;

	@DpName
	private List<String> validOn;

	/**
	 * Mapped under the name esTimeSlot, matching the JsonProperty name on its accessors.
	 */
	@DpName(name = "esTimeSlot", elementType = DpTimeSlot.class)
	private List<DpTimeSlot> timeSlots;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the type
	 */
	public TimeSlotGroupType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(TimeSlotGroupType type) {
		this.type = type;
	}

	/**
	 * @return the validOn
	 */
	public List<String> getValidOn() {
		return validOn;
	}

	/**
	 * @param validOn the validOn to set
	 */
	public void setValidOn(List<String> validOn) {
		this.validOn = validOn;
	}

	/**
	 * @return the timeSlots
	 */
	@JsonProperty("esTimeSlot")
	public List<DpTimeSlot> getTimeSlots() {
		return timeSlots;
	}

	/**
	 * @param timeSlots the timeSlots to set
	 */
	@JsonProperty("esTimeSlot")
	public void setTimeSlots(List<DpTimeSlot> timeSlots) {
		this.timeSlots = timeSlots;
	}
	
	/**
	 * Reads from an IEsTimeSlotGroupDpo, using its uid as the name fallback. Valid dates and slots
	 * are appended to any lists already present, so repeated calls accumulate entries.
	 */
	public void toDpTimeSlotGroup(IEsTimeSlotGroupDpo serverTSG) {
		setDescription(serverTSG.getDescription());
		setName(serverTSG.getName());
		if(StringUtils.isEmpty(getName())) {
			setName(serverTSG.getUid());
		}

		// Typ ist immer DAILY
		setType(TimeSlotGroupType.DAILY);
		
		//Kalenderdaten
		// Wenn es nur für bestimmte Termine gelten soll...
		if(serverTSG.getValidOn() != null && !serverTSG.getValidOn().isEmpty()) {
			if(getValidOn() == null) {
				// Created only when absent, sized to the number of server dates.
				setValidOn(new ArrayList<String>(serverTSG.getValidOn().size()));
			}
			for (LocalDate serverValidOn : serverTSG.getValidOn()) {
				getValidOn().add(new DpDate(serverValidOn).toString());
			}
		}
		
		//timeSlots
		if(serverTSG.getTimeSlots() != null && !serverTSG.getTimeSlots().isEmpty()) {
			if(getTimeSlots() == null) {
				setTimeSlots(new ArrayList<DpTimeSlot>(serverTSG.getTimeSlots().size()));
			}
			for (IEsTimeRangeDpo serverTimeSlot : serverTSG.getTimeSlots()) {
				DpTimeSlot timeSlot = new DpTimeSlot();
				// Every slot takes the group's day of week, so all slots of one group share a
				// single day.
				timeSlot.toDpTimeSlot(serverTimeSlot, serverTSG.getDayOfWeek());
				getTimeSlots().add(timeSlot);
			}
		}
	}
	
	/**
	 * Same mapping as the overload above for a TimeSlotGroup, using its id as the name fallback.
	 * Here too entries are appended to existing lists.
	 */
	public void toDpTimeSlotGroup(TimeSlotGroup serverTSG) {
		setDescription(serverTSG.getDescription());
		setName(serverTSG.getName());
		if(StringUtils.isEmpty(getName())) {
			setName(serverTSG.getId());
		}

		// Typ ist immer DAILY
		setType(TimeSlotGroupType.DAILY);
		
		//Kalenderdaten
		// Wenn es nur für bestimmte Termine gelten soll...
		if(serverTSG.getValidOn() != null && !serverTSG.getValidOn().isEmpty()) {
			if(getValidOn() == null) {
				setValidOn(new ArrayList<String>(serverTSG.getValidOn().size()));
			}
			for (LocalDate serverValidOn : serverTSG.getValidOn()) {
				getValidOn().add(new DpDate(serverValidOn).toString());
			}
		}
		
		//timeSlots
		if(serverTSG.getTimeSlots() != null && !serverTSG.getTimeSlots().isEmpty()) {
			// A null or empty source list leaves timeSlots as it was.
			if(getTimeSlots() == null) {
				setTimeSlots(new ArrayList<DpTimeSlot>(serverTSG.getTimeSlots().size()));
			}
			for (TimeRange serverTimeSlot : serverTSG.getTimeSlots()) {
				DpTimeSlot timeSlot = new DpTimeSlot();
				timeSlot.toDpTimeSlot(serverTimeSlot, serverTSG.getDayOfWeek());
				getTimeSlots().add(timeSlot);
			}
		}
	}
}

/*
 * Links a calendar to an appointment type together with its bookable time entries. The fields are
 * mapped by @DpName for the portal and by @JsonProperty for JSON, and both use the same external
 * names: calendarId, appointmentTypeId and esBookableTime. The Java names differ from these:
 * calendarExId, appointmentTypeExId and bookableTimes.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DpCalendarAppointmentTypeRelation extends DocPortalEntity {

	private static final long serialVersionUID = -6931857644719541132L;

	@DpName(name = "calendarId")
	private String calendarExId;
	
	@DpName(name = "appointmentTypeId")
	private String appointmentTypeExId;
	
	/**
	 * Not initialised, so it is null until a setter or mapping fills it.
	 */
	@DpName(name = "esBookableTime", elementType = DpEsBookableTime.class)
	private List<DpEsBookableTime> bookableTimes;
	
	

	/**
	 * Default Constructor
	 */
	public DpCalendarAppointmentTypeRelation() {
		super(HostActionType.EsCalendarAppointmentTypeRelation);
	}


	/**
	 * Constructs a new <code>DpCalendarAppointmentTypeRelation</code> from the given <code>ObjectstateObject</code> 
	 * @param order
	 */
	public DpCalendarAppointmentTypeRelation(ObjectstateObject order) throws ClientException {
		super(HostActionType.EsCalendarAppointmentTypeRelation);
		// A null argument gives an entity with only its action type set.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}


	
	@JsonProperty("calendarId")
	public void setCalendarExId(String calendarExId) {
		this.calendarExId = calendarExId;
	}

	@JsonProperty("calendarId")
	public String getCalendarExId() {
		return calendarExId;
	}


	
	@JsonProperty("appointmentTypeId")
	public void setAppointmentTypeExId(String appointmentTypeExId) {
		this.appointmentTypeExId = appointmentTypeExId;
	}

	@JsonProperty("appointmentTypeId")
	public String getAppointmentTypeExId() {
		return appointmentTypeExId;
	}

	
	@JsonProperty("esBookableTime")
	public void setBookableTimes(List<DpEsBookableTime> bookableTimes) {
		this.bookableTimes = bookableTimes;
	}

	@JsonProperty("esBookableTime")
	public List<DpEsBookableTime> getBookableTimes() {
		return bookableTimes;
	}

}

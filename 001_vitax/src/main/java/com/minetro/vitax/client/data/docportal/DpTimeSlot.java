/*
 * Maps a single time slot between its DocPortal form (day of week, start and end time, duration,
 * color) and the eService calendar objects. createEsTimeSlot builds an EsCalendarSlotDpo, rejects
 * days outside 0 to 6 and fills defaults for a missing start, end or duration. The two
 * toDpTimeSlot overloads fill this object from a server range and turn its offsets back into hours
 * and minutes. Both directions share the same offset convention, in which hour equals offset
 * divided by 60.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.TimeRange;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarSlotDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarSlotDpo;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping Class für TimeSlot auf DocPortal
 *
 */
public class DpTimeSlot extends DocPortalEntity {
	
	private static final Logger log = LoggerFactory.getLogger(DpTimeSlot.class);
	
	private static final long serialVersionUID = -2300985345054485568L;

	/**
	 * Default Konstruktor
	 **/
	public DpTimeSlot() {
		super(HostActionType.EsTimeSlot);
	}

	/**
	 * Konstruktor
	 * @param order
	 * @throws ClientException 
	 */
	public DpTimeSlot(ObjectstateObject order) throws ClientException {
		super(HostActionType.EsTimeSlot);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName
	private Integer dayOfWeek = 0;
	
	@DpName
	private DpTime startTime = new DpTime();
	
	@DpName
	private DpTime endTime = new DpTime();
	
	@DpName
	private Integer duration = -1;

	@DpName
	private String color;
	
	public IEsCalendarSlotDpo createEsTimeSlot() throws ClientException {
		EsCalendarSlotDpo serverTimeSlot = new EsCalendarSlotDpo();
		
		// A null dayOfWeek would fail here on unboxing before the range check.
		if(getDayOfWeek() < 0 || getDayOfWeek() > 6) {
			throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT, "illegal day of week in timeSlots");
		} else {
			serverTimeSlot.setDayOfWeek(getDayOfWeek());
		}
		
		serverTimeSlot.setColor(getColor());
		
		if(getStartTime() != null && getStartTime().getLocalTime() != null) {
			serverTimeSlot.setStartOffset(DateTimeTools.toOffset(getStartTime().getLocalTime()));
		} else {
			// A missing start time means the slot starts at offset 0.
			serverTimeSlot.setStartOffset(0);
		}
		
		if(getEndTime() != null && getEndTime().getLocalTime() != null) {
			serverTimeSlot.setEndOffset(DateTimeTools.toOffset(getEndTime().getLocalTime()));
		} else {
			// Ohne Endzeit: letzte Minute des Tages (23:59)
			serverTimeSlot.setEndOffset(1439); 
		}
		
		if(getDuration() != null && getDuration() > 0) {
			serverTimeSlot.setDuration(getDuration());
		} else {
			// Setze Dauer(Slotlänge) auf Abstand zwischen Start- und EndOffset
			serverTimeSlot.setDuration(serverTimeSlot.getEndOffset() - serverTimeSlot.getStartOffset());
		}
		
		return serverTimeSlot;
	}
	
	/**
	 * dayOfWeek comes from the caller, not from the range. The duration is copied as it is and not
	 * recomputed from the offsets.
	 */
	public void toDpTimeSlot(IEsTimeRangeDpo serverTimeSlot, int dayOfWeek) {
		setColor(serverTimeSlot.getColor());
		setDayOfWeek(dayOfWeek);
		setDuration(serverTimeSlot.getDuration());
		try {
			// Offset 510 becomes 510/60 = 8 and 510%60 = 30, that is 08:30. An offset of 1440 or
			// more gives an hour of 24 or more, and a negative offset gives a negative minute.
			// Joda rejects both, so the error is logged, and the start time may already be set
			// when the end time fails.
			setStartTime(new DpTime(new LocalTime((serverTimeSlot.getStartOffset()/60), serverTimeSlot.getStartOffset()%60)));
			setEndTime(new DpTime(new LocalTime((serverTimeSlot.getEndOffset()/60), serverTimeSlot.getEndOffset()%60)));
		} catch (Exception exn) {
			log.error("TimeSlot: Cannot convert startTime {} or endTime {}: {}", serverTimeSlot.getStartOffset(), serverTimeSlot.getEndOffset(), exn.getMessage());
		}
	}
	
	/**
	 * Same conversion as the overload above, for the TimeRange type; the same offset limits and
	 * partial updates apply.
	 */
	public void toDpTimeSlot(TimeRange serverTimeSlot, int dayOfWeek) {
		setColor(serverTimeSlot.getColor());
		setDayOfWeek(dayOfWeek);
		setDuration(serverTimeSlot.getDuration());
		try {
			setStartTime(new DpTime(new LocalTime((serverTimeSlot.getStartOffset()/60), serverTimeSlot.getStartOffset()%60)));
			setEndTime(new DpTime(new LocalTime((serverTimeSlot.getEndOffset()/60), serverTimeSlot.getEndOffset()%60)));
		} catch (Exception exn) {
			log.error("TimeRange: Cannot convert startTime {} or endTime {}: {}", serverTimeSlot.getStartOffset(), serverTimeSlot.getEndOffset(), exn.getMessage());
		}
	}

	/**
	 * @return the dayOfWeek
	 */
	public Integer getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * @param dayOfWeek the dayOfWeek to set
	 */
	public void setDayOfWeek(Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * @return the startTime
	 */
	public DpTime getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(DpTime startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public DpTime getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(DpTime endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the duration
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
}

/*
 * Holds a day-of-week number, a start and an end time, an integer duration and a color string in
 * final fields. Each value is set once by the constructor and read back unchanged.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;

public class TimeSlot extends LifeObject {

	private final Integer dayOfWeek;
	
	/**
	 * Start and end carry LIFE_TIME_FORMAT_WITH_SECONDS rather than a date pattern. The duration
	 * is stored separately and is never derived from these times or checked against them.
	 */
	@LifeDateFormat(format=DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
	private final Date startTime;
	
	@LifeDateFormat(format=DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
	private final Date endTime;
    
	private final Integer duration;
    
	private final String color;

	private TimeSlot() {
		this (
				null, //Integer dayOfWeek, 
				null, //Date startTime, 
				null, //Date endTime, 
				null, //Integer duration, 
				null //String color
		);
	}

	public TimeSlot(final Integer dayOfWeek, final Date startTime, final Date endTime, final Integer duration,
			final String color) {
		this.dayOfWeek = dayOfWeek;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.color = color;
	}

	public Integer getDayOfWeek() {
		return dayOfWeek;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getColor() {
		return color;
	}

	@Override
	public String toString() {
		// Labels the parent's string toString()= rather than the super.toString()= used by most
		// classes beside it.
		return "TimeSlot [dayOfWeek=" + dayOfWeek + ", startTime=" + startTime + ", endTime=" + endTime + ", duration="
				+ duration + ", color=" + color + ", toString()=" + super.toString() + "]";
	}
}

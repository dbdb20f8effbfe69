package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * A time slot (HHmm) of a day of week (0 to 6, -1 for every day) of a calendar; the duration of its
 * appointments is in minutes, 0 or less for the whole slot.
 */
public class TimeSlot extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dayOfWeek;

	private String startTime;

	private String endTime;

	private int duration;

	private String color;

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}

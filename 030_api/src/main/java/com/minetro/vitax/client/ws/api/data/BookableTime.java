package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * A time range (HHmm) of a day of week (0 to 6, -1 for every day) in which appointments can be booked.
 */
public class BookableTime extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dayOfWeek;

	private String startTime;

	private String endTime;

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
}

/*
 * A serializable data holder for one appointment type exchanged through the web service. Each
 * setter stores its argument unchanged and each getter returns it, so no field is validated or
 * normalised.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * A bookable type of appointment; the duration is in minutes.
 */
public class AppointmentType extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String exId;

	private String name;

	private int duration;

	private String color;

	private String additionalInfo;

	public String getExId() {
		return exId;
	}

	public void setExId(String exId) {
		this.exId = exId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Any int is accepted, including zero or negative values.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
}

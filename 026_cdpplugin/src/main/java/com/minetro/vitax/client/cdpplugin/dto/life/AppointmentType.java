/*
 * Immutable description of one appointment type: its id, name, duration, color, extra info and a
 * video flag.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class AppointmentType extends LifeObject {

	private final String id;
	private final String name;
	/**
	 * Boxed, so null means no value, and this class does not fix the unit.
	 */
	private final Integer duration;
	private final String color;
	private final String additionalInfo;
	private final Boolean videoConsultation;

	/**
	 * Builds an instance with all six fields null. Only code inside the class or reflection can
	 * reach it.
	 */
	@SuppressWarnings("unused")
	private AppointmentType() {
		this(null, null, null, null, null, null);
	}

	/**
	 * Stores each argument as given, with no checks or defaults.
	 */
	public AppointmentType(String id, String name, Integer duration, String color, String additionalInfo, Boolean videoConsultation) {
		this.id = id;
		this.name = name;
		this.duration = duration;
		this.color = color;
		this.additionalInfo = additionalInfo;
		this.videoConsultation = videoConsultation;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public Integer getDuration() {
		return this.duration;
	}

	public String getColor() {
		return this.color;
	}

	public String getAdditionalInfo() {
		return this.additionalInfo;
	}

	public Boolean getVideoConsultation() {
		return this.videoConsultation;
	}

	@Override
	public String toString() {
		return "AppointmentType [id=" + id + ", name=" + name + ", duration=" + duration + ", color=" + color + ", additionalInfo=" + additionalInfo
		       + ", videoConsultation=" + videoConsultation + ", super.toString()=" + super.toString() + "]";
	}

}

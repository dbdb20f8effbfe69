/*
 * Pairs one physician identifier with a list of appointment type ids.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class AppointmentTypeAllowance extends LifeObject {

	/**
	 * Holds a list despite the singular name. The caller's list reference is stored directly, so
	 * later changes to it show through the getter.
	 */
	private final List<String> appointmentTypeId;
	private final String physicianIdentifierId;

	/**
	 * Yields an instance with both fields null, reachable only from inside the class or by
	 * reflection.
	 */
	@SuppressWarnings("unused")
	private AppointmentTypeAllowance() {
		this(null, null);
	}

	public AppointmentTypeAllowance(List<String> appointmentTypeId, String physicianIdentifierId) {
		this.appointmentTypeId = appointmentTypeId;
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public List<String> getAppointmentTypeId() {
		return this.appointmentTypeId;
	}

	public String getPhysicianIdentifierId() {
		return this.physicianIdentifierId;
	}

	@Override
	public String toString() {
		return "AppointmentTypeAllowance [appointmentTypeId=" + appointmentTypeId + ", physicianIdentifierId=" + physicianIdentifierId
		       + ", super.toString()=" + super.toString() + "]";
	}
}

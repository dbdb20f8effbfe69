/*
 * Holds five on/off switches for the e-services administration, each with a setter and an
 * is-getter and no logic between them. Every flag is a primitive boolean, so a freshly created
 * object reports all five as false until they are set.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class EsAdminSettings extends WsObject implements Serializable {
	
	/**
	 * Changing this value breaks deserialization of settings serialized with the old one.
	 */
	private static final long serialVersionUID = -32195341128034131L;	
	
	/**
	 * The four allowManual flags are independent; nothing here makes one follow from another or
	 * from the shared configuration flag.
	 */
	private boolean allowManualCalendarConfig;
	private boolean allowManualPhysicianConfig;
	private boolean allowManualAppointmentTypeConfig;
	private boolean allowManualBookableTimesConfig;
	/**
	 * Whether calendars share one configuration instead of each calendar
	 * receiving its own configuration.
	 */
	private boolean sharedCalendarConfiguration;
	
	public void setAllowManualCalendarConfig(boolean allowManualCalendarConfig) {
		this.allowManualCalendarConfig = allowManualCalendarConfig;
	}
	
	public boolean isAllowManualCalendarConfig() {
		return allowManualCalendarConfig;
	}

	
	public void setAllowManualPhysicianConfig(boolean allowManualPhysicianConfig) {
		this.allowManualPhysicianConfig = allowManualPhysicianConfig;
	}
	
	public boolean isAllowManualPhysicianConfig() {
		return allowManualPhysicianConfig;
	}
	
	public void setAllowManualAppointmentTypeConfig(boolean allowManualAppointmentTypeConfig) {
		this.allowManualAppointmentTypeConfig = allowManualAppointmentTypeConfig;
	}
	
	public boolean isAllowManualAppointmentTypeConfig() {
		return allowManualAppointmentTypeConfig;
	}
	
	public void setAllowManualBookableTimesConfig(boolean allowManualBookableTimesConfig) {
		this.allowManualBookableTimesConfig = allowManualBookableTimesConfig;
	}
	
	public boolean isAllowManualBookableTimesConfig() {
		return allowManualBookableTimesConfig;
	}
	
	public void setSharedCalendarConfiguration(boolean sharedCalendarConfiguration) {
		this.sharedCalendarConfiguration = sharedCalendarConfiguration;
	}
	
	public boolean isSharedCalendarConfiguration() {
		return sharedCalendarConfiguration;
	}
	
	
}

package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

/**
 * Reference to a calendar by name and external id.
 */
public interface IEsCalendarListDpo extends IEsEntityRelatedDpo {
	/**
	 * Only a name and an exId. Appointment types list their calendars through this type.
	 */
	public String getName();
	public void setName(String calendarName);

	public String getExId();
	public void setExId(String calendarExId);
}

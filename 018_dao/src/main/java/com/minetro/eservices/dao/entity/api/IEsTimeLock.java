package com.minetro.eservices.dao.entity.api;

import java.util.Date;

/**
 * Declares a time lock on a date with a note, an int duration and an int offset, plus a calendar
 * reference as a string.
 */
public interface IEsTimeLock extends IEServicesEntity {

	public Date getDate();

	public void setDate(Date date);

	public String getNote();

	public void setNote(String note);

	public int getTimeDuration();

	public void setTimeDuration(int duration);

	public int getTimeOffset();

	public void setTimeOffset(int offset);

	/**
	 * The calendar reference has only a getter, so it cannot be changed through this interface.
	 */
	public String getRefEsCalendar();

}

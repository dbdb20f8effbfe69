/*
 * Deprecated accessor contract for an appointment type: id, name, duration, colour, proposals per
 * hour and additional info, plus a list of time frames and a list of calendar references.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

@Deprecated
public interface IEsAppointmentTypeAdminDpo extends IEsEntityRelatedDpo
{
	public void setExId(String _exId);
	public String getExId();

	public void setName(String _name);
	public String getName();

	public void setTimeDuration(Integer _timeDuration);
	public Integer getTimeDuration();

	/**
	 * This is a primitive boolean, so unlike the Integer fields it cannot be null.
	 */
	public void setUseDefaultFrame(boolean _useDefaultFrame);
	public boolean isUseDefaultFrame();

	/**
	 * Each frame is an IEsTimeFrameDpo with a day of week, from and until times, a duration and an
	 * offset.
	 */
	public void setTimeFrames(List<IEsTimeFrameDpo> _frames);
	public List<IEsTimeFrameDpo> getTimeFrames();

	public void setCalendars(List<IEsCalendarListDpo> _calendars); 
	public List<IEsCalendarListDpo> getCalendars(); 

	public void setColor(String _color);
	public String getColor();

	public void setProposalsPerHour(Integer propPerH);
	public Integer getProposalsPerHour(); 

	public void setAdditionalInfo(String _addInfo);
	public String getAdditionalInfo();
}

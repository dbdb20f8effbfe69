/*
 * Accessor contract for an appointment type. It links its id, name, duration and display settings
 * to a list of IEsBookableTimeGroupDpo groups, a list of calendar references, one location and a
 * physician id string.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

public interface IEsAppointmentTypeAdminBTGDpo extends IEsEntityRelatedDpo {

	public void setExId(String _exId);
	
	public String getExId();
	
	public void setName(String _name);
	
	public String getName();
		
	/**
	 * Duration and proposals per hour are boxed Integers, so unboxing a null result throws
	 * NullPointerException.
	 */
	public void setTimeDuration(Integer _timeDuration);
	
	public Integer getTimeDuration();	
	
	/**
	 * Each group also carries appointmentTypeId and timeSlotGroupId strings, so a group can point
	 * back to its appointment type by id.
	 */
	public void setBookableTimeGroups(List<IEsBookableTimeGroupDpo> _bookableTimeGroups);
	
	public List<IEsBookableTimeGroupDpo> getBookableTimeGroups();
	
	public void setCalendars(List<IEsCalendarListDpo> _calendars); 
	
	public List<IEsCalendarListDpo> getCalendars(); 
	
	public void setColor(String _color);
	 
	public String getColor(); 
	
	public void setProposalsPerHour(Integer propPerH);
		
	public Integer getProposalsPerHour(); 
	
	public void setAdditionalInfo(String _addInfo);
	
	public String getAdditionalInfo(); 
	
	public void setPhysicianId(String _phId); 
	
	public String getPhysicianId();
	
	public void setLocation (IEsLocationDpo _location);
	
	public IEsLocationDpo getLocation();
	
	/**
	 * The getter uses get rather than is because the type is Boolean; JavaBeans allows the is
	 * prefix only for primitive boolean.
	 */
	public Boolean getVideoAppointment();

	public void setVideoAppointment(Boolean _videoAppointment);
}

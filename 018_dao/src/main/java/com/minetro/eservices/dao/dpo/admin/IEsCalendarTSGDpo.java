/*
 * Has the same shape as the deprecated calendar contract, except that slots are replaced by a list
 * of IEsTimeSlotGroupDpo. Each group gathers time ranges for one weekday and a set of valid dates.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

/**
 * A Calendar for self scheduling with time slot groups (TSG)
 */
public interface IEsCalendarTSGDpo extends IEsEntityRelatedDpo
{
	public String getName();
	public void setName(String name);

	public String getExId();
	public void setExId(String id);

	public int getTimeGrid();
	public void setTimeGrid(int grid);

	public List<IEsTimeSlotGroupDpo> getTimeSlotGroups();
	public void setTimeSlotGroups(List<IEsTimeSlotGroupDpo> timeSlotGroups);

	boolean isOnline();
	void setOnline( boolean online );
}

/*
 * Deprecated calendar contract: a name, an id, an int time grid, an online flag and a list of
 * IEsCalendarSlotDpo entries, each with a day of week, offsets, a duration and a colour.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

/**
 * A Calendar with Slots of variable length for self scheduling
 */
@Deprecated
public interface IEsCalendarDpo extends IEsEntityRelatedDpo 
{
	public String getName();
	public void setName(String name);

	public String getExId();
	public void setExId(String id);

	public int getTimeGrid();
	public void setTimeGrid(int grid);

	public List<IEsCalendarSlotDpo> getSlots();
	public void setSlots(List<IEsCalendarSlotDpo> slots);

	boolean isOnline();
	void setOnline( boolean online );
}

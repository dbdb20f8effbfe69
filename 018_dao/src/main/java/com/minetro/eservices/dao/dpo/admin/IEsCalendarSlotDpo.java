/*
 * Contract for one calendar slot: the day of week, start and end offsets and duration are
 * primitive ints, so none of them can be null, plus a colour string.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

public interface IEsCalendarSlotDpo extends IEsEntityRelatedDpo {
	public int getDayOfWeek();
	public void setDayOfWeek(int dayOfWeek);

	public int getStartOffset();
	public void setStartOffset(int startOffset);

	public int getEndOffset();
	public void setEndOffset(int endOffset);

	public int getDuration();
	public void setDuration(int duration);

	public String getColor();
	public void setColor(String color);
}

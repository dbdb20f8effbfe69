/*
 * Contract for a time range: start and end offsets and a duration as ints, a colour, and an
 * institution cgUid. IEsTimeSlotGroupDpo holds lists of these as its slots.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

public interface IEsTimeRangeDpo extends IEsEntityRelatedDpo {
	
	public int getStartOffset();
	
	public void setStartOffset (int startOffset);
	
	public int getEndOffset();
		
	public void setEndOffset (int endOffset);
	
	public int getDuration();
	
	public void setDuration (int duration);
	
	public String getColor();
	
	public void setColor (String color);

	public String getInstitutionCgUid();
	
	public void setInstitutionCgUid (String institutionCgUid);
}

/*
 * Contract for one bookable time entry: a day of week with int start and end offsets, a collection
 * of flag strings and a list of patient group ids.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.Collection;
import java.util.List;

public interface IEsBookableTimeDpo extends IEsEntityRelatedDpo {
	
	int getStartOffset();
	void setStartOffset(int startOffset);

	int getEndOffset();
	void setEndOffset(int endOffset);

	int getDayOfWeek();
	void setDayOfWeek(int dayOfWeek);

	/**
	 * Flags are typed as Collection, so the type promises no order, unlike the List of group ids.
	 */
	public void setFlags(Collection<String> flags);
	public Collection<String> getFlags(); 
	
	public List<String> getPatientGroupExIds();
	public void setPatientGroupExIds(List<String> _patientGroupExIds);
}

/*
 * One bookable slot inside an IEsBookableTimeGroup: int start and end offsets, a dayOfWeek, flags
 * and patient group exIds. It holds a back-reference to its group, which lists it in
 * getBookableTimes.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.List;

public interface IEsBookableTime extends IEServicesEntity {

	public int getStartOffset();

	public void setStartOffset(int startOffset);

	public int getEndOffset();

	public void setEndOffset(int endOffset);

	public int getDayOfWeek();

	public void setDayOfWeek(int dayOfWeek);

	public List<String> getFlags();

	public void setFlags(List<String> flags);

	public List<String> getPatientGroupExIds();

	public void setPatientGroupExIds(List<String> patientGroupExIds);

	public IEsBookableTimeGroup getBookableTimeGroup();

	public void setBookableTimeGroup(IEsBookableTimeGroup bookableTimeGroup);
}

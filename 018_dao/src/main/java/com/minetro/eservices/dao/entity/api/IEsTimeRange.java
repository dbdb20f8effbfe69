package com.minetro.eservices.dao.entity.api;

/**
 * Declares a time range in a slot group: int start and end offsets, a duration, a color string and
 * a reference to its IEsTimeSlotGroup.
 */
public interface IEsTimeRange extends IEServicesEntity {

	public int getStartOffset();

	public void setStartOffset(int startOffset);

	/**
	 * Start, end and duration are independent ints; for example, offsets 60 and 90 with a duration
	 * of 45 are accepted by this contract.
	 */
	public int getEndOffset();

	public void setEndOffset(int endOffset);

	public int getDuration();

	public void setDuration(int duration);

	public String getColor();

	public void setColor(String color);

	public IEsTimeSlotGroup getTimeSlotGroup();

	public void setTimeSlotGroup(IEsTimeSlotGroup timeSlotGroup);

}

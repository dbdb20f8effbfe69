/*
 * Mutable holder for one weekly slot of the deprecated calendar, read and written through
 * IEsCalendarSlotDpo.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsCalendarSlotDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

/**
 * Slot of the deprecated calendar: weekday 0..6, offsets and duration in minutes.
 */
@Deprecated
public class EsCalendarSlotDpo extends AbstractEsEntityRelatedDpo implements IEsCalendarSlotDpo {

	private static final long serialVersionUID = 7170329938553186040L;

	/**
	 * Setters store values as given, and nothing enforces the 0..6 weekday range.
	 */
	private int dayOfWeek;
	/**
	 * With minutes since midnight, 540 and 600 mark 09:00 to 10:00.
	 */
	private int startOffset;
	private int endOffset;
	/**
	 * Kept separately from the offsets; no code here relates it to endOffset minus startOffset.
	 */
	private int duration;
	/**
	 * Free text with no format check, and null until set.
	 */
	private String color;

	@Override
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	@Override
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public int getStartOffset() {
		return startOffset;
	}

	@Override
	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	@Override
	public int getEndOffset() {
		return endOffset;
	}

	@Override
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public String getColor() {
		return color;
	}

	@Override
	public void setColor(String color) {
		this.color = color;
	}
}

/*
 * Mutable holder for one bookable time window, read and written only through the
 * IEsBookableTimeDpo accessors.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.Collection;
import java.util.List;

/**
 * Bookable time of a bookable time group: a weekday (-1 for every day) and a range of minutes
 * since midnight. Flags and patient group ids are null until set.
 */
public class EsBookableTimeDpo extends AbstractEsEntityRelatedDpo implements IEsBookableTimeDpo {

	private static final long serialVersionUID = 1832744470926383214L;

	/**
	 * Offsets are minutes since midnight, so 480 and 720 span 08:00 to 12:00. No setter checks
	 * that start precedes end.
	 */
	private int startOffset;
	private int endOffset;
	/**
	 * A new object has 0 here, not -1, so it covers every day only after setDayOfWeek(-1).
	 */
	private int dayOfWeek;
	private Collection<String> flags;
	private List<String> patientGroupExIds;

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
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	@Override
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public Collection<String> getFlags() {
		return flags;
	}

	@Override
	public void setFlags(Collection<String> flags) {
		// The collection is kept by reference, so later changes made by the caller show through
		// the getter.
		this.flags = flags;
	}

	@Override
	public List<String> getPatientGroupExIds() {
		return patientGroupExIds;
	}

	@Override
	public void setPatientGroupExIds(List<String> patientGroupExIds) {
		this.patientGroupExIds = patientGroupExIds;
	}
}

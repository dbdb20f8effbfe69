/*
 * Mutable holder for one time slot of a time slot group, exposed through IEsTimeRangeDpo. Each
 * getter returns the last stored value.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

/**
 * Time slot of a time slot group. Offsets and duration are minutes (offsets since midnight).
 */
public class EsTimeRangeDpo extends AbstractEsEntityRelatedDpo implements IEsTimeRangeDpo {

	private static final long serialVersionUID = -4528046870213655935L;

	/**
	 * Offsets 480 and 510 span 08:00 to 08:30. No setter checks that start precedes end or stays
	 * below 1440.
	 */
	private int startOffset;
	private int endOffset;
	/**
	 * Stored independently of the offsets and not checked against them.
	 */
	private int duration;
	private String color;
	/**
	 * The institution reference and the color are null until set, and neither is validated.
	 */
	private String institutionCgUid;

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

	@Override
	public String getInstitutionCgUid() {
		return institutionCgUid;
	}

	@Override
	public void setInstitutionCgUid(String institutionCgUid) {
		this.institutionCgUid = institutionCgUid;
	}
}

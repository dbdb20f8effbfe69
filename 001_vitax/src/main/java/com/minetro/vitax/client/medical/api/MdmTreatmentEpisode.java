package com.minetro.vitax.client.medical.api;

import org.joda.time.DateTime;

/**
 * A treatment episode of a health record as listed to the user: when it took place and who documented it.
 */
public class MdmTreatmentEpisode {

	private DateTime date;

	private String creatorInfo;

	public MdmTreatmentEpisode() {
	}

	public MdmTreatmentEpisode(DateTime date, String creatorInfo) {
		this.date = date;
		this.creatorInfo = creatorInfo;
	}

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime date) {
		this.date = date;
	}

	public String getCreatorInfo() {
		return creatorInfo;
	}

	public void setCreatorInfo(String creatorInfo) {
		this.creatorInfo = creatorInfo;
	}
}

/*
 * Request body carrying an institution uid, a date range and the EsTimeLockSequence entries to
 * create. The uid is handed to LifeBaseRequest, while this class keeps the range and the list.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;
import java.util.List;

public class CreateEsTimeLockSequencesRequest extends LifeBaseRequest {

	/**
	 * Both range ends carry the LIFE_DATE_FORMAT tag, so only the day part of each Date fits the
	 * yyyyMMdd pattern.
	 */
	@LifeDateFormat(format = DateFormat.LIFE_DATE_FORMAT)
	private final Date from;
	@LifeDateFormat(format = DateFormat.LIFE_DATE_FORMAT)
	private final Date until;
	/**
	 * The list reference is stored as passed, so it may be null or changed later by the caller.
	 */
	private final List<EsTimeLockSequence> esTimeLockSequences;

	/**
	 * Passes null for the institution uid too, so LifeBaseRequest also receives null.
	 */
	@SuppressWarnings("unused")
	private CreateEsTimeLockSequencesRequest() {
		this(null, null, null, null);
	}

	public CreateEsTimeLockSequencesRequest(String vxInstitutionUid, Date from, Date until,
	                                        List<EsTimeLockSequence> esTimeLockSequences) {
		// The uid goes to the parent constructor before this class's own fields are set.
		super(vxInstitutionUid);
		this.from = from;
		this.until = until;
		this.esTimeLockSequences = esTimeLockSequences;
	}

	public Date getFrom() {
		return this.from;
	}

	public Date getUntil() {
		return this.until;
	}

	public List<EsTimeLockSequence> getEsTimeLockSequences() {
		return this.esTimeLockSequences;
	}

	@Override
	public String toString() {
		return "CreateEsTimeLockSequencesRequest [from=" + from + ", until=" + until + ", esTimeLockSequences=" + esTimeLockSequences
		       + ", super.toString()=" + super.toString() + "]";
	}

}

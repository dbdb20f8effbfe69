/*
 * Holds a revocation reason entry: the revoked credentials, the revoking party, a date, and the
 * reason both as a uid and as text. The text and the uid are separate fields, and setting one does
 * not touch the other.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class CredRevocationReasonDto extends Dto {

	private static final long serialVersionUID = -3507881193671937536L;

	public UUID getCredentials() {
		return mCredentials;
	}

	public Calendar getDate() {
		return mDate;
	}

	/**
	 * Reads the reason text field; the reason uid is exposed separately by getRevocationReasonUid.
	 */
	public String getReason() {
		return mRevocationReason;
	}

	public UUID getRevocationReasonUid() {
		return mRevocationReasonUid;
	}

	public UUID getRevokingP() {
		return mRevokingP;
	}

	public void setCredentials(UUID credentials) {
		mCredentials = clean(credentials);
	}

	public void setDate(Calendar date) {
		mDate = clean(date);
	}

	public void setReason(String reason) {
		mRevocationReason = clean(reason);
	}

	public void setRevocationReasonUid(UUID revocationReason) {
		mRevocationReasonUid = clean(revocationReason);
	}

	public void setRevokingP(UUID revokingP) {
		mRevokingP = clean(revokingP);
	}

	private UUID mCredentials = getDefaultUuid();

	private UUID mRevocationReasonUid = getDefaultUuid();

	private String mRevocationReason = getDefaultString();

	private UUID mRevokingP = getDefaultUuid();

	private Calendar mDate = getDefaultCalendar();
}

/*
 * Records a credential revocation: which credentials were revoked, who revoked them, when, and
 * why, both as a reason reference and as free text. Each setter normalizes its value with the
 * inherited clean(...), and fields start from the Dto defaults.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class CredRevocationDto extends Dto {

	
	private static final long serialVersionUID = 2511378866966212430L;

	/**
	 * Returns the stored Calendar instance, which is mutable, so changes made by the caller show
	 * up in this object.
	 */
	public Calendar getDate() {
		return date;
	}
	public UUID getRefCredentials() {
		return refCredentials;
	}
	public UUID getRefRevocationReason() {
		return refRevocationReason;
	}
	public UUID getRefRevokingParticipant() {
		return refRevokingParticipant;
	}
	public String getRevocationReason() {
		return revocationReason;
	}
	public void setDate(Calendar date) {
		this.date = clean(date);
	}
	public void setRefCredentials(UUID refCredentials) {
		this.refCredentials = clean(refCredentials);
	}
	public void setRefRevocationReason(UUID refRevocationReason) {
		this.refRevocationReason = clean(refRevocationReason);
	}
	public void setRefRevokingParticipant(UUID refRevokingParticipant) {
		this.refRevokingParticipant = clean(refRevokingParticipant);
	}
	public void setRevocationReason(String revocationReason) {
		this.revocationReason = clean(revocationReason);
	}
	private UUID refCredentials = getDefaultUuid();
	private UUID refRevocationReason = getDefaultUuid();
	private String revocationReason = getDefaultString();
	private UUID refRevokingParticipant = getDefaultUuid();
	private Calendar date = getDefaultCalendar();
}

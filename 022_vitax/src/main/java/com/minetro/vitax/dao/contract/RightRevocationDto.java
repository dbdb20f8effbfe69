/*
 * Records the revocation of one right: the right's reference, a revocation reason reference, the
 * refRevokingP reference and the date. Each field starts from an inherited default, and every
 * setter passes its value through clean().
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class RightRevocationDto extends Dto  {

	private static final long serialVersionUID = 4529115006113165556L;

	private UUID sRefRight = getDefaultUuid();
	private UUID refRevocationReason = getDefaultUuid();
	private UUID refRevokingP = getDefaultUuid();
	private Calendar date = getDefaultCalendar();

	public Calendar getDate() {
		return date;
	}

	public UUID getRefRevocationReason() {
		return refRevocationReason;
	}

	public UUID getRefRevokingP() {
		return refRevokingP;
	}

	public UUID getSRefRight() {
		return sRefRight;
	}

	public void setDate(Calendar date) {
		this.date = clean(date);
	}

	public void setRefRevocationReason(UUID refRevocationReason) {
		this.refRevocationReason = clean(refRevocationReason);
	}

	public void setRefRevokingP(UUID refRevokingP) {
		this.refRevokingP = clean(refRevokingP);
	}

	public void setSRefRight(UUID refRight) {
		sRefRight = clean(refRight);
	}
}

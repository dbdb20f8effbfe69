/*
 * Carries the revocation of a take right: a reference to the revoked take right, a revocation
 * reason reference, mRefRevokingP and the revocation date. Each field is seeded with a Dto default
 * and stored through clean by its setter.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

/**
 * Represents the revocation of a take right.
 */
public class TakeRightRevocationDto extends Dto {

	private static final long serialVersionUID = 1185844061479503724L;

	private UUID mSRefTakeRight;
	private UUID mRefRevocationReason;
	private UUID mRefRevokingP;
	private Calendar mDate;

	/**
	 * super() is left implicit here, unlike in TakeRightDto; Java still runs the no-argument Dto
	 * constructor before these assignments.
	 */
	public TakeRightRevocationDto() {

		mSRefTakeRight = getDefaultUuid();
		mRefRevocationReason = getDefaultUuid();
		mRefRevokingP = getDefaultUuid();
		mDate = getDefaultCalendar();
	}

	public Calendar getDate() {
		return mDate;
	}

	public UUID getRefRevocationReason() {
		return mRefRevocationReason;
	}

	public UUID getRefRevokingP() {
		return mRefRevokingP;
	}

	public UUID getSRefTakeRight() {
		return mSRefTakeRight;
	}

	public void setDate(Calendar date) {
		mDate = clean(date);
	}

	public void setRefRevocationReason(UUID refRevocationReason) {
		mRefRevocationReason = clean(refRevocationReason);
	}

	public void setRefRevokingP(UUID refRevokingP) {
		mRefRevokingP = clean(refRevokingP);
	}

	public void setSRefTakeRight(UUID refTakeRight) {
		mSRefTakeRight = clean(refTakeRight);
	}
}

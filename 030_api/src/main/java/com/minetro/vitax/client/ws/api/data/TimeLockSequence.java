/*
 * Plain bean for a named lock period, with a type, start and end dates, start and end times, a
 * whole-day flag and a note. Dates and times are held as strings, and nothing here parses or
 * checks them. The wholeDay flag starts false. Its string form comes from WsObject's reflective
 * listing.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class TimeLockSequence extends WsObject implements Serializable {

	private static final long serialVersionUID = 5990730558876464345L;

	private String lockName;
	private TimeLockSequenceType lockType;
	private String fromDate;
	private String fromTime;
	private String untilDate;
	private String untilTime;
	private boolean wholeDay;
	private String note;

	public String getLockName() {
		return lockName;
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	public TimeLockSequenceType getLockType() {
		return lockType;
	}

	public void setLockType(TimeLockSequenceType lockType) {
		this.lockType = lockType;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setUntilDate(String untilDate) {
		this.untilDate = untilDate;
	}

	public String getUntilDate() {
		return untilDate;
	}

	public void setUntilTime(String untilTime) {
		this.untilTime = untilTime;
	}

	public String getUntilTime() {
		return untilTime;
	}

	public void setWholeDay(boolean wholeDay) {
		this.wholeDay = wholeDay;
	}

	public boolean isWholeDay() {
		return wholeDay;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
}

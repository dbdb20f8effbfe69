package com.minetro.eservices.dao.entity.api;

import java.util.Date;

/**
 * Declares a lock over a date range for one institution, with a note, an EsTimeLockSequenceType
 * and the id of what is locked.
 */
public interface IEsTimeLockSequence extends IEServicesEntity {

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	/**
	 * From and until are separate Dates, and the contract does not require from to come before
	 * until.
	 */
	public Date getDateFrom();

	public void setDateFrom(Date from);

	public Date getDateUntil();

	public void setDateUntil(Date until);

	public void setNote(String note);

	public String getNote();

	public void setLockType(EsTimeLockSequenceType lockType);

	public EsTimeLockSequenceType getLockType();

	/**
	 * The locked id is a plain String, and the setter's parameter is named typeId.
	 */
	public void setLockedId(String typeId);

	public String getLockedId();

}

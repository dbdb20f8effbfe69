/*
 * Deprecated lock sequence over a Joda-Time LocalDateTime range, with a whole-day flag, a note, a
 * lock type, a name and the id of what is locked. LocalDateTime has no zone, so the range is read
 * in whatever zone the caller assumes.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsTimeLockSequenceType;

import org.joda.time.LocalDateTime;

@Deprecated
public interface IEsTimeLockSequenceDpo extends IEsEntityRelatedDpo
{

	LocalDateTime getFrom();

	LocalDateTime getUntil();
	
	boolean isWholeDay();
	
	String getNote ();

	EsTimeLockSequenceType getLockType();
	
	String getLockedId();
	
	String getLockName();

	void setFrom(LocalDateTime from);

	void setUntil(LocalDateTime until);
	
	void setWholeDay(boolean wholeDay);

	void setNote (String note);
	
	void setLockName(String lockName);
	
	void setLockType(EsTimeLockSequenceType lockType);
	
	void setLockedId(String lockedId);
}

/*
 * Deprecated lock on a java.util.Date with a note, a boxed duration and offset, and a reference to
 * an IEsTimeLockSequenceDpo.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.Date;

@Deprecated
public interface IEsTimeLockDpo extends IEsEntityRelatedDpo
{
	Date getDate ();

	void setDate (Date date);

	String getNote ();

	void setNote (String note);

	Integer getTimeDuration ();

	void setTimeDuration (Integer timeDuration);

	Integer getTimeOffset ();

	void setTimeOffset (Integer timeOffset);

	void setTimeLockSequence(IEsTimeLockSequenceDpo timeLockSequence);

	IEsTimeLockSequenceDpo getTimeLockSequence();
}

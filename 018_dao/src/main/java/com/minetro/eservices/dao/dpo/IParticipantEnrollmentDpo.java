/*
 * Deprecated contract for an enrollment record tying a participant uid to a net id, a status
 * String and a java.util.Date creation time.
 */
package com.minetro.eservices.dao.dpo;

import java.util.Date;

@Deprecated
public interface IParticipantEnrollmentDpo extends IEsEntityRelatedDpo {

	public abstract Date getCreatedOn();

	public abstract void setCreatedOn(Date createdOn);

	public abstract String getParticipantUid();

	public abstract void setParticipantUid(String participantUid);

	public abstract String getNetId();

	public abstract void setNetId(String netId);

	/**
	 * The status is a plain String rather than an enum, so the type does not restrict its values.
	 */
	public abstract String getStatus();

	public abstract void setStatus(String status);
}

package com.minetro.eservices.dao.entity.api;

/**
 * Declares an enrollment that links a participant UID to a net id, with the status as a free
 * String rather than an enum.
 */
public interface IParticipantEnrollment extends IEServicesEntity {

	public String getParticipantUid();

	public void setParticipantUid(String participantUid);

	public String getNetId();

	public void setNetId(String netId);

	public String getStatus();

	public void setStatus(String status);

}

package com.minetro.eservices.dao.entity.api;

/**
 * Declares a security question answer for a participant, picked by an identifier string, with the
 * answer held as bytes.
 */
public interface ISecurityQuestion extends IEServicesEntity {

	public String getParticipant();

	public void setParticipant(String participant);

	public String getIdentifier();

	public void setIdentifier(String identifier);

	public byte[] getAnswer();

	public void setAnswer(byte[] answer);

}

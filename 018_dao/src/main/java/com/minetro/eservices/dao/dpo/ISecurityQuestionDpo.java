/*
 * Deprecated contract that links a participant and a question identifier, both strings, to an
 * answer stored as a byte array.
 */
package com.minetro.eservices.dao.dpo;

@Deprecated
public interface ISecurityQuestionDpo extends IEsEntityRelatedDpo
{
	String getParticipant();
	void setParticipant(String participant);

	String getIdentifier();
	void setIdentifier(String identifier);

	byte[] getAnswer();
	void setAnswer(byte[] answer);
}

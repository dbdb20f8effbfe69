package com.minetro.eservices.dao.entity.api;

/**
 * Declares a pseudonym record with a DSS project and a participant UID as strings, and a pseudonym
 * and two recipient UID values as byte arrays. Its members rely on the implicit public modifier of
 * interfaces.
 */
public interface IEsParticipantPseudonym extends IEServicesEntity {

	String getDssProject();

	void setDssProject(String dssProject);

	String getParticipantUid();

	void setParticipantUid(String participantUid);

	byte[] getCPseudonym();

	void setCPseudonym(byte[] pseudonym);

	byte[] getCRecipientUid();

	void setCRecipientUid(byte[] recipientUid);

	byte[] getCRecipientUidOw();

	void setCRecipientUidOw(byte[] recipientUidOw);

}

package com.minetro.eservices.dao.entity.api;

import java.util.Date;

/**
 * Declares a stored message whose content is held as raw byte arrays: the payload, signatures, a
 * sender pseudonym and key fields for recipient and sender. Beside these it carries an
 * EsMessageType, a send date, int flags, a recipient reference string and a payload encoding name.
 */
public interface IEsMessage extends IEServicesEntity {

	public EsMessageType getType();

	public void setType(EsMessageType type);
	
	public byte[] getCPayload();

	public void setCPayload(byte[] cPayload);
	
	public Date getDateSent();

	public byte[] getSignature();
	
	/**
	 * The flags are one int, and this contract defines no bit values for them.
	 */
	public int getFlags();
	
	public byte[] getCRefCredSignature();

	public String getRefRecipient();

	public byte[] getSenderPseudonym();

	public void setDateSent(Date iT);
	
	public void setSignature(byte[] senderPseudonym);
	
	public void setFlags(int flags);
	
	public void setCRefCredSignature(byte[] cdate);
	
	public void setRefRecipient(String comment);

	public void setSenderPseudonym(byte[] credentialMetaData);

	/**
	 * Each party has two key fields, a CKey and a CsymKey, and each is set on its own.
	 */
	public byte[] getCKeyRecipient();

	public void setCKeyRecipient(byte[] cKeyRecipient);

	public byte[] getCKeySender();

	public void setCKeySender(byte[] cKeySender);

	public byte[] getCsymKeyRecipient();

	public void setCsymKeyRecipient(byte[] csymKeyRecipient);

	public byte[] getCsymKeySender();

	public void setCsymKeySender(byte[] csymKeySender);

	/**
	 * The encoding name is a String kept beside the payload bytes, and this contract does not
	 * limit its values.
	 */
	public String getPayloadEncoding();

	public void setPayloadEncoding(String payloadEncoding);

}

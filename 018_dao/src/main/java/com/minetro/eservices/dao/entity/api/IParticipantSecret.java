package com.minetro.eservices.dao.entity.api;

/**
 * Declares a secret held for a recipient string, with a type string, owner and value as byte
 * arrays, and a primitive pending flag.
 */
public interface IParticipantSecret extends IEServicesEntity {

	public String getRecipient();

	public void setRecipient(String recipient);

	public String getType();

	public void setType(String type);

	public byte[] getOwner();

	public void setOwner(byte[] ownerSign);

	public byte[] getValue();

	public void setValue(byte[] valHash);

	public boolean isPending();

	public void setPending(boolean pending);

}

/*
 * Links a participant and a client with a field number, two byte payloads and a credential data
 * reference. UUID and byte values are stored through clean(...), while the int field number is
 * stored as given. No equals, hashCode or clone is overridden, so these come from Dto, and the
 * getters return the stored arrays themselves.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

public class ClientProfileDto extends Dto {
	private static final long serialVersionUID = -1643174242065394201L;

	public byte[] getCData() {
		return mCData;
	}

	public byte[] getDsData() {
		return mDsData;
	}

	public int getFieldNumber() {
		return mFieldNumber;
	}

	public UUID getRefClient() {
		return mRefClient;
	}

	public UUID getRefCredDsData() {
		return mRefCredDsData;
	}

	public UUID getRefParticipant() {
		return mRefParticipant;
	}

	public void setCData(byte[] data) {
		this.mCData = clean(data);
	}

	public void setDsData(byte[] dsData) {
		this.mDsData = clean(dsData);
	}

	public void setFieldNumber(int fieldNumber) {
		this.mFieldNumber = fieldNumber;
	}

	public void setRefClient(UUID refClient) {
		this.mRefClient = clean(refClient);
	}

	public void setRefCredDsData(UUID refCredDsData) {
		this.mRefCredDsData = clean(refCredDsData);
	}

	public void setRefParticipant(UUID refParticipant) {
		this.mRefParticipant = clean(refParticipant);
	}

	private UUID mRefParticipant = getDefaultUuid();

	private UUID	mRefClient		= getDefaultUuid();
	private int		mFieldNumber	= getDefaultInt();
	private byte[]	mCData			= getDefaultBytes();
	private byte[]	mDsData			= getDefaultBytes();

	private UUID mRefCredDsData = getDefaultUuid();

}

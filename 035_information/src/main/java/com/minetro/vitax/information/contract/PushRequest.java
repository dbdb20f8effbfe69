package com.minetro.vitax.information.contract;

import java.io.Serializable;
import java.util.UUID;

/**
 * Serializing this request fails with NotSerializableException if any argument does not implement
 * Serializable.
 */
public class PushRequest implements Serializable
{
	private static final long serialVersionUID = -6165452119397066374L;

	private final UUID		id;
	private final UUID		participantUid;
	private final PushRequestType	type;
	private final Object[]	arguments;
	private final String	senderUid;
	private final String	senderType;
	
	/**
	 * Constructs a push message request object.
	 * 
	 * @param id Unique push request identifier
	 * @param participantUid UID of the recipient participant
	 * @param senderUid UID string of the sender participant
	 * @param senderType type of the sender participant
	 * @param type Push request identifier
	 * @param arguments Push request arguments
	 */
	public PushRequest(final UUID id, final UUID participantUid, final String senderUid, final String senderType, final PushRequestType type, final Object... arguments)
	{
		this.id = id;
		this.participantUid = participantUid;
		this.type = type;
		// The varargs array is kept as given. Calling with no arguments stores an empty array, and
		// passing null explicitly stores null.
		this.arguments = arguments;
		this.senderUid = senderUid;
		this.senderType = senderType;
	}
	
	public UUID getId()
	{
		return id;
	}
	
	public UUID getParticipantUid()
	{
		return participantUid;
	}
	
	public PushRequestType getType()
	{
		return type;
	}
	
	public Object[] getArguments()
	{
		return arguments;
	}

	public String getSenderUid()
	{
		return senderUid;
	}

	public String getSenderType()
	{
		return senderType;
	}
}

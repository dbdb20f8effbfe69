package com.minetro.vitax.inventory.dto.api;

import java.util.UUID;

public interface IParticipant extends IVxDto {

	/**
	 * @return technical identifier (uid) of record
	 */
	UUID getVxUid();

	/**
	 * @return full-name (including title etc.) of participant
	 */
	String getFullName();

	/**
	 * Only the getter is here; each subtype declares its own address setter.
	 */
	IAddress getAddress();
}

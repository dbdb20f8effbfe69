package com.minetro.vitax.smartcard.gematik;

import java.util.Arrays;

public class ValueAddedService
{
	private String service;
	private byte[] address;
	
	/**
	 * The first four bytes are decoded as the service name and the rest becomes the address.
	 * Exactly four bytes leave an empty address.
	 */
	ValueAddedService(byte[] data)
	{
		this.service = EGK.decodeAlpha(data, 0, 4);
		this.address = Arrays.copyOfRange(data, 4, data.length);
	}
	
	/**
	 * Name of the service
	 * @return the service name
	 */
	public String getService()
	{
		return service;
	}

	/**
	 * Memory address on the smartcard
	 * @return the address bytes
	 */
	public byte[] getAddress()
	{
		return address;
	}

	@Override
	public String toString()
	{
		return service + ": " + Arrays.toString(address);
	}
}

package com.minetro.vitax.information.contract;

import java.io.Serializable;

/**
 * Command sent to a practice client: its name and its encoded arguments. The array is kept as
 * given.
 */
public class RemoteCommand implements Serializable
{
	private static final long serialVersionUID = 1157029343817520946L;

	private final String	name;
	private final byte[]	data;

	public RemoteCommand(final String name, final byte[] data)
	{
		this.name = name;
		this.data = data;
	}

	public String getName()
	{
		return name;
	}

	public byte[] getData()
	{
		return data;
	}
}

/*
 * Parses an application template: an outer 0x61 tag, then in fixed order an AID (0x4F), a UTF-8
 * name (0x50), a 0x51 object and an optional 0x73 object, each with a one-byte length. Only the
 * AID and name have getters.
 */
package com.minetro.vitax.smartcard.svat;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Application
{
	private byte[] aid;
	private String name;
	private byte[] dataTag51;
	private byte[] dataTag73;
	
	public Application(byte[] data)
	{
		if (data.length <= 4)
		{
			throw new IllegalArgumentException("EOF");
		}
		
		int pos = 0;
		
		if (data[pos] != 0x61)
		{
			throw new IllegalArgumentException("Unexpected tag");
		}
		
		// Each length byte is compared with the bytes left after its own tag and length before the
		// value is copied; the outer length is checked but does not bound the children.
		if (data[pos + 1] > data.length - 2 - pos)
		{
			throw new IllegalArgumentException("EOF");
		}
		
		pos += 2;
		if (data[pos] != 0x4f)
		{
			throw new IllegalArgumentException("Unexpected tag");
		}
		if (data[pos + 1] > data.length - 2 - pos)
		{
			throw new IllegalArgumentException("EOF");
		}
		aid = Arrays.copyOfRange(data, pos + 2, pos + 2 + data[pos + 1]);
		
		// Steps past tag, length byte and value, e.g. an AID of length 7 at pos 2 moves pos to 11.
		pos += 2 + data[pos+1];
		if (data[pos] != 0x50)
		{
			throw new IllegalArgumentException("Unexpected tag");
		}
		if (data[pos + 1] > data.length - 2 - pos)
		{
			throw new IllegalArgumentException("EOF");
		}
		name = new String(Arrays.copyOfRange(data, pos + 2, pos + 2 + data[pos + 1]), Charset.forName("UTF-8"));
		
		pos += 2 + data[pos+1];
		if (data[pos] != 0x51)
		{
			throw new IllegalArgumentException("Unexpected tag");
		}
		if (data[pos + 1] > data.length - 2 - pos)
		{
			throw new IllegalArgumentException("EOF");
		}
		dataTag51 = Arrays.copyOfRange(data, pos + 2, pos + 2 + data[pos + 1]);
		
		pos += 2 + data[pos+1];
		// The 0x73 object is read only when bytes remain after 0x51; otherwise dataTag73 stays
		// null.
		if (pos < data.length)
		{
			if (data[pos] != 0x73)
			{
				throw new IllegalArgumentException("Unexpected tag");
			}
			if (data[pos + 1] > data.length - 2 - pos)
			{
				throw new IllegalArgumentException("EOF");
			}
			dataTag73 = Arrays.copyOfRange(data, pos + 2, pos + 2 + data[pos + 1]);
		}
	}
	
	public byte[] getAid()
	{
		return aid;
	}
	
	public String getName()
	{
		return name;
	}
}

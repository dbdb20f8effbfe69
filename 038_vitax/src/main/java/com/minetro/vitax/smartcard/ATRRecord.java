/*
 * Splits a smart card's answer-to-reset into named interface bytes (TS, T0, TAi, TBi, TCi, TDi,
 * TCK) and keeps them in the order they arrive, then answers queries on them. The constructor
 * walks the chain of TD bytes once, and the comparison methods treat each byte as unsigned, 0 to
 * 255.
 */
package com.minetro.vitax.smartcard;

import com.minetro.vitax.util.StringTools;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.smartcardio.ATR;

public class ATRRecord {
	private ATR atr;
	private Map<String, Byte> attributes;
	private int numHistoricalBytes;
	private int numProtocols;
	
	public ATRRecord(ATR atr) {
		this.atr = atr;
		attributes = new LinkedHashMap<String,Byte>();
		
		byte[] data = atr.getBytes();
		// This is the current format byte, whose high nibble says which of TA, TB, TC and TD
		// follow; it starts as T0 and is replaced by each TDi.
		byte t0 = data[1];

		attributes.put("TS", data[0]);
		attributes.put("T0", data[1]);
		numHistoricalBytes = data[1] & 0xf;

		int pos = 2;
		numProtocols = 1;
		boolean hasTCK = false;
		// Example: T0 = 0x90 yields TA1 then TD1; TD1 = 0x81 yields only TD2, and its protocol
		// nibble 1 sets hasTCK.
		while (pos < data.length) {
			if ((t0 & 0x10) != 0)
				attributes.put("TA" + numProtocols, data[pos++]);
			if ((t0 & 0x20) != 0)
				attributes.put("TB" + numProtocols, data[pos++]);
			if ((t0 & 0x40) != 0)
				attributes.put("TC" + numProtocols, data[pos++]);
			if ((t0 & 0x80) == 0)
				break;
			
			t0 = data[pos++];
			attributes.put("TD" + numProtocols, t0);
			if ((t0 & 0xf) != 0)
				hasTCK = true;
			numProtocols++;
		}
		
		// The historical bytes are skipped because TCK, when present, is the last byte.
		pos += numHistoricalBytes;
		if (hasTCK)
			attributes.put("TCK", data[pos++]);
	}
	
	public Set<String> getAttributes() {
		return attributes.keySet();
	}
	
	public Byte getAttribute(String attribute) {
		return attributes.get(attribute);
	}
	
	
	public boolean attributeIsOneOf(String attribute, int... values) {
		Byte value = attributes.get(attribute);
		if (value != null) {
			int intValue = value.intValue();
			// Bytes are signed, so 0x96 arrives as -106 and becomes 150 before the comparison.
			if (intValue < 0)
				intValue += 256;

			for (int v : values)
				if (v == intValue)
					return true;
		}
		
		return false;
	}
	
	public boolean attributeEquals(String attribute, int value, int mask, boolean optional) {
		Byte v = attributes.get(attribute);
		// An absent attribute returns the caller's optional flag; otherwise the unsigned value is
		// masked, so TD1 = 0x81 with mask 0x0F equals 1.
		if (v == null)
			return optional;
		
		int intValue = v.intValue();
		if (intValue < 0)
			intValue += 256;
		intValue &= mask;
		
		return intValue == value;
	}
	
	public int getNumProtocols() {
		return numProtocols;
	}
	
	public int getNumHistoricalBytes() {
		return numHistoricalBytes;
	}
	
	public byte[] getHistoricalBytes() {
		return atr.getHistoricalBytes();
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(StringTools.toHexString(atr.getBytes(), "")).append("\n");
		builder.append(StringTools.toHexString(getHistoricalBytes(), "")).append("\n");
		builder.append(new String(getHistoricalBytes(), Charset.forName("ISO-8859-1"))).append("\n");
		
		for (String att : attributes.keySet())
			builder
				.append("  ").append(att).append(": ")
				.append(StringTools.toHexString(attributes.get(att).byteValue(), 2))
				.append("\n");
		
		return builder.toString();
	}
}

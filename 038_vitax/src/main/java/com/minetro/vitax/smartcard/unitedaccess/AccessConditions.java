/*
 * Decodes and re-encodes per-command access rules, held as a map from command code to alternative
 * restriction groups. The byte form is a run of blocks: a command byte, a length byte, then that
 * many restriction bytes, with 0xFE between alternatives. getEncoded writes the same layout back
 * in map order. toString prints the restrictions inside a group joined by AND and the groups of
 * one command joined by OR.
 */
package com.minetro.vitax.smartcard.unitedaccess;

import com.minetro.vitax.smartcard.INS;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class AccessConditions {
	
	/**
	 * LinkedHashMap keeps first-insertion order for getEncoded, and a repeated command code
	 * replaces its list in place.
	 */
	private Map<Integer, Collection<AccessRestriction>> conditions = new LinkedHashMap<>();
	
	public AccessConditions() {
		// nothing to do
	}
	
	/**
	 * Example: B0 03 11 FE 21 yields command 0xB0 with the groups [PIN 1] and [Auth with key 1].
	 */
	public AccessConditions(byte[] encoded) {
		int offset = 0;
		while(offset < encoded.length) {
			
			int ins = encoded[offset];
			if(ins < 0) ins += 256;
			int length = encoded[offset +1] & 0xFF;
			
			Collection<AccessRestriction> rs = new ArrayList<>();
			conditions.put(ins, rs);
			RestrictionGroup r = new RestrictionGroup();
			rs.add(r);
			for(int i = 0; i < length; i++) {
				int value = encoded[offset +2 + i];
				if(value < 0) value += 256;
				if(value == 0) {
					r.addRestriction(new UnconditionalRestriction(true));
				} else if(value == 0xFE) {
					r = new RestrictionGroup();
					rs.add(r);
				} else if(value == 0xFF) {
					r.addRestriction(new UnconditionalRestriction(false));
				} else if((value & 0x10) == 0x10) {
					r.addRestriction(new PinRestriction(value & 0x0F));
				} else if((value & 0x20) == 0x20) {
					r.addRestriction(new AuthRestriction(value & 0x0F));
				} else {
					throw new IllegalArgumentException("Unsupported access restriction: 0x" + StringTools.toHexString(value, 2));
				}
			}
			
			offset = offset + 2 + length;
		}
	}
	
	public void set(int cmd, AccessRestriction... restrictions) {
		conditions.put(cmd, Arrays.asList(restrictions));
	}
	
	public byte[] getEncoded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for(int ins : conditions.keySet()) {
				Collection<AccessRestriction> restrictions = conditions.get(ins);
				ByteArrayOutputStream block = new ByteArrayOutputStream();
				boolean first = true;
				// Alternatives are joined with 0xFE, the separator that the decoding constructor
				// splits on.
				for(AccessRestriction r : restrictions) {
					if(first) {
						first = false;
					} else {
						block.write(0xFE);
					}
					block.write(r.getEncoded());
				}
				block.close();
				out.write(ins); // command code
				out.write(block.size()); // length
				out.write(block.toByteArray()); // content
			}
			out.close();
		} catch (IOException exn) {
			throw new IllegalStateException("this should never happen", exn);
		}
		return out.toByteArray();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Access conditions: {\n");
		// Sorted by code; if several INS constants share a code, the last declared one names it.
		for(int ins : new TreeSet<>(conditions.keySet())) {
			String name = null;
			for(INS cmd : INS.values()) {
				if(cmd.getCode() == ins) {
					name = cmd.name();
				}
			}
			if(name == null) name = "0x" + StringTools.toHexString(ins, 1).toUpperCase();
			
			Collection<AccessRestriction> restrictions = conditions.get(ins);
			if(restrictions.size() == 1) {
				b.append("  ").append(name).append(": ").append(restrictions.iterator().next());
			} else {
				b.append(name).append(": ");
				boolean first = true;
				for(AccessRestriction r : restrictions) {
					if(first) {
						first = false;
					} else {
						b.append(" OR ");
					}
					b.append("(").append(r).append(")");
				}
			}
			
			b.append("\n");
		}
		b.append("}");
		return b.toString();
	}
}

/*
 * Holds restrictions that toString joins with AND, and encodes them by concatenating each member's
 * bytes with no separator or length. AccessConditions relies on this: it separates groups with
 * 0xFE itself, and its decoder fills a group byte by byte until a separator. An empty group prints
 * NONE and encodes to zero bytes.
 */
package com.minetro.vitax.smartcard.unitedaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class RestrictionGroup implements AccessRestriction {
	
	private final Collection<AccessRestriction> restrictions = new ArrayList<>();
	
	/**
	 * Copies the varargs, so later changes to the passed array leave the group unchanged.
	 */
	public RestrictionGroup(AccessRestriction... restrictions) {
		Collections.addAll(this.restrictions, restrictions);
	}
	
	public void addRestriction(AccessRestriction restriction) {
		this.restrictions.add(restriction);
	}
	
	public Collection<AccessRestriction> getRestrictions() {
		return Collections.unmodifiableCollection(restrictions);
	}

	@Override
	public byte[] getEncoded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for(AccessRestriction r : restrictions) {
				out.write(r.getEncoded());
			}
			out.close();
		} catch (IOException exn) {
			throw new IllegalStateException("this should never happen", exn);
		}
		return out.toByteArray();
	}
	
	@Override
	public String toString() {
		if(restrictions.isEmpty()) return "NONE";
		boolean first = true;
		StringBuilder b = new StringBuilder();
		for(AccessRestriction r : restrictions) {
			if(first) {
				first = false;
			} else {
				b.append(" AND ");
			}
			b.append(r.toString());
		}
		return b.toString();
	}

}

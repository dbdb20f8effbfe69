/*
 * Carries a version number and a collection of TakeRightDto entries and keeps takeRights non-null:
 * the constructor starts it as an empty ArrayList, and the setter swaps null for a new one.
 */
package com.minetro.vitax.dao.contract;

import java.util.ArrayList;
import java.util.Collection;

public class MdoReceiptDto extends Dto {

	private static final long serialVersionUID = 53859469838029572L;

	private int version;

	private Collection<TakeRightDto> takeRights;

	public MdoReceiptDto() {
		this.takeRights = new ArrayList<TakeRightDto>();
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns the stored collection itself, so callers can add entries to it in place.
	 */
	public Collection<TakeRightDto> getTakeRights() {
		return takeRights;
	}

	public void setTakeRights(Collection<TakeRightDto> takeRights) {
		if (null == takeRights) {
			this.takeRights = new ArrayList<TakeRightDto>();
		}
		else {
			// Keeps the caller's collection, not a copy.
			this.takeRights = takeRights;
		}
	}
}

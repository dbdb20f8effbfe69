/*
 * Holds the criteria shared by the filter subclasses: an owner reference and a granted/denied
 * Permission. Subclasses that override equals and hashCode call this class's versions first, and
 * this class calls Dto's versions, so each level compares only its own fields.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.Permission;

import java.util.UUID;

/**
 * Basic Filter Transport Object.
 */
public abstract class FilterDto extends Dto {
	/** Serial Version UID. */
	private static final long serialVersionUID = -6062111199096965724L;

	/** Reference to MDOs Owner. */
	private UUID mRefOw;
	/** Granted/Denied permission. */
	private Permission mGd;

	/**
	 * Default constructor.
	 */
	public FilterDto() {
		super();
		mRefOw = getDefaultUuid();
		mGd = getDefaultPermission();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The class is abstract, so this compares the concrete subclasses, and filters of
		// different kinds are never equal even when owner and permission match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FilterDto other = (FilterDto) obj;
		if (mGd == null) {
			if (other.mGd != null) {
				return false;
			}
		} else if (!mGd.equals(other.mGd)) {
			return false;
		}
		if (mRefOw == null) {
			if (other.mRefOw != null) {
				return false;
			}
		} else if (!mRefOw.equals(other.mRefOw)) {
			return false;
		}
		return true;
	}

	public Permission getGd() {
		return mGd;
	}

	public UUID getRefOw() {
		return mRefOw;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mGd == null ? 0 : mGd.hashCode());
		result = prime * result + (mRefOw == null ? 0 : mRefOw.hashCode());
		return result;
	}

	public void setGd(final Permission value) {
		mGd = clean(value);
	}

	/**
	 * The String overload turns a code into a Permission through Permission.find and stores the
	 * result without calling clean.
	 */
	public void setGd(final String value) {
		mGd = Permission.find(value);
	}

	public void setRefOw(final UUID refOw) {
		this.mRefOw = clean(refOw);
	}
}

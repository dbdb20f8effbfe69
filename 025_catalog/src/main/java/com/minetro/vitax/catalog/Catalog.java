package com.minetro.vitax.catalog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;

/**
 * A catalog is a logical group of catalog entries. 
 * Note that if there are different catalogs, then there might be different
 * validities of Catalog entries.
 * 
 *
 */
@SuppressWarnings("serial")
public interface Catalog extends Serializable {

	/**
	 * Validity is a from/until pair of dates, so entries from different catalogs can be valid at
	 * different times.
	 */
	public UUID getUid();
	public String getName();
	public String getRevision();
	public Calendar getValidFrom();
	public Calendar getValidUntil();
	
	
	/**
	 * Checks whether the given date is in the validity range of this catalog.
	 * @param d date to check
	 * @return true if and only if date is between validFrom and validUntil  
	 */
	public boolean validAt(final Calendar d);
}

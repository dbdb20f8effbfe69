package com.minetro.vitax.catalog;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Code and name may repeat across entries, so use the UID as the key; it is unique only within one
 * catalogue revision.
 */
public interface CatalogEntry extends Serializable, Comparable<CatalogEntry> {

	/**
	 * UUID that uniquely identifies that element within the complete catalogue revision.
	 * @return
	 */
	public UUID getUid();
	
	
	/**
	 * Contains the catalog owning this element
	 */
	public UUID getRefCatalog();
	
	/**
	 * Code (in general a short meaningful number) identifying the catalog entry in a non-ambiguous
	 * way. Note that the code is not necessarily unique among catalog entries.
	 * @return textual code identifying this entry
	 */
	public String getCode();
	
	/**
	 * Name of this catalog entry as in display in the user interface. Note that
	 * the name can of course be empty.
	 * @return name of the catalog entry
	 */
	public String getName();
	
	
	/**
	 * Who imported this catalog
	 */
	public String getCreatedBy();
	
	/**
	 * When was this catalogue imported
	 */
	public Date getCreatedOn();
	
	public Date getModifiedOn();
	
}

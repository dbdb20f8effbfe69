/*
 * Pairs an inventory catalog with an entry count, fixed once constructed.
 */
package com.minetro.vitax.information.contract;

import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;

import java.io.Serializable;

/**
 * An inventory catalog together with its number of entries.
 */
public class CatalogInformation implements Serializable
{
	private static final long serialVersionUID = 4903167721806938472L;

	private final ICatalog	catalog;
	/**
	 * Stored as passed; nothing checks it against the catalog's contents.
	 */
	private final int		size;

	public CatalogInformation(final ICatalog catalog, final int size)
	{
		this.catalog = catalog;
		this.size = size;
	}

	public ICatalog getCatalog()
	{
		return catalog;
	}

	public int getSize()
	{
		return size;
	}
}

/*
 * Cache of catalog entries keyed by a document-type code string, filled on demand by
 * MedicalDocumentCategoryFactory.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.catalogs.dto.CatalogEntry;

public class MedicalDocumentCategoryCache extends AbstractCache<String, CatalogEntry> {

	public MedicalDocumentCategoryCache(String cacheName, MedicalDocumentCategoryFactory factory) {
		super(cacheName, factory);
	}
}

/*
 * Supplies catalog entries to the medical document category cache by looking up a document-type
 * code in the platform catalog service.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

public class MedicalDocumentCategoryFactory extends AbstractFactory<String, CatalogEntry> {

	public MedicalDocumentCategoryFactory(Common common) {
		super(common);
	}
	
	@Override
	public String getKeyFrom(CatalogEntry value){
		// An entry cannot be mapped back to its key, so any call here throws a runtime exception
		// with a localized message.
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public CatalogEntry retrieve(String documentType) throws ElementNotFoundException {
		// Looks the code up in the catalog named MedicalDocumentCategory_Id and returns whatever
		// findByCode returns for it.
		return common.getPlatformShell().getCatalogService().findByCode("MedicalDocumentCategory_Id", documentType);
	}
}

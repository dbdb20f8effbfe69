/*
 * Country catalog entry adding a three-letter alpha code and a long name to the inherited fields.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface ICountry extends IAbstractCatalogEntry
{
	public String getCodeAlpha3();
	
	public void setCodeAlpha3(final String codeAlpha3);
		
	public String getLongName();
	
	public void setLongName(final String lName);
}

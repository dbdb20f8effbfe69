/*
 * Country catalog entity adding a three-letter code and a long name to CatalogEntry.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
public class Country extends CatalogEntry implements ICountry
{
	private static final long serialVersionUID = -455098779433401040L;
	
	private String codeAlpha3;
	
	private String longName;
	
	public String getCodeAlpha3()
	{
		return codeAlpha3;
	}
	
	public void setCodeAlpha3(String codeAlpha3)
	{
		this.codeAlpha3 = codeAlpha3;
	}
	
	/**
	 * Marked transient on the getter, so JPA does not store longName; it holds only what
	 * setLongName puts in while the object lives.
	 */
	@Transient
	public String getLongName()
	{
		return longName;
	}
	
	public void setLongName(String value)
	{
		this.longName = value;
	}
}

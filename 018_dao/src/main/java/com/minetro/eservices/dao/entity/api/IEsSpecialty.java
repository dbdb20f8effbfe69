package com.minetro.eservices.dao.entity.api;

/**
 * Declares a specialty with author and name strings, an EsSpecialtyCreator value and a primitive
 * enabled flag.
 */
public interface IEsSpecialty extends IEServicesEntity {

	public String getAuthor();

	public void setAuthor(String author);

	public String getName();

	public void setName(String name);

	public EsSpecialtyCreator getCreator();

	public void setCreator(EsSpecialtyCreator creator);

	public boolean isEnabled();

	public void setEnabled(boolean enabled);

}

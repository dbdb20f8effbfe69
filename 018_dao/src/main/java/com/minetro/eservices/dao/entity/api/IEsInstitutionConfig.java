/*
 * Declares an institution configuration with a password as raw bytes, a string-to-string property
 * map and a vanity URL name.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Map;

public interface IEsInstitutionConfig extends IEServicesEntity {

	public byte[] getPassword();

	public void setPassword(byte[] password);

	public Map<String, String> getProperties();

	public void setProperties(Map<String, String> properties);

	/**
	 * These accessors take any enum constant as the key, so one contract serves several property
	 * enums; is reads a property as a boolean.
	 */
	public void set(Enum<?> property, String value);

	public String get(Enum<?> property);

	public boolean is(Enum<?> property);

	public String getVanityUrlName();

	public void setVanityUrlName(String vanityUrlName);

}

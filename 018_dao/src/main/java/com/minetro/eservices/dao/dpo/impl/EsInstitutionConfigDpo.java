/*
 * Holds an institution's password bytes, vanity URL name and a string-to-string property map, read
 * and written through name-keyed or enum-keyed accessors. The enum overloads turn the constant
 * into its name() and delegate to the string versions, so both address the same map entries.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class EsInstitutionConfigDpo extends AbstractEsEntityRelatedDpo implements IEsInstitutionConfigDpo {
	private static final long serialVersionUID = -8292586140729363768L;

	private byte[] password;

	private String vanityUrlName;
	/**
	 * Starts as an empty HashMap, and setProperties swaps a null argument for a new empty map, so
	 * get and is can call into it without a null check.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	@Override
	public byte[] getPassword() {
		return password;
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public void setPassword(byte[] value) {
		password = value;
	}

	/**
	 * A non-null map is stored by reference, so later changes made by the caller show up here and
	 * the reverse.
	 */
	@Override
	public void setProperties(Map<String, String> value) {
		if (value != null) {
			properties = value;
		} else {
			properties = new HashMap<String, String>();
		}
	}

	@Override
	public String get(String property) {
		return properties.get(property);
	}

	@Override
	public boolean is(String property) {
		// A missing key gives null, which matches none of the tests, so the result is false;
		// "TRUE", "t" and "1" give true, while "yes" or " 1" give false.
		return "true".equalsIgnoreCase(get(property)) || "t".equalsIgnoreCase(get(property)) || "1".equals(get(property));
	}

	@Override
	public void set(String property, boolean value) {
		// Stores "true" or "false", which is() reads back as the same boolean.
		properties.put(property, Boolean.toString(value));
	}

	@Override
	public void set(String property, String value) {
		// A null value removes the key instead, so this setter never stores null and then acts
		// like clear.
		if (value != null) {
			properties.put(property, value);
		} else {
			properties.remove(property);
		}
	}

	@Override
	public void clear(String property) {
		properties.remove(property);
	}

	@Override
	public String get(Enum<?> property) {
		// A null enum throws NullPointerException from name().
		return get(property.name());
	}

	@Override
	public boolean is(Enum<?> property) {
		return is(property.name());
	}

	@Override
	public void set(Enum<?> property, boolean value) {
		set(property.name(), value);
	}

	@Override
	public void set(Enum<?> property, String value) {
		set(property.name(), value);
	}

	@Override
	public String getVanityUrlName() {
		return vanityUrlName;
	}

	@Override
	public void setVanityUrlName(String value) {
		vanityUrlName = value;
	}

}

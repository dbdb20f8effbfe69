/*
 * Pairs a field name with its key mapping string.
 */
package com.jalmenex.cirrus.osgi.fx;

public interface IKeyMapModel {
	String getFieldName();
	void setFieldName(String fieldName);
	String getKeyMapping();
	void setKeyMapping(String keyMapping);
}

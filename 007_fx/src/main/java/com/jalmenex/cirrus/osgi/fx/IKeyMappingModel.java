/*
 * Key mappings for one context, kept in a map from label to key-map entry.
 */
package com.jalmenex.cirrus.osgi.fx;

import java.util.HashMap;

public interface IKeyMappingModel {
	void addkey(String lable, String keyPair);

	String getFieldName(String lable);

	String getContext();

	void setContext(String context);

	HashMap<String, IKeyMapModel> getKeys();

	void setKeys(HashMap<String, IKeyMapModel> keys);
}

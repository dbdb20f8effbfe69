/*
 * Groups key mappings by context name; addKey files a property's key pair under its context.
 */
package com.jalmenex.cirrus.osgi.fx;

import java.util.HashMap;

public interface IKeysMappingModel extends IModel {
	void addKey(String context, String property, String keyPair);

	IKeyMappingModel getKeyMappingModel(String context);

	HashMap<String, IKeyMappingModel> getKeys();

	void setKeys(HashMap<String, IKeyMappingModel> keys);
}

/*
 * Converts between JSON text and String-keyed maps through one shared static mapper. The class
 * offers only static methods, and its private constructor blocks instances.
 */
package com.minetro.vitax.client.cdpplugin.dto;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtils {

	private static final JsonMapping JSON_MAPPER = new TolerantJsonMapping();
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtils.class);

	@SuppressWarnings("unchecked")
	public static Map<String, Object> convertJsonStringToMap(String json) {
		if (json != null && !json.trim().isEmpty()) {
			try {
				return JSON_MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
			} catch (IOException e) {
				LOGGER.error("Error when converting JSON to map: " + json);
				throw new IllegalArgumentException(e);
			}
		}
		return null;
	}

	/**
	 * A null or empty map returns null, not "{}", so callers must handle a missing string. A write
	 * failure is logged with the map and rethrown as IllegalArgumentException.
	 */
	public static String convertMapToJsonString(Map<String, Object> map) {
		if (map != null && !map.isEmpty()) {
			try {
				return JSON_MAPPER.writeObjectAsString(map, Map.class);
			} catch (IOException e) {
				LOGGER.error("Error when converting map to string: " + map);
				throw new IllegalArgumentException(e);
			}
		}
		return null;
	}

	private JsonUtils() {
	}
}

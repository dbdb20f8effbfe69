/*
 * Builds URL query fragments from patient external ids, percent-encoding each value as UTF-8
 * through encodeStringToUrlParam.
 */
package com.minetro.vitax.client.cdpplugin.dto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CDPBridgeUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(CDPBridgeUtils.class);

	/**
	 * Each kept id becomes "&patientExtId=<encoded>", so the result starts with "&" and is meant
	 * to be appended to an existing query. For example, ["a b", null, "x"] gives
	 * "&patientExtId=a+b&patientExtId=x".
	 */
	public static String concatenatePatientExtIdsForURL(List<String> patientExtIds) {
		String patientExtIdsForURL = "";

		// A null or empty list gives the empty string, not null.
		if(patientExtIds == null || patientExtIds.isEmpty()) {
			return patientExtIdsForURL;
		}

		for(String patientExtId : patientExtIds) {
			if(patientExtId == null || patientExtId.isEmpty()) {
				continue;
			}
			patientExtIdsForURL = patientExtIdsForURL + "&patientExtId=" + encodeStringToUrlParam(patientExtId);
		}

		return patientExtIdsForURL;
	}

	public static String encodeStringToUrlParam(String string) {
		try {
			return URLEncoder.encode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("Unknown charset for URL encoding", e);
			throw new IllegalStateException("Unknown charset for URL encoding", e);
		}
	}
}

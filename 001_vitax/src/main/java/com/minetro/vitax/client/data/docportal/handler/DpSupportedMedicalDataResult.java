package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpForeignMedicalContent;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the result of PluginCallbackCustomFunctionListener.
 */
public class DpSupportedMedicalDataResult implements IPluginCallbackCustomFunctionListener {

	private static final Logger log = LoggerFactory.getLogger(DpSupportedMedicalDataResult.class);

	// this is the default customfunction name
	public static String defaultCustomfunction = "getSupportedMedicalData";

	/**
	 * The name of the customfunction
	 */
	private final String customfunctionName;

	/**
	 * The origin id like '9892BFDD-08F5-4D5F-BCF9-02551FCA5EF2'.
	 */
	private final String originId;

	/**
	 * The name of the primary system like 'testsystem'.
	 */
	private final String primarySystem;

	/**
	 * primarySystem is used only in messages, while the session is looked up by originId.
	 */
	public DpSupportedMedicalDataResult(final String customfunctionName, final String originId, final String primarySystem) {
		this.customfunctionName = customfunctionName;
		this.originId = originId;
		this.primarySystem = primarySystem;
	}

	/**
	 * This function gets called and distinguishes between success and the return codes.
	 *
	 * @param result
	 *            as {@link MultiHashMap} - Result of method call
	 * @param rc
	 *            as {@link Integer} - Return code of method call
	 * @param callId
	 *            as {@link String} - The client interaction id
	 */
	@Override
	public void pluginCallbackCustomFunctionReceived(final MultiHashMap<String, Object> result, final int rc,
			final String callId) {
		// Unlike the scan result, an "error" key is not checked here. Any rc other than 0 leaves
		// the session's supported types unchanged.
		if (rc == 0) {
			// Everything went right
			interpretResult(result, callId);
		} else {
			try {
				switch (rc) {
				case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
					// unknown host
					throw new ClientException(ClientErrorType.UNKNOWN_HOST, this.getPrimarySystem());
				case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
					// customfunction not implemented
					// TODO should we create a new error type?
					log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", this.getCustomfunctionName());
					break;
				default:
					throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
				}
			} catch (final ClientException e) {
				final StringBuilder msg = new StringBuilder();
				// When the error object carries no message, an empty message is logged together
				// with the exception.
				if (e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage()))
					msg.append(e.toErrorObject().getErrorMessage());
				log.error(msg.toString(),  e);
			}
		}
	}

	/**
	 * Interpret the result.
	 *
	 * @param result
	 *            The result.
	 * @param callId
	 *            The callId, ONLY needed for log-output
	 */
	private void interpretResult(final MultiHashMap<String, Object> result, final String callId) {
		// Without a session for originId the whole answer is dropped with a warning and nothing is
		// cleared.
		final DpSession session = DocPortal.getInstance().getDocPortalAPI().getSession(getOriginId());

		if (session != null) {
			if (session.getSupportedMdoTypes() != null) {
				// first, clear the supported MDO types
				session.getSupportedMdoTypes().clear();
				// Set to null, not just emptied: if the host reports no type as "true", the
				// session ends with null rather than an empty map. No type from an earlier answer
				// survives.
				session.setSupportedMdoTypes(null);
			}

			// now,we walk through all DpPropertyDescriptions of DpForeignMedicalContent
			final Map<String, DpPropertyDescription> foreignContentDescriptions = DocPortalEntity.getPropertyDescriptions(DpForeignMedicalContent.class);

			// next up we create a Map<String(DpObjectstate), DpPropertyDescription>
			final Map<String, DpPropertyDescription> toSearch = new HashMap<String, DpPropertyDescription>(foreignContentDescriptions.values().size());

			// if there's fake data, fill it...
			fillTestData(result);

			// Keys are lower-cased so result keys match in any case. Descriptions without an
			// objectstate name can never match, and of two with the same name the last one wins.
			// Debug entries from the client configuration are already in the result here.
			for (final DpPropertyDescription dpPropertyDescription : foreignContentDescriptions.values()) {
				final String dpObjectstateName = dpPropertyDescription.getDpObjectstateName();
				if (StringUtils.isNotEmpty(dpObjectstateName)) {
					toSearch.put(StringUtils.lowerCase(dpObjectstateName), dpPropertyDescription);
				}
			}

			// now, walk the result...
			for (final Map.Entry<String, Object> entry : result.entrySet()) {

				// These status keys of the reply, in any case, are not type names.
				if (StringUtils.equalsIgnoreCase(entry.getKey(), "result") ||
						StringUtils.equalsIgnoreCase(entry.getKey(), "resultinfo")) {
					// ignore result or resultinfo key--value pairs.
					continue;
				}

				// ..and try to find the PropertyDescription for each key
				final DpPropertyDescription dpPropertyDescription = toSearch.get(StringUtils.lowerCase(entry.getKey()));

				// Values are expected as strings, and only "true" in any case marks support, so
				// "false", empty or null do not.
				if (dpPropertyDescription != null) {
					// this is the entry for a possible, supported MDO type

					if (StringUtils.equalsIgnoreCase((String) entry.getValue(), "true")) {
						// the AIS can import this MDO type!

						if (dpPropertyDescription.getSdkTypes() != null) {
							// One description can register several SDK types. The map is created
							// on the first supported type, and a type named again by a later
							// description is overwritten.
							for (final String sdkType : dpPropertyDescription.getSdkTypes()) {
								if (session.getSupportedMdoTypes() == null) {
									session.setSupportedMdoTypes(new HashMap<String, DpPropertyDescription>());
								}
								session.getSupportedMdoTypes().put(StringUtils.lowerCase(sdkType), dpPropertyDescription);
								log.trace("Added {}->{} to supported MDO types.", entry.getKey(), sdkType);
							}
						} else {
							log.warn("Attention! In class DpForeignMedicalContent has {} no assigned sdkTypes. This should not happen!",
									entry.getKey());
						}
					} else {
						// the AIS can NOT import this MDO type
						log.trace("The AIS {} cannot import MDOs of type {}.", getPrimarySystem(), entry.getKey());
					}
				} else {
					// We were not able to find the PropertyDescription for the given key (the name of the supported MDO type)
					// This could mean two things:
					// - There is an MDO type implemented we do not know (which is "ok")
					// - For some reason the AIS told us the wrong name of the MDO type (which would be "bad")
					log.trace("Could't find the PropertyDescription of {}! Was the name of the property, given by the AIS, misspelled?", entry.getKey());
				}

			}

		} else {
			log.warn("Cannot assign the result of Hostcustomfunction {} because no session exists for host ({}). CallId was {}.",
					DpSupportedMedicalDataResult.defaultCustomfunction, getOriginId(), callId);
		}

	}

	/**
	 * @return Returns the customfunctionName.
	 */
	public String getCustomfunctionName() {
		return customfunctionName;
	}

	/**
	 * @return Returns the originId.
	 */
	public String getOriginId() {
		return originId;
	}

	/**
	 * @return Returns the name of the primary system.
	 */
	public String getPrimarySystem() {
		return primarySystem;
	}

	/**
	 * Put fake data for testing to current Multihashmap.
	 *
	 * @param input
	 *            The Multihashmap with the given data.
	 */
	private void fillTestData(final MultiHashMap<String, Object> input) {
		// get the number
		final String counterText = VxClient.getClientConfigOption("Debug", "SupportedMedicalDataCount");

		// With SupportedMedicalDataCount=2, keys SupportedMedicalObject1 and
		// SupportedMedicalObject2 are read, and each non-empty name gets SupportedMedicalValue1 or
		// 2 as its value. A count of 0 or less adds nothing, and a non-number only logs an error.
		if (StringUtils.isNotEmpty(counterText)) {
			try {
				final int counter = Integer.parseInt(counterText);
				if (counter != 0) {
					for (int i = 1; i < counter + 1; i++) {
						final String type = VxClient.getClientConfigOption("Debug", "SupportedMedicalObject" + i);
						if (StringUtils.isNotEmpty(type)) {
							input.put(type, VxClient.getClientConfigOption("Debug", "SupportedMedicalValue" + i));
						}
					}
					if (counter > 0) {
						log.info("Found {}x SupportedMedicalData in client.ini.", counter);
					}
				}
			} catch (final NumberFormatException exn) {
				log.error("The string does SupportedMedicalDataCount={} does not contain a parsable integer.",
						counterText);
			}
		}
	}
}

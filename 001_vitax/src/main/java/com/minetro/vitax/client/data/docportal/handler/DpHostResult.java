/*
 * Listens for DocPortal custom function callbacks about hosts. On success, the value of a "result"
 * or "resultinfo" entry selects which interpreter runs. Each interpreter updates shared state on
 * the DocPortal singleton while holding its host list lock. The host list, assist paths and host
 * information interpreters also call notifyAll, so threads waiting on that lock can go on.
 * Non-zero codes are logged, and an unknown custom function is only logged at debug level.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpHostResult implements IPluginCallbackCustomFunctionListener {

	private static final Logger log = LoggerFactory.getLogger(DpHostResult.class);

	/**
	 * Contains a trailing space; the match below ignores only case, so the callback value must
	 * carry the same space.
	 */
	public static final String GET_HOST_INFORMATION = "getHostInformation ";
	public static final String GET_HOST_LIST = "getHostList";
	public static final String GET_CGM_ASSIST_PATHS = "getCgmAssistPaths";
	public static final String GET_OBJECT_STATE_OBJECTS = "getObjectstateObjects";
	public static final String SEND_HOST_ACTION = "sendHostaction";

	private final String customfunctionName;

	/**
	 * Key under which host information is stored, and the host reported in unknown-host errors.
	 */
	private final String hostName;

	public DpHostResult(final String customfunctionName, final String hostName) {
		this.customfunctionName = customfunctionName;
		this.hostName = hostName;
	}

	/**
	 * Values under result and resultinfo are cast to String. If both entries name a function, its
	 * interpreter runs once for each entry.
	 */
	@Override
	public void pluginCallbackCustomFunctionReceived(final MultiHashMap<String, Object> result, final int rc, final String callId) {

		if (rc == 0) {
			// SUCCESS - interpret result
			for (final Map.Entry<String, Object> entry : result.entrySet()) {
				if (StringUtils.equalsIgnoreCase(entry.getKey(), "result")
						|| StringUtils.equalsIgnoreCase(entry.getKey(), "resultinfo")) {
					if (StringUtils.equalsIgnoreCase((String) entry.getValue(), GET_HOST_LIST)) {
						// result from 'getHostlist' call function
						interpretHostList(result, callId);
					} else if (StringUtils.equalsIgnoreCase((String) entry.getValue(), GET_CGM_ASSIST_PATHS)) {
						// result from 'getCgmAssistPaths' call function
						interpretAssistPaths(result, callId);
					} else if (StringUtils.equalsIgnoreCase((String) entry.getValue(), GET_HOST_INFORMATION)) {
						// result from calling 'getHostInformation ' to retrieve
						// details
						interpretHostInformation(result, callId);
					} else if (StringUtils.equalsIgnoreCase((String) entry.getValue(), SEND_HOST_ACTION)) {
						interpretHostActionResult(result, callId);
					}
				}
			}
		} else {
			// ERROR handling
			ClientException e = null;
			try {
				// Unknown receiver becomes an error naming the host. Unknown function only breaks,
				// so nothing is thrown and the catch is skipped. Any other code becomes a generic
				// error carrying rc as text.
				switch (rc) {
				case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
					throw new ClientException(ClientErrorType.UNKNOWN_HOST, getHostName());
				case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
					log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCustomfunctionName());
					break;
				default:
					throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
				}

			} catch (final ClientException ce) {
				e = ce;
				final StringBuilder msg = new StringBuilder();
				// Example: rc 5 with callId "c1" gives "Errorcode 5 - callId: c1 - ", followed by
				// the error object's message when present.
				msg.append("Errorcode ").append(rc).append(" - callId: ").append(callId).append(" - ");
				if (e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
					msg.append(e.toErrorObject().getErrorMessage());
				}
				log.error(msg.toString(), e);
			}

		}

	}

	/*
	 * Passes a host action result back to the requester
	 */
	private void interpretHostActionResult(final MultiHashMap<String, Object> result, final String callId) {
		// Unlike the other interpreters this one calls no notifyAll; it only stores the result
		// string on DocPortal under the lock.
		final DocPortal instance = DocPortal.getInstance();
		synchronized (instance.getHostListlock()) {
			for (final Map.Entry<String, Object> entry : result.entrySet()) {
				if (StringUtils.equalsIgnoreCase(entry.getKey(), "result")) {
					// pass back result to requester
					instance.setHostActionResult((String) entry.getValue());
				}
			}
		}
	}

	/*
	 * Stores the host information of this host and notifies waiting threads
	 */
	private void interpretHostInformation(final MultiHashMap<String, Object> result, final String callId) {
		final DocPortal instance = DocPortal.getInstance();
		synchronized (instance.getHostListlock()) {
			// Holds every entry except result and resultinfo; the map is stored under this
			// handler's host name.
			final MultiHashMap<String, Object> hostInformation = new MultiHashMap<>();
			for (final Map.Entry<String, Object> entry : result.entrySet()) {
				if (!(StringUtils.equalsIgnoreCase(entry.getKey(), "result"))
						&& !(StringUtils.equalsIgnoreCase(entry.getKey(), "resultinfo"))) {
					hostInformation.put(entry.getKey(), entry.getValue());
				}
			}

			instance.getHostInformationMap().put(getHostName(), hostInformation);

			// notifyAll must run while holding the lock, which the synchronized block guarantees;
			// called outside it, it would throw IllegalMonitorStateException.
			instance.getHostListlock().notifyAll();
		}
	}

	/*
	 * Extract paths of CGM Assist from result and log them.
	 */
	private void interpretAssistPaths(final MultiHashMap<String, Object> result, final String callId) {
		final DocPortal instance = DocPortal.getInstance();
		synchronized (instance.getHostListlock()) {
			// The paths are only checked for emptiness and logged, not stored.
			final Map<String, String> paths = new HashMap<>();
			final StringBuffer pathsLog = new StringBuffer();

			extractResult(result, paths, pathsLog);

			if (paths.isEmpty()) {
				log.warn("Cannot retrieve CGM Assist paths! CGM Assist may not be active!");
			} else {
				log.trace("Assist paths result: {}", pathsLog);
			}

			instance.getHostListlock().notifyAll();
		}

	}

	/*
	 * Interpret the DocPortal host list result
	 */
	private void interpretHostList(final MultiHashMap<String, Object> result, final String callId) {
		final DocPortal instance = DocPortal.getInstance();
		synchronized (instance.getHostListlock()) {
			final Map<String, String> hostList = new HashMap<>();
			final StringBuffer hosts = new StringBuffer();

			extractResult(result, hostList, hosts);

			log.debug("HostList result: {}", hosts);
			// The new map is handed over before waking waiters, so a thread woken by notifyAll
			// sees it.
			instance.setHostList(hostList);

			instance.getHostListlock().notifyAll();
		}
	}

	/*
	 * Copy all entries except result and resultinfo into resultStr and
	 * append them to logStr
	 */
	private void extractResult(final MultiHashMap<String, Object> result, final Map<String, String> resultStr, final StringBuffer logStr) {

		// Values are cast to String, so a nested map value throws ClassCastException. Log example:
		// {"srv1": "A"} appends "A(srv1), ".
		for (final Map.Entry<String, Object> entry : result.entrySet()) {
			if (!(StringUtils.equalsIgnoreCase(entry.getKey(), "result"))
					&& !(StringUtils.equalsIgnoreCase(entry.getKey(), "resultinfo"))) {
				resultStr.put(entry.getKey(), (String) entry.getValue());
				logStr.append(entry.getValue()).append("(").append(entry.getKey()).append("), ");
			}
		}

	}

	/**
	 * @return the customfunctionName
	 */
	public String getCustomfunctionName() {
		return customfunctionName;
	}

	public String getHostName() {
		return hostName;
	}
}

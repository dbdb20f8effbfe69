/*
 * Wraps a command string in a DpEsRemoteCommand tagged with the institution UID, sends it
 * asynchronously through the DocPortal, and reports through a Callback. The anonymous handler
 * scans the returned objects: a DpError object or an unparseable response ends handling with
 * errorOccured. Otherwise the bodies of all EsRemoteCommandResponse objects are joined in result
 * order and delivered once through sendResponse. A timeout is reported as a DpTimeoutException.
 * When no DocPortal instance exists, nothing is sent and no callback fires.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DpError;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpEsRemoteCommand;
import com.minetro.vitax.client.data.docportal.DpEsRemoteCommandResponse;
import com.minetro.vitax.client.data.docportal.DpMyRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpTimeoutException;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * request to DocPortal -
 * sends an EsRemoteCommand to CGM Assist and collects the response
 *
 */
public class DpRemoteCommand extends DocPortalRequests {
	private static final Logger log = LoggerFactory.getLogger(DpRemoteCommand.class);

	/**
	 * destination used when none is given
	 */
	private static String timerDestination = null;

	/**
	 * Written into every command via toString, so a null UID makes performCommandAsync throw
	 * before sending.
	 */
	private UUID vxInstitutionUid = null;

	public DpRemoteCommand(UUID vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}


	/***
	 * send a command to CGM Assist and return the reply
	 *
	 * @param objectId
	 * @param command
	 * @param destination
	 * @param callback
	 * @throws DpErrorException
	 */
	public void performCommandAsync(String objectId, String command, String destination, final Callback callback) throws DpErrorException {
		// The full command text is logged only at trace level; otherwise only the destination is,
		// with an empty destination shown as "all".
		if (log.isTraceEnabled()) {
			log.trace("Receive following command and send it to CGM Assist destination {} : {}",
					StringUtils.isNotEmpty(destination)?destination:"all", command);
		} else {
			log.debug("Receive a command and send it to CGM Assist destination {}:",
					StringUtils.isNotEmpty(destination)?destination:"all");
		}

		if (getDocPortal() != null) {

			// send command
			final DpEsRemoteCommand request = new DpEsRemoteCommand();
			request.setCommand(command);
			request.setVxInstitutionUid(vxInstitutionUid.toString());
			// A null or empty destination is replaced by the static timerDestination, which all
			// instances share.
			if (StringUtils.isEmpty(destination)) {
				destination = timerDestination;
			}
			final ObjectstateObject esRemoteCommandObject = request.toObjectstateObject(objectId, destination, DpObjectStates.NEW);
			getDocPortal().sendRequestAsync(esRemoteCommandObject,
					new DpMyRequestUniqueKey(esRemoteCommandObject),
					new DocPortal.Handler() {
						@Override
						public void objectStatesReceived(Collection<ObjectstateObject> results) {
							StringBuilder rcBuffer = new StringBuilder();

							// With null results the loop is skipped and sendResponse receives an
							// empty string.
							if (results != null) {
								if (log.isTraceEnabled()) {
									log.trace("Receive EsRemoteCommand - number of results = {}", results.size());
								}

								// Iterates over a copy, so the loop works on a snapshot of the
								// collection it was handed.
								for (ObjectstateObject object : new ArrayList<>(results)) {
									//check error
									if (HostActionType.DpError.getName().equalsIgnoreCase(object.getObjectName())) {
										// The first error object ends handling: bodies gathered so
										// far are dropped and sendResponse is not called.
										callback.errorOccured(new DpErrorException(object));
										return;

									} else
									 if (HostActionType.EsRemoteCommandResponse.getName().equalsIgnoreCase(object.getObjectName())) {
										DpEsRemoteCommandResponse response = new DpEsRemoteCommandResponse();
										try {
											response.fromObjectstateObject(object);
											// TODO check is this the correct object / host
										} catch (ClientException e) {
											callback.errorOccured(new DpErrorException(object));
											return;
										}
										// Bodies are joined with no separator, e.g. responses "ab"
										// and "cd" give "abcd".
										rcBuffer.append(response.getResponseBody());
									}
								}
							}

							if (log.isTraceEnabled()) {
								log.trace("Receive following answer and send it to the recipient {}", rcBuffer.toString());
							} else {
								log.debug("Receive an answer with {} chars and send it to the recipient ", rcBuffer.length());
							}
							callback.sendResponse(rcBuffer.toString());
						}

						@Override
						public void timeout() {
							callback.errorOccured(new DpTimeoutException(esRemoteCommandObject));
						}
					});
		}
	}

	/**
	 * Returns the module error code of the first DpError that carries one, parsed as an int. A
	 * parse failure of the object is logged and the loop moves on. It returns 0 when there are no
	 * results or no code, and a non-numeric code throws NumberFormatException.
	 */
	private int getModuleErrorCode(Collection<ObjectstateObject> results) {
		if (results != null) {
			for (ObjectstateObject object : results) {
				if (HostActionType.DpError.getName().equalsIgnoreCase(object.getObjectName())) {
					DpError error = new DpError();
					try {
						error.fromObjectstateObject(object);
					} catch (ClientException e) {
						log.error(e.getMessage(), e);
					}
					if (error.getModuleErrorCode() != null) {
						return Integer.parseInt(error.getModuleErrorCode());
					}
				}
			}
		}
		return 0;
	}


	/**
	 * callback methods
	 */
	public interface Callback {
		/**
		 * Receives the joined response bodies; called at most once per received result set.
		 */
		void sendResponse(String body);
		/**
		 * Receives either a DpErrorException built from the offending object or a
		 * DpTimeoutException.
		 */
		void errorOccured(DpErrorException errorException);
	}

}

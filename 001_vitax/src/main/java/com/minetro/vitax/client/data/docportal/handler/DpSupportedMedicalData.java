package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests the medical data types supported by a host; the answer arrives by callback.
 */
public class DpSupportedMedicalData extends DpHostCustomfunction {

	private static final Logger log = LoggerFactory.getLogger(DpSupportedMedicalData.class);

	/**
	 * A new handler is made for each request. The supported types arrive later through
	 * DpSupportedMedicalDataResult, not in the returned code.
	 */
	public static int pushRequestSupportedMedicalData(final String originId, final String origin) {
		final DpSupportedMedicalData handler = new DpSupportedMedicalData();
		return handler.requestSupportedMedicalData(originId, origin);
	}

	/**
	 * Calls the Customfunction
	 *
	 * @param originId
	 *            the originId requested by MdmClientSession
	 * @param origin
	 *            the current origin of the client request
	 * @return the return code of the call, DP_ERROR if the call failed with an exception
	 */
	private int requestSupportedMedicalData(final String originId, final String origin) {
		final DocPortalCustomFunctionReply<DocPortalEntity> reply = new DocPortalCustomFunctionReply<DocPortalEntity>(
				log, originId, DocPortalEntity.class);
		final String customfunctionName = this.determineHostCustomfunctionName(
				DpSupportedMedicalDataResult.defaultCustomfunction);
		log.debug("Call customfunction {} at host {}", customfunctionName, origin);

		final MultiHashMap<String, Object> input = new MultiHashMap<String, Object>();
		int rc = 0;
		try {
			// The listener gets originId so it can find the host session later, and the input map
			// is sent empty.
			rc = reply.callHostCustomfunction(new DpSupportedMedicalDataResult(customfunctionName,
					originId, origin), originId, customfunctionName, new String(), input);
		} catch (final ClientException e) {
			log.warn("Error while executing callHostCustomfunction() rc={}", rc);
			rc = DpReturnCode.DP_ERROR;
		}
		return rc;
	}
}

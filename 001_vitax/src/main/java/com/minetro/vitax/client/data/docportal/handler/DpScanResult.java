package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.DpScanMedicalData;
import com.minetro.vitax.client.MdmScanData;
import com.minetro.vitax.client.data.docportal.AssistException;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Calendar;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the result of PluginCallbackCustomFunctionListener.
 */
public class DpScanResult implements IPluginCallbackCustomFunctionListener {

	private static final Logger log = LoggerFactory.getLogger(DpScanResult.class);

	private final MdmScanData scanData;

	private final String customfunctionName;

	private final String hostName;

	private final Calendar from;

	private final Calendar until;

	private final Calendar scanDay;

	/**
	 * Constructor.
	 * 
	 * @param dpScanMedicalData
	 *            MdmScanData
	 * @param customfunctionName
	 *            String
	 */
	public DpScanResult(final MdmScanData dpScanMedicalData, final String customfunctionName, final String hostName,
			final Calendar from, final Calendar until, final Calendar scanDay) {
		// Calendars are stored by reference, not copied, so a caller changing them afterwards also
		// changes the period used when the callback arrives.
		this.scanData = dpScanMedicalData;
		this.customfunctionName = customfunctionName;
		this.hostName = hostName;
		this.from = from;
		this.until = until;
		this.scanDay = scanDay;
	}

	/**
	 * This function gets called and distinguishes between success and the return codes.
	 * 
	 * @param result
	 *            result of method call as key/value pairs
	 * @param rc
	 *            The Return code of method
	 * @param callId
	 *            The client interaction id
	 */
	@Override
	public void pluginCallbackCustomFunctionReceived(final MultiHashMap<String, Object> result, final int rc,
			final String callId) {
		try {
			// Only rc 0 without an "error" key stores anything. Old entries between from and until
			// are deleted first, so a repeated scan replaces them rather than adding to them. Then
			// the new result is converted and saved, and the scan period is recorded from scanDay
			// to until.
			if (rc == 0) {
				// no problem!

				// first we check if doc portal has returned an error
				if (result.containsKey("error")) {
					// obviously there is an error!
					throw new AssistException((String) result.get("error"));
				} else {
					// no error! proceed!
					interpretResult(callId, result);
				}
			} else {
				// doc portal JDP returns an error code and ...
				try {
					// These exceptions are thrown only to be caught and logged just below. For -28
					// only a debug line is written, so no ClientException ever leaves this
					// callback.
					switch (rc) {
					case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
						// unknown host
						throw new ClientException(ClientErrorType.UNKNOWN_HOST, getHostName());
					case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
						// customfunction not implemented: write a debug log entry...
						log.debug("CUSTOMFUNCTION_NOT_IMPLEMENTED: {}", getCustomfunctionName());
						break;
					default:
						throw new ClientException(ClientErrorType.UNKNOWN, Integer.toString(rc));
					}
				} catch (ClientException e) {
					final StringBuilder msg = new StringBuilder();
					msg.append("Errorcode ").append(rc).append(" - callId: ").append(callId).append(" - ");
					// Without an error message the log line ends in " - ", while rc and callId are
					// always included.
					if (e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage()))
						msg.append(e.toErrorObject().getErrorMessage());
					log.error(msg.toString(), e);
				}
			}
		} catch (AssistException | RuntimeException e) {
			// An "error" entry from doc portal ends here: it is logged and the stored data is left
			// untouched. A failed upload ends here too, before the scan period is stored.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Interpret the result.
	 * 
	 * @param callId
	 *            The Customfunction Id.
	 * @param result
	 *            The result.
	 */
	private void interpretResult(final String callId, final MultiHashMap<String, Object> result) {
		// 1. First remove all previous saved entities of the time period
		// 2. afterwards store the new delivered result in the DB
		// 3. First --> Remove the data
		getScanData().deleteMdoTypeInTimePeriod(getFrom(), getUntil());
		// 4. Secondly --> handle the result
		final Collection<DpMedicalData> medManData = getScanData().handleScanResult(callId, result);
		// 5. Thirdly --> save the result
		getScanData().scanResult2MedicalData(medManData);
		// 6. fourthly --> save the storeScanTimePeriod result
		getScanData().storeScanTimePeriod(getScanDay(), getUntil());
	}

	/**
	 * @return Returns the customfunctionName.
	 */
	public String getCustomfunctionName() {
		return customfunctionName;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @return Returns the scan data.
	 */
	public DpScanMedicalData getScanData() {
		return scanData;
	}

	public Calendar getFrom() {
		return from;
	}

	public Calendar getUntil() {
		return until;
	}

	public Calendar getScanDay() {
		return scanDay;
	}
}

/*
 * Reports that a DocPortal request got no reply: it wraps the request like any DpErrorException
 * and sets its error to module code -9999 and a fixed timeout message.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;

/**
 * TimeOutException für Kommunikation mit DocPortal
 *
 */
public class DpTimeoutException extends DpErrorException {

	private static final long serialVersionUID = -1893316728301451240L;

	/**
	 * Constructor
	 * 
	 * @param request
	 */
	public DpTimeoutException(ObjectstateObject request) {
		super(request);
		getDpError().setModuleErrorCode("-9999");
		getDpError().setErrorMessage("Timeout! No feedback from the communicating host system (AIS/ZIS/Timer)!");
	}
}

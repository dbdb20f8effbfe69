package com.jalmenex.cirrus.osgi.common.exception;

import com.jalmenex.cirrus.osgi.common.logger.LOGMARKERS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kapselt verschiedene Standard exception. Schon vorhandene oder auch angeboren
 * werden hier abgeholt.
 * 
 */
abstract public class CException extends RuntimeException {

	Logger LOG = LoggerFactory.getLogger(getClass());
	
	private CError err = new CError();

	protected Throwable cause;

	protected String reason;

	private static final long serialVersionUID = 1048964928347832389L;

	/**
	 * Analysiert die Exception und versucht sie zu Behandeln.
	 * 
	 */
	public abstract void analyze();

	/**
	 * Eine neure exception wird erzeugt
	 * 
	 * @param reason
	 */
	public CException(String reason) {
		super(reason);
		// analyze() is called from this constructor, so subclass overrides run before the
		// subclass's own fields, such as its LOG, are initialised.
		handleException(reason);
	}

	public CException(Throwable cause) {
		super(cause);

		handleException(cause);

	}

	public CException(String reason, Throwable cause) {
		super(reason, cause);

		handleException(reason, cause);

	}

	private void handleException(String reason ) {
		handleException(reason, null);
	}


	private void handleException(Throwable cause) {
		// reason stays empty here, although getMessage() returns cause.toString() through the
		// Throwable(Throwable) constructor.
		handleException("", cause);
	}

	private void handleException(String reason, Throwable cause) {

		// Send all error message to Log
		LOG.error(LOGMARKERS.EXCEPTION, reason, cause);
		
		this.reason = reason;
		// This field is separate from Throwable's own cause. Only subclasses that override
		// getCause() return it from there.
		this.cause = cause;

		if (cause != null)
			cause.printStackTrace();

		analyze();
	}

	public CError getErr() {
		return err;
	}

}

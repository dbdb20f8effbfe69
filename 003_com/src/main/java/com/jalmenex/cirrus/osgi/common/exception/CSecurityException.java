/*
 * An exception for failed key, signature, algorithm and I/O operations. The base constructor logs
 * the reason and cause, stores them, prints the cause's stack trace and calls analyze. Each
 * constructor here then logs under the exception marker once more.
 */
package com.jalmenex.cirrus.osgi.common.exception;

import com.jalmenex.cirrus.osgi.common.logger.LOGMARKERS;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception welche zum zweck der externen sicherheits bezogenen Operation
 * zuständig ist.
 */
public class CSecurityException extends CException {
	Logger LOG = LoggerFactory.getLogger(getClass());

	private static final long serialVersionUID = 4412277109532772939L;

	public CSecurityException(String reason, Throwable cause) {
		super(reason, cause);

		LOG.error(LOGMARKERS.EXCEPTION, reason, cause);
	}
	
	public CSecurityException (String reason) {
		super ( reason ) ; 
		LOG.error(LOGMARKERS.EXCEPTION, reason);
	}

	public CSecurityException(Throwable cause) {
		super(cause);
		// This stores again the cause that the base handler already recorded.
		super.cause = cause;
		LOG.error(LOGMARKERS.EXCEPTION, "", cause);
		
	}

	@Override
	public void analyze() {

		if (cause instanceof InvalidKeySpecException
				|| cause instanceof NoSuchAlgorithmException
				|| cause instanceof IOException
				|| cause instanceof SignatureException
				|| cause instanceof InvalidKeyException) {

		}

		// The base handler has already printed the stack trace of any non-null cause, so such a
		// trace appears twice.
		if ( cause != null){
			cause.printStackTrace();
		}
	}

}

/*
 * An exception for SQL errors. The base constructor logs the error, stores the reason and cause,
 * and calls analyze. Each constructor here then logs the same data again.
 */
package com.jalmenex.cirrus.osgi.common.exception;

import com.jalmenex.cirrus.osgi.common.logger.LOGMARKERS;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSQLException extends CException {

	/**
	 * This field is set only after the base constructor returns, so analyze, which the base
	 * constructor calls, must not use it.
	 */
	Logger LOG = LoggerFactory.getLogger(getClass());
	
	private static final long serialVersionUID = 6149615264089050644L;

	public CSQLException(String reason, Throwable cause) {
		super(reason, cause);

		LOG.error(LOGMARKERS.EXCEPTION, reason, cause );
	}
	
	public  CSQLException(String reason){
		super(reason);
		
		LOG.error(LOGMARKERS.EXCEPTION, reason );
	}
	
	public CSQLException(Throwable cause) {
		super(cause);

		LOG.error(LOGMARKERS.EXCEPTION, "", cause );
	}
	
	
	

	@Override
	public SQLException getCause() {

		// Returns null for a null cause. A cause that is not an SQLException throws
		// ClassCastException.
		return (SQLException) super.cause;
	}

	@Override
	public void analyze() {

		if (cause instanceof SQLException) {

			SQLException casted = (SQLException) cause;

		}

	}

}

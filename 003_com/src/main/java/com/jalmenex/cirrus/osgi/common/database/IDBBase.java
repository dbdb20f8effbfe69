package com.jalmenex.cirrus.osgi.common.database;

import com.jalmenex.cirrus.osgi.common.exception.CSQLException;

/**
 * Base functions needed by SQLite and H2 DB
 *
 */
public interface IDBBase {
	
	/**
	 * Trace erro to log, error printout to shell
	 * 
	 * @param e
	 * @return
	 */
	String parseCSQLException(CSQLException e); 
	
	/**
	 * @param table
	 * @param id
	 * @param srcline
	 * @param srcfile
	 * @param msg
	 * @throws CSQLException
	 */
	void doInsertErrorLog (String table, String id, int srcline, String srcfile, String msg) throws CSQLException;
}

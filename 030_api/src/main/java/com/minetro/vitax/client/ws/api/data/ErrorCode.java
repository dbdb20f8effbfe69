package com.minetro.vitax.client.ws.api.data;

/**
 * This list consists of the various error codes that are 
 * relayed to user. Some of them are independent of the 
 * user interface language (such as 
 * the API mismatch message or default error). If a client request
 * is not successful, a user-relevant error message should be displayed.<br>
 * Error codes allow language-specific generation of error messages,
 * e.g. when a specific year, type and so on are part of the error message
 * (so that they can be translated correctly to the user's language).<br>
 * Therefore, the indices of this class are fixed. REORDERING OR REMOVING INDICES IS SEVERLY 
 * DISCOURAGED!
 */
public class ErrorCode {
	
	/**
	 * There is no error
	 */
	public static final int NONE = 0;
	
	/**
	 * The the API level of the client is different to the
	 * excepted API level of the server.
	 */
	public static final int API_MISMATCH = 1;
	
	/**
	 * The user session is not valid.
	 */
	public static final int INVALID_SESSION = 2;
	/**
	 * Invalid institution was provided.
	 */
	public static final int INVALID_INSTITUTION = 3;
	/**
	 * Invalid patient was provided.
	 */
	public static final int INVALID_PATIENT = 4;
	/**
	 * This constant has no description. Its number is fixed like the others and must not be reused
	 * for another meaning.
	 */
	public static final int INVALID_LOGIN = 5;
	/**
	 * Invalid health care professional was provided.
	 */
	public static final int INVALID_HCP = 6;
	/**
	 * These are plain ints, so nothing but convention keeps the numbers unique. A new code needs a
	 * number that is not already taken.
	 */
	public static final int INVALID_MEDICAL_DATA = 7;
	/**
	 * Either formatting was violated (by the server), or the server
	 * was unable to parse the client's formatting properly. Either
	 * way, the support department should be contacted by the user.
	 */
	public static final int INVALID_FORMAT_DATA = 8;
	
	/**
	 * Client is busy with an urgent task that should be terminated first
	 */
	public static final int IS_SHUTTING_DOWN = 69;
	
}

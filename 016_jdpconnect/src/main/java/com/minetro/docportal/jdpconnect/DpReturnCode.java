/*
 * Integer result codes for the connector API. 0 means success, and each failure has its own
 * negative value, from -1 down to -41. DP_COLLECTION_EXTEND_ROW is the only positive code. The -1
 * that AbstractConnector.createCustomFunctionCallSynchron returns on an exception equals DP_ERROR.
 */
package com.minetro.docportal.jdpconnect;

public class DpReturnCode {
	public static final int DP_NO_ERROR = 0;
	public static final int DP_ERROR = -1;
	public static final int DP_ALREADY_INITIALIZED = -2;
	public static final int DP_HOSTAPI_ERROR = -3;
	public static final int DP_MISSING_PATH = -4;
	public static final int DP_OBJECT_NAME_UNKNOWN = -5;
	public static final int DP_OBJECT_STATEID_UNKNOWN = -6;
	public static final int DP_USER_FUNCTION_PLUGIN_UNKNOWN = -7;
	public static final int DP_USER_FUNCTION_UNKNOWN = -8;
	public static final int DP_USER_FUNCTION_ERROR = -9;
	public static final int DP_USER_FUNCTION_COULDNT_LOAD = -10;
	public static final int DP_USER_FUNCTION_TIMEOUT = -11;
	public static final int DP_USER_FUNCTION_DISABLED = -12;
	public static final int DP_HOSTREGISTRY_FAILED = -13;
	public static final int DP_PLUGIN_ERROR = -14;
	public static final int DP_PLUGIN_INIT_ERROR = -15;
	public static final int DP_NOT_YET_INITIALIZED = -16;
	public static final int DP_INIT_FAILED = -17;
	public static final int DP_SERVER_DONT_ANSWER = -18;
	public static final int DP_SERVER_NOT_RUNNING = -19;
	public static final int DP_CONNECTOR_INIT_ABORT = -20;
	public static final int DP_COLLECTION_UNKNOWN = -21;
	public static final int DP_COLLECTION_WRONG_TYPE = -22;
	public static final int DP_COLLECTION_WRONG_ENTRY_COUNT = -23;
	public static final int DP_INVALID_VALUE = -24;
	/**
	 * Distinct from DP_ALREADY_INITIALIZED (-2); a caller testing for one value will not match the
	 * other.
	 */
	public static final int DP_ALREADY_INIT = -25;
	public static final int DP_PREFETCH_FAILED = -26;
	public static final int DP_CUSTOMFUNCTION_COULDNT_LOAD = -27;
	public static final int DP_CUSTOMFUNCTION_UNKNOWN = -28;
	public static final int DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN = -29;
	public static final int DP_CUSTOMFUNCTION_MISSING_RETURN_VAUE = -30;
	public static final int DP_TIMEOUT = -31;
	public static final int DP_NO_PENDING_HOSTACTION = -32;
	public static final int DP_NO_MORE_ELEMENTS = -33;
	public static final int DP_CUSTOMPARAM_UNKNOWN = -34;
	public static final int DP_NO_PENDING_CUSTOMFUNCTIONRESULT = -35;
	public static final int DP_COLLECTION_NO_COLUMNS = -36;
	public static final int DP_CUSTOMPARAM_ALREADY_EXISTS = -37;
	public static final int DP_JSON_PARSE_ERROR = -38;
	public static final int DP_HOST_IS_MISSING = -39;
	public static final int DP_HOST_SYSTEMROLE_UNKNOWN = -40;
	public static final int DP_SHUTDOWN_IN_PROGRESS = -41;

	/**
	 * Positive, so a test such as "result < 0" does not treat it as a failure; it reports a status
	 * of the collection row.
	 */
	public static final int DP_COLLECTION_EXTEND_ROW = 1;
}

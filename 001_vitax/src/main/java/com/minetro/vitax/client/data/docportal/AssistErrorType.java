package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

/**
 * Class that contains error-codes.<br>
 * The ordinal of each constant is its error code.
 */
public enum AssistErrorType implements Label {

    /**
     * The ordinal is the numeric error code: OK is 0, DP_ERROR is 1 and DP_COLLECTION_EXTEND_ROW
     * is 40. Inserting, removing or reordering constants shifts every later code, so new constants
     * belong only at the end.
     */
    OK,

    /**
     * general error.
     *
     * @see AssistException
     */
    DP_ERROR,

    /**
     * init() was already called and has success.
     */
    DP_ALREADY_INITIALIZED,

    /**
     * the DP hostapi is not in the right state or fails to fulfill the request.
     */
    DP_HOSTAPI_ERROR,

    /**
     * host api does not support resource path discovery.
     */
    DP_MISSING_PATH,

    /**
     * the name of the object description is unknown.
     */
    DP_OBJECT_NAME_UNKNOWN,

    /**
     * the name of the object state is unknown.
     */
    DP_OBJECT_STATEID_UNKNOWN,

    /**
     * The information about the available DP user functions are obviously inconsistent.
     */
    DP_USER_FUNCTION_PLUGIN_UNKNOWN,

    /**
     * the name of the user function is unknown.
     */
    DP_USER_FUNCTION_UNKNOWN,

    /**
     * user function can not be processed (general user function error).
     */
    DP_USER_FUNCTION_ERROR,

    /**
     * init() can't find the specified plug-in.
     */
    DP_USER_FUNCTION_COULDNT_LOAD,

    /**
     * user calls a property function and waits too long.
     */
    DP_USER_FUNCTION_TIMEOUT,


    /**
     * user calls a property function, but all property functions are disabled.
     */
    DP_USER_FUNCTION_DISABLED,

    /**
     * the ObjectStateElement was not registered on the DP host.
     */
    DP_HOSTREGISTRY_FAILED,

    /**
     * A DP object implementation has an error state (error).
     */
    DP_PLUGIN_ERROR,

    /**
     * A DP object implementation has an error state (init).
     */
    DP_PLUGIN_INIT_ERROR,

    /**
     * the proxy is used before init() was called.
     */
    DP_NOT_YET_INITIALIZED,

    /**
     * the DPConnector init failed.
     */
    DP_INIT_FAILED,

    /**
     * the server does not answer.
     */
    DP_SERVER_DONT_ANSWER,

    /**
     * the server is not running.
     */
    DP_SERVER_NOT_RUNNING,



    /**
     * the DPConnector init was cancelled.
     */
    DP_CONNECTOR_INIT_ABORT,

    /**
     * user asks for an unknown collection.
     */
    DP_COLLECTION_UNKNOWN,

    /**
     * user asks for a wrong collection.
     */
    DP_COLLECTION_WRONG_TYPE,

    /**
     * user asks for an unknown collection entry.
     */
    DP_COLLECTION_WRONG_ENTRY_COUNT,

    /**
     * an invalid value is used.
     */
    DP_INVALID_VALUE,

    /**
     * init() was already called.
     */
    DP_ALREADY_INIT,


    /**
     * problem during prefetching data.
     */
    DP_PREFETCH_FAILED,

    /**
     * the plugin that implements the custom function can't be loaded.
     */
    DP_CUSTOMFUNCTION_COULDNT_LOAD,

    /**
     * the custom function is unknown.
     */
    DP_CUSTOMFUNCTION_UNKNOWN,

    /**
     * the receiver of the custom function is unknown!
     */
    DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN,

    /**
     * no 'return' statement was called inside the custom function plugin.
     */
    DP_CUSTOMFUNCTION_MISSING_RETURN_VAUE,

    /**
     * a custom functionality has timed out.
     */
    DP_TIMEOUT,

    /**
     * there are no host action available.
     */
    DP_NO_PENDING_HOSTACTION,


    /**
     * loading more elements from host does not make sense, because all existing data has been loaded.
     */
    DP_NO_MORE_ELEMENTS,
    /**
     * the custom method or property is unknown.
     */
    DP_CUSTOMPARAM_UNKNOWN,
    /**
     * there is no custom result pending.
     */
    DP_NO_PENDING_CUSTOMFUNCTIONRESULT,

    /**
     * the collection does not exists or has no defined columns.
     */
    DP_COLLECTION_NO_COLUMNS,

    /**
     * a property with the same name already exists.
     */
    DP_CUSTOMPARAM_ALREADY_EXISTS,

    /**
     * JSON parsing failed
     */
    DP_JSON_PARSE_ERROR,
    /**
     * the host is missing.
     */
    DP_HOST_IS_MISSING,
    /**
     * the collection could not be loaded.
     */
    DP_COLLECTION_EXTEND_ROW;


    /**
     * provides a human readable description of the error code.
     *
     * @param errorCode one of the error codes of {@link AssistErrorType}.
     * @return a human readable description of the error code
     */
    public static String getDescription(int errorCode) {
        // The valid range is 0 to values().length - 1, which is 0 to 40 with 41 constants. For
        // example, 3 gives DP_HOSTAPI_ERROR, while -1 or 41 fall back to the description of
        // DP_ERROR instead of throwing.
        if (!(errorCode < 0 || errorCode >= values().length)) {
            return values()[errorCode].getDescription();
        } else {
            return DP_ERROR.getDescription();
        }
    }

    public String getDescription() {
        // The constant is passed to Localizer as a Label. Since getLabel returns name(), renaming
        // a constant changes the key it supplies.
        return Localizer.format(this);
    }

    @Override
    public String getBundle() {
        return "ErrorCode";
    }

    @Override
    public String getLabel() {
        return name();
    }

    @Override
    public String getPackage() {
        return "client";
    }
}

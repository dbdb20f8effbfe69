package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.ws.api.data.ClientErrorMessage;
import com.minetro.vitax.resources.Localizer;

/**
 * Base exception of the DocPortal client.
 */
public class AssistException extends Exception {

    private static final long serialVersionUID = -4145853124002117630L;

    /**
     * the error type of this exception.
     */
    private final AssistErrorType errorType;
    /**
     * detail information about why the exception was thrown.
     * no localization.
     */
    private final String errorDetail;

    /**
     * the stacktrace.
     */
    private final String stackTrace;

    /**
     * creates an exception with given error code.
     *
     * @param errorType the error code of this exception.
     */
    public AssistException(final AssistErrorType errorType) {
        // Detail and stack trace default to empty strings, so the getters return empty rather than
        // null for this constructor.
        this(errorType, "", "");
    }

    /**
     * creates an exception with given error code.
     *
     * @param errorType   the error code of this exception.
     * @param errorDetail the detail information (maybe empty but not null)
     */
    public AssistException(final AssistErrorType errorType, final String errorDetail) {
        this(errorType, errorDetail, "");
    }

    /**
     * creates an new exception with stacktrace.
     *
     * @param error       the error code of this exception.
     * @param errorDetail the detail information (maybe empty but not null)
     * @param stackTrace  the stacktrace.
     */
    public AssistException(final AssistErrorType error, final String errorDetail, final String stackTrace) {
        // No message or cause is given to Throwable, so getMessage() stays null. Only
        // getLocalizedMessage carries text.
        super();
        // Rejected up front because getLocalizedMessage dereferences the error type. Detail and
        // stack trace are stored exactly as passed.
        if (error == null) {
            throw new IllegalArgumentException(
                    Localizer.format(ClientErrorMessage.MISSING_ERROR_TYPE));
        }
        this.errorType = error;
        this.errorDetail = errorDetail;
        this.stackTrace = stackTrace;
    }

    /**
     * creates an general exception with error code DP_ERROR.
     *
     * @param error the detail information (maybe empty but not null)
     */
    public AssistException(final String error) {
        // A bare string becomes the detail of a DP_ERROR, not the message.
        this(AssistErrorType.DP_ERROR, error, "");
    }

    @Override
    public String getLocalizedMessage() {
        // The result looks like "<type description> (<detail>)", without the parentheses when the
        // detail is empty or null.
        final String detail = getErrorDetail();
        return getErrorType().getDescription() + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")");
    }

    /**
     * returns the error code of this exception.
     *
     * @return the error code of this exception.
     */
    public AssistErrorType getErrorType() {
        return errorType;
    }

    /**
     * returns the detail information about why the exception was thrown.
     *
     * @return the detail information(maybe empty but not null)
     */
    public String getErrorDetail() {
        return errorDetail;
    }

    /**
     * returns the stacktrace.
     *
     * @return the stacktrace
     */
    public String getInnerStackTrace() {
        // This is a caller-supplied string, separate from Throwable's own trace. The name avoids
        // Throwable.getStackTrace, which returns an array.
        return stackTrace;
    }
}

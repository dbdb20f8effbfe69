package com.minetro.vitax.client.ws.api.data;

public interface IClientException {

    ClientErrorType getErrorType();

    String getErrorDetail();

    String getInnerStackTrace();

    /**
     * Exception in ErrorObject Bean umwandeln und zurückgeben
     */
    ErrorObject toErrorObject();

    /**
     * Same signature as Throwable.getCause, so an exception class that implements this interface
     * inherits it.
     */
    Throwable getCause();
}

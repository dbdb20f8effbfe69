package com.jalmenex.life.restclient;

/**
 * Flags that a caller may switch on for the requests of its own thread, see
 * {@link RestClient#enableRequestFlags(RequestFlag...)}. They travel to the server in the
 * "X-Request-Flags" header.
 */
public enum RequestFlag {
    /** The server may reject the request at once when it is under load instead of queueing it. */
    ALLOW_HARD_BACKPRESSURE
}

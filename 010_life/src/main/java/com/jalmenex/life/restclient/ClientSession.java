package com.jalmenex.life.restclient;

/**
 * The server session of one shell. The server hands out the session id in the
 * {@link #HEADER} response header; every later request of the same shell sends it back.
 */
public class ClientSession {

    public static final String HEADER = "X-Session-Id";

    private volatile String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Forgets the server session, e.g. after a logout. */
    public void clear() {
        sessionId = null;
    }
}

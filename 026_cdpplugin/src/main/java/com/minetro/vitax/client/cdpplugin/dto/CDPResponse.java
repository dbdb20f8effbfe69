/*
 * Immutable result holder made of a success flag, a cause text, a retry hint and a typed payload,
 * all fixed at construction.
 */
package com.minetro.vitax.client.cdpplugin.dto;

public class CDPResponse<T> {
    private final boolean succeeded;
    private final String cause;
    /**
     * Set independently of succeeded, and no combination is checked, so callers must read both.
     */
    private final boolean doRetry;
    private final T payload;

    /**
     * Stores the arguments as given, and cause and payload may be null.
     */
    public CDPResponse(boolean succeeded, String cause, boolean doRetry, T payload) {
        this.succeeded = succeeded;
        this.cause = cause;
        this.doRetry = doRetry;
        this.payload = payload;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    public boolean isDoRetry() {
        return this.doRetry;
    }

    public String getCause() {
        return this.cause;
    }

    public T getPayload() {
        return this.payload;
    }

    @Override
    public String toString() {
        return "CDPResponse [succeeded=" + succeeded + ", cause=" + cause + ", doRetry=" + doRetry + ", payload="
                + payload + "]";
    }

}

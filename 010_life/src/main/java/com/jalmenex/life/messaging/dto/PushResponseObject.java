/*
 * The answer passed to DirectConnectionService.sendResponse: the id of the request it answers, a
 * data payload and an ErrorObject.
 */
package com.jalmenex.life.messaging.dto;

import com.jalmenex.life.common.dto.ErrorObject;

import java.io.Serializable;

public class PushResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String requestId;
    private byte[] data;
    /**
     * Data and error are independent fields, so nothing here prevents setting both or neither.
     */
    private ErrorObject error;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ErrorObject getError() {
        return error;
    }

    public void setError(ErrorObject error) {
        this.error = error;
    }
}

package com.jalmenex.life.stub.platform;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The sender's side of the platform stand-in's direct connection ({@link DirectConnectionStandIn}), which the
 * real platform offers to a patient's booking portal or an administrator and which can't be had here. It is
 * served by the platform stand-in like a platform call:
 * <pre>
 * POST /Messaging/PushRequestSender/putRequest   ["&lt;practice id&gt;", "&lt;request type&gt;", "&lt;sender id&gt;", "&lt;sender type&gt;", &lt;data&gt;]
 * POST /Messaging/PushRequestSender/getResponse  ["&lt;request id&gt;", &lt;wait ms&gt;]
 * </pre>
 */
public interface PushRequestSender {

    /**
     * Puts a request for the practice (its participant id); it waits until the practice's client polls it.
     *
     * @param data the request's parameters as the client's push responder reads them (a JSON array); for
     *             REMOTE_COMMAND the command text, which is sent encrypted for the practice; the appointments of
     *             BOOK_APPOINTMENT, CANCEL_APPOINTMENT, ACCEPT_APPOINTMENT_REQUEST and ADJUST_APPOINTMENT are given
     *             plain and sent encrypted for the practice
     * @return the request id
     */
    String putRequest(String practiceId, String requestType, String senderId, String senderType, JsonNode data);

    /**
     * The response of the client to the request, waiting up to {@code timeout} ms for it; null while there is none.
     * The data is the JSON the client answered (for REMOTE_COMMAND the decrypted answer text), or the error.
     */
    PushResponse getResponse(String requestId, long timeout);

    /** A client's response as the sender reads it. */
    class PushResponse {
        private String requestId;
        private JsonNode data;
        private String errorType;
        private String errorMessage;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public JsonNode getData() {
            return data;
        }

        public void setData(JsonNode data) {
            this.data = data;
        }

        public String getErrorType() {
            return errorType;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}

/*
 * Wraps the outcome of one exchange in final fields and substitutes an empty body and an empty
 * header map for null, so callers never need a null check on either. isSuccess accepts only the
 * 2xx range, and getHeader scans the map for the first value whose name matches without regard to
 * case.
 */
package com.jalmenex.life.restclient;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Status, headers and body of one HTTP exchange.
 */
public class HttpResult {

    private final int status;
    private final byte[] content;
    private final Map<String, List<String>> headers;

    public HttpResult(int status, byte[] content, Map<String, List<String>> headers) {
        this.status = status;
        // An empty array stands in for null, so getContent().length works for a response without a
        // body.
        this.content = content != null ? content : new byte[0];
        this.headers = headers != null ? headers : Collections.<String, List<String>>emptyMap();
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Any status from 200 through 299 counts as success: 204 does, 304 does not.
        return status >= 200 && status < 300;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentAsString() {
        // Always decodes as UTF-8, whatever charset the response declared.
        return new String(content, StandardCharsets.UTF_8);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The first value of the named header (case-insensitive), or null. */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Null keys are skipped, such as the one HttpURLConnection uses for the status line; a
            // name with an empty value list is passed over, so a later key of the same name may
            // still answer.
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        // Also reached when the header is present only with an empty value list.
        return null;
    }
}

package com.jalmenex.life.client.util;

import java.util.Base64;

/**
 * Base64 text of bytes (standard alphabet, with padding).
 */
public final class EncodingTools {

    private EncodingTools() {
    }

    public static String encodeBase64String(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Also reads the URL-safe alphabet and text without padding. */
    public static byte[] decodeBase64String(String text) {
        String normalized = text.trim().replace('-', '+').replace('_', '/');
        return Base64.getMimeDecoder().decode(normalized);
    }
}

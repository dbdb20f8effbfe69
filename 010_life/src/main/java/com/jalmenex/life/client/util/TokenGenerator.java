package com.jalmenex.life.client.util;

import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;

/**
 * Random tokens that carry their own check: the last four characters are taken from the first four
 * bytes of the SHA-256 of the characters before them, so a typing error is noticed before any
 * server call.
 */
public final class TokenGenerator {

    /** 32 symbols without the look-alikes I, O, 0 and 1. */
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private TokenGenerator() {
    }

    /**
     * A token of {@code groups * groupLength} characters whose last four are the check characters.
     */
    public static String generate(int groups, int groupLength) {
        int length = groups * groupLength;
        if (length <= 4) {
            throw new IllegalArgumentException("Token too short for its check characters");
        }
        byte[] random = CryptoEngine.getSoftwareCrypt().random(length - 4);
        StringBuilder builder = new StringBuilder(length);
        for (byte b : random) {
            builder.append(ALPHABET.charAt(b & 0x1F));
        }
        appendFirstFourSha256Bytes(builder.toString(), builder);
        return builder.toString();
    }

    /** Appends the four check characters of the data. */
    public static void appendFirstFourSha256Bytes(String data, StringBuilder builder) {
        byte[] hash = CryptoEngine.getSoftwareCrypt().sha256(data.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 4; i++) {
            builder.append(ALPHABET.charAt(hash[i] & 0x1F));
        }
    }
}

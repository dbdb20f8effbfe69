/*
 * Converts bytes to lower-case hex text, two characters per byte with the high nibble first, and
 * parses such text back into bytes.
 */
package com.jalmenex.life.client.util;

/**
 * Lower-case hexadecimal text of bytes.
 */
public final class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift drops the sign bits that widening a negative byte brings
            // in: for 0xA7 the shift gives -6, the mask gives 10, so 'a', and the next line adds
            // '7'.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }

    /** Reads upper- or lower-case hex; an odd length or another character is an IllegalArgumentException. */
    public static byte[] decodeHexString(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Illegal hex digit");
            }
            // Example: "7F" gives 7 << 4 | 15 = 127, and "ff" gives 255, which the cast stores as
            // -1.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}

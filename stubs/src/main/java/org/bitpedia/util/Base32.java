/*
 * Stand-in for the Base32 class of the Bitzi/Bitpedia utilities, which no reachable Maven
 * repository serves. RFC 4648 Base32 without padding, with an optional own alphabet of 32 symbols.
 */
package org.bitpedia.util;

public final class Base32 {

    private static final String DEFAULT_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private Base32() {
    }

    public static String encode(byte[] bytes) {
        return encode(bytes, DEFAULT_ALPHABET);
    }

    /** Each 5 bits, most significant first, become one symbol of the alphabet; the last symbol is zero-filled. */
    public static String encode(byte[] bytes, String alphabet) {
        if (alphabet.length() != 32) {
            throw new IllegalArgumentException("Base32 alphabet must have 32 symbols");
        }
        StringBuilder out = new StringBuilder((bytes.length * 8 + 4) / 5);
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= 5) {
                out.append(alphabet.charAt((buffer >> (bits - 5)) & 0x1F));
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(alphabet.charAt((buffer << (5 - bits)) & 0x1F));
        }
        return out.toString();
    }

    public static byte[] decode(String text) {
        return decode(text, DEFAULT_ALPHABET);
    }

    public static byte[] decode(String text, String alphabet) {
        byte[] out = new byte[text.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = alphabet.indexOf(Character.toUpperCase(text.charAt(i)));
            if (value < 0) {
                throw new IllegalArgumentException("Not a Base32 symbol: " + text.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }
}

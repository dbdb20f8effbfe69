/*
 * Null-tolerant checks for emptiness, blankness and equality on character sequences and strings.
 */
package com.jalmenex.life.client.util;

/**
 * Null-safe string checks of the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Null, "" and " \t" are blank; the loop returns false at the first character that
     * Character.isWhitespace rejects, so " a " is not blank.
     */
    public static boolean isBlank(CharSequence s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** True when both are null or both are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal, and one null never equals a string.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}

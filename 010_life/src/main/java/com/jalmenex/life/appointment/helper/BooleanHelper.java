package com.jalmenex.life.appointment.helper;

/**
 * Reads the boolean flags that configurations keep as strings.
 */
public final class BooleanHelper {
    private BooleanHelper() {
    }

    /**
     * True only for "true" in any letter case, surrounding blanks ignored; null and anything else
     * give false.
     */
    public static boolean valueOf(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }
}

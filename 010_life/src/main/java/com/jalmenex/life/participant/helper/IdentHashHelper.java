package com.jalmenex.life.participant.helper;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Normalises identifying data (names, places) before it is compared or hashed.
 */
public final class IdentHashHelper {
    private IdentHashHelper() {
    }

    /**
     * Lower case with German umlauts and sharp s spelled out (ä to ae, ß to ss), other accents
     * removed and surrounding blanks trimmed. Null gives null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String result = value.trim().toLowerCase(Locale.GERMAN)
                .replace("ä", "ae")
                .replace("ö", "oe")
                .replace("ü", "ue")
                .replace("ß", "ss");
        return Normalizer.normalize(result, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}

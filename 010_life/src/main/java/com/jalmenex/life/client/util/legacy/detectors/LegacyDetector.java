package com.jalmenex.life.client.util.legacy.detectors;

/**
 * Tells a decrypted payload written in the legacy format from one in the current format and
 * turns a legacy payload into a current one.
 *
 * @param <L> the legacy payload class
 * @param <T> the current payload class
 */
public interface LegacyDetector<L, T> {

    /**
     * True when the payload JSON is in the legacy format.
     */
    boolean isLegacy(String json);

    T fromLegacy(L legacy);
}

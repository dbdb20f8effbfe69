package com.jalmenex.life.client.util;

import java.util.Collection;
import java.util.Collections;

/**
 * Null-safe collection checks of the SDK.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    /** The collection itself, or an empty one for null. */
    public static <T> Collection<T> emptyIfNull(Collection<T> c) {
        return c == null ? Collections.<T>emptyList() : c;
    }
}

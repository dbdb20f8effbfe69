/*
 * Wraps the arguments in a read-only, fixed-size list whose raw type lets callers assign it to any
 * List.
 */
package com.jalmenex.life.forms.utils.data.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtil {

    public static List getUnmodifiableListFrom(Object... objects) {
        return Collections.unmodifiableList(Arrays.asList(objects));
    }
}

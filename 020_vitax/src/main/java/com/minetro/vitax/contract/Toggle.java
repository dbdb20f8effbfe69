/*
 * Models a yes/no flag with an UNKNOWN state, coded as "Y", "N" or the empty string. find maps
 * codes case-insensitively, returns UNKNOWN for null and throws BadArgumentException for anything
 * else. toString gives the localized label from the package Resources.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** {@code Toggle}.
 */
public enum Toggle {

    UNKNOWN("", "EmptyEnum"),
    YES("Y", "ToggleY"),
    NO("N", "ToggleN");


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;

    private final String resourceString;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static Toggle find(String code) {
        // Both null and "" lead to UNKNOWN: null through this check, and "" through the loop,
        // where it matches UNKNOWN's empty code. "y" gives YES, and "maybe" throws.
        if(code == null)
            return UNKNOWN;

        for(Toggle t : values())
            if(t.code.equalsIgnoreCase(code))
                return t;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    Toggle(String code, String resourceString) {
        this.code = code;
        this.resourceString = resourceString;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Resources.format(resourceString);
    }

}

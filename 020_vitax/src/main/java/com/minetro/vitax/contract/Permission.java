/*
 * Represents a grant or deny decision by a one-letter code, with a resource key for the localized
 * text that toString returns. find maps a code case-insensitively to a constant and treats null as
 * DENY. Any other unmatched code throws BadArgumentException.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** {@code Permission}.
 */
public enum Permission {

    GRANT("G", "PermissionGrant"),
    DENY("D", "PermissionDeny"),;


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private String code;

    private String resourceString;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static Permission find(String code) {
        // A missing code resolves to DENY, so find(null) and find("d") give the same result, while
        // find("X") throws.
        if(code == null)
            return DENY;

        for(Permission p : values())
            if(p.code.equalsIgnoreCase(code))
                return p;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    Permission(String code, String resourceString) {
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

/*
 * Maps the identification strings of the 9214 line to format versions. find needs an exact,
 * case-sensitive match and throws IllegalArgumentException with a localized message followed by
 * the unknown code.
 */
package com.minetro.vitax.bdt;

import org.jdesktop.application.Application;

public enum FormatVersion {

    V1("VCSVITAX1.0"),
    V4("VCSVITAX4.0");
    ;

    private String code;

    private FormatVersion(String code) {
        this.code = code;
    }

    public static FormatVersion find(String code) {
        for (FormatVersion v : values()) {
            if (v.code.equals(code))
                return v;
        }
        throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(FormatVersion.class).getString("FormatVersion.IllegalArgumentException.Text2") + code); //$NON-NLS-1$
    }
}

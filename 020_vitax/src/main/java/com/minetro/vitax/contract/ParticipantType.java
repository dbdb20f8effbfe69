/*
 * Classifies participants by a one-letter code, a numeric code and a group name, plus a resource
 * key used for display. One find method resolves the letter code and the other the numeric code.
 * toString returns localized text from the package Resources, while getCode, getNumCode and
 * getGroup return fixed values.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

/** {@code ParticipantType}.
 */
public enum ParticipantType {

    /**
     * UNKNOWN has an empty code, so find("") also returns it, and find(null) returns it without
     * searching.
     */
    UNKNOWN("", -1, "", "EmptyEnum"),
    PATIENT("P", 0, "Patients", "ParticipantTypeP"),
    HCP("D", 1, "HCPs", "ParticipantTypeD"),
    INSTITUTION("I", 2, "Institutions", "ParticipantTypeI"),
    /**
     * SYSTEM shares numCode -1 with UNKNOWN. find(-1) scans in declaration order, so it returns
     * UNKNOWN and never SYSTEM.
     */
    SYSTEM("S", -1, "System", "ParticipantTypeS");


    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final String code;
    private final int numCode;
    private final String group;

    private final String resourceString;


    /* ------------------------------------------------------------------------------------------------------------- *
     * STATIC
     */

    public static ParticipantType find(int code) {
        // A code outside -1 to 2, such as 5, matches nothing and throws BadArgumentException with
        // the number as the message argument.
        for(ParticipantType t : values())
            if(t.numCode == code)
                return t;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", Integer.toString(code)));
    }

    public static ParticipantType find(String code) {
        if(code == null)
            return UNKNOWN;

        for(ParticipantType t : values())
            if(t.code.equalsIgnoreCase(code))
                return t;

        throw new BadArgumentException(Resources.format("IllegalEnumValueX", code));
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    ParticipantType(String code, int numCode, String group, String resourceString) {
        this.code = code;
        this.numCode = numCode;
        this.group = group;
        this.resourceString = resourceString;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public String getCode() {
        return code;
    }

    public int getNumCode() {
        return numCode;
    }

    public String getGroup() {
        return group;
    }

    /**
     * The result depends on the loaded bundle. getCode gives the fixed form, for example "D" for
     * HCP.
     */
    @Override
    public String toString() {
        return Resources.format(resourceString);
    }

}

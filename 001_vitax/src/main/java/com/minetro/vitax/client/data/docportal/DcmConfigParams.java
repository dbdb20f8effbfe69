package com.minetro.vitax.client.data.docportal;

/**
 * Valid enum for DPConfig general parameters
 */

public enum DcmConfigParams {
    /**
     * Boolean  (value false or true)
     */
    enableRemoteCalendar,

    /**
     * Boolean  (value false or true)
     */
    allowManualAppointmentConfirmation,

    /**
     * Boolean  (value false or true)
     */
    allowReferringInstitution;


    /**
     * @return Params property name
     */
    public String getPropertyName() {
        // The constant names are the property names, so their exact camelCase spelling matters.
        return this.name();
    }

    /**
     * @param source - the Paramater  string
     * @return true if property with name source, false if not
     */
    public static boolean existsPropertyName(String source) {
        // The match ignores case: "ENABLEREMOTECALENDAR" is accepted. A null source matches
        // nothing and returns false.
        for (DcmConfigParams v : DcmConfigParams.values()) {
            if (v.getPropertyName().equalsIgnoreCase(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param source - the Paramater  string
     * @return the matching property name, or null if no parameter matches
     */
    public static String findPropertyName(String source) {
        // Returns the canonical spelling, so "enableremotecalendar" gives "enableRemoteCalendar".
        // A null or unknown source gives null.
        for (DcmConfigParams v : DcmConfigParams.values()) {
            if (v.getPropertyName().equalsIgnoreCase(source)) {
                return v.getPropertyName();
            }
        }
        return null;
    }
}

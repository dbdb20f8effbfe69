package com.minetro.vitax.information.api;

/**
 * This enum specifies the known networks and their identifiers.
 */
public enum NetworkType {

    LIFE("G3.PHR"),

    ESERVICES("AIS.eServices"),

    AMK("AMK"),

    /**
     * This shares "AIS.eServices" with ESERVICES, so a reverse lookup by identifier cannot tell
     * the two apart.
     */
    MYLIFEACCOUNT("AIS.eServices");

    private final String identifier;

    private NetworkType(String networkName) {
        this.identifier = networkName;
    }

    /**
     * Identifiers are not unique across constants. See MYLIFEACCOUNT.
     */
    public String getNetId() {
        return this.identifier;
    }

}

package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * 
 * Helper class that represents aditional arguments needed to add an entity as
 * network member.
 * 
 * 
 */
public class NetworkArguments implements Serializable {

    /**
     * Fixed so that previously serialized instances keep deserializing.
     */
    private static final long serialVersionUID = -8864248756936519949L;

    /**
     * All three numbers start null and are stored exactly as passed, with no clean step like the
     * one in the Institution and Patient setters.
     */
    private String aisInstitutionNumber;

    private String aisHcpNumber;

    private String aisPatientNumber;

    /**
     * Sets the ais-specific institution number.
     * 
     * @param aisInstitutionNumber
     *            the ais-specific institution number.
     */
    public void setAisInstitutionNumber(final String aisInstitutionNumber) {
        this.aisInstitutionNumber = aisInstitutionNumber;
    }

    /**
     * @return the ais-spefic institution number.
     */
    public String getAisInstitutionNumber() {
        return aisInstitutionNumber;
    }

    /**
     * Sets the ais-specific hcp number.
     * 
     * @param aisHcpNumber
     *            the ais-specific hcp number.
     */
    public void setAisHcpNumber(final String aisHcpNumber) {
        this.aisHcpNumber = aisHcpNumber;
    }

    /**
     * @return the ais-spefic hcp number.
     */
    public String getAisHcpNumber() {
        return aisHcpNumber;
    }

    /**
     * Sets the ais-specific patient number.
     * 
     * @param aisPatientNumber
     *            the ais-specific patient number.
     */
    public void setAisPatientNumber(final String aisPatientNumber) {
        this.aisPatientNumber = aisPatientNumber;
    }

    /**
     * @return the ais-specific patient number.
     */
    public String getAisPatientNumber() {
        return aisPatientNumber;
    }

}

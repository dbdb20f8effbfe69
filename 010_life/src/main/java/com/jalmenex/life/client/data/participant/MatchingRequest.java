/*
 * Carries one matching request: its id, the institution, the patientUid and aisToken, the
 * patient's profile, a context and a request state. Fields are stored and returned unchanged; the
 * nested enum lists the three states a request can hold.
 */
package com.jalmenex.life.client.data.participant;

import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.participant.dto.MatchingRequestContext;

import java.io.Serializable;

/**
 * A request to match a patient of a practice with a platform participant.
 */
public class MatchingRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String institutionId;
    private String patientUid;
    /**
     * A plain String kept as given; the class neither checks nor parses it.
     */
    private String aisToken;
    private Profile patientProfile;
    private MatchingRequestContext context;
    /**
     * Null until set, and setter calls may move it between OPEN, ACCEPTED and REJECTED in any
     * order, since no transition is checked.
     */
    private RequestState requestState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public String getAisToken() {
        return aisToken;
    }

    public void setAisToken(String aisToken) {
        this.aisToken = aisToken;
    }

    public Profile getPatientProfile() {
        return patientProfile;
    }

    public void setPatientProfile(Profile patientProfile) {
        this.patientProfile = patientProfile;
    }

    public MatchingRequestContext getContext() {
        return context;
    }

    public void setContext(MatchingRequestContext context) {
        this.context = context;
    }

    public RequestState getRequestState() {
        return requestState;
    }

    public void setRequestState(RequestState requestState) {
        this.requestState = requestState;
    }

    /**
     * Nested and public, so other code names it MatchingRequest.RequestState.
     */
    public enum RequestState {
        OPEN, ACCEPTED, REJECTED
    }
}

/*
 * A mutable serializable bean that returns what a login yields: who the participant is and of
 * which user type, the roles and features granted, the claim and credential used, key material,
 * personal data and the last login. Two Boolean flags report whether a second factor or a workflow
 * check still matters. Every field is a plain reference that is stored and returned as given, with
 * no copying or validation.
 */
package com.jalmenex.life.security.dto;

import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.shared.cdm.Person;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.DateTime;

public class LoginResult implements Serializable {
    /**
     * Serializing a result also serializes personalData and lastLogin, so Person must be
     * serializable whenever that field is set.
     */
    private static final long serialVersionUID = 1L;

    private String participantId;
    private String participantNumber;
    private String participantName;
    private UserType userType;
    /**
     * Stored as given, so null and an empty collection stay distinct, and a caller sees later
     * changes made to the passed collection.
     */
    private Collection<String> roles;
    private Collection<String> features;
    private String practiceGroupParentCgmId;
    private String claim;
    private String claimType;
    private String credentialId;
    private byte[] keyDerivation;
    /**
     * Returned as the same array with no copy, so clearing it after use also clears it in this
     * object.
     */
    private byte[] privateRootCredential;
    private String domainParameters;
    private Person personalData;
    private DateTime lastLogin;
    /**
     * Boxed, so it can be null, and a caller writing if (result.getTwoFactorAuthRequired()) throws
     * a NullPointerException when the flag was not set; Boolean.TRUE.equals avoids that.
     */
    private Boolean twoFactorAuthRequired;
    /**
     * Like twoFactorAuthRequired, null here is a distinct third state and is not the same as
     * false.
     */
    private Boolean workflowCheckFailed;

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantNumber() {
        return participantNumber;
    }

    public void setParticipantNumber(String participantNumber) {
        this.participantNumber = participantNumber;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Collection<String> getRoles() {
        return roles;
    }

    public void setRoles(Collection<String> roles) {
        this.roles = roles;
    }

    public Collection<String> getFeatures() {
        return features;
    }

    public void setFeatures(Collection<String> features) {
        this.features = features;
    }

    public String getPracticeGroupParentCgmId() {
        return practiceGroupParentCgmId;
    }

    public void setPracticeGroupParentCgmId(String practiceGroupParentCgmId) {
        this.practiceGroupParentCgmId = practiceGroupParentCgmId;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public byte[] getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(byte[] keyDerivation) {
        this.keyDerivation = keyDerivation;
    }

    public byte[] getPrivateRootCredential() {
        return privateRootCredential;
    }

    public void setPrivateRootCredential(byte[] privateRootCredential) {
        this.privateRootCredential = privateRootCredential;
    }

    public String getDomainParameters() {
        return domainParameters;
    }

    public void setDomainParameters(String domainParameters) {
        this.domainParameters = domainParameters;
    }

    public Person getPersonalData() {
        return personalData;
    }

    public void setPersonalData(Person personalData) {
        this.personalData = personalData;
    }

    public DateTime getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(DateTime lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Boolean getTwoFactorAuthRequired() {
        return twoFactorAuthRequired;
    }

    public void setTwoFactorAuthRequired(Boolean twoFactorAuthRequired) {
        this.twoFactorAuthRequired = twoFactorAuthRequired;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Boolean getWorkflowCheckFailed() {
        return workflowCheckFailed;
    }

    public void setWorkflowCheckFailed(Boolean workflowCheckFailed) {
        this.workflowCheckFailed = workflowCheckFailed;
    }
}

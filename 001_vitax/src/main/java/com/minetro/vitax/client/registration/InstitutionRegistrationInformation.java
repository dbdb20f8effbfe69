/*
 * Serializable holder for an institution's registration answers: its uid, a confirmation code,
 * four consent flags, the acting primary system and the identifier of the desired contract module
 * type. InstitutionRegistrationSdk uses it as the information type of its RegistrationResult.
 */
package com.minetro.vitax.client.registration;

import java.io.Serializable;

public class InstitutionRegistrationInformation implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6790972540798986291L;

    /**
     * Held as a String, unlike Institution, which takes the uid as a UUID.
     */
    private String vxInstitutionUid;
    private String confirmationCode;

    /**
     * All four flags start as false, so a new instance records no acceptance or print confirmation
     * until the setters are called.
     */
    private boolean acceptGbt = false;
    private boolean acceptLicense = false;
    private boolean acceptPrivacy = false;
    private boolean confirmPrint = false;

    private String actingPrimarySystem;
    /**
     * Same kind of identifier that ContractModuleEnrollmentData takes through
     * setIdentifierOfDesiredCMT.
     */
    private String identifierOfDesiredCMT;

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public boolean isConfirmPrint() {
        return confirmPrint;
    }

    public void setConfirmPrint(boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    public boolean isAcceptGbt() {
        return acceptGbt;
    }

    public boolean isAcceptLicense() {
        return acceptLicense;
    }

    public boolean isAcceptPrivacy() {
        return acceptPrivacy;
    }

    public void setAcceptGbt(boolean acceptGbt) {
        this.acceptGbt = acceptGbt;
    }

    public void setAcceptLicense(boolean acceptLicense) {
        this.acceptLicense = acceptLicense;
    }

    public void setAcceptPrivacy(boolean acceptPrivacy) {
        this.acceptPrivacy = acceptPrivacy;
    }

    public String getActingPrimarySystem() {
        return actingPrimarySystem;
    }

    public void setActingPrimarySystem(String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    public String getIdentifierOfDesiredCMT() {
        return identifierOfDesiredCMT;
    }

    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }
}

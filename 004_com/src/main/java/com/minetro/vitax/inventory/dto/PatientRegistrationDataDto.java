/*
 * Holds the data gathered when a patient is registered: a start code, the patient UID as a String,
 * consent and option flags, the registering institution and physician numbers, credentials, the
 * desired CMT identifier, acting primary system, region and acting client. It is a mutable bean
 * behind IPatientRegistrationData whose setters store references as given. The credential list is
 * created lazily, and addCredential and removeCredential reach it through getCredentials, so they
 * work even when no list was ever set.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated as a whole, so the compiler warns on every use of this type.
 */
@Deprecated
public class PatientRegistrationDataDto extends Dto implements IPatientRegistrationData {

    /**
     * Fixed serialization id left at 1L; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String startCode;

    /**
     * Patient UID kept as a String, not a UUID as in PatientEntityDto; no format is checked when
     * it is set.
     */
    private String vxPatientUid;

    /**
     * The consent and option flags are primitives, so each reads false until a setter changes it.
     */
    private boolean acceptGbt;

    private boolean acceptLicense;

    private boolean acceptPrivacy;

    private boolean acceptNewsletter;
    
    private boolean acceptSurvey;
    
    private boolean confirmPrint;

    private boolean autoActivation;
    
    private boolean cardOrdered;

    private boolean migrationPatient;

    private String regInstVxNumber;

    /**
     * Null until first read through getCredentials or set; the add and remove methods go through
     * that getter, so they never see null.
     */
    private List<ICredential> credentials;

    private String identifierOfDesiredCMT;

    private String registeringPhysicianCgmNumber;

    private String actingPrimarySystem;

    private ICountry region;

    private IClient actingSamClient;

    @Override
    public String getStartCode() {
        return startCode;
    }

    @Override
    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

    @Override
    public boolean isAcceptGbt() {
        return acceptGbt;
    }

    @Override
    public void setAcceptGbt(boolean acceptGbt) {
        this.acceptGbt = acceptGbt;
    }

    @Override
    public boolean isAcceptLicense() {
        return acceptLicense;
    }

    @Override
    public void setAcceptLicense(boolean acceptLicense) {
        this.acceptLicense = acceptLicense;
    }

    @Override
    public boolean isAcceptPrivacy() {
        return acceptPrivacy;
    }

    @Override
    public void setAcceptPrivacy(boolean acceptPrivacy) {
        this.acceptPrivacy = acceptPrivacy;
    }

    @Override
    public boolean isAcceptNewsletter() {
        return acceptNewsletter;
    }

    @Override
    public void setAcceptNewsletter(boolean acceptNewsletter) {
        this.acceptNewsletter = acceptNewsletter;
    }

    @Override
    public boolean isAcceptSurvey() {
        return acceptSurvey;
    }

    @Override
    public void setAcceptSurvey(boolean acceptSurvey) {
        this.acceptSurvey = acceptSurvey;
    }

    @Override
    public boolean isConfirmPrint() {
        return confirmPrint;
    }

    @Override
    public void setConfirmPrint(boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    @Override
    public String getRegInstVxNumber() {
        return regInstVxNumber;
    }

    @Override
    public void setRegInstVxNumber(String regInstVxNumber) {
        this.regInstVxNumber = regInstVxNumber;
    }

    @Override
    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    @Override
    public String getVxPatientUid() {
        return vxPatientUid;
    }

    @Override
    public void setCredentials(List<ICredential> credentials) {
        this.credentials = credentials;
    }

    @Override
    public List<ICredential> getCredentials() {
        // Creates the list on first read so callers and addCredential can append to it; after
        // setCredentials(null) the next read gives a new empty list.
        if (credentials == null) {
            credentials = new ArrayList<>();
        }
        return credentials;
    }

    @Override
    public void setAutoActivation(boolean autoActivation) {
        this.autoActivation = autoActivation;
    }

    @Override
    public boolean isAutoActivation() {
        return autoActivation;
    }

    @Override
    public void addCredential(ICredential credential) {
        // Appends without checking for duplicates or null, so adding the same credential twice
        // keeps two entries; if setCredentials was given an unmodifiable list, this add throws
        // UnsupportedOperationException.
        getCredentials().add(credential);
    }

    @Override
    public void removeCredential(ICredential credential) {
        // Removes only the first element equal to the argument by equals, and leaves the list
        // unchanged if none matches; e.g. after two adds of the same credential, one copy remains.
        getCredentials().remove(credential);
    }

    @Override
    public boolean isCardOrdered() {
        return cardOrdered;
    }

    @Override
    public void setCardOrdered(boolean cardOrdered) {
        this.cardOrdered = cardOrdered;
    }

    @Override
    public boolean isMigrationPatient() {
        return migrationPatient;
    }

    @Override
    public void setMigrationPatient(boolean migrationPatient) {
        this.migrationPatient = migrationPatient;
    }

    @Override
    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }

    @Override
    public String getIdentifierOfDesiredCMT() {
        return identifierOfDesiredCMT;
    }

    @Override
    public void setRegisteringPhysicianCgmNumber(String registeringPhysicianCgmNumber) {
        this.registeringPhysicianCgmNumber = registeringPhysicianCgmNumber;
    }

    @Override
    public String getRegisteringPhysicianCgmNumber() {
        return registeringPhysicianCgmNumber;
    }

    @Override
    public void setActingPrimarySystem(String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    @Override
    public String getActingPrimarySystem() {
        return actingPrimarySystem;
    }

    @Override
    public ICountry getRegion() {
        return region;
    }

    @Override
    public void setRegion(ICountry region) {
        this.region = region;
    }

    @Override
    public IClient getActingSamClient() {
        return actingSamClient;
    }

    @Override
    public void setActingSamClient(IClient actingSamClient) {
        this.actingSamClient = actingSamClient;
    }
}

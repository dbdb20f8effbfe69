/*
 * Holder for the inputs and progress of an enrollment: acceptance and print flags, acting system
 * and client, action code, institution number, uid strings, desired contract module type
 * identifier, region, a contract module uid and a list of credentials. Scalar members only store
 * and return values. The credential list is the one member with behaviour, offering add and remove
 * on a list that starts empty for each instance.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IHcpEnrollmentData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, so each use draws a compiler warning; the class itself behaves as an ordinary
 * holder.
 */
@Deprecated
public class HcpEnrollmentDataDto extends Dto implements IHcpEnrollmentData {

    private static final long serialVersionUID = 1L;

    /**
     * The Boolean flags use wrappers, so each can be null when never set; unboxing a null flag
     * into a boolean throws NullPointerException.
     */
    private Boolean acceptGbt;

    private Boolean acceptPrivacy;

    private String actingPrimarySystem;

    private String actionCode;

    private Boolean confirmPrint;

    private String enrollingInstitutionCgmNumber;

    private String vxHcpUid;

    private String identifierOfDesiredCMT;

    private Boolean processingCompleted;

    private IClient actingSamClient;

    private ICountry region;
    
    private String contractModuleUid;

    /**
     * Created empty per instance, so addCredential works without a prior setCredentials call.
     */
    private List<ICredential> credentials = new ArrayList<ICredential>();

    @Override
    public Boolean getAcceptGbt() {
        return acceptGbt;
    }

    @Override
    public void setAcceptGbt(Boolean acceptGbt) {
        this.acceptGbt = acceptGbt;
    }

    @Override
    public Boolean getAcceptPrivacy() {
        return acceptPrivacy;
    }

    @Override
    public void setAcceptPrivacy(Boolean acceptPrivacy) {
        this.acceptPrivacy = acceptPrivacy;
    }

    @Override
    public String getActingPrimarySystem() {
        return actingPrimarySystem;
    }

    @Override
    public void setActingPrimarySystem(String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    @Override
    public String getActionCode() {
        return actionCode;
    }

    @Override
    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    @Override
    public Boolean getConfirmPrint() {
        return confirmPrint;
    }

    @Override
    public void setConfirmPrint(Boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    @Override
    public String getEnrollingInstitutionCgmNumber() {
        return enrollingInstitutionCgmNumber;
    }

    @Override
    public void setEnrollingInstitutionCgmNumber(String enrollingInstitutionCgmNumber) {
        this.enrollingInstitutionCgmNumber = enrollingInstitutionCgmNumber;
    }

    @Override
    public String getVxHcpUid() {
        return vxHcpUid;
    }

    @Override
    public void setVxHcpUid(String hcpUid) {
        this.vxHcpUid = hcpUid;
    }

    @Override
    public String getIdentifierOfDesiredCMT() {
        return identifierOfDesiredCMT;
    }

    @Override
    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }

    @Override
    public Boolean getProcessingCompleted() {
        return processingCompleted;
    }

    @Override
    public void setProcessingCompleted(Boolean processingCompleted) {
        this.processingCompleted = processingCompleted;
    }
    
    @Override
    public IClient getActingSamClient() {
        return actingSamClient;
    }
    
    @Override
    public void setActingSamClient(IClient actingSamClient) {
        this.actingSamClient = actingSamClient;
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
    public String getContractModuleUid() {
        return contractModuleUid;
    }
    
    @Override
    public void setContractModuleUid(String contractModuleUid) {
        this.contractModuleUid = contractModuleUid;
    }

    @Override
    public void addCredential(ICredential credential) {
        // With the default ArrayList, duplicates and null are accepted, so adding the same
        // credential twice stores it twice; after setCredentials(null) this throws
        // NullPointerException.
        this.credentials.add(credential);        
    }
    
    @Override
    public List<ICredential> getCredentials() {
        // Returns the live list, so changes made through it affect this object.
        return this.credentials;  
    }
    
    @Override
    public void removeCredential(ICredential credential) {
        // Removes only the first element equal to the argument by equals, and does nothing if none
        // matches.
        this.credentials.remove(credential);        
    }

    @Override
    public void setCredentials(List<ICredential> credentials) {
        // Replaces the list reference without copying; an unmodifiable list passed here makes
        // addCredential and removeCredential throw UnsupportedOperationException.
        this.credentials = credentials;
    }

}

/*
 * Carries the externally exposed description of a contract module type as a flat bean: identity
 * strings, pricing, cancellation and validity periods, activation-code settings, linked product
 * identifiers and documents. Each field is read and written only through its own getter and
 * setter, with no validation or cross-field checks, so any mix of values can be stored. The uid
 * comes through the IVxDto methods, but the object version those methods also expose is not stored
 * at all. The products list starts non-null, while the document list starts null.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto;
import com.minetro.vitax.inventory.dto.api.IVxDto;
import com.minetro.vitax.inventory.dto.enumeration.Currency;
import com.minetro.vitax.inventory.dto.enumeration.NeedsCodeForActivationType;
import com.minetro.vitax.inventory.dto.enumeration.Period;

import java.util.ArrayList;
import java.util.List;

public class CMTExternalDto implements IVxDto {

    /**
     * Fixed serial version; if the field layout changes and this value does not, instances
     * serialized with the earlier layout may no longer read back as expected.
     */
    private static final long serialVersionUID = 1L;

    private String uid;

    private String identifier;

    private String name;

    private String localisation;

    private String description;

    private boolean contractBaseModule;

    private String contractPrologationPCMTUid;

    private Currency currency;

    /**
     * Amount kept as a plain double with no rounding or scale applied here; it is read together
     * with currency and the total cost period fields, and none of them are checked against each
     * other.
     */
    private double totalCost;

    /**
     * Each Period and its int count are two independent fields, so one can be set while the other
     * keeps its default, which for the int is 0.
     */
    private Period totalCostPeriod;

    private int totalCostPeriodValue;

    private String linkToAdditionalInformation;

    private Period cancelationPeriod;

    private int cancelationPeriodValue;

    private Period extraordinaryCancelationPeriod;

    private int extraordinaryCancelationPeriodValue;

    /**
     * Starts as an empty list, so getProducts returns non-null until setProducts is called with
     * null; the setter replaces the reference rather than merging entries.
     */
    private List<String> products = new ArrayList<>();

    /**
     * Unlike products, this list has no initializer and stays null until
     * setContractModuleTypeDocuments is called.
     */
    private List<ContractModuleTypeDocumentDto> contractModuleTypeDocuments;

    /**
     * Stored independently of needsCodeForActivation and activationCodePrefix; the class does not
     * keep these three consistent.
     */
    private boolean actionCodeMandatory;

    private NeedsCodeForActivationType needsCodeForActivation;

    private String activationCodePrefix;

    /**
     * Another period-and-count pair, handled the same way as the cost and cancellation periods.
     */
    private Period periodOfValidity;

    private int periodOfValidityValue;

    /**
     * The explicit false matches the Java default for a boolean field, so the initializer does not
     * change the starting value.
     */
    private boolean participantIsStillEnrolled = false;

    private String service;

    /**
     * Free-form version string set by callers; it is separate from the object version reported by
     * getObjVersion.
     */
    private String version;

    public CMTExternalDto() {
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Returns 0 no matter what was passed to setObjVersion earlier, because no object version is
     * stored in this class.
     */
    @Override
    public int getObjVersion() {
        return 0;
    }

    /**
     * Discards its argument, so the matching getter keeps returning 0.
     */
    @Override
    public void setObjVersion(int objVersion) {
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalisation() {
        return localisation;
    }

    public void setLocalisation(String localisation) {
        this.localisation = localisation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isContractBaseModule() {
        return contractBaseModule;
    }

    public void setContractBaseModule(boolean contractBaseModule) {
        this.contractBaseModule = contractBaseModule;
    }

    public String getContractPrologationPCMTUid() {
        return contractPrologationPCMTUid;
    }

    public void setContractPrologationPCMTUid(String contractPrologationPCMTUid) {
        this.contractPrologationPCMTUid = contractPrologationPCMTUid;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public Period getTotalCostPeriod() {
        return totalCostPeriod;
    }

    public void setTotalCostPeriod(Period totalCostPeriod) {
        this.totalCostPeriod = totalCostPeriod;
    }

    public int getTotalCostPeriodValue() {
        return totalCostPeriodValue;
    }

    public void setTotalCostPeriodValue(int totalCostPeriodValue) {
        this.totalCostPeriodValue = totalCostPeriodValue;
    }

    public String getLinkToAdditionalInformation() {
        return linkToAdditionalInformation;
    }

    public void setLinkToAdditionalInformation(String linkToAdditionalInformation) {
        this.linkToAdditionalInformation = linkToAdditionalInformation;
    }

    public Period getCancelationPeriod() {
        return cancelationPeriod;
    }

    public void setCancelationPeriod(Period cancelationPeriod) {
        this.cancelationPeriod = cancelationPeriod;
    }

    public int getCancelationPeriodValue() {
        return cancelationPeriodValue;
    }

    public void setCancelationPeriodValue(int cancelationPeriodValue) {
        this.cancelationPeriodValue = cancelationPeriodValue;
    }

    public Period getExtraordinaryCancelationPeriod() {
        return extraordinaryCancelationPeriod;
    }

    public void setExtraordinaryCancelationPeriod(Period extraordinaryCancelationPeriod) {
        this.extraordinaryCancelationPeriod = extraordinaryCancelationPeriod;
    }

    public int getExtraordinaryCancelationPeriodValue() {
        return extraordinaryCancelationPeriodValue;
    }

    public void setExtraordinaryCancelationPeriodValue(int extraordinaryCancelationPeriodValue) {
        this.extraordinaryCancelationPeriodValue = extraordinaryCancelationPeriodValue;
    }

    /**
     * Returns the live list, so adding to it changes this object's products directly.
     */
    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    /**
     * Returns null if the setter was never called, because the field has no initializer.
     */
    public List<ContractModuleTypeDocumentDto> getContractModuleTypeDocuments() {
        return contractModuleTypeDocuments;
    }

    public void setContractModuleTypeDocuments(List<ContractModuleTypeDocumentDto> contractModuleTypeDocuments) {
        this.contractModuleTypeDocuments = contractModuleTypeDocuments;
    }

    public boolean isActionCodeMandatory() {
        return actionCodeMandatory;
    }

    public void setActionCodeMandatory(boolean actionCodeMandatory) {
        this.actionCodeMandatory = actionCodeMandatory;
    }

    public NeedsCodeForActivationType getNeedsCodeForActivation() {
        return needsCodeForActivation;
    }

    public void setNeedsCodeForActivation(NeedsCodeForActivationType needsCodeForActivation) {
        this.needsCodeForActivation = needsCodeForActivation;
    }

    public String getActivationCodePrefix() {
        return activationCodePrefix;
    }

    public void setActivationCodePrefix(String activationCodePrefix) {
        this.activationCodePrefix = activationCodePrefix;
    }

    public Period getPeriodOfValidity() {
        return periodOfValidity;
    }

    public void setPeriodOfValidity(Period periodOfValidity) {
        this.periodOfValidity = periodOfValidity;
    }

    public int getPeriodOfValidityValue() {
        return periodOfValidityValue;
    }

    public void setPeriodOfValidityValue(int periodOfValidityValue) {
        this.periodOfValidityValue = periodOfValidityValue;
    }

    public boolean isParticipantIsStillEnrolled() {
        return participantIsStillEnrolled;
    }

    public void setParticipantIsStillEnrolled(boolean participantIsStillEnrolled) {
        this.participantIsStillEnrolled = participantIsStillEnrolled;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}

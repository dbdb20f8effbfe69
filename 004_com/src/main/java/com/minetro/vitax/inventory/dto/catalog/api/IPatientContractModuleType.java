/*
 * Catalog entry for a patient contract module type, combining cost, validity and cancellation
 * terms with links to other catalog types. Each duration is split into a Period and a separate int
 * value, for the validity, cancelation, extraordinary cancelation and total cost periods alike.
 * The type refers to products, documents, action code types, clients able to enrol, an owner, one
 * service and one country, and can list other module types it applies to.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

import com.minetro.vitax.inventory.dto.enumeration.Currency;
import com.minetro.vitax.inventory.dto.enumeration.NeedsCodeForActivationType;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.enumeration.Period;

import java.util.Date;
import java.util.List;

public interface IPatientContractModuleType extends IAbstractCatalogEntry {

    /**
     * A primitive double, so it cannot be null; its unit comes separately from getCurrency.
     */
    public double getTotalCost();

    public void setTotalCost(double totalCost);

    public Currency getCurrency();

    public void setCurrency(Currency currency);

    /**
     * validFrom and validUntil are separate from the effectiveFrom and effectiveUntil dates
     * inherited from IAbstractCatalogEntry.
     */
    public Date getValidFrom();

    public void setValidFrom(Date validFrom);

    public Date getValidUntil();

    public void setValidUntil(Date validUntil);

    public List<IProduct> getProducts();

    public void setProducts(List<IProduct> products);

    /**
     * Holds a uid string, not an object reference, unlike getApplicablePCMTypes which returns full
     * module types.
     */
    public String getContractPrologationPCMTUid();

    public void setContractPrologationPCMTUid(String contractPrologationPCMTUid);

    /**
     * This Period and the int from getPeriodOfValidityValue form one pair, each with its own
     * setter.
     */
    public Period getPeriodOfValidity();

    public void setPeriodOfValidity(Period periodOfValidity);

    public int getPeriodOfValidityValue();

    public void setPeriodOfValidityValue(int periodOfValidityValue);

    public boolean isContractBaseModule();

    public void setContractBaseModule(boolean isContractBaseModule);

    public Period getCancelationPeriod();

    public void setCancelationPeriod(final Period cancelationPeriod);

    public int getCancelationPeriodValue();

    public void setCancelationPeriodValue(int cancelationPeriodValue);

    /**
     * Self-referencing list of other module types of this same interface.
     */
    public List<IPatientContractModuleType> getApplicablePCMTypes();

    public void setApplicablePCMTypes(List<IPatientContractModuleType> applicablePCMTypes);

    public List<IContractModuleTypeDocument> getContractModuleTypeDocuments();

    public void setContractModuleTypeDocuments(List<IContractModuleTypeDocument> contractModuleTypeDocuments);

    public ParticipantType getApplicableParticipantType();

    public void setApplicableParticipantType(ParticipantType applicableParticipantType);

    public String getLinkToAdditionalInformation();
    
    public void setLinkToAdditionalInformation(String linkToAdditionalInformation);

	public Period getTotalCostPeriod();

	public void setTotalCostPeriod(Period totalCostPeriod);

	public int getTotalCostPeriodValue();

	public void setTotalCostPeriodValue(int totalCostPeriodValue);
	
	public Period getExtraordinaryCancelationPeriod();
	
	public void setExtraordinaryCancelationPeriod(Period extraordinaryCancelationPeriod);
	
	public int getExtraordinaryCancelationPeriodValue();
	
	public void setExtraordinaryCancelationPeriodValue(int extraordinaryCancelationPeriodValue);

    public List<IActionCodeType> getActionCodeTypes();

    public void setActionCodeTypes(List<IActionCodeType> actionCodeTypes);

    public List<IClient> getEnrollmentPossibleByClients();

    public void setEnrollmentPossibleByClients(List<IClient> enrollmentPossibleByClients);

    /**
     * Single service and single country references, unlike the list-valued products and clients.
     */
    public IService getApplicableForService();

    public void setApplicableForService(IService applicableForService);
	
	public ICountry getApplicableForCountry();
	
	public void setApplicableForCountry(ICountry country);

    public boolean isActionCodeMandatory();

    public void setActionCodeMandatory(boolean actionCodeMandatory);
    
    public boolean isAutoActivated();

    public void setAutoActivated(boolean autoActivated);
    
    public IOwner getOwner();
    
    public void setOwner(IOwner owner);
    
    /**
     * A plain prefix string; whether a code is needed comes separately from
     * getNeedsCodeForActivation.
     */
    public String getActivationCodePrefix();
    
    public void setActivationCodePrefix(String prefix);
    
    public NeedsCodeForActivationType getNeedsCodeForActivation();
    
    public void setNeedsCodeForActivation(NeedsCodeForActivationType needsCodeForActivationType);
}

/*
 * Describes a patient contract module type as a catalog entry: its price and currency, validity
 * window, several period settings, the products, action code types, documents and other module
 * types linked to it, where and for whom it applies, and its activation rules. Apart from
 * toString, each method only reads or writes one field, with no validation. Only products and
 * actionCodeTypes start as empty lists; the other lists and every object field start null, and the
 * primitive fields start at 0 or false.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.annotation.IgnoreLocalisationInjection;
import com.minetro.vitax.inventory.dto.catalog.api.IActionCodeType;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.IContractModuleTypeDocument;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IOwner;
import com.minetro.vitax.inventory.dto.catalog.api.IPatientContractModuleType;
import com.minetro.vitax.inventory.dto.catalog.api.IProduct;
import com.minetro.vitax.inventory.dto.catalog.api.IService;
import com.minetro.vitax.inventory.dto.enumeration.Currency;
import com.minetro.vitax.inventory.dto.enumeration.NeedsCodeForActivationType;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.enumeration.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatientContractModuleTypeDto extends AbstractCatalogEntryDto implements IPatientContractModuleType {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a double, with the currency held separately in currency; the two are set
	 * independently, so a price only makes sense once both have been set.
	 */
	private double totalCost;
	private Currency currency;

	/**
	 * validFrom and validUntil are stored as given and never compared here, so keeping them in
	 * order is left to callers.
	 */
	private Date validFrom;
	private Date validUntil;

	private String contractPrologationPCMTUid;

	/**
	 * Each Period field is paired with an int field of the same name plus Value: periodOfValidity,
	 * cancelationPeriod, totalCostPeriod and extraordinaryCancelationPeriod. Each half of a pair
	 * is set on its own, so a pair that was never set reads as null together with 0.
	 */
	private Period periodOfValidity;

	private int periodOfValidityValue;

	private boolean contractBaseModule;

	private Period cancelationPeriod;

	private int cancelationPeriodValue;

	/**
	 * Initialised so that getProducts returns an empty list, not null, on a new instance;
	 * setProducts replaces it with the caller's reference, and that includes null.
	 */
	private List<IProduct> products = new ArrayList<IProduct>();

	/**
	 * Starts as an empty list for the same reason as products, and setActionCodeTypes likewise
	 * swaps in the caller's list.
	 */
	private List<IActionCodeType> actionCodeTypes = new ArrayList<IActionCodeType>();

	/**
	 * Unlike products and actionCodeTypes, this list, contractModuleTypeDocuments and
	 * enrollmentPossibleByClients start null, so callers must check for null before iterating them
	 * until a setter has run.
	 */
	private List<IPatientContractModuleType> applicablePCMTypes;

	private List<IContractModuleTypeDocument> contractModuleTypeDocuments;

	private IService applicableForService;

	private ParticipantType applicableParticipantType;

	private ICountry applicableForCountry;

	private String linkToAdditionalInformation;

	private Period totalCostPeriod;

	private int totalCostPeriodValue;

	private Period extraordinaryCancelationPeriod;

	private int extraordinaryCancelationPeriodValue;

	private List<IClient> enrollmentPossibleByClients;

	/**
	 * Primitive booleans default to false, so a new type neither requires an action code nor is
	 * auto activated until the setters say so; contractBaseModule behaves the same.
	 */
	private boolean actionCodeMandatory;

	private boolean autoActivated;

	private IOwner owner;

	/**
	 * needsCodeForActivation and activationCodePrefix are independent fields; nothing in this
	 * class ties the prefix to the chosen activation type.
	 */
	private NeedsCodeForActivationType needsCodeForActivation;

	private String activationCodePrefix;


	@Override
	public double getTotalCost() {
		return totalCost;
	}

	@Override
	public void setTotalCost(double iPrice) {
		this.totalCost = iPrice;
	}

	@Override
	public Currency getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(Currency iCurrency) {
		this.currency = iCurrency;
	}

	@Override
	public void setValidFrom(Date iValidFrom) {
		this.validFrom = iValidFrom;
	}

	@Override
	public Date getValidFrom() {
		return validFrom;
	}

	@Override
	public void setValidUntil(Date iValidUntil) {
		this.validUntil = iValidUntil;
	}

	@Override
	public Date getValidUntil() {
		return validUntil;
	}

	@Override
	public void setProducts(List<IProduct> iProducts) {
		this.products = iProducts;
	}

	@Override
	public List<IProduct> getProducts() {
		return products;
	}

	@Override
	public void setActionCodeTypes(List<IActionCodeType> iActionCodeTypes) {
		this.actionCodeTypes = iActionCodeTypes;
	}

	@Override
	public List<IActionCodeType> getActionCodeTypes() {
		return actionCodeTypes;
	}

	/**
	 * Returns getName() unchanged, so the type appears under its catalog name wherever it is
	 * turned into a string, for example in string concatenation.
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getContractPrologationPCMTUid() {
		return contractPrologationPCMTUid;
	}

	@Override
	public void setContractPrologationPCMTUid(String iContractPrologationPCMTUid) {
		this.contractPrologationPCMTUid = iContractPrologationPCMTUid;
	}

	@Override
	public Period getPeriodOfValidity() {
		return periodOfValidity;
	}

	@Override
	public void setPeriodOfValidity(Period iPeriodOfValidity) {
		this.periodOfValidity = iPeriodOfValidity;
	}

	@Override
	public int getPeriodOfValidityValue() {
		return periodOfValidityValue;
	}

	@Override
	public void setPeriodOfValidityValue(
			int iPeriodOfValidityValue) {
		this.periodOfValidityValue = iPeriodOfValidityValue;
	}

	@Override
	public boolean isContractBaseModule() {
		return contractBaseModule;
	}

	@Override
	public void setContractBaseModule(boolean iContractBaseModule) {
		this.contractBaseModule = iContractBaseModule;
	}

	@Override
	public Period getCancelationPeriod() {
		return cancelationPeriod;
	}

	@Override
	public void setCancelationPeriod(Period iCancellationPeriod) {
		this.cancelationPeriod = iCancellationPeriod;
	}

	@Override
	public int getCancelationPeriodValue() {
		return cancelationPeriodValue;
	}

	@Override
	public void setCancelationPeriodValue(int iCancellationPeriodValue) {
		this.cancelationPeriodValue = iCancellationPeriodValue;
	}

	/**
	 * The linked types are themselves IPatientContractModuleType objects, so these links can nest;
	 * the list is kept by reference, not copied.
	 */
	@Override
	public void setApplicablePCMTypes(List<IPatientContractModuleType> iApplicablePCMTTypes) {
		this.applicablePCMTypes = iApplicablePCMTTypes;
	}

	@Override
	public List<IPatientContractModuleType> getApplicablePCMTypes() {
		return applicablePCMTypes;
	}

	@Override
	public void setContractModuleTypeDocuments(List<IContractModuleTypeDocument> iRocuments) {
		this.contractModuleTypeDocuments = iRocuments;

	}

	@Override
	public List<IContractModuleTypeDocument> getContractModuleTypeDocuments() {
		return contractModuleTypeDocuments;
	}

	@Override
	public ParticipantType getApplicableParticipantType() {
		return applicableParticipantType;
	}

	@Override
	public void setApplicableParticipantType(ParticipantType iApplicableParticipantType) {
		this.applicableParticipantType = iApplicableParticipantType;
	}

	@Override
	public String getLinkToAdditionalInformation() {
		return linkToAdditionalInformation;
	}

	@Override
	public void setLinkToAdditionalInformation(String iLinkToAdditionalInformation) {
		this.linkToAdditionalInformation = iLinkToAdditionalInformation;
	}

	@Override
	public Period getTotalCostPeriod() {
		return totalCostPeriod;
	}

	@Override
	public void setTotalCostPeriod(Period iTotalCostPeriod) {
		this.totalCostPeriod = iTotalCostPeriod;
	}

	@Override
	public int getTotalCostPeriodValue() {
		return totalCostPeriodValue;
	}

	@Override
	public void setTotalCostPeriodValue(int iTotalCostPeriodValue) {
		this.totalCostPeriodValue = iTotalCostPeriodValue;
	}

	@Override
	public Period getExtraordinaryCancelationPeriod() {
		return extraordinaryCancelationPeriod;
	}

	@Override
	public void setExtraordinaryCancelationPeriod(Period iExtraordinaryCancellationPeriod) {
		this.extraordinaryCancelationPeriod = iExtraordinaryCancellationPeriod;
	}

	@Override
	public int getExtraordinaryCancelationPeriodValue() {
		return extraordinaryCancelationPeriodValue;
	}

	@Override
	public void setExtraordinaryCancelationPeriodValue(int iExtraordinaryCancellationPeriodValue) {
		this.extraordinaryCancelationPeriodValue = iExtraordinaryCancellationPeriodValue;
	}

	@Override
	public List<IClient> getEnrollmentPossibleByClients() {
		return this.enrollmentPossibleByClients;
	}

	@Override
	public void setEnrollmentPossibleByClients(List<IClient> iEnrollmentPossibleByParticipants) {
		this.enrollmentPossibleByClients = iEnrollmentPossibleByParticipants;
	}

	@Override
	public IService getApplicableForService() {
		return this.applicableForService;
	}

	@Override
	public void setApplicableForService(IService iService) {
		this.applicableForService = iService;
	}

	@Override
	public ICountry getApplicableForCountry() {
		return this.applicableForCountry;
	}

	@Override
	public void setApplicableForCountry(ICountry iCountry) {
		this.applicableForCountry = iCountry;
	}

	@Override
	public boolean isActionCodeMandatory() {
		return this.actionCodeMandatory;
	}

	@Override
	public void setActionCodeMandatory(boolean actionCodeMandatory) {
		this.actionCodeMandatory = actionCodeMandatory;
	}

	@Override
	public boolean isAutoActivated() {
		return this.autoActivated;
	}

	@Override
	public void setAutoActivated(boolean autoActivated) {
		this.autoActivated = autoActivated;
	}

	/**
	 * The only getter in this class marked with IgnoreLocalisationInjection; the setter for the
	 * same field carries no annotation.
	 */
	@IgnoreLocalisationInjection
	@Override
	public IOwner getOwner() {
		return this.owner;
	}

	@Override
	public void setOwner(IOwner owner) {
		this.owner = owner;
	}

	@Override
	public String getActivationCodePrefix() {
		return activationCodePrefix;
	}

	@Override
	public void setActivationCodePrefix(String activationCodePrefix) {
		this.activationCodePrefix = activationCodePrefix;
	}

	@Override
	public NeedsCodeForActivationType getNeedsCodeForActivation() {
		return needsCodeForActivation;
	}

	@Override
	public void setNeedsCodeForActivation(NeedsCodeForActivationType needsCodeForActivation) {
		this.needsCodeForActivation = needsCodeForActivation;
	}
}

/*
 * Holds the state of one patient contract module as a plain mutable bean: its action code, its
 * module type, provider acceptance and participant confirmation flags, activation state and time,
 * lifecycle dates, a resignation flag, a list of further modules and a list of confirmations.
 * Every accessor only reads or writes its own field, with no checks, defaults or derived values,
 * so every field starts null and callers decide which combinations are valid. Setters keep the
 * reference they are given, so lists and Date objects stay shared with the caller and later
 * changes on either side show through.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IActionCode;
import com.minetro.vitax.inventory.dto.api.IConfirmation;
import com.minetro.vitax.inventory.dto.api.IPatientContractModule;
import com.minetro.vitax.inventory.dto.catalog.api.IPatientContractModuleType;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import java.util.Date;
import java.util.List;

public class PatientContractModuleDto extends Dto implements IPatientContractModule {

	private static final long serialVersionUID = 1L;

	private IActionCode actionCode;

	private IPatientContractModuleType patientContractModuleType;

	/**
	 * Boolean wrappers rather than boolean, so null can mean a flag that was never set, as
	 * distinct from false; confirmedByParticipant and resigned work the same way, and unboxing any
	 * of them while null throws NullPointerException.
	 */
	private Boolean acceptedByProvider;

	private ActivationState activationState;

	/**
	 * Date objects are mutable and the getters hand out the stored instance, so changing a
	 * returned Date changes this module's value as well; the same holds for creationTime, endsAt
	 * and beginsAt.
	 */
	private Date activationTime;

	private Boolean confirmedByParticipant;

	private String contractModuleNumber;

	private Date creationTime;

	private Date endsAt;

	/**
	 * Holds other modules of the same interface type, so one module can point to modules that
	 * point to further ones; the list is stored as given and its contents are never inspected
	 * here.
	 */
	private List<IPatientContractModule> applicatedContractModules;

	private Boolean resigned;

	private Date beginsAt;

	private List<IConfirmation> confirmations;

	@Override
	public IActionCode getActionCode() {
		return actionCode;
	}

	@Override
	public void setActionCode(IActionCode iActionCode) {
		this.actionCode = iActionCode;
	}

	@Override
	public IPatientContractModuleType getPatientContractModuleType() {
		return patientContractModuleType;
	}

	@Override
	public void setPatientContractModuleType(IPatientContractModuleType iPatientContractModuleType) {
		this.patientContractModuleType = iPatientContractModuleType;
	}

	@Override
	public Boolean getAcceptedByProvider() {
		return acceptedByProvider;
	}

	@Override
	public void setAcceptedByProvider(Boolean iAccepted) {
		this.acceptedByProvider = iAccepted;
	}

	@Override
	public ActivationState getActivationState() {
		return activationState;
	}

	@Override
	public void setActivationState(ActivationState iActivationState) {
		this.activationState = iActivationState;
	}

	@Override
	public Date getActivationTime() {
		return activationTime;
	}

	@Override
	public void setActivationTime(Date iActivationTime) {
		this.activationTime = iActivationTime;
	}

	@Override
	public Boolean getConfirmedByParticipant() {
		return confirmedByParticipant;
	}

	@Override
	public void setConfirmedByParticipant(Boolean iConfirmedByParticipant) {
		this.confirmedByParticipant = iConfirmedByParticipant;
	}

	@Override
	public String getContractModuleNumber() {
		return contractModuleNumber;
	}

	@Override
	public void setContractModuleNumber(String iContractModuleNumber) {
		this.contractModuleNumber = iContractModuleNumber;
	}

	@Override
	public Date getCreationTime() {
		return creationTime;
	}

	@Override
	public void setCreationTime(Date iCreationTime) {
		this.creationTime = iCreationTime;
	}

	@Override
	public Date getEndsAt() {
		return endsAt;
	}

	@Override
	public void setEndsAt(Date iEndsAt) {
		this.endsAt = iEndsAt;
	}

	/**
	 * @return the applicatedContractModules
	 */
	@Override
	public List<IPatientContractModule> getApplicatedContractModules() {
		return applicatedContractModules;
	}

	/**
	 * @param applicatedContractModules the applicatedContractModules to set
	 */
	@Override
	public void setApplicatedContractModules(List<IPatientContractModule> applicatedContractModules) {
		// The list itself is kept, not copied, so adding to it later through either reference
		// changes this module; confirmations behave the same way.
		this.applicatedContractModules = applicatedContractModules;
	}

	@Override
	public Boolean getResigned() {
		return resigned;
	}

	@Override
	public void setResigned(Boolean iResigned) {
		this.resigned = iResigned;

	}

	@Override
	public Date getBeginsAt() {
		return beginsAt;
	}

	@Override
	public void setBeginsAt(Date iBeginsAt) {
		this.beginsAt = iBeginsAt;
	}

	@Override
	public List<IConfirmation> getConfirmations() {
		return confirmations;
	}

	@Override
	public void setConfirmations(List<IConfirmation> iConfirmations) {
		this.confirmations = iConfirmations;
	}
}
